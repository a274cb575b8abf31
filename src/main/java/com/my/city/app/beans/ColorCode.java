package com.my.city.app.beans;

import android.graphics.Color;

/**
 * Side menu colours of the city, kept as colour text such as "#1B5E8C".
 */
public class ColorCode {
    private String sideMenuFontColor;
    private String sideMenuBgColor;

    /**
     * The colour is parsed on every call. Text Color.parseColor cannot read, such as a code
     * missing its "#", makes it throw.
     */
    public int getSideMenuFontColor() {
        return Color.parseColor(sideMenuFontColor);
    }

    public int getSideMenuBgColor() {
        return Color.parseColor(sideMenuBgColor);
    }
}
