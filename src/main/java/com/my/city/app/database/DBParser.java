/*
 * Query templates here use %s and are filled by callers with String.format before being passed to
 * the (sql) methods. Methods that take an id themselves bind it as a ? argument instead. read()
 * runs a query, creates a bean for each row by reflection and copies each column into the field
 * that columns() maps it to, converting the text through value(). tableName and tableBean must
 * stay in step index by index, because DBHelper creates and fills table i from both.
 */
package com.my.city.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.my.city.app.Print;
import com.my.city.app.beans.Business;
import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityHall;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.CityPhoneDetails;
import com.my.city.app.beans.ColorCode;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.HtmlTab;
import com.my.city.app.beans.Map_Hotspot;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.News;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.beans.NoticeBulletin;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.beans.Opinion;
import com.my.city.app.beans.OpinionComment;
import com.my.city.app.beans.PeopleObject;
import com.my.city.app.beans.PlaceMap;
import com.my.city.app.beans.Places;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.beans.RestrictedAccess;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.beans.Tyler311Setting;
import com.my.city.app.beans.US_State;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import org.json.JSONArray;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the city's content from the local database into beans. Every table holds one bean: its
 * columns are the bean's field names (Places keeps its position as latitude/longitude), so a row is
 * copied into the fields of the same name. The (sql, offset, count) methods read a page; count 0
 * reads every row.
 */
public class DBParser {

    public static final String key_share_action = "share_action";

    /** Table names; [9] and [10] hold the opinions and their comments. */
    public static final String[] tableName = {"CityInfo", "DashboardInfo", "WeatherInfo", "RestrictedAccess",
            "DashboardMenu", "Menus", "NewsFeedMenu", "SubCategory", "News", "Opinion", "OpinionComment",
            "Category", "CityHall", "Places", "PlaceMap", "Map_Hotspot", "HtmlTab", "NoticeCategory",
            "NoticeBulletin", "PeopleObject", "CALENDAR", "RaiCategory", "RaiSubcategory", "Make", "Model",
            "Color", "US_State", "CityPhoneDetails", "ColorCode", "Tyler311Setting", "Business"};

    /** The bean of each table, or its column list where no bean stands behind it. */
    static final Object[] tableBean = {CityInfo.class,
            "dashboard_type,font_color,overlay_opacity,show_weather,show_call,show_menu,show_newsfeed,show_bottom_two",
            WeatherInfo.class, RestrictedAccess.class, DashboardMenu.class, Menus.class, NewsFeedMenu.class,
            SubCategory.class, News.class, Opinion.class, OpinionComment.class, Category.class, CityHall.class,
            Places.class, PlaceMap.class, Map_Hotspot.class, HtmlTab.class, NoticeCategory.class,
            NoticeBulletin.class, PeopleObject.class, CalendarEvent.class, RaiCategory.class, RaiSubcategory.class,
            "name", "make,name", "name", US_State.class, CityPhoneDetails.class, ColorCode.class,
            Tyler311Setting.class, Business.class};

    /**
     * Sort-order columns are TEXT, so the cast gives numeric order: "9" before "10", where text
     * order would put "10" first.
     */
    private static final String bySort = " ORDER BY CAST(%s AS INTEGER)";

