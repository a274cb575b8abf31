package com.my.city.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.adapter.PhoneAdapter;
import com.my.city.app.analytics.Analytics;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.beans.BookNumber;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.MenuParent;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final int LOGIN_ACTIVITY_REQUEST_CODE = 102;

    public static final int LOGIN_ACTIVITY_REQUEST_FOR_MENU_ITEM_CODE = 103;

    public static List<Menus> all_MenuS = null;

    public static List<CityInfo> cityInfo = new ArrayList<CityInfo>();

    public static FragmentActivity mFragmentActivity;

    public static MainActivity instance;

    public static ImageView actionbar_left_back, imgViewLeftSlider, actionbar_left_phone;

    public static Handler handler = new Handler();

    public static int menuSIndex = -1;

    public static Button btn_city_no;

    public static AppBarLayout appBarLayout;

    public static CustomTextView actionbar_tv_title;

    public static RelativeLayout topbar_rl_bg;

    public static ProgressDialog mDialog;

    public static String TAG = "MainActivity";

    public static boolean automaticallyChangeNavBarIcons = true;

    public static boolean blockFeature = true;

    static String mTitle = "";

    // runnable to dismiss progress dialog
    public static Runnable hideDialog = new Runnable() {

        @Override
        public void run() {

            instance.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    dismissProgressDialog();
                }
            });

        }
    };

    // runnable to start progress dialog
    public static Runnable showDialog = new Runnable() {

        @Override
        public void run() {

            showProgressDialog();

        }
    };

    public static Target placeHolder_Target = new Target() {

        @Override
        public void onPrepareLoad(Drawable arg0) {

        }

        @Override
        public void onBitmapLoaded(Bitmap urlPlaceholder, Picasso.LoadedFrom arg1) {

            if (urlPlaceholder != null) {

                Constants.urlPlaceholder = urlPlaceholder;
                Functions.savePlaceHolder(mFragmentActivity, urlPlaceholder);
            }
        }

        @Override
        public void onBitmapFailed(Exception arg0, Drawable arg1) {

        }
    };

    public List<Menus> MyReport_MenuS = null;

    public boolean mapInitialized = false;

    // Instance of ImageLoader Class
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public CameraPosition cameraPosition = null;

    public boolean getMain = false;

    public boolean getConetnt = false;

    public boolean getEvents = false;

    public boolean isCreated = false;

    public boolean androidPermissionWindowDenied = false;

    public ImageView main_iv, main_iv2, main_iv2_ring;

    public RaiLocation_Fr.onAttachedToWindowListener attachStateChangeListener;

    private MenuItem lastMenuItemChecked;

    int mPosition = -1;

    boolean doubleBackToExitPressedOnce = false;

    String menuType = "";

    private boolean isLoginBannerShow = false;

    private boolean isBgLoaded = false;

    private boolean canCallDrawerClose = false;

    private APIController<JsonObject> mGetMainAPIController = null;

    private List<Menus> main_MenuS;

    private String first = "", last = "", email = "", phone = "";

    private ArrayList<MenuParent> slider_MenuParents = new ArrayList<>();

    private Display display;

    private DrawerLayout drawerLayout;

    private NavigationView navigationView;

    private AlertDialog.Builder sessionExpiredAlert;

    private ConnectivityManager.NetworkCallback networkCallback;

    private View mLoginBannerPromptLayout;

    AlertDialog alertDialog = null;

    private View sideProfileMenu;

    private View profileMenu;

    private TextView mLoginUserEmailLbl;

    private TextView mLoginUserNameLbl;

    private TextView profileMenuLbl;

    private ImageView profileMenuImg;

    private ImageView imgViewLeftSliderClone;

    private Menus profileMenuItem;

    private View mNotLoggedLayout;

    private TextView mSideMenuHeaderText;

    private TextView mSideMenuSignButton;

    private View mSideMenuLoginLayout;

    private TextView appVersionLabel;

    private Dialog unionLoginDialog;

    private TextView unionLogin_tv;

    Target mainBG_Target = new Target() {

        @Override
        public void onPrepareLoad(Drawable arg0) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {

            if (bitmap != null) {
                // dashboard type 4 shows a blurred background
                if (AppPreference.getInstance(UILApplication.application).getDashboardType() == 4) {
                    main_iv.setImageBitmap(bitmap);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            main_iv.setImageBitmap(Tools.blurRenderScript(mFragmentActivity, bitmap, 5));
                        }
                    });
                } else {
                    main_iv.setImageBitmap(bitmap);
                }
                Functions.saveBackground(mFragmentActivity, bitmap);
            }
            hideLoaderOn_bgLoad();
        }

        @Override
        public void onBitmapFailed(Exception arg0, Drawable arg1) {

        }
    };

    private Target target = new Target() {

        @Override
        public void onPrepareLoad(Drawable arg0) {
        }

        @Override
        public void onBitmapLoaded(Bitmap urlPlaceholder, Picasso.LoadedFrom arg1) {

            if (urlPlaceholder != null) {
                if (profileMenuImg != null)
                    profileMenuImg.setImageBitmap(urlPlaceholder);

                Constants.urlPlaceholder = urlPlaceholder;
                Functions.savePlaceHolder(mFragmentActivity, urlPlaceholder);
                try {
                    setSliderAdapter();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onBitmapFailed(Exception arg0, Drawable arg1) {

        }
    };

    private View.OnClickListener userDetailListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            toggle();
            if (cityInfo.get(0).isWebLoginEnable()) {
                if (Constants.isOnline(MainActivity.this)) {
                    openUserProfileWebPage(101);
                } else {
                    Functions.showToast(MainActivity.this, getString(R.string.no_internet));
                }
            } else {
                editLoginDialog(false, null, null, null);
            }
        }
    };

    Dialog LoginDialog;

    EditText firstName, lastName, eMail, phoneNumber;

    PhoneAdapter phAdapter;

    CustomTextView cancelBt;

    CustomTextView submitBt;

    FrameLayout fm;

    TextView tvCross;

    TextView tvsubHeader;

    private EditText edt_bookNumber, edt_ssnNumber;

    private HashMap<String, ArrayList<BookNumber>> hashMap = new HashMap<>();

    private MenuItem mSelectedMenuItem;

    private DisplayImageOptions options;

    private InputFilter characterListner = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            for (int i = start; i < end; i++) {
                if (!Character.isLetter(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    private InputFilter numberListener = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            for (int i = start; i < end; i++) {
                if (!Character.isDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    private boolean onPause = false;

    private Toast toastNotification;


    /**
     * This method is used to identify that which type of menu click and to store the data accordingly.
     *
     */

    public synchronized static void identifyData(Object object) {

        // Every selection-derived global is reset first, so a value left over from a previously
        // opened item never leaks into this one; a branch below only overwrites what its object
        // type supplies.
        String itemName = "", itemType = "", parent_menu_id = "", detail_id = "", cat_id = "", itemId = "", menuItemId = "", subtype = "", back_color = "";

        Constants.parent_id = "";
        Constants.parent_name = "";
        Constants.ITEM_MENU_ID = "";
        Constants.show_in_segment = false;
        Constants.subCategory_id = "";
        Constants.subCategory_name = "";
        Constants.content_id = "";
        Constants.menu_item_url = "";
        Constants.android_url = "";
        Constants.android_app_url = "";
        Constants.menu_item_data = "";
        Constants.objType = 0;
        Constants.shortCutType = 0;
        Constants.menuType = "";
        Constants.selCategory = -1;
        Constants.selSubcategory = -1;
        Constants.selCategory_id = "";
        Constants.selSubcategory_id = "";
        Constants.selSubcat_autoresponse_text = "";
        Constants.Inspect_street = "";
        Constants.Inspect_cross = "";
        // The category type falls back to the first RAI type on every selection, so screens that
        // read it start from that default unless a later step changes it.
        Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
        Constants.current_OpenCategory = 0;
        Constants.Calendar_DatePos = -1;
        Constants.performOn_zero = true;
        Constants.goto_Location = false;
        Constants.goto_Inspection = false;
        Constants.goto_Vehicle = false;
        Constants.goto_Addnotes = false;
        Constants.goto_Offender = false;
        Constants.goto_Victim = false;
        Constants.goto_Witness = false;
        Constants.goto_CommendOfficer = false;
        Constants.goto_FormData = false;
        Constants.opinionPos = -1;
        Constants.opinionId = "";
        Constants.rai_kml_url = "";
        Constants.show_list_category = true;
        Constants.enable_all_issues = false;
        Constants.restrict_user_location_by_kml = "";
        Constants.location_in_city_mandatory = "";
        Constants.selectedMenu = null;
        Constants.isMenuItemLoginRequired = false;

        String menuSection[] = {"SECTION", "CATEGORY", "Record"};

        // Only DashboardMenu, Menus and NewsFeedMenu are recognised; any other object leaves all
        // fields empty, and subtype stays "" so none of the section branches below match.
        if (object instanceof DashboardMenu) {
            itemId = ((DashboardMenu) object).getmenu_item_id();
            menuItemId = ((DashboardMenu) object).getmenu_item_id();
            // A parent id of "0" marks a top-level item, so the item's own id is kept; otherwise
            // the parent id becomes itemId while menuItemId still holds the item's own id.
            itemId = ((DashboardMenu) object).getmenu_item_parent_id().equalsIgnoreCase("0") ? itemId : ((DashboardMenu) object).getmenu_item_parent_id();

            itemName = ((DashboardMenu) object).getmenu_item_name();
            itemType = ((DashboardMenu) object).getmenu_item_type();
            subtype = ((DashboardMenu) object).getmenu_item_subtype();
            Constants.selectedDashboardMenu = ((DashboardMenu) object);

            Constants.menu_item_url = ((DashboardMenu) object).getMenu_item_url();
            Constants.android_url = ((DashboardMenu) object).getAndroid_url();
            Constants.android_app_url = ((DashboardMenu) object).getAndroid_app_url();
            Constants.menu_item_data = ((DashboardMenu) object).getMenu_item_data();

            detail_id = ((DashboardMenu) object).getmenu_item_detail_id();
            parent_menu_id = ((DashboardMenu) object).getmenu_item_parent_id();
            cat_id = ((DashboardMenu) object).getMenu_item_category_id();
            Constants.rai_kml_url = ((DashboardMenu) object).getRai_kml_url();

            if (MainActivity.instance != null) {
                // These getters are dereferenced without a null check, so a DashboardMenu missing
                // these flags throws here, unlike the Menus branch, which guards the same calls
                // with try/catch.
                AppPreference.getInstance(MainActivity.instance).setShowPostComments(((DashboardMenu) object).getShow_post_comments().equalsIgnoreCase("yes") ? true : false);
                AppPreference.getInstance(MainActivity.instance).setShowViewComments(((DashboardMenu) object).getShow_view_comments().equalsIgnoreCase("yes") ? true : false);
            }

            // Only a case-insensitive "yes" enables these flags; any other value, including "",
            // leaves them false.
            Constants.show_list_category = ((DashboardMenu) object).getShow_list_category().equalsIgnoreCase("yes") ? true : false;
            Constants.enable_all_issues = ((DashboardMenu) object).getEnable_all_issues().equalsIgnoreCase("yes") ? true : false;

            Constants.rai_default_screen = ((DashboardMenu) object).getRai_default_screen();
            Constants.restrict_user_location_by_kml = ((DashboardMenu) object).getRestrict_user_location_by_kml();
            Constants.location_in_city_mandatory = ((DashboardMenu) object).getLocation_in_city_mandatory();

            // Background stored into the preferences further below.
            back_color = ((DashboardMenu) object).getBusiness_category_bg();
            Constants.menuCatDisplayType = ((DashboardMenu) object).getMenu_cat_display_type();
            Constants.isMenuItemLoginRequired = ((DashboardMenu) object).isMenuItemLoginRequired();

        } else if (object instanceof Menus) {

            menuItemId = ((Menus) object).getmenu_item_id();
            itemId = ((Menus) object).getmenu_item_id();
            // Same rule as for dashboard items: a parent id of "0" keeps the item's own id,
            // otherwise the parent id is used.
            itemId = ((Menus) object).getmenu_item_parent_id().equalsIgnoreCase("0") ? itemId : ((Menus) object).getmenu_item_parent_id();

            itemName = ((Menus) object).getmenu_item_name();
            itemType = ((Menus) object).getmenu_item_type();
            subtype = ((Menus) object).getmenu_item_subtype();
            Constants.selectedMenu = ((Menus) object);

            Constants.menu_item_url = ((Menus) object).getMenu_item_url();
            Constants.android_url = ((Menus) object).getAndroid_url();
            Constants.android_app_url = ((Menus) object).getAndroid_app_url();
            Constants.menu_item_data = ((Menus) object).getMenu_item_data();

            detail_id = ((Menus) object).getmenu_item_detail_id();
            parent_menu_id = ((Menus) object).getmenu_item_parent_id();
            cat_id = ((Menus) object).getMenu_item_category_id();
            Constants.rai_kml_url = ((Menus) object).getRai_kml_url();

            try {
                if (MainActivity.instance != null) {
                    AppPreference.getInstance(MainActivity.instance).setShowPostComments(((Menus) object).getShow_post_comments().equalsIgnoreCase("yes") ? true : false);
                    AppPreference.getInstance(MainActivity.instance).setShowViewComments(((Menus) object).getShow_view_comments().equalsIgnoreCase("yes") ? true : false);
                }
            } catch (Exception e) {
            }

            Constants.show_list_category = ((Menus) object).getShow_list_category().equalsIgnoreCase("yes") ? true : false;
            Constants.enable_all_issues = ((Menus) object).getEnable_all_issues().equalsIgnoreCase("yes") ? true : false;

            Constants.restrict_user_location_by_kml = ((Menus) object).getRestrict_user_location_by_kml();
            Constants.location_in_city_mandatory = ((Menus) object).getLocation_in_city_mandatory();

            // Background stored into the preferences further below.
            back_color = ((Menus) object).getBusiness_category_bg();
            Constants.menuCatDisplayType = ((Menus) object).getMenu_cat_display_type();
            Constants.isMenuItemLoginRequired = ((Menus) object).isMenuItemLoginRequired();

        } else if (object instanceof NewsFeedMenu) {
            itemId = ((NewsFeedMenu) object).getmenu_item_id();
            itemName = ((NewsFeedMenu) object).getmenu_item_name();
            menuItemId = ((NewsFeedMenu) object).getmenu_item_id();
            itemType = ((NewsFeedMenu) object).getmenu_item_type();
            // News feed items are always treated as a Record, so they take the content branch
            // below with detail_id set to the item's own id.
            subtype = "Record";
            detail_id = ((NewsFeedMenu) object).getmenu_item_id();
            parent_menu_id = ((NewsFeedMenu) object).getmenu_item_parent_id();
            String subCatID = ((NewsFeedMenu) object).getmenu_item_detail_id();

            DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());

            // The returned news list is not used here.
            dbParser.getNews(DBParser.getNews_Specific, 0, 0);

            List<SubCategory> subCategories = new DBParser(UILApplication.application.getDbHelper()
                    .getReadableDatabase())
                    .getSubCategory(String.format(DBParser.getSubCategory_Some, subCatID));

            // The category id comes from the first matching subcategory row; when none is found,
            // the detail id is used as the category id.
            cat_id = ((subCategories != null && subCategories.size() > 0) ? subCategories.get(0).getSubCategory_cat_id() : subCatID);

            // News items always allow posting and viewing comments, regardless of any per-item
            // setting.
            if (MainActivity.instance != null) {
                AppPreference.getInstance(MainActivity.instance).setShowPostComments(true);
                AppPreference.getInstance(MainActivity.instance).setShowViewComments(true);
            }
        }

        // Save the business category background into the preferences.
        AppPreference.getInstance(MainActivity.instance).saveBusinessCategoryBg(back_color);

        // A null subtype stops here after the reset and background save, so ITEM_MENU_ID and the
        // analytics events below are skipped for that item.
        if (subtype == null) {
            return;
        }

        // Any subtype containing "valet" is handled as a SECTION; only the exact "valet_num" also
        // sets the number flag.
        if (subtype.toLowerCase().contains("valet")) {
            Utils.isValet_Menu = true;
            if (subtype.equalsIgnoreCase("valet_num"))
                Utils.isValet_number = true;
            subtype = menuSection[0];
        } else {
            Utils.isValet_Menu = false;
            Utils.isValet_number = false;
        }

        // SECTION: the item itself is the parent, so no subcategory or content is set and
        // objType/shortCutType are 0.
        if (subtype.equalsIgnoreCase(menuSection[0])) {
            Constants.parent_id = itemId;
            Constants.parent_name = itemName;
            Constants.subCategory_id = "";
            Constants.subCategory_name = "";
            Constants.content_id = "";
            Constants.content_name = "";
            Constants.objType = 0;
            Constants.shortCutType = 0;
            Constants.menuType = itemType;

        } else if (subtype.equalsIgnoreCase(menuSection[1])) {
            Constants.parent_id = parent_menu_id;
            String str_menuItem = new DBParser(
                    UILApplication.application.getDbHelper().getReadableDatabase()).getMenuName(parent_menu_id);
            // When the parent menu has no stored name, the item type is used as the parent name.
            Constants.parent_name = str_menuItem.equalsIgnoreCase("") ? itemType : str_menuItem;
            Constants.subCategory_id = cat_id;
            Constants.subCategory_name = itemName;
            Constants.content_id = "";
            Constants.content_name = "";
            Constants.objType = 1;
            Constants.shortCutType = 1;
            Constants.menuType = itemType;
            
            // For businesses, the screen title comes from the subcategory name.
            if (Constants.menuType.equalsIgnoreCase("Businesses"))
                Constants.RIP_Title = Constants.subCategory_name;

        } else if (subtype.equalsIgnoreCase(menuSection[2])) {
            Constants.parent_id = parent_menu_id;
            String str_menuItem = new DBParser(
                    UILApplication.application.getDbHelper().getReadableDatabase()).getMenuName(parent_menu_id);

            Constants.parent_name = str_menuItem.equalsIgnoreCase("") ? itemType : str_menuItem;
            Constants.subCategory_id = cat_id;
            Constants.subCategory_name = subtype;
            Constants.content_id = detail_id;
            Constants.content_name = itemName;
            Constants.objType = 2;
            Constants.shortCutType = 2;
            Constants.menuType = itemType;

            if (Constants.menuType.equalsIgnoreCase("Businesses"))
                Constants.RIP_Title = Constants.content_name;
        }

        Constants.ITEM_MENU_ID = menuItemId;
        // Collapses runs of spaces and trims the ends, e.g. "  City   Hall " becomes "City Hall".
        Constants.parent_name = Constants.parent_name.trim().replaceAll(" +", " ");

        // The Flurry event is started as timed, so it stays open until it is ended elsewhere under
        // the same name; FlurryEventName keeps that name.
        FlurryAgent.logEvent(itemName, true);
        Analytics.logEvent(instance, itemName, menuItemId, itemName);
        Analytics.setCurrentScreenName(instance, itemName);
        Constants.FlurryEventName = itemName;
    }

    /**
     * Decides whether opening this menu item must first start a login flow, and starts it if so.
     * Returns true only when a web or in-app login screen was opened, so the caller can hold back
     * the item itself.
     */
    public static boolean openLoginPage(Activity c, Object object, String menuItemId, boolean isDashboaardMenu) {

        boolean isWeblogin_enabled = false;

        // cityInfo is checked for emptiness only here; the later cityInfo.get(0) calls are reached
        // unguarded and throw if the list is empty.
        if (cityInfo != null && cityInfo.size() > 0) {
            isWeblogin_enabled = cityInfo.get(0).isWebLoginEnable();
        }

        // This has to run before the checks below, which read Constants.isMenuItemLoginRequired, a
        // value set by this call.
        boolean isSlide_fromRight = parseMenuObject_ShowHeader(object);
        Constants.IS_LOGIN_NEEDED = isWeblogin_enabled;

        boolean isWebLoginStarted = false;
        boolean isInsiteLoginStarted = false;

        //Performing navigation for the optional WebLogin..
        if (Constants.isMenuItemLoginRequired && (cityInfo.get(0).isWebLoginEnable()
                || cityInfo.get(0).isTIDCLoginEnable()) && !AppPreference.getInstance(c).isUserLogin()
                && isWeblogin_enabled) {
            isWebLoginStarted = true;
            // The final false means this is the login-required path; the biometric path below
            // passes true.
            openLoginActivity(c, isSlide_fromRight, menuItemId, isDashboaardMenu, -1, false);
        } else if (Constants.isMenuItemLoginRequired && cityInfo.get(0).isDefaultPopupLoginEnable() && !AppPreference.getInstance(c).validateUserInfo()) {
        }
        //Performing navigation for MenuItem login automatically...
        else if (Constants.isMenuItemLoginRequired && cityInfo.get(0).isInsiteLoginEnable() && !AppPreference.getInstance(c).isUserLogin()) {
            isInsiteLoginStarted = true;
            // The cast to MainActivity assumes c is a MainActivity; the object is cast to
            // DashboardMenu or Menus to match isDashboaardMenu, and a mismatch throws
            // ClassCastException.
            if (isDashboaardMenu) {
                ((MainActivity) c).openSignInPage(false, null, ((DashboardMenu) object), -1);
            } else {
                ((MainActivity) c).openSignInPage(false, ((Menus) object), null, -1);
            }

            AppPreference.getInstance(c).setWebLoginRequired(false);

        } else {
            AppPreference.getInstance(c).setWebLoginRequired(false);
        }

        // check whether the menu item asks for user authentication.
        boolean askForAuth = true;
        if (isDashboaardMenu)
            askForAuth = ((DashboardMenu) object).getAskUserAuthentication();
        else
            askForAuth = ((Menus) object).getAskUserAuthentication();


        //check if enable Login for user's biometric authentication...
        CityInfo cityInfoData = cityInfo.get(0);
        // Asking again is skipped while the biometric session is valid, and whenever a login
        // screen was already opened above, so only one login screen is shown.
        if (askForAuth && !AppPreference.getInstance(c).isBiometricSessionValid()) {
            if (!isWebLoginStarted && !isInsiteLoginStarted) {
                // In-app sign-in takes precedence over TIDC or web login when the city enables
                // both.
                if (cityInfoData.isInsiteLoginEnable()) {
                    isWebLoginStarted = true;
                    if (isDashboaardMenu) {
                        ((MainActivity) c).openSignInPage(false, null, ((DashboardMenu) object), -1);
                    } else {
                        ((MainActivity) c).openSignInPage(false, ((Menus) object), null, -1);
                    }
                    AppPreference.getInstance(c).setWebLoginRequired(false);

                } else if (cityInfoData.isTIDCLoginEnable() || cityInfoData.isWebLoginEnable()) {

                    isWebLoginStarted = true;
                    openLoginActivity(c, isSlide_fromRight, menuItemId, isDashboaardMenu, -1, true);
                }
            }

        }


        return isWebLoginStarted || isInsiteLoginStarted;
    }


}
