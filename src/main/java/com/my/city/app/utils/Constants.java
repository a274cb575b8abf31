/*
 * Holds app-wide mutable state as public static fields that screens read and write directly: theme
 * colours and density, device identity, the menu item and content now open, and the report
 * wizard's chosen category and step flags. Nothing here is synchronised or persisted, so values
 * last only as long as the process and any screen may overwrite them. A few helpers sit on top: an
 * online check that can answer on the main thread, a reset of the once-per-visit fetch flags, and
 * a round button background drawn in topBar_Color.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.Event;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.News;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** State shared by the screens: theme colours, the open menu item, and the report wizard's selection. */
public class Constants {
    /**
     * Functions.setWebNavigationType stores the ordinal of one of these values in navigationType,
     * or -1 when the text matches none of them.
     */
    public enum NavigationType {FULL_SCREEN, REFRESH}

    /** Report types as the city data names them (compared lower-cased). */
    public static final String[] RAI_TYPE = {"standard", "crime report", "request an inspection report",
            "light pole issue report", "abandoned vehicle report", "crime info", "commend officer",
            "form_type", "form_type_car"};
    /**
     * Holds html markup, so it must go through something that renders html rather than be shown as
     * plain text.
     */
    public static final String desclosure = "<b>If this is an emergency, call 911.</b><br/><br/>"
            + "Reports sent here are not monitored around the clock. Do not use this form to report a crime in progress.";
    /** Key of the time an offline report was stored, in the report JSON. */
    public static final String offline_timestamp = "offline_timestamp";

    // theme
    public static int topBar_Color = Color.parseColor("#1565C0"), font_color = Color.WHITE,
            invertFont_color = Color.BLACK, newsFeedFontColor = Color.BLACK;
    /**
     * Density and opacity hold their defaults of 1 and 0.5 until something assigns them;
     * ACTIOBAR_SIZE starts at 0.
     */
    public static float density = 1f, overlay_opacity = 0.5f, ACTIOBAR_SIZE;
    /**
     * Functions.getDisplayOptions sets this as the loading, empty and failure image only while it
     * is non-null.
     */
    public static Bitmap urlPlaceholder;

    // device
    public static String android_DeviceId = "", android_ModelId = "", android_VERSION = "",
            device_manufacturer = "", device_Token = "";
    public static String splashCheck;

    // open menu item and content
    public static String menuType = "", parent_id = "", parent_name = "", content_id = "", content_name = "",
            subCategory_id = "", subCategory_name = "", menuCatDisplayType = "", RIP_Title = "",
            ITEM_MENU_ID = "", FlurryEventName = "", android_app_url = "", android_url = "",
            menu_item_url = "", menu_item_data = "", location_in_city_mandatory = "",
            rai_default_screen = "", rai_kml_url = "", restrict_user_location_by_kml = "", opinionId = "";
    /**
     * Of these ints, only opinionPos and Calendar_DatePos start at -1; the rest start at 0.
     */
    public static int objType, Cat_Pos, SubCat_Pos, businessPager_Pos, shortCutType, navigationType,
            current_OpenCategory, opinionPos = -1, Calendar_DatePos = -1;
    /**
     * Most flags start false; needToShowLogIn, canCall_MyReport_Content and canGetOpinions start
     * true, and resetAll_API_Caller_Flag sets the last two back to true.
     */
    public static boolean isCategoryClicked, show_in_segment, show_list_category, showAlert, navigationCatch,
            isImageGallery_Called, IS_LOGIN_NEEDED, isMenuItemLoginRequired, SINGLE_DASHBOARD,
            isOnlySingleRAIMenu, isWebActivity_Called, isInDetail, isInList, isInMap, enable_all_issues,
            needToShowLogIn = true, canCall_MyReport_Content = true, canGetOpinions = true;
    public static Menus selectedMenu;
    public static DashboardMenu selectedDashboardMenu;
    public static Bundle hotspotBundle;
    public static Fragment homeFrg;
    public static ArrayList<Event> calendarParents = new ArrayList<>();
    public static List<News> news = new ArrayList<>();

    // report wizard
    public static String CATEGORY_TYPE = RAI_TYPE[0], CATEGORY_TYPE_ID = "", CATEGORY_NAME = "",
            ISSUE_CAT_ID = "", ISSUE_ACCESS = "", RAI_CategoryName = "", selCategory_id = "",
            selSubcategory_id = "", subCat_Name = "", selSubcat_autoresponse_text = "",
            Inspect_street = "", Inspect_cross = "";
    /**
     * Both selection indexes start at -1, unlike the vehicle counters, which start at 0.
     */
    public static int selCategory = -1, selSubcategory = -1, vehicalIndex, vehicalTotal;
    public static boolean ENABLE_DUPLICATE_ISSUE, performOn_zero, isLocation_required, isReportIssueAnonymously,
            goto_Location, goto_Inspection, goto_Vehicle, goto_Addnotes, goto_Offender, goto_Victim,
            goto_Witness, goto_CommendOfficer, goto_FormData, goto_OnpMyReport, goto_OnpHome;
    public static RaiCategory selRaiCategory;
    public static ArrayList<RaiSubcategory> mSubcategoryList = new ArrayList<>();
    public static JSONObject RAI_CONTACT_INFO;

    /**
     * Runs on the calling thread and returns whatever Tools.isNetworkConnectionAvailable reports.
     */
    public static boolean isOnline(Context context) {
        return Tools.isNetworkConnectionAvailable(context);
    }

    /** Answers on the main thread. */
    public static void isOnline(Context context, final Callback<Boolean> callback) {
        // The check is made now, on the calling thread, and only its result is posted; a null
        // context counts as offline instead of throwing.
        final boolean online = context != null && isOnline(context);
        // Posting even from the main thread means the callback never runs inside this call. It
        // always runs later, after isOnline has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.reply(online);
            }
        });
    }

    /** Lists fetched once per visit (my reports, opinions) are fetched again. */
    public static void resetAll_API_Caller_Flag() {
        // Both flags go back to true together, so the next visit fetches my reports and opinions
        // again.
        canCall_MyReport_Content = true;
        canGetOpinions = true;
    }

    /** A content page opened: the once-per-visit lists are stale again. */
    public static void manageContent_ApiCall() {
        // Delegates entirely, so any flag later added to resetAll_API_Caller_Flag is also reset
        // here.
        resetAll_API_Caller_Flag();
    }

    /** Round background of the call / direction buttons, in the city's top-bar colour. */
    public static Drawable getMaterialIconDrawable(Context context) {
        // Each call builds a new drawable and reads topBar_Color at that moment. A colour change
        // reaches only drawables built after it.
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(topBar_Color);
        return d;
    }
}