    public static final String getDashBoard_All = "SELECT * FROM DashboardMenu WHERE menu_item_displayOnDashboard='yes'"
            + String.format(bySort, "menu_item_sort_order");
    public static final String getDashBoard_And_Menu_All = "SELECT * FROM DashboardMenu WHERE menu_item_displayOnDashboard='yes' OR menu_item_displayOnMenu='yes'"
            + String.format(bySort, "menu_item_sort_order");
    /**
     * Filled with String.format, so the id is placed inside the quotes of the SQL text rather than
     * bound.
     */
    public static final String getDashBoard_Specific = "SELECT * FROM DashboardMenu WHERE menu_item_id='%s'";
    public static final String getMenu_All = "SELECT * FROM Menus" + String.format(bySort, "menu_item_sort_order");
    /**
     * The caller fills the quotes; for example, "A','B" gives IN ('A','B').
     */
    public static final String getMenu_ByHeader = "SELECT * FROM Menus WHERE menu_HeaderName IN ('%s')"
            + String.format(bySort, "menu_item_sort_order");
    public static final String getMyReportMenu = "SELECT * FROM Menus WHERE menu_item_type='%s'";
    public static final String getMenuByID = "SELECT * FROM Menus WHERE menu_item_id='%s'";
    public static final String getNewsFeed_All = "SELECT * FROM NewsFeedMenu" + String.format(bySort, "menu_item_sort_order");
    public static final String getNews_Some = "SELECT * FROM News WHERE news_parent_id='%s'" + String.format(bySort, "news_sort_order");
    public static final String getNews_Specific = "SELECT * FROM News WHERE news_id='%s'";
    public static final String getSubCategory_Some = "SELECT * FROM SubCategory WHERE subCategory_id='%s'";
    public static final String getCategory_Some = "SELECT * FROM Category WHERE main_parent_id='%s'"
            + String.format(bySort, "category_sort_order");
    public static final String getCategory_Specific = "SELECT * FROM Category WHERE category_id='%s'";
    public static final String getCityHall_Some = "SELECT * FROM CityHall WHERE cityhall_parent_id='%s'"
            + String.format(bySort, "cityhall_sort_order");
    public static final String getBulletin = "SELECT * FROM NoticeBulletin WHERE notice_id='%s'";
    public static final String getBulletin_All = "SELECT * FROM NoticeBulletin WHERE menu_id='%s'" + String.format(bySort, "sort_order");
    public static final String getBulletin_Some = "SELECT * FROM NoticeBulletin WHERE category_id='%s'" + String.format(bySort, "sort_order");
    /**
     * The second %s is added unquoted after the condition.
     */
    public static final String getPlacesQuery = "SELECT * FROM Places WHERE place_category_id='%s' %s";
    public static final String getPlaces_Some = "SELECT * FROM Places WHERE place_category_id='%s' ORDER BY place_title";
    public static final String getPlaces_Specific = "SELECT * FROM Places WHERE place_id='%s'";
    public static final String getPlaceMap_Some = "SELECT * FROM PlaceMap WHERE placeId='%s'";
    public static final String getMapHotSpot_Some = "SELECT * FROM Map_Hotspot WHERE map_id='%s' ";
    public static final String getHtmlTabs = "SELECT * FROM HtmlTab WHERE menu_id='%s'" + String.format(bySort, "sort_order");
    public static final String getPeopleObj_menu = "SELECT * FROM PeopleObject WHERE menu_id='%s'" + String.format(bySort, "sort_order");
    public static final String getNoticeCategory_Menu = "SELECT * FROM NoticeCategory WHERE menu_id='%s'" + String.format(bySort, "sort_order");
    public static final String hasToShowInSegment = "SELECT * FROM NoticeCategory WHERE menu_id='%s' AND show_categories_in_segment='yes'";
    public static final String getRaiCategory_Some = "SELECT * FROM RaiCategory WHERE rai_cat_id='%s'";
    /**
     * The third %s is added unquoted between the conditions and the ORDER BY.
     */
    public static final String getRaiSubcategory_Some = "SELECT * FROM RaiSubcategory WHERE rai_parent_id='%s' AND menuId='%s' %s"
            + String.format(bySort, "sortOrder");
    public static final String getOpinion_All = "SELECT * FROM Opinion" + String.format(bySort, "sortOrder");
    /**
     * rowid order is the order in which the comments were inserted.
     */
    public static final String getOpinionComment_Some = "SELECT * FROM OpinionComment WHERE refId='%s' ORDER BY rowid";
    public static final String getUSStates = "SELECT * FROM US_State ORDER BY state_name";

