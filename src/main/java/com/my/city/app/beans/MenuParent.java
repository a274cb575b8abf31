package com.my.city.app.beans;

import java.util.List;

/**
 * One section of the side menu: a header name and the menu items under it.
 */
public class MenuParent {
    private String name;
    /**
     * This is null until setMenu2Obj is called. The list is kept as given, so the caller's later
     * changes show here.
     */
    private List<Menus> menu2Obj;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Menus> getMenu2Obj() {
        return menu2Obj;
    }

    public void setMenu2Obj(List<Menus> menu2Obj) {
        this.menu2Obj = menu2Obj;
    }
}