    /**
     * Supplied by the caller and never closed here.
     */
    private final SQLiteDatabase db;

    public DBParser(SQLiteDatabase db) {
        this.db = db;
    }

    /** The column a bean field is kept in. */
    static String column(String field) {
        // Example: field place_latitude is read from column latitude; other names are used
        // unchanged.
        return field.equals("place_latitude") ? "latitude" : field.equals("place_longitude") ? "longitude" : field;
    }

    /** The fields of a bean that are table columns, by column name. */
    static Map<String, Field> columns(Class<?> type) {
        Map<String, Field> map = new LinkedHashMap<>();
        for (Field f : type.getDeclaredFields()) {
            Class<?> t = f.getType();
            // Skips static, final and synthetic fields, and fields of any type other than a
            // primitive, String, Boolean or JSONArray, so nested beans and lists are never filled
            // from a column.
            if ((f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0 && !f.isSynthetic()
                    && (t.isPrimitive() || t == String.class || t == Boolean.class || t == JSONArray.class)) {
                // Needed so that private bean fields can be written.
                f.setAccessible(true);
                // The map keeps the order getDeclaredFields returns, and DBHelper uses it as the
                // table's column order.
                map.put(column(f.getName()), f);
            }
        }
        return map;
    }

    private static Object value(Class<?> t, String s) throws Exception {
        // Strings are never null: NULL becomes "".
        if (t == String.class) return s == null ? "" : s;
        // A NULL or blank value becomes 0 for numbers and false for booleans, or [] for arrays.
        if (s == null || s.trim().length() == 0) s = t == JSONArray.class ? "[]" : "0";
        if (t == JSONArray.class) return new JSONArray(s);
        // Parsed as a double and then truncated, so "3.9" gives 3 and "12" gives 12.
        if (t == int.class) return (int) Double.parseDouble(s);
        if (t == long.class) return (long) Double.parseDouble(s);
        if (t == double.class) return Double.parseDouble(s);
        if (t == float.class) return Float.parseFloat(s);
        // Only "true" or "yes" (any case) or exactly "1" count as true.
        return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equals("1");
    }

    private <T> List<T> read(Class<T> type, String sql, int offset, int count, String... args) {
        List<T> list = new ArrayList<>();
        // Appended to the end, so sql must not carry its own LIMIT; e.g. offset 20 with count 10
        // adds " LIMIT 10 OFFSET 20", and count 0 adds nothing.
        if (count > 0) sql += " LIMIT " + count + " OFFSET " + offset;
        Map<String, Field> fields = columns(type);
        // args bind ? placeholders; the template queries pass none.
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                // Each bean class needs a no-argument constructor.
                T bean = type.getDeclaredConstructor().newInstance();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Columns with no matching field are ignored.
                    Field f = fields.get(c.getColumnName(i));
                    if (f != null) f.set(bean, value(f.getType(), c.getString(i)));
                }
                list.add(bean);
            }
        } catch (Exception e) {
            Print.log(e);
        } finally {
            c.close();
        }
        return list;
    }

    private <T> List<T> read(Class<T> type, String sql) {
        return read(type, sql, 0, 0);
    }

    /**
     * Reads the name column of every row, with no ORDER BY.
     */
    private String[] names(String table) {
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT name FROM " + table, null);
        while (c.moveToNext()) names.add(c.getString(0));
        c.close();
        return names.toArray(new String[0]);
    }

    public List<CityInfo> getCityInfo(Context context) {
        List<CityInfo> list = read(CityInfo.class, "SELECT * FROM CityInfo");
        List<ColorCode> colors = read(ColorCode.class, "SELECT * FROM ColorCode");
        List<Tyler311Setting> settings = read(Tyler311Setting.class, "SELECT * FROM Tyler311Setting");
        for (CityInfo city : list) {
            // Each city gets its own freshly read list of phone details; for colours and settings,
            // only the first row is used.
            city.setCityPhoneDetails(read(CityPhoneDetails.class, "SELECT * FROM CityPhoneDetails"));
            if (colors.size() > 0) city.setColorCode(colors.get(0));
            if (settings.size() > 0) city.setTyler311Setting(settings.get(0));
        }
        return list;
    }

    /** Puts the dashboard settings into the app-wide values: home screen type, colours and buttons. */
    public void getDashboard_info(Context context) {
        // Only the first row is read; with no row, every app-wide value keeps its previous
        // setting.
        Cursor c = db.rawQuery("SELECT * FROM DashboardInfo", null);
        try {
            if (c.moveToFirst()) {
                // Goes through value(), so a blank type is saved as 0.
                AppPreference.getInstance(context).saveDashboardType((int) value(int.class, c.getString(c.getColumnIndex("dashboard_type"))));
                String color = c.getString(c.getColumnIndex("font_color"));
                // An empty colour keeps the current font colour; a string parseColor rejects
                // throws, and the catch then skips every setting after it.
                if (color != null && color.length() > 0) Constants.font_color = Color.parseColor(color);
                Constants.overlay_opacity = (float) value(float.class, c.getString(c.getColumnIndex("overlay_opacity")));
                Utils.showWeather_info = (boolean) value(boolean.class, c.getString(c.getColumnIndex("show_weather")));
                Utils.showCall_bt = (boolean) value(boolean.class, c.getString(c.getColumnIndex("show_call")));
                Utils.showMenu_bt = (boolean) value(boolean.class, c.getString(c.getColumnIndex("show_menu")));
                Utils.showNewsFeed_info = (boolean) value(boolean.class, c.getString(c.getColumnIndex("show_newsfeed")));
                Utils.showBottomTwo = (boolean) value(boolean.class, c.getString(c.getColumnIndex("show_bottom_two")));
            }
        } catch (Exception e) {
            Print.log(e);
        } finally {
            c.close();
        }
    }

    public List<DashboardMenu> getDashboardMenu(String sql, CityInfo cityInfo) {
        return read(DashboardMenu.class, sql);
    }

    public List<Menus> getMenu(String sql, CityInfo cityInfo) {
        return read(Menus.class, sql);
    }

    public String getMenuName(String menuId) {
        // String.valueOf turns a null id into the text "null", which matches no row and so gives
        // "".
        Cursor c = db.rawQuery("SELECT menu_item_name FROM Menus WHERE menu_item_id=?", new String[]{String.valueOf(menuId)});
        try {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    public List<WeatherInfo> getWeatherInfo(Context context) {
        return read(WeatherInfo.class, "SELECT * FROM WeatherInfo");
    }

    public List<NewsFeedMenu> getNewsFeedMenu(String sql) {
        return read(NewsFeedMenu.class, sql);
    }

    public RestrictedAccess getRestriction() {
        List<RestrictedAccess> list = read(RestrictedAccess.class, "SELECT * FROM RestrictedAccess");
        // Only the first row counts; null when the table is empty.
        return list.size() > 0 ? list.get(0) : null;
    }

    public List<News> getNews(String sql, int offset, int count) {
        return read(News.class, sql, offset, count);
    }

    public List<SubCategory> getSubCategory(String sql) {
        return read(SubCategory.class, sql);
    }

    /** The sub-categories of a category, in their sort order. */
    public List<SubCategory> getSubCategories(String categoryId) {
        return read(SubCategory.class, "SELECT * FROM SubCategory WHERE subCategory_cat_id=?" + String.format(bySort, "subCategory_sort_order"),
                0, 0, String.valueOf(categoryId));
    }

    public List<Category> getCategory(String sql) {
        return read(Category.class, sql);
    }

    public List<CityHall> getCityHall(String sql, int offset, int count) {
        return read(CityHall.class, sql, offset, count);
    }

    public List<NoticeBulletin> getBulletins(String sql, int offset, int count) {
        return read(NoticeBulletin.class, sql, offset, count);
    }

    public List<Places> getPlaces(String sql, int offset, int count) {
        return read(Places.class, sql, offset, count);
    }

    public List<PlaceMap> getPlaceMaps(String sql) {
        return read(PlaceMap.class, sql);
    }

    public boolean hasPlaceMap(String placeId) {
        // True when at least one map row exists for the place.
        return read(PlaceMap.class, "SELECT * FROM PlaceMap WHERE placeId=?", 0, 0, String.valueOf(placeId)).size() > 0;
    }

    public boolean canOpenDirectly(String placeId) {
        return read(PlaceMap.class, "SELECT * FROM PlaceMap WHERE placeId=? AND openDirectly='yes'", 0, 0, String.valueOf(placeId)).size() > 0;
    }

    /** The businesses of a business category, A to Z. */
    public List<Business> getBusinesses(String categoryId) {
        return read(Business.class, "SELECT * FROM Business WHERE business_parent_id=? ORDER BY business_name", 0, 0, categoryId);
    }

    public List<Map_Hotspot> getMap_HotSpot(String sql) {
        return read(Map_Hotspot.class, sql);
    }

    public List<HtmlTab> getHtmlTabs(String sql) {
        return read(HtmlTab.class, sql);
    }

    /** The position of tab id among the tabs of menuId, 0 when it is not there. */
    public int getHTMlTabIndex_filter(String id, String menuId) {
        // Matches the server id or the local id; a missing id also gives 0, the same as the first
        // tab.
        List<HtmlTab> tabs = getHtmlTabs(String.format(getHtmlTabs, menuId));
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getServer_id().equals(id) || tabs.get(i).getId().equals(id)) return i;
        }
        return 0;
    }

    public List<PeopleObject> getPeopleObj(String sql, int offset, int count) {
        return read(PeopleObject.class, sql, offset, count);
    }

    public List<NoticeCategory> getNoticeCategories(String sql) {
        return read(NoticeCategory.class, sql);
    }

    public List<RaiCategory> getRaiCategories(String sql) {
        return read(RaiCategory.class, sql);
    }

    /** The report categories of a report menu. */
    public List<RaiCategory> getRaiCategoriesOfMenu(String menuId) {
        // rowid keeps the order in which the categories were inserted.
        return read(RaiCategory.class, "SELECT * FROM RaiCategory WHERE menu_id=? ORDER BY rowid", 0, 0, String.valueOf(menuId));
    }

    public List<RaiSubcategory> getRaiSubcategory(String sql) {
        return read(RaiSubcategory.class, sql);
    }

    public List<Opinion> getOpinions(String sql) {
        return read(Opinion.class, sql);
    }

    public List<OpinionComment> getOpinionComments(String sql, int offset, int count) {
        return read(OpinionComment.class, sql, offset, count);
    }

    public void removeSome_OpinionComment(String opinionId) {
        // Deletes only the comments of the given opinion.
        db.delete("OpinionComment", "refId=?", new String[]{String.valueOf(opinionId)});
    }

    public List<CalendarEvent> getCalendarEvents(String sql, int offset, int count) {
        return read(CalendarEvent.class, sql, offset, count);
    }

    public String[] get_MakeList() {
        return names("Make");
    }

    public String[] get_ModelList() {
        // Returns every model name with no filter by make.
        return names("Model");
    }

    public String[] get_ColorList() {
        return names("Color");
    }

    public ArrayList<String> get_MakeListAsStringList() {
        // Copied into a new, mutable list.
        return new ArrayList<>(java.util.Arrays.asList(get_MakeList()));
    }

    public ArrayList<String> get_ModelListAsStringList() {
        return new ArrayList<>(java.util.Arrays.asList(get_ModelList()));
    }

    public ArrayList<String> get_ColorListAsStringList() {
        return new ArrayList<>(java.util.Arrays.asList(get_ColorList()));
    }

    public ArrayList<US_State> get_USStateList(String sql) {
        return new ArrayList<>(read(US_State.class, sql));
    }
}
