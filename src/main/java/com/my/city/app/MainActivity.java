/*
 * Runs the app's main screen. Every content page is swapped into R.id.content_frame, and an
 * end-side navigation drawer is built from menu rows read through DBParser. A menu tap goes
 * through identifyData, which fills the shared selection fields in Constants, then openLoginPage,
 * then openAppPage, which reads Constants.menuType to pick the fragment. City rows, menus and the
 * loader dialog are held in static fields that other classes read, so cityInfo must be loaded
 * before drawer or login code runs. Data refresh runs as the GetMain WorkManager job, whose result
 * triggers updateUIAfterDbUpdate. Login results come back through onActivityResult and reopen the
 * page that asked for sign-in.
 */
package com.my.city.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.my.city.app.ONP.OnpAddNotes_Fr;
import com.my.city.app.ONP.OnpDetailForm_Fr;
import com.my.city.app.ONP.OnpDisclaimer_Fr;
import com.my.city.app.ONP.OnpHome_Fr;
import com.my.city.app.ONP.OnpLocation_Fr;
import com.my.city.app.ONP.OnpMyReportDetail_Fr;
import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.RAIContactInfoFragment;
import com.my.city.app.RAI.RAIReportDetailActivity;
import com.my.city.app.RAI.RaiAddNotes_Fr;
import com.my.city.app.RAI.RaiCarDetail_Fr;
import com.my.city.app.RAI.RaiCommendOfficer_Fr;
import com.my.city.app.RAI.RaiFormDetail_Fr;
import com.my.city.app.RAI.RaiInspection_Fr;
import com.my.city.app.RAI.RaiListing;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.RAI.RaiOffender_Fr;
import com.my.city.app.RAI.RaiVictim_Fr;
import com.my.city.app.RAI.RaiWitness_Fr;
import com.my.city.app.RAI.SubCategory_Fr;
import com.my.city.app.account.AccountFoundFragment;
import com.my.city.app.account.LinkAccountFragment;
import com.my.city.app.account.UBAddAccountSelectionFragment;
import com.my.city.app.adapter.PhoneAdapter;
import com.my.city.app.analytics.Analytics;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.Connection;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.BookNumber;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.ColorCode;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.MenuParent;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.beans.PushNotification;
import com.my.city.app.beans.RestrictedAccess;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BulletinDetailScreen;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.FrPeopleObjDetail;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.common.placehotspot.HotSpotDetailFr;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.database.DBHelper;
import com.my.city.app.database.DBParser;
import com.my.city.app.login.LoginActivity;
import com.my.city.app.login.OnboardActivity;
import com.my.city.app.notification.NotificationFragment;
import com.my.city.app.opinion.OpinionComment_Fr;
import com.my.city.app.opinion.OpinionMain_Fr;
import com.my.city.app.opinion.OpinionSingleView_Fr;
import com.my.city.app.profile.ProfileFragment;
import com.my.city.app.recycle.RecycleFragment;
import com.my.city.app.requestpatrol.MyRequestPatrolRequestFragment;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.UsPhoneNumberFormatter;
import com.my.city.app.utils.Utils;
import com.my.city.survey.SurveyTabFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts every screen in R.id.content_frame and routes the back key through onBacked, which picks
 * the previous screen by the simple class name of the fragment currently shown.
 *
 * Hosts the side-menu drawer and swaps content fragments into content_frame. The static instance
 * and cityInfo are shared with other classes; cityInfo.get(0) is read without a size check in most
 * methods, so the list must hold at least one city before the drawer is built or any menu action
 * runs.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that openSignInPage uses for LoginActivity. An OK result with this code is
     * handled in onActivityResult the same way as 103: the drawer is rebuilt, the user is greeted
     * by full name, and checkLinkAccountForUser decides which page to open next.
     */
    public static final int LOGIN_ACTIVITY_REQUEST_CODE = 102;

    /**
     * Request code for a login started from inside a page through startLoginActivityForMenuItem.
     * An OK result is handled like 102. A cancelled result whose intent carries action "back"
     * makes onActivityResult run onBacked, so the user leaves the page that required the login.
     */
    public static final int LOGIN_ACTIVITY_REQUEST_FOR_MENU_ITEM_CODE = 103;

    /**
     * Every menu row for the current city, reloaded by updateMenuItem. showFragment indexes it by
     * dashboard position and addDrawerMenu appends to it, so updateMenuItem must have run before
     * either is called, or the list is still null.
     */
    public static List<Menus> all_MenuS = null;

    /**
     * City configuration rows. Code here reads only element 0. fetchCityInfoDetail replaces the
     * list on a background thread, and updateUIAfterDbUpdate replaces it again whenever data is
     * refreshed.
     */
    public static List<CityInfo> cityInfo = new ArrayList<CityInfo>();

    /**
     * Set to this activity in onCreate. Static helpers such as placeHolder_Target and
     * downloadCityImage use it as the context when they save loaded bitmaps to storage.
     */
    public static FragmentActivity mFragmentActivity;

    /**
     * The live activity: set in onCreate and set back to null in onDestroy and on the early-exit
     * path of onCreate. hideDialog returns without doing anything when it is null.
     * showProgressDialog reaches the UI thread through it.
     */
    public static MainActivity instance;

    /**
     * Top bar icons shared statically. The slider icon toggles the drawer, and the phone icon
     * opens the city phone dialog. Both listeners are attached in onCreate, and
     * callHeader_HideShow decides their visibility.
     */
    public static ImageView actionbar_left_back, imgViewLeftSlider, actionbar_left_phone;

    /**
     * Handler created when the class is loaded, bound to that thread's looper. showHandler and
     * hideHandler post the loader runnables on it. openAppPage removes a pending hideDialog before
     * a report issue page, so the loader stays up.
     */
    public static Handler handler = new Handler();

    /**
     * Dashboard position of the page last opened through showFragment or openSingleDashboardMenu,
     * or -1 when no menu page is open. It is reset when the dashboard is restored, on back to
     * home, and in onDestroy.
     */
    public static int menuSIndex = -1;

    /**
     * Top bar button showing the city number, filled in by Utils.setCityNumber. A tap opens the
     * same phone dialog as the phone icon.
     */
    public static Button btn_city_no;

    /**
     * Top bar container. setHomeHeader makes it transparent or sets a colour. showActionBarShadow
     * and removeActionBarShadow switch its elevation outline on and off.
     */
    public static AppBarLayout appBarLayout;

    public static CustomTextView actionbar_tv_title;

    /**
     * Top bar background. onWindowFocusChanged divides its measured height by the density to fill
     * Constants.ACTIOBAR_SIZE.
     */
    public static RelativeLayout topbar_rl_bg;

    /**
     * The single shared loader dialog. onCreate builds it as indeterminate and non-cancelable, so
     * only code can close it, through dismissProgressDialog or the delayed hideDialog.
     */
    public static ProgressDialog mDialog;

    public static String TAG = "MainActivity";

    /**
     * When false, callHeader_HideShow leaves the phone and drawer icons as they are, so a screen
     * that sets them itself is not overridden when the header is refreshed.
     */
    public static boolean automaticallyChangeNavBarIcons = true;

    public static boolean blockFeature = true;

    static String mTitle = "";

    // runnable to dismiss progress dialog
    public static Runnable hideDialog = new Runnable() {

        @Override
        public void run() {

            // The static field is copied into a local so that an onDestroy running between the
            // null check and the call cannot null it. The actual dismiss is then posted to the UI
            // thread of that activity.
            MainActivity activity = instance;
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    dismissProgressDialog();
                }
            });

        }
    };

    // runnable to start progress dialog
    public static Runnable showDialog = new Runnable() {

        // Posted by showHandler after a delay, it simply shows the loader. It runs on the static
        // handler's thread.
        @Override
        public void run() {

            showProgressDialog();

        }
    };

    /**
     * Receives the city default icon that updateUIAfterDbUpdate loads. It keeps the bitmap in
     * Constants.urlPlaceholder and writes it to storage through Functions.savePlaceHolder. The
     * target is held in a static field because Picasso only keeps a weak reference to targets
     * while loading.
     */
    public static Target placeHolder_Target = new Target() {

        @Override
        public void onPrepareLoad(Drawable arg0) {

        }

        @Override
        public void onBitmapLoaded(Bitmap urlPlaceholder, Picasso.LoadedFrom arg1) {

            // Picasso can deliver a null bitmap. In that case the cached placeholder and the saved
            // file are left unchanged.
            if (urlPlaceholder != null) {

                Constants.urlPlaceholder = urlPlaceholder;
                Functions.savePlaceHolder(mFragmentActivity, urlPlaceholder);
            }
        }

        @Override
        public void onBitmapFailed(Exception arg0, Drawable arg1) {

        }
    };

    /**
     * MYREPORT menu rows from updateMenuItem. When the list is non-empty, initNavigationView adds
     * only its first row under a "My Reports" group.
     */
    public List<Menus> MyReport_MenuS = null;

    public boolean mapInitialized = false;

    // Instance of ImageLoader Class
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public CameraPosition cameraPosition = null;

    /**
     * getMain, getConetnt and getEvents are set together by populate_4m_LocalData. proceedFurther
     * continues only when all three are true and isCreated is still false.
     */
    public boolean getMain = false;

    public boolean getConetnt = false;

    public boolean getEvents = false;

    /**
     * Set inside the background step of updateUIAfterDbUpdate. Once it is true, proceedFurther no
     * longer repeats the first-load refresh.
     */
    public boolean isCreated = false;

    public boolean androidPermissionWindowDenied = false;

    /**
     * main_iv shows the city background photo. main_iv2 is the dashboard overlay, tinted by
     * setTintImageView and given an alpha of Constants.overlay_opacity. main_iv2_ring is the ring
     * drawable that only some dashboard types make visible.
     */
    public ImageView main_iv, main_iv2, main_iv2_ring;

    /**
     * Called from onWindowFocusChanged each time the window gains focus, after
     * Constants.ACTIOBAR_SIZE has been refreshed, so the listener can rely on the new bar height.
     */
    public RaiLocation_Fr.onAttachedToWindowListener attachStateChangeListener;

    /**
     * Drawer item currently shown as checked. initNavigationView restores it by matching titles
     * after a rebuild, and resetNavigationCheckedItem unchecks it and clears it when a non-drawer
     * page or home opens.
     */
    private MenuItem lastMenuItemChecked;

    int mPosition = -1;

    boolean doubleBackToExitPressedOnce = false;

    /**
     * Holds the city list alignment value read during updateUIAfterDbUpdate.
     */
    String menuType = "";

    /**
     * Set once the banner has been scheduled, so showLoginBannerPrompt schedules at most one
     * banner per activity instance.
     */
    private boolean isLoginBannerShow = false;

    private boolean isBgLoaded = false;

    private boolean canCallDrawerClose = false;

    private APIController<JsonObject> mGetMainAPIController = null;

    /**
     * MAIN MENU rows drawn under "My Apps" in the drawer. When the city enables home,
     * updateMenuItem puts a cloned Home entry at index 0.
     */
    private List<Menus> main_MenuS;

    /**
     * Filled by validateForm from the popup login fields. The submit button saves them only after
     * validation has passed.
     */
    private String first = "", last = "", email = "", phone = "";

    /**
     * Menu groups rebuilt by updateMenuItem in the order main, opinion, favourite. addDrawerMenu
     * appends new items to every group whose name matches the item's header.
     */
    private ArrayList<MenuParent> slider_MenuParents = new ArrayList<>();

    private Display display;

    /**
     * The drawer opens from the end side. Every open, close, toggle and lock call in this class
     * uses Gravity.END or GravityCompat.END.
     */
    private DrawerLayout drawerLayout;

    private NavigationView navigationView;

    /**
     * Non-null while the session-expired alert is showing. showSessionExpiredAlert checks it so a
     * second expiry signal does not stack another alert. The sign-out button sets it back to null.
     */
    private AlertDialog.Builder sessionExpiredAlert;

    /**
     * Registered only on API 24 and above in setupNetworkChangeListener, and unregistered in
     * onDestroy through removeNetworkChangeListener.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Banner that asks guests to sign in. Its tag records whether the banner is meant to be shown.
     * It is animated into view only when a home page is in content_frame.
     */
    private View mLoginBannerPromptLayout;

    AlertDialog alertDialog = null;

    private View sideProfileMenu;

    private View profileMenu;

    private TextView mLoginUserEmailLbl;

    private TextView mLoginUserNameLbl;

    private TextView profileMenuLbl;

    private ImageView profileMenuImg;

    /**
     * Second drawer toggle. Its clicks go through onClick of this activity.
     * openSingleDashboardMenu hides it when a single page replaces the dashboard.
     */
    private ImageView imgViewLeftSliderClone;

    private Menus profileMenuItem;

    /**
     * Drawer header views: mNotLoggedLayout shows for guests, and mSideMenuLoginLayout, with name
     * and email labels, shows for a signed-in user. initNavigationView switches between them.
     */
    private View mNotLoggedLayout;

    private TextView mSideMenuHeaderText;

    private TextView mSideMenuSignButton;

    private View mSideMenuLoginLayout;

    private TextView appVersionLabel;

    /**
     * Restricted-access login dialog, built once by showUnionLogin. It is set back to null after a
     * successful login. While it exists, onPause leaves the onPause flag unchanged.
     */
    private Dialog unionLoginDialog;

    private TextView unionLogin_tv;

    /**
     * Receives the city background loaded in updateUIAfterDbUpdate. The field keeps a strong
     * reference, because Picasso holds targets only weakly while the request runs.
     */
    Target mainBG_Target = new Target() {

        @Override
        public void onPrepareLoad(Drawable arg0) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {

            if (bitmap != null) {
                // dashboard type 4 shows a blurred background
                if (AppPreference.getInstance(UILApplication.application).getDashboardType() == 4) {
                    // The sharp bitmap is set first. It is then replaced by a copy blurred with
                    // radius 5 through Tools.blurRenderScript, so the blurred dashboard type still
                    // shows an image if the blur step fails.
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
                // The bitmap is written through Functions.saveBackground. onCreate and
                // updateUIAfterDbUpdate decode a stored background file named by
                // Functions.hasBGImage, so a saved image can show before the network responds.
                Functions.saveBackground(mFragmentActivity, bitmap);
            }
            // The loader is dismissed once the background has arrived, whether or not the bitmap
            // was null. The failure callback leaves the loader as it is.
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
                // Sets the profile header image when that view exists, then caches and saves the
                // bitmap. It then rebuilds the drawer so icons that depend on
                // Constants.urlPlaceholder refresh. Any error from the rebuild is swallowed inside
                // the image callback.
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

            // Toggles the drawer first. With web login it opens the web profile with page id 101
            // when online, or shows a no-internet toast. Otherwise it opens the popup edit dialog.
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

    /**
     * Popup login dialog. editLoginDialog returns early while it is showing, so only one can be
     * open at a time.
     */
    Dialog LoginDialog;

    /**
     * Fields of the popup login dialog, shared with validateForm, which reads them when submit is
     * pressed.
     */
    EditText firstName, lastName, eMail, phoneNumber;

    PhoneAdapter phAdapter;

    CustomTextView cancelBt;

    CustomTextView submitBt;

    FrameLayout fm;

    TextView tvCross;

    TextView tvsubHeader;

    /**
     * Book and SSN fields of the restricted-access dialog, read by validateUnionLogin.
     */
    private EditText edt_bookNumber, edt_ssnNumber;

    /**
     * Maps each user value to the rows from the restricted-access JSON that have it. Several rows
     * can share one user value, and validateUnionLogin accepts the login if any of those rows has
     * the typed password.
     */
    private HashMap<String, ArrayList<BookNumber>> hashMap = new HashMap<>();

    /**
     * Item tapped in the drawer. It is only acted on in onDrawerClosed, so the page swap happens
     * after the drawer has finished closing, and then it is set back to null.
     */
    private MenuItem mSelectedMenuItem;

    private DisplayImageOptions options;

    private InputFilter characterListner = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Rejects the whole inserted chunk if any character in it is not a letter: returning
            // "" discards the change, while returning null keeps the input as typed. For example,
            // pasting "ab" is kept, but pasting "a1" inserts nothing.
            for (int i = start; i < end; i++) {
                if (!Character.isLetter(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    // Rejects any input that contains a non-digit character
    private InputFilter numberListener = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Same rule for digits. The union login uses this filter when the configured keyboard
            // is "phone". For example, "123" is kept, but "12a" inserts nothing at all, not even
            // "12".
            for (int i = start; i < end; i++) {
                if (!Character.isDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Set in onPause unless a web activity was launched or the union dialog exists. Nothing in
     * this class resets it to false.
     */
    private boolean onPause = false;

    /**
     * Last toast shown by showToast. It is cancelled before a new one is made, so messages replace
     * each other instead of queuing one after another.
     */
    private Toast toastNotification;

    /**
     * Local receiver for the web login, web logout and invalid session actions. It is registered
     * in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver bReceiver;


    /**
     * This method is used to identify that which type of menu click and to store the data accordingly.
     *
     */

    public synchronized static void identifyData(Object object) {

        // Locals gather the fields the three menu kinds have in common, so that one branch on
        // subtype can fill Constants afterwards, whichever kind of object was tapped.
        String itemName = "", itemType = "", parent_menu_id = "", detail_id = "", cat_id = "", itemId = "", menuItemId = "", subtype = "", back_color = "";

        // Every selection field is reset first, so values from the previously opened menu never
        // leak into this one. openAppPage and the report screens read these fields straight after
        // this method returns.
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

        // Subtype names by index: 0 is SECTION, 1 is CATEGORY, 2 is Record. Every comparison below
        // ignores case.
        String menuSection[] = {"SECTION", "CATEGORY", "Record"};

        if (object instanceof DashboardMenu) {
            itemId = ((DashboardMenu) object).getmenu_item_id();
            menuItemId = ((DashboardMenu) object).getmenu_item_id();
            // itemId becomes the parent id unless the parent id is "0", while menuItemId keeps the
            // item's own id. For example, item "12" with parent "4" gives itemId "4" and
            // menuItemId "12", and item "12" with parent "0" gives itemId "12".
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
                // The comment-posting and comment-viewing switches are stored per tap, and only
                // when an activity is live. Only the text "yes", in any case, turns a switch on.
                AppPreference.getInstance(MainActivity.instance).setShowPostComments(((DashboardMenu) object).getShow_post_comments().equalsIgnoreCase("yes") ? true : false);
                AppPreference.getInstance(MainActivity.instance).setShowViewComments(((DashboardMenu) object).getShow_view_comments().equalsIgnoreCase("yes") ? true : false);
            }

            // Only the text "yes", in any case, sets these flags; any other text leaves them
            // false. RaiListing is chosen over LogIntoIssue in openAppPage when enable_all_issues
            // is true.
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
            // Drawer rows use the same parent rule as dashboard rows: a parent id of "0" keeps the
            // item's own id as itemId.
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

            // In this branch the preference writes are wrapped in a try, so a failure there does
            // not stop the rest of the selection from being filled.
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
            // A news feed item is always handled as a Record. Its detail id names a subcategory,
            // and cat_id comes from that subcategory's category id; when no row matches, the
            // detail id itself is used as cat_id.
            itemId = ((NewsFeedMenu) object).getmenu_item_id();
            itemName = ((NewsFeedMenu) object).getmenu_item_name();
            menuItemId = ((NewsFeedMenu) object).getmenu_item_id();
            itemType = ((NewsFeedMenu) object).getmenu_item_type();
            subtype = "Record";
            detail_id = ((NewsFeedMenu) object).getmenu_item_id();
            parent_menu_id = ((NewsFeedMenu) object).getmenu_item_parent_id();
            String subCatID = ((NewsFeedMenu) object).getmenu_item_detail_id();

            DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());

            dbParser.getNews(DBParser.getNews_Specific, 0, 0);

            List<SubCategory> subCategories = new DBParser(UILApplication.application.getDbHelper()
                    .getReadableDatabase())
                    .getSubCategory(String.format(DBParser.getSubCategory_Some, subCatID));

            cat_id = ((subCategories != null && subCategories.size() > 0) ? subCategories.get(0).getSubCategory_cat_id() : subCatID);

            if (MainActivity.instance != null) {
                // Comments are always switched on for news feed items, when an activity is live.
                AppPreference.getInstance(MainActivity.instance).setShowPostComments(true);
                AppPreference.getInstance(MainActivity.instance).setShowViewComments(true);
            }
        }

        // Save the business category background into the preferences.
        AppPreference.getInstance(MainActivity.instance).saveBusinessCategoryBg(back_color);

        // A null subtype stops here. The reset and the background write have already happened, but
        // parent ids, ITEM_MENU_ID and analytics are left unset.
        if (subtype == null) {
            return;
        }

        // Any subtype containing "valet" is treated as a SECTION after the valet flags are set.
        // Only the exact subtype "valet_num", in any case, also sets isValet_number.
        if (subtype.toLowerCase().contains("valet")) {
            Utils.isValet_Menu = true;
            if (subtype.equalsIgnoreCase("valet_num"))
                Utils.isValet_number = true;
            subtype = menuSection[0];
        } else {
            Utils.isValet_Menu = false;
            Utils.isValet_number = false;
        }

        // objType and shortCutType 0 mark a top-level section: the item itself becomes the parent,
        // and no subcategory or content is selected.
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
            // objType 1 is a category. The parent name is read from the menu row with id
            // parent_menu_id, falling back to the item type when that lookup returns an empty
            // name. The tapped item becomes the subcategory.
            Constants.parent_id = parent_menu_id;
            String str_menuItem = new DBParser(
                    UILApplication.application.getDbHelper().getReadableDatabase()).getMenuName(parent_menu_id);
            Constants.parent_name = str_menuItem.equalsIgnoreCase("") ? itemType : str_menuItem;
            Constants.subCategory_id = cat_id;
            Constants.subCategory_name = itemName;
            Constants.content_id = "";
            Constants.content_name = "";
            Constants.objType = 1;
            Constants.shortCutType = 1;
            Constants.menuType = itemType;
            
            // For Businesses the subcategory name becomes Constants.RIP_Title, which the business
            // screens use.
            if (Constants.menuType.equalsIgnoreCase("Businesses"))
                Constants.RIP_Title = Constants.subCategory_name;

        } else if (subtype.equalsIgnoreCase(menuSection[2])) {
            // objType 2 is a single content item. shortCutType 2 later makes shortCutImproved map
            // detail screens to CategoryViewerFragment when the user presses back.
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
        // Trims the name and collapses runs of spaces: "  City   Hall " becomes "City Hall".
        Constants.parent_name = Constants.parent_name.trim().replaceAll(" +", " ");

        // Starts a timed analytics event named after the item. onLogout and the back-to-home path
        // of onBacked end it through Constants.FlurryEventName.
        FlurryAgent.logEvent(itemName, true);
        Analytics.logEvent(instance, itemName, menuItemId, itemName);
        Analytics.setCurrentScreenName(instance, itemName);
        Constants.FlurryEventName = itemName;
    }

    /**
     * Decides whether a menu tap must first go to a login screen, and starts that screen. It
     * returns true when a web, onboard or in-app login was launched, and showFragment then skips
     * openAppPage. It reads Constants.isMenuItemLoginRequired, which identifyData sets, so
     * identifyData must run first.
     */
    public static boolean openLoginPage(Activity c, Object object, String menuItemId, boolean isDashboaardMenu) {

        boolean isWeblogin_enabled = false;

        // The web login flag counts as on only when at least one city row is loaded.
        if (cityInfo != null && cityInfo.size() > 0) {
            isWeblogin_enabled = cityInfo.get(0).isWebLoginEnable();
        }

        // Whether the login screen shows its header comes from the menu row. Objects of any other
        // kind default to true.
        boolean isSlide_fromRight = parseMenuObject_ShowHeader(object);
        Constants.IS_LOGIN_NEEDED = isWeblogin_enabled;

        boolean isWebLoginStarted = false;
        boolean isInsiteLoginStarted = false;

        //Performing navigation for the optional WebLogin..
        if (Constants.isMenuItemLoginRequired && (cityInfo.get(0).isWebLoginEnable()
                || cityInfo.get(0).isTIDCLoginEnable()) && !AppPreference.getInstance(c).isUserLogin()
                && isWeblogin_enabled) {
            // Branch for a login-required item when web or onboard login is on for the city and
            // the user is not signed in: the login screen is started and the page opens later
            // through onActivityResult.
            isWebLoginStarted = true;
            openLoginActivity(c, isSlide_fromRight, menuItemId, isDashboaardMenu, -1, false);
        } else if (Constants.isMenuItemLoginRequired && cityInfo.get(0).isDefaultPopupLoginEnable() && !AppPreference.getInstance(c).validateUserInfo()) {
        }
        //Performing navigation for MenuItem login automatically...
        else if (Constants.isMenuItemLoginRequired && cityInfo.get(0).isInsiteLoginEnable() && !AppPreference.getInstance(c).isUserLogin()) {
            // In-app login for a login-required item. The menu object rides on the intent, so
            // checkLinkAccountForUser can reopen it after sign-in. The web login flag is cleared
            // because this login does not go through the web screen.
            isInsiteLoginStarted = true;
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
        // Menu rows can ask for user authentication even when login is not otherwise required.
        // This value feeds the biometric check below.
        if (isDashboaardMenu)
            askForAuth = ((DashboardMenu) object).getAskUserAuthentication();
        else
            askForAuth = ((Menus) object).getAskUserAuthentication();


        //check if enable Login for user's biometric authentication...
        CityInfo cityInfoData = cityInfo.get(0);
        // Second gate: an item that asks for authentication needs a valid biometric session. If no
        // login was started above, in-app login is tried first, then onboard or web login, with
        // is_user_login_menu set to true.
        if (askForAuth && !AppPreference.getInstance(c).isBiometricSessionValid()) {
            if (!isWebLoginStarted && !isInsiteLoginStarted) {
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


        // True when either kind of login was started. showFragment uses it to hold the page until
        // the login result comes back.
        return isWebLoginStarted || isInsiteLoginStarted;
    }

    /**
     * Starts OnboardActivity when the city uses that login. Otherwise it starts WebLoginActivity,
     * unless WebLoginActivity.isStarted says one is already open. Request code 101 makes
     * onActivityResult reopen the menu page given by key_menu_id.
     */
    private static void openLoginActivity(Activity act, boolean show_header, String clickedServiceName, boolean isDashboardMenu, int menuId, boolean is_user_login_menu) {
        Intent intent;
        boolean isShow = false;

        if (cityInfo.get(0).isTIDCLoginEnable()) {
            intent = new Intent(act, OnboardActivity.class);
            isShow = true;
        } else {
            intent = new Intent(act, WebLoginActivity.class);
            // The isStarted flag blocks a second web login screen. It is set here before launch
            // and cleared in onCreate and on an OK result for 101.
            if (!WebLoginActivity.isStarted)
                isShow = true;
        }

        if (isShow) {
            AppPreference.getInstance(act).setWebLoginRequired(true);
            intent.putExtra("loginType", cityInfo.get(0).getLoginType());

            if (AppPreference.getInstance(act).isUserLogin()) {
                // A signed-in user lands on the profile page, unless the call came from the
                // authentication gate, which passes true for is_user_login_menu.
                intent.putExtra("is_profile_page", !is_user_login_menu);
            } else {
                intent.putExtra("is_profile_page", false);
            }
            intent.putExtra("show_header", show_header);
            intent.putExtra("key_menu_id", clickedServiceName);
            intent.putExtra("is_dashboard_menu", isDashboardMenu);
            intent.putExtra("key_open_page_id", menuId);
            WebLoginActivity.isStarted = true;
            act.startActivityForResult(intent, 101);
        }


    }

    private static boolean parseMenuObject(Object object) {
        try {

            if (object instanceof Menus) {
                // Web login flag read from a drawer or dashboard row. Any other object, or an
                // error while reading, gives false.
                return ((Menus) object).getEnableWebLogin();
            } else if (object instanceof DashboardMenu) {
                return ((DashboardMenu) object).getEnableWebLogin();
            } else {
                return false;
            }
        } catch (Exception e) {
            Print.logMint("parseMenuObject", "handle", e);
        }
        return false;
    }

    private static boolean parseMenuObject_ShowHeader(Object object) {
        try {

            if (object instanceof Menus) {
                // Header flag read from the row. Any other object, or an error while reading,
                // gives true, so the login screen shows its header by default.
                return ((Menus) object).getWebLoginHeader();
            } else if (object instanceof DashboardMenu) {
                return ((DashboardMenu) object).getWebLoginHeader();
            } else {
                return true;
            }
        } catch (Exception e) {
            Print.logMint("parseMenuObject", "handle", e);
        }
        return true;
    }

    public static void showProgressDialog() {
        try {
            if (mDialog == null && !mDialog.isShowing()) {
                Print.printMessage(TAG, "Dialog not showing.");
            } else if (instance != null)
                instance.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            mDialog.show();
                            // setContentView comes after show, so the custom loader layout
                            // replaces the layout the progress dialog installs when it is first
                            // shown.
                            mDialog.setContentView(R.layout.loader_dialog);
                        } catch (final Exception e) {
                            Print.logMint("MainActivity", "MainActivity:-> ShowProgressDialog ", e);

                        }
                    }
                });
        } catch (Exception e) {
        }
    }

    public static void dismissProgressDialog() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Dismisses the shared loader only when it exists and is showing, so callers
                    // may call this freely when no loader is up.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }).start();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public static void showHandler(int delayMillis) {
        // Shows the loader after delayMillis milliseconds. For example, 300 shows it about 0.3
        // seconds later.
        handler.postDelayed(showDialog, delayMillis);
    }

    public static void hideHandler(int delayMillis) {
        // Schedules a dismiss of the loader. showProgressDialog(int) and clickOnDrawerMenuItem use
        // this to keep the loader up for a fixed time, such as 1000 ms, before it closes.
        handler.postDelayed(hideDialog, delayMillis);
    }

    public static void fetchCityInfoDetail(final Activity context,
                                           final Callback<CityInfo> callback) {
        try {
            // Reads city rows off the main thread. It stores login type, store id and map settings
            // in AppPreference, applies the offline and restriction settings, and starts the icon
            // download. The callback receives the first city on the main thread.
            AsyncTask<Void, Void, List<CityInfo>> fetchDataFromDB = new AsyncTask<Void, Void, List<CityInfo>>() {
                @Override
                protected List<CityInfo> doInBackground(Void... params) {
                    try {
                        DBParser parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                        cityInfo = parser.getCityInfo(context);
                        AppPreference.getInstance(context).saveLoginTypeAndStoreId(cityInfo.get(0).getLoginType(), cityInfo.get(0).getStoreId());
                        AppPreference.getInstance(context).saveMapThirdPartyType(cityInfo.get(0).getMapThirdPartyType());
                        AppPreference.getInstance(context).saveMapThirdPartyServices(cityInfo.get(0).getMapThirdPartyService());
                        updateCityAppSettings(context);
                        downloadCityImage();
                    } catch (Exception e) {
                        Print.printMessage(TAG, "fetchCityInfoDetail Async Task", e);
                    }
                    // After an exception the task still returns whatever cityInfo holds at that
                    // moment, which may be the list from before this call.
                    return cityInfo;
                }

                @Override
                protected void onPostExecute(List<CityInfo> cityInfo) {
                    try {
                        super.onPostExecute(cityInfo);
                        // With an empty list, get(0) throws and the catch logs the error, so the
                        // callback is not called.
                        if (callback != null)
                            callback.reply(cityInfo.get(0));

                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
            };
            fetchDataFromDB.execute();
        } catch (Exception e) {
            Print.printMessage(TAG, "fetchCityInfoDetail", e);
        }
    }

    private static void updateCityAppSettings(Context context) {
        try {
            // Copies the offline-storing switch and the restriction array from the first city into
            // preferences. With no city loaded this does nothing.
            if (cityInfo != null && cityInfo.size() > 0) {
                CityInfo city = cityInfo.get(0);
                AppPreference.getInstance(context).setIsOfflineStoringEnable(city.isOfflineStoringEnable());
                AppPreference.getInstance(context).saveRestriction(city.getRestricationsArray());
            }
        } catch (Exception e) {
            Print.printMessage(TAG, "update city app settings", e);
        }
    }

    public static void onLogoutRemoveUserDetail(Activity act) {
        // Clears every stored user detail. onLogout calls it for a city switch, and other classes
        // can call it statically.
        AppPreference.getInstance(act).removeAllUserDetail();
    }

    public View getLoginBannerPromptLayout() {
        return mLoginBannerPromptLayout;
    }

    public void openSideMenu() {
        try {
            // The drawer is anchored at the end side. A failure, such as the drawer not being
            // built yet, is only logged.
            drawerLayout.openDrawer(Gravity.END);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public void closeSideMenu() {
        try {
            drawerLayout.closeDrawer(Gravity.END);

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void toggle() {
        try {
            // Closes the drawer if it is open, otherwise opens it. Both top bar toggles and the
            // profile header use this.
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {
                drawerLayout.openDrawer(Gravity.END);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // On a fresh launch onCreate runs first, so performAppRestartedAction sees the key
            // that the last onStop wrote and invalidates the biometric session. On a plain return
            // from the background, only this removal runs, so the session stays valid.
            if (AppPreference.getInstance(this).containsTerminationKey()) {
                AppPreference.getInstance(this).removeTerminationKey();
            }
            FlurryAgent.onStartSession(this);
            // City info is fetched again on every start. When utility billing is on, the
            // application then fetches the billing site settings for that city.
            fetchCityInfoDetail(this, new Callback<CityInfo>() {
                @Override
                public void reply(final CityInfo cityInfo) {
                    // Fetch the Incode site settings when utility billing is enabled.
                    if (cityInfo.isUtilityBillingEnabled()) {
                        ((UILApplication) getApplication()).fetchIncodeSiteSettings(cityInfo);
                    }
                }
            });
        } catch (Exception e) {
            Print.printMessage(TAG, "onStart", e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics session and writes the termination key that the next onCreate or
        // onStart checks.
        FlurryAgent.onEndSession(this);
        AppPreference.getInstance(this).addTerminationKey();
    }

    @Override
    protected void onPause() {
        // While a web activity call is in progress, or the union dialog exists, the onPause flag
        // is left unchanged.
        if (Constants.isWebActivity_Called || unionLoginDialog != null) {

        } else {
            onPause = true;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            // On every resume the application is asked to post its pending requests. A failure is
            // only logged.
            super.onResume();
            ((UILApplication) getApplication()).postPendingRequest(this, false);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Track app open status
        AppPreference.getInstance(this).appOpen();


        // Runs before onStart's own removal of the termination key; that order is what lets a
        // fresh launch invalidate the biometric session.
        performAppRestartedAction();

        //Removes offline storage enable config
        AppPreference.getInstance(this).setIsOfflineStoringEnable(false);

        //Clears cache
        Functions.clearCache(this);

        // requestFeature must be called before setContentView, because the window rejects feature
        // changes once content has been added.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.content_frame);

        // Tablet ratios are set before any home fragment that draws HalfCircle is created.
        initHalfCircleRadius();

        initUI();

        Constants.isOnlySingleRAIMenu = false;

        WebLoginActivity.isStarted = false;

        // The receiver and the foreground callback are installed before any data load, so a login
        // broadcast or return from the background during startup is not missed.
        setLocalBroadCastManager();
        setUpAppStateCallback();

        // When Constants.splashCheck is null, the activity clears app data, sends the user to the
        // launcher and kills its own process. Nothing after this block runs in that case.
        if (Constants.splashCheck == null) {

            menuSIndex = -1;
            Functions.clearApplicationData(getApplicationContext());
            instance = null;

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                finish();
            else
                this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        instance = this;

        // The image loader is initialised with default settings before any drawer icon or phone
        // dialog image is loaded.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = Functions.getDisplayOptions(this, 0, false);

        mFragmentActivity = this;


        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        // Screen metrics are cached in Global for layout sizes elsewhere. Global.dp is half the
        // density: 1.5 on a density-3 screen.
        Global.density = getResources().getDisplayMetrics().density;
        Global.dw = getResources().getDisplayMetrics().widthPixels;
        Global.dh = getResources().getDisplayMetrics().heightPixels;
        Global.dp = Global.density / 2;

        slider_MenuParents = new ArrayList<MenuParent>();


        // The loader dialog is rebuilt with each activity instance, so the static field always
        // refers to a dialog of the live activity.
        mDialog = new ProgressDialog(MainActivity.this, R.style.ProgressDialogTheme);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);

        main_iv = findViewById(R.id.main_iv);
        main_iv2 = findViewById(R.id.main_iv_offline);
        main_iv2_ring = findViewById(R.id.main_iv_offline_ring);


        actionbar_tv_title = findViewById(R.id.actionbar_tv_title);
        imgViewLeftSlider = findViewById(R.id.actionbar_right_slider);

        topbar_rl_bg = findViewById(R.id.topbar_rl_bg);
        appBarLayout = findViewById(R.id.appBar);

        topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
        appBarLayout.setBackgroundColor(Color.TRANSPARENT);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            appBarLayout.setOutlineProvider(null);

        // The bar has not been measured yet in onCreate, so this reads 0. onWindowFocusChanged
        // later stores the real height in dp.
        Constants.ACTIOBAR_SIZE = topbar_rl_bg.getHeight();

        imgViewLeftSlider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Functions.hideKeyboard(mFragmentActivity, view);
                toggle();
            }
        });


        actionbar_left_phone = findViewById(R.id.actionbar_left_phone);
        actionbar_left_back = findViewById(R.id.actionbar_left_back);


        actionbar_left_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                callButtonClick();
            }
        });

        btn_city_no = (Button) findViewById(R.id.btn_city_no);

        btn_city_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                callButtonClick();
            }
        });


        String urlCityImg = Functions.hasPlaceHolder(mFragmentActivity);

        // When a city icon file path is stored, the file is decoded into Constants.urlPlaceholder.
        // Drawer and header icons use that cached bitmap.
        if (!urlCityImg.equalsIgnoreCase("")) {
            File imgFile = new File(urlCityImg);
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (bitmap != null)
                        Constants.urlPlaceholder = bitmap;
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            Picasso.get().load(imgFile).into(target);
        }

        // Top bar buttons start hidden. callHeader_HideShow and setHomeHeader reveal them once a
        // page sets the header.
        actionbar_left_back.setVisibility(View.INVISIBLE);
        btn_city_no.setVisibility(View.GONE);
        imgViewLeftSlider.setVisibility(View.INVISIBLE);

        //Load local data once the database has been downloaded
        UILApplication.application.getDbHelper();
        // Both the file check and the stored download flag must pass. proceedFurther clears the
        // flag when the database proves corrupt, so the next launch skips this path.
        if (DBHelper.checkDatabse() && AppPreference.getInstance(MainActivity.instance).getDBDownloadStatus()) {
            showProgressDialog();
            populate_4m_LocalData();
            // false means that having no network and no local data does not end the activity here.
            loadAPIs(false);
        }

        String urlBGImg = Functions.hasBGImage(mFragmentActivity);

        // Shows the stored background at once, or the splash drawable when no file path is stored.
        if (urlBGImg.equalsIgnoreCase("")) {
            main_iv.setImageResource(R.drawable.splash);
        } else {

            File imgFile = new File(urlBGImg);
            Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            main_iv.setImageBitmap(bmp);
        }

        // API caller flags are reset so the first data refresh in this activity is not skipped.
        Constants.resetAll_API_Caller_Flag();


        Fragment_WebView.webViewMap = new HashMap<>();

        /* Handle Notification */
        {
            // A launch from a push notification carries its message in the intent. onNewIntent
            // handles later ones.
            showNotificationDialog(getIntent());
        }


        setMissingPermission();

        setupNetworkChangeListener();

        addLocationObserver();

    }

    private void initHalfCircleRadius() {
        try {
            boolean is_tablet = getResources().getBoolean(R.bool.is_tablet);
            boolean is_tablet_2 = getResources().getBoolean(R.bool.is_tablet_2);

            if (is_tablet) {
                //only tablets get adjusted radius ratios
                if (!is_tablet_2) {
                    // Tablets get wider ring ratios. When is_tablet_2 is also set, the outer ring
                    // is 0.58 of the width instead of 0.62, with the inner ring at 0.48 in both
                    // cases. Phones keep HalfCircle's own defaults.
                    HalfCircle.INNER_RADIUS_WIDTH_RADIO = 0.48F;
                    HalfCircle.OUTER_RADIUS_WIDTH_RATIO = 0.62F;
                } else {
                    HalfCircle.INNER_RADIUS_WIDTH_RADIO = 0.48F;
                    HalfCircle.OUTER_RADIUS_WIDTH_RATIO = 0.58F;
                }


            }
        } catch (Exception e) {
            Print.printMessage(e);
        }

    }

    private void initUI() {

        // Binds the banner buttons, the clone toggle and the drawer header views. Every click
        // among them goes to onClick of this activity.
        this.mLoginBannerPromptLayout = (View) findViewById(R.id.login_banner);
        this.findViewById(R.id.noThanksBtn).setOnClickListener(this);
        this.findViewById(R.id.signInBtnFromPrompt).setOnClickListener(this);
        this.imgViewLeftSliderClone = findViewById(R.id.actionbar_right_slider_clone);
        this.imgViewLeftSliderClone.setOnClickListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigationView);

        View headerLayout = navigationView.getHeaderView(0);
        this.mSideMenuLoginLayout = (View) headerLayout.findViewById(R.id.loginLayout);
        this.mNotLoggedLayout = (View) headerLayout.findViewById(R.id.notLoggedLayout);
        this.mLoginUserNameLbl = (TextView) headerLayout.findViewById(R.id.userName);
        this.mLoginUserEmailLbl = (TextView) headerLayout.findViewById(R.id.userEmail);
        this.mSideMenuHeaderText = (TextView) headerLayout.findViewById(R.id.tv_headerText);
        this.mSideMenuSignButton = (TextView) headerLayout.findViewById(R.id.signButon);
        this.mSideMenuSignButton.setOnClickListener(this);
        this.appVersionLabel = (TextView) findViewById(R.id.appVersion);
    }

    private void initNavigationView() {

        // The global font and top bar colours are the fallback when no city or colour code is
        // loaded.
        int textEnableColor = Constants.font_color;
        int backgroundColor = Constants.topBar_Color;

        if (cityInfo != null && cityInfo.size() > 0) {
            ColorCode colorCode = cityInfo.get(0).getColorCode();
            if (colorCode != null) {
                textEnableColor = colorCode.getSideMenuFontColor();
                backgroundColor = colorCode.getSideMenuBgColor();
            }
        }

        navigationView.setBackgroundColor(backgroundColor);
        // The checked and default states map to the same colour, so checking an item changes
        // neither its text nor its icon tint.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{} // default
        };

        int[] colors = new int[]{
                textEnableColor,
                textEnableColor
        };

        navigationView.setItemTextColor(new ColorStateList(states, colors));
        navigationView.setItemIconTintList(new ColorStateList(states, colors));

        mLoginUserNameLbl.setTextColor(textEnableColor);
        mLoginUserEmailLbl.setTextColor(textEnableColor);
        mSideMenuHeaderText.setTextColor(textEnableColor);
        mSideMenuSignButton.setTextColor(textEnableColor);
        appVersionLabel.setTextColor(textEnableColor);

        // The menu is cleared and rebuilt in full on every call. initNavigationView runs after
        // login changes, data updates and logout.
        navigationView.getMenu().clear();
        
        String userHeaderName = "";
        String userHeaderEmail = "";
        boolean isUserLogin = false;
        
        // The header user comes from the first login mode that applies: in-app, then web, then the
        // default popup login with stored details.
        if(cityInfo.get(0).isInsiteLoginEnable() && AppPreference.getInstance(MainActivity.this).isUserLogin()) {
            UserInfo userInfo = AppPreference.getInstance(MainActivity.this).getUserData();
            userHeaderName = userInfo.getFullName();
            userHeaderEmail = userInfo.getEmail();
            isUserLogin = true;

        } else if(cityInfo.get(0).isWebLoginEnable() && AppPreference.getInstance(MainActivity.this).isUserLogin()) {
            UserInfo userInfo = AppPreference.getInstance(MainActivity.this).getUserData();
            userHeaderName = userInfo.getFullName();
            userHeaderEmail = userInfo.getEmail();
            isUserLogin = true;

        } else if(cityInfo.get(0).isDefaultPopupLoginEnable() && AppPreference.getInstance(MainActivity.this).hasUserInfoForDefaultLoginType()) {
            UserInfo userInfo = AppPreference.getInstance(MainActivity.this).getUserData();
            userHeaderName = userInfo.getFullName();
            userHeaderEmail = userInfo.getEmail();
            isUserLogin = true;
        }

        if(isUserLogin) {
            mNotLoggedLayout.setVisibility(View.GONE);
            mSideMenuLoginLayout.setVisibility(View.VISIBLE);
            mLoginUserNameLbl.setText(userHeaderName);
            mLoginUserEmailLbl.setText(userHeaderEmail);

            // Only with the default popup login do the header name and email open the edit dialog,
            // through openMyProfile.
            if(cityInfo.get(0).isDefaultPopupLoginEnable()){
                View.OnClickListener editProfileClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Constants.menuType = "";
                        openMyProfile();
                    }
                };
                mLoginUserNameLbl.setOnClickListener(editProfileClickListener);
                mLoginUserEmailLbl.setOnClickListener(editProfileClickListener);
            }

        } else {
            mNotLoggedLayout.setVisibility(View.VISIBLE);
            mSideMenuLoginLayout.setVisibility(View.GONE);
        }


        // The profile entry appears for in-app login, web login or an enabled user profile. The
        // city contact entry appears when city contact is enabled.
        if (cityInfo.get(0).isInsiteLoginEnable()
                || cityInfo.get(0).isWebLoginEnable()
                || cityInfo.get(0).isUserProfileEnabled()) {
            MenuItem submenu = navigationView.getMenu().add(R.string.menu_my_profile);
            submenu.setIcon(R.drawable.ic_profile);
        }

        if (cityInfo.get(0).isEnableCityContact()) {
            MenuItem submenu = navigationView.getMenu().add(getString(R.string.menu_item_city_location));
            submenu.setIcon(R.drawable.city_location);
        }

        navigationView.getMenu().close();

        // Only the first MYREPORT row is added, under a "My Reports" group.
        if (MyReport_MenuS != null && MyReport_MenuS.size() > 0) {
            SubMenu menu = navigationView.getMenu().addSubMenu("My Reports");
            changeMenuHeaderTextColor(menu, textEnableColor);
            Menus myReportMenu = MyReport_MenuS.get(0);
            MenuItem item = menu.add(myReportMenu.getmenu_item_name());
            Intent i = new Intent();
            // The row travels in the item's intent so onDrawerClosed can recover it. Items added
            // without an intent, such as profile and logout, are told apart by their title.
            i.putExtra("data", myReportMenu);
            item.setIntent(i);

            item.setIcon(R.drawable.ic_my_report);

        }

        SubMenu menu = navigationView.getMenu().addSubMenu("My Apps");
        changeMenuHeaderTextColor(menu, textEnableColor);

        if (main_MenuS != null) {
            for (int i = 0; i < main_MenuS.size(); i++) {
                MenuItem item = menu.add(main_MenuS.get(i).getmenu_item_name());
                item.setCheckable(true);
                Intent intent = new Intent();
                intent.putExtra("data", main_MenuS.get(i));
                item.setIntent(intent);

                // MOVETOHOME uses the bundled home icon. Every other item loads its side menu icon
                // from its URL.
                if(!main_MenuS.get(i).getmenu_item_type().equalsIgnoreCase("MOVETOHOME")) {
                    loadMenuItemIcon(item, main_MenuS.get(i).getSidemenu_icon());
                } else {
                    item.setIcon(R.drawable.home_icon);
                }


                // The item whose title matches the previous selection is checked again, so the
                // highlight survives a rebuild.
                if (lastMenuItemChecked != null && item.getTitle().toString().equalsIgnoreCase(lastMenuItemChecked.getTitle().toString())) {
                    item.setChecked(true);
                    lastMenuItemChecked = item;
                }
            }
        }

        // Logout is offered for any signed-in mode except the default popup login, whose user can
        // only edit their details.
        if (isUserLogin && !cityInfo.get(0).isDefaultPopupLoginEnable()) {
            menu.add(R.string.logout).setIcon(R.drawable.logout);
        }

        // Returns false so NavigationView does not check the item itself. onDrawerClosed checks it
        // only when the tap was handled.
        navigationView.setNavigationItemSelectedListener( new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                try {
                    mSelectedMenuItem = menuItem;
                    closeSideMenu();
                } catch (Exception e) {
                    Print.printMessage(e);
                }
                return false;
            }
        });

        // Each call adds another drawer listener. The first listener to run clears
        // mSelectedMenuItem, so the rest find null and do nothing.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (mSelectedMenuItem != null) {

                    boolean isSelectedItemMenu = false;

                    Intent intent = mSelectedMenuItem.getIntent();
                    if (intent != null) {
                        // The Menus row that initNavigationView put into the intent is read back
                        // here.
                        Menus menus = (Menus) intent.getSerializableExtra("data");
                        clickOnDrawerMenuItem(menus);
                        isSelectedItemMenu = true;
                    } else if (mSelectedMenuItem.getTitle().toString().equalsIgnoreCase(getString(R.string.menu_my_profile))) {
                        // Profile counts as selected only when openMyProfile actually opened a
                        // profile page or dialog.
                        isSelectedItemMenu = openMyProfile();
                    } else if (mSelectedMenuItem.getTitle().toString().equalsIgnoreCase(getString(R.string.logout))) {
                        onSideMenuLogoutCall();
                        isSelectedItemMenu = true;
                    } else if (mSelectedMenuItem.getTitle().toString().equalsIgnoreCase(getString(R.string.switch_city))) {
                        switchCity();
                        isSelectedItemMenu = true;
                    } else if(mSelectedMenuItem.getTitle().toString().equalsIgnoreCase(getString(R.string.menu_notification))) {
                        openNotification();
                        isSelectedItemMenu = true;
                    } else if(mSelectedMenuItem.getTitle().toString().equalsIgnoreCase(getString(R.string.menu_item_city_location))) {
                        phoneDialog();
                        isSelectedItemMenu = true;
                    }

                    // On a handled tap the previous check is moved to this item. On an unhandled
                    // tap the old check stays.
                    if(isSelectedItemMenu==true){
                        if (lastMenuItemChecked != null) {
                            lastMenuItemChecked.setChecked(false);
                        }
                        lastMenuItemChecked = mSelectedMenuItem;
                        mSelectedMenuItem.setChecked(true);
                    }

                    mSelectedMenuItem = null;
                }

            }

        });

    }

    private void onSideMenuLogoutCall() {
        // Logs the logout and calls the server logout. It then clears the biometric flag, user
        // data, the login flag and stored credentials.
        Constants.menuType = "";
        Analytics.logEvent(MainActivity.this, "LOGOUT", null);
        doSessionLogout(false);
        AppPreference.getInstance(MainActivity.this).setIsBiometricSessionValid(false);
        AppPreference.getInstance(MainActivity.this).clearUserData();
        AppPreference.getInstance(MainActivity.this).setUserLogin(false);
        AppPreference.getInstance(MainActivity.this).deleteLogInCredit();

        // With in-app or onboard login, the sign-in screen replaces this activity. Other modes
        // stay and only rebuild the drawer.
        if(cityInfo.get(0).isInsiteLoginEnable()) {
            openSignInPage(true, null, null, -1);
            finish();
        }else if(cityInfo.get(0).isTIDCLoginEnable()){
            openOnBoardActivity(-1);
            finish();
        }

        initNavigationView();

    }

    private void openOnBoardActivity(int page) {

        // Starts the onboard login with request code 101 and the page to open afterwards. A
        // signed-in user lands on the profile page.
        Intent i = new Intent(MainActivity.this, OnboardActivity.class);
        i.putExtra("loginType",cityInfo.get(0).getLoginType());
        i.putExtra("key_open_page_id", page);
        if(AppPreference.getInstance(MainActivity.this).isUserLogin()){
            i.putExtra("is_profile_page", true);
        }else{
            i.putExtra("is_profile_page", false);
        }
        i.putExtra("show_header", true);
        i.putExtra("key_menu_id", -1);
        i.putExtra("is_dashboard_menu", false);
        i.putExtra("key_open_page_id", page);
        WebLoginActivity.isStarted = true;
        startActivityForResult(i, 101);
    }

    private boolean openMyProfile() {

        // Logs the profile screen, then chooses a path by login mode. Returns true when a profile
        // page or dialog opened.
        Analytics.logEvent(MainActivity.this, "MY_PROFILE", null);
        Analytics.setCurrentScreenName(MainActivity.this, "My Profile");

        boolean isProfileFragOpend = false;

        // The in-app or billing profile also needs a valid biometric session. Without one, the
        // last branch sends the user to sign in again.
        if ((cityInfo.get(0).isInsiteLoginEnable() || cityInfo.get(0).isUtilityBillingEnabled())
                && AppPreference.getInstance(getBaseContext()).isUserLogin()
                && AppPreference.getInstance(getBaseContext()).isBiometricSessionValid()) {

            openProfilePage();
            isProfileFragOpend = true;

        } else if (cityInfo.get(0).isWebLoginEnable() && AppPreference.getInstance(MainActivity.this).isUserLogin()) {

            // With web login, onboard cities open the native profile fragment and other cities
            // open the web profile page.
            if(cityInfo.get(0).isTIDCLoginEnable()){
                openProfilePage();
            }else{
                openUserProfileWebPage(101);
            }
            isProfileFragOpend = true;

        } else if (cityInfo.get(0).isDefaultPopupLoginEnable()
                && AppPreference.getInstance(MainActivity.this).hasUserInfoForDefaultLoginType()) {

            editLoginDialog(false, null, null, null);
            isProfileFragOpend = true;

        } else {
            // Page id 101 makes the profile reopen after a successful login, through
            // checkLinkAccountForUser or openAppPageAfterLogin.
            openSignInPage(false, null, null, 101);
        }


        return isProfileFragOpend;
    }

    private void changeMenuHeaderTextColor(SubMenu myAppsMenu, int textEnableColor) {
        // Wraps the group title in a ForegroundColorSpan covering all its characters, for example
        // indexes 0 to 7 for "My Apps".
        SpannableString spannableString = new SpannableString(myAppsMenu.getItem().getTitle().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textEnableColor);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), 0);
        myAppsMenu.getItem().setTitle(spannableString);
    }

    private void switchCity() {
        try {
            // Switching city hides the keyboard and runs a full logout with database reload.
            Functions.hideKeyboard(mFragmentActivity, getCurrentFocus());
            onLogout(true);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void loadMenuItemIcon(final MenuItem item, String sidemenu_icon) {
        try {
            Picasso.get().load(sidemenu_icon).into(new Target() {

                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    new AsyncTask<Void, Void, BitmapDrawable>() {
                        @Override
                        protected BitmapDrawable doInBackground(Void... nothing) {
                            BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
                            // DST_OUT with a transparent source leaves every icon pixel unchanged.
                            // The drawable is built off the main thread, and onPostExecute sets it
                            // on the item.
                            background.setColorFilter(new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.DST_OUT));
                            return background;
                        }

                        @Override
                        protected void onPostExecute(BitmapDrawable background) {
                            super.onPostExecute(background);
                            item.setIcon(background);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void clickOnDrawerMenuItem(Menus menus) {
        try {
            showFragment(-1, menus);
        } catch (Exception e) {

        } finally {
            // In the finally block a loader dismiss is scheduled one second later, whatever
            // showFragment did.
            hideHandler(1000);
        }
    }

    private void openProfilePage() {
        try {
            // The profile fragment goes onto the back stack, so back returns to the page it was
            // opened from.
            Fragment fragment = new ProfileFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.addToBackStack(null);
            ft.replace(R.id.content_frame, fragment).commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void openNotification() {
        try {
            // Notifications open over the current page with a back stack entry, after the drawer
            // is closed.
            closeSideMenu();
            Fragment nf = new NotificationFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, nf);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void setupNetworkChangeListener(){
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            // On API 24 and above, each time a default network becomes available the application
            // posts its pending requests. Older versions register nothing.
            if(Build.VERSION.SDK_INT >= 24){
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        ((UILApplication)getApplication()).postPendingRequest(getApplicationContext(),false);
                    }
                };
                manager.registerDefaultNetworkCallback(networkCallback);
            }


        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void removeNetworkChangeListener(){
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // The callback is only registered on API 24 and above, so unregistering is tied to the
            // same check.
            if(Build.VERSION.SDK_INT >= 24){
                if (networkCallback != null){
                    manager.unregisterNetworkCallback(networkCallback);
                }
            }

        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void setUpAppStateCallback(){
        try {
            ((UILApplication)getApplication()).setAppStateCallback(new UILApplication.AppStateCallback() {
                @Override
                public void onAppDidEnterForeground() {
                    // Each return to the foreground refreshes data through GetMain and then posts
                    // pending requests.
                    try {
                        Print.printMessage("MAIN_API","MainActivity->setUpAppStateCallback->callNewMain_API->Start");
                        callNewMain_API(false);
                        Print.printMessage("MAIN_API","MainActivity->setUpAppStateCallback->callNewMain_API->End");
                        ((UILApplication)getApplication()).postPendingRequest(getApplicationContext(),false);
                    } catch (Exception e) {
                        Print.logMint("AppStateCallback","app state callback",e);
                    }
                }

                @Override
                public void onAppDidEnterBackground() {

                }
            });
        } catch (Exception e) {
            Print.logMint("MainActivity","setUpAppStateCallback",e);
        }
    }

    private void setLocalBroadCastManager() {
        try {
            LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("WEB_LOGIN");
            intentFilter.addAction("WEB_LOG_OUT");
            intentFilter.addAction("INVALID_SESSION");
            // WEB_LOGIN refreshes data. WEB_LOG_OUT ends a web session, marks the user as logged
            // out, rebuilds the drawer and refreshes. INVALID_SESSION shows the expiry alert.
            bReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    try {
                        if (intent.getAction().equalsIgnoreCase("WEB_LOGIN")) {
                            callNewMain_API(Constants.isOnlySingleRAIMenu ? false : true);
                        } else if (intent.getAction().equalsIgnoreCase("WEB_LOG_OUT")) {
                            try {
                                doWebSessionLogout();
                                AppPreference.getInstance(MainActivity.this).setUserLogin(false);
                                addUserIcon();
                                callNewMain_API(Constants.isOnlySingleRAIMenu ? false : true);
                            } catch (Exception e) { }
                        } else if (intent.getAction().equalsIgnoreCase("INVALID_SESSION")) {
                            showSessionExpiredAlert();
                        }
                    } catch (Exception e) {
                        Print.logMint("LBM->OnReceive","lBmOnRecive",e);
                    }

                }
            };
            bManager.registerReceiver(bReceiver, intentFilter);

        } catch (Exception e) {
            Print.logMint("LBM","setUpLocalBroadCastManager",e);
        }
    }

    private void doWebSessionLogout() {
        // The server logout is sent only when a web login session is stored.
        if (AppPreference.getInstance(MainActivity.this).isHasWebLoginSession()) {
            doSessionLogout(false);
        }
    }

    private void onLogout(boolean isReloadDBRequired) {

        // Tears down city-specific state: server session, cached images, business screen flags,
        // data timestamps, offline data, filters, user details and KML files. The city preview
        // screen is started before the cleanup.
        doSessionLogout(false);
        Functions.removeFile(new File(Functions.hasBGImage(instance)));
        Functions.removeFile(new File(Functions.hasPlaceHolder(instance)));
        Constants.current_OpenCategory = 0;
        BusinessFragment.isMap = false;
        BusinessFragment.isAlphabeticSorting = false;
        BusinessFragment.selectedPage = 0;
        Intent intent = null;

        intent = new Intent(this, Preview_Class_Act.class);
        intent.setAction("com.show.preview.cities");
        startActivity(intent);

        AppPreference.getInstance(MainActivity.this).removeDBApiTimestamp();
        AppPreference.getInstance(MainActivity.this).setDBVersion("");
        AppPreference.getInstance(MainActivity.this).removeOfflineData();
        AppPreference.getInstance(this).clearFilterIssueTypeIds();

        onLogoutRemoveUserDetail(MainActivity.this);

        if(PlaceMapFragment.getKmlDirectory(MainActivity.this).exists()){
            Functions.deleteDir(PlaceMapFragment.getKmlDirectory(MainActivity.this));
        }

        if (isReloadDBRequired) {
            // clear static city UDID
            Utils.city_UDID = "";
            // clear city id
            AppPreference.getInstance(this).saveCityId("");
            // A city reload also clears the device city id and registers the device again.
            UILApplication.application.registerDevice();
            // close db
            UILApplication.application.getDbHelper().close();
            // The database helper is closed and nulled in both UILApplication and DBHelper before
            // the file is deleted. The download status is then set to false, so the next onCreate
            // does not load local data.
            UILApplication.application.setDbHelper(null);
            DBHelper.setDbHelper(null);
            // delete db and close helper
            deleteDatabase(DBHelper.DATABASE_NAME);
            //Set in Shared Preference db status is deleted
            AppPreference.getInstance(MainActivity.this).saveDBDownloadStatus(false);
            AppPreference.getInstance(MainActivity.this).setIsBiometricSessionValid(false);
            AppPreference.getInstance(MainActivity.this).clearUserData();
            AppPreference.getInstance(MainActivity.this).removeAllUserDetail();

            Print.printMessage("Delete DB and close helper");
        }

        System.gc();

        AppPreference.getInstance(this).saveCityName(getString(R.string.app_name));
        AppPreference.getInstance(this).saveCityId("");
        AppPreference.getInstance(this).setUnionLogin(false);
        // A timed event started by identifyData is ended before the session closes.
        if (Constants.FlurryEventName.length() > 0) {
            FlurryAgent.endTimedEvent(Constants.FlurryEventName);
        }
        FlurryAgent.onEndSession(this);

        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Cache the top bar height in density-independent units
        if (hasFocus)
            Constants.ACTIOBAR_SIZE = (float) topbar_rl_bg.getHeight()
                    / Global.density;

        // Fires on every gain of focus, not only the first, after the bar height in dp has been
        // refreshed. For example, a 168 px bar at density 3 gives 56.
        if (hasFocus)
            if (attachStateChangeListener != null)
                attachStateChangeListener.onAttachedToWindow();
    }

    private void phoneDialog() {

        // Logs the city contact screen, closes the drawer and opens the contact fragment with a
        // back stack entry.
        Analytics.logEvent(MainActivity.this, "CITY_CONTACT", null);
        Analytics.setCurrentScreenName(MainActivity.this, "City Contact");

        closeSideMenu();
        CityContactFragment cityContactFragment = new CityContactFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, cityContactFragment).addToBackStack(null).commit();

    }

	/**
	 * Perform click operation on Call Button. Open additional dialog with phone
	 * details.
	 */
	private void callButtonClick() {
		final Dialog RootParent = new Dialog(mFragmentActivity, android.R.style.Theme_Translucent_NoTitleBar);
		RootParent.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RootParent.setContentView(R.layout.dialog_phone);

		// Copies the window attributes and forces full size and centre gravity, so the translucent
		// dialog covers the whole screen.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(RootParent.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;

		RootParent.getWindow().setAttributes(lp);

		CustomTextView tv_contry = (CustomTextView) RootParent.findViewById(R.id.phone_tv_country);
		CustomTextView tv_state = (CustomTextView) RootParent.findViewById(R.id.phone_tv_state);
		CustomTextView tv_county = (CustomTextView) RootParent.findViewById(R.id.phone_tv_county);
		CustomTextView tv_city_hall = (CustomTextView) RootParent.findViewById(R.id.phone_tv_city_hall);
		CustomTextView tv_city = (CustomTextView) RootParent.findViewById(R.id.phone_tv_city);
		ImageView iv_pic = (ImageView) RootParent.findViewById(R.id.phone_iv_icon);
		ListView list = (ListView) RootParent.findViewById(R.id.phone_list);
		imageLoader.displayImage(cityInfo.get(0).getDefault_icon(), iv_pic);
		tv_city.setText(cityInfo.get(0).getName());

		// Builds the city hall address from its non-empty parts as street, newline, city with a
		// comma, state, zip. For example street S, city C, state ST and zip Z give "S\nC, ST Z".
		String cityHall = "";
		if (cityInfo.get(0).getCi_street().toString().length() > 0)
			cityHall += cityInfo.get(0).getCi_street() + "\n";

		if (cityInfo.get(0).getCi_city().toString().length() > 0)
			cityHall += cityInfo.get(0).getCi_city() + ", ";

		if (cityInfo.get(0).getCi_state().toString().length() > 0)
			cityHall += cityInfo.get(0).getCi_state() + " ";
		if (cityInfo.get(0).getZip().toString().length() > 0)
			cityHall += cityInfo.get(0).getZip();
		tv_city_hall.setText(cityHall);

		// Phone entries come from the first city's phone details.
		this.phAdapter = new PhoneAdapter(MainActivity.this, cityInfo.get(0).getCityPhoneDetails());
		CustomTextView tv_close = (CustomTextView) RootParent.findViewById(R.id.phone_btn_close);
		list.setAdapter(phAdapter);
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// when close button click then it will close dialog..
				RootParent.dismiss();
			}
		});
		RootParent.show();
	}

	
	
	/**
	 * Method to show page selected by user on main window
	 * 
	 * @param selectPage
	 *            is menus to display
	 */
	public void showFragment(int posY, Menus selectPage) {

		// Pager positions are reset to 0 so the next category page starts at its first page.
		CommonFragment.selectedCategory = 0;
		CommonFragment.selectedSubCategory = 0;
		Constants.SubCat_Pos = 0;
		Constants.Cat_Pos = 0;

		boolean isLoginPageOpened = false;

		// With posY above -1 and no drawer row, the row at that position of all_MenuS is used and
		// remembered in menuSIndex. A drawer row, when given, takes precedence.
		if (posY > -1 && selectPage == null) {
			identifyData(all_MenuS.get(posY));
			isLoginPageOpened = openLoginPage(MainActivity.this, all_MenuS.get(posY), all_MenuS.get(posY).getmenu_item_id(), true);
			menuSIndex = posY;

		} else if (selectPage != null) {
			identifyData(selectPage);
			isLoginPageOpened = openLoginPage(MainActivity.this, selectPage, selectPage.getmenu_item_id(), false);
		}

		// The page opens now only when no login screen was launched. Otherwise it opens after the
		// login result arrives.
		if (!isLoginPageOpened)
			openAppPage(posY, selectPage);

		closeSideMenu();
	}

	
	private void openSingleDashboardMenu(int posY, DashboardMenu selectPage) {
		if (selectPage != null && selectPage.getmenu_item_subtype() != null) {
			// Java binds && before ||, so this reads as: no login required and no authentication
			// asked, or the city uses the popup login.
			if (!selectPage.isMenuItemLoginRequired() && !selectPage.getAskUserAuthentication() || cityInfo.get(0).isDefaultPopupLoginEnable() == true) {

				imgViewLeftSlider.setVisibility(View.INVISIBLE);
				imgViewLeftSliderClone.setVisibility(View.GONE);
				Constants.isOnlySingleRAIMenu = false;
				// The loader is shown now and dismissed a second later by hideHandler.
				showProgressDialog();
				hideHandler(1000);
				CommonFragment.selectedCategory = 0;
				CommonFragment.selectedSubCategory = 0;
				Constants.SubCat_Pos = 0;
				Constants.Cat_Pos = 0;
				Constants.businessPager_Pos = 0;

				menuSIndex = posY;

				identifyData(selectPage);

				// Marks a single-dashboard city. The return value of openLoginPage is not used, so
				// the page opens even when a login screen was started.
				Constants.SINGLE_DASHBOARD = true;

				openLoginPage(MainActivity.this, selectPage, selectPage.getmenu_item_id(), true);
				// A lone report issue entry switches on single-RAI mode. Its page is then kept off
				// the back stack, and back asks before exiting.
				if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
					Constants.isOnlySingleRAIMenu = true;
					Constants.current_OpenCategory = 6;
				}

				openAppPage(posY, selectPage);
			}
		}
	}

	/**
	 * Open the activity according to the login requirements.
	 * 
	 * @param selectPage
	 *            is menu item that open by user
	 */
	public void openAppPage(int posY, DashboardMenu selectPage) {
		// A dashboard page is not a drawer item, so the drawer check is cleared.
		resetNavigationCheckedItem();

		if (isLoginPageOpen(null, selectPage))
			return;

		// For an html item, the configured Android app opens when it is installed. Otherwise
		// android_url, when set, replaces the generic URL and turns off the message flag passed to
		// openWebURL.
		if (Constants.menuType.equalsIgnoreCase("html")) {
			if (!Constants.android_app_url.equalsIgnoreCase("")) {

				if (Functions.appInstalledOrNot(instance, Constants.android_app_url)) {
					Functions.openApp(instance, Constants.android_app_url);

					return;
				}

			}
			boolean showMessage = true;
			if (!Constants.android_url.equalsIgnoreCase("")) {
				Constants.menu_item_url = Constants.android_url;
				showMessage = false;
			}
			if (selectPage.getDevice_id_needed().equalsIgnoreCase("yes")) {
				// Appends the device id in the form "?device_id:" plus the id, so "page" becomes
				// "page?device_id:ID".
				Constants.menu_item_url += "?device_id:" + Constants.android_DeviceId;
			}

			if (selectPage.getMenu_web_openExternalBrowser().equalsIgnoreCase("yes")) {
				Functions.openWebURL(instance, Constants.menu_item_url, showMessage);
				return;
			} else {
				if (selectPage.getMenu_webCatch().equalsIgnoreCase("yes"))
					Constants.navigationCatch = true;
				else
					Constants.navigationCatch = false;
				Functions.setWebNavigationType(selectPage.getMenu_web_navigationType());
				if (selectPage.getShow_alert().equalsIgnoreCase("yes"))
					Constants.showAlert = true;
				else
					Constants.showAlert = false;
				// For in-app web pages the dashboard is restored first, and the code then falls
				// through to open the web fragment over it.
				instance.gotoDashboard();
			}
		}

		if (Constants.objType != 0 && Constants.objType != 1) {
		}

		// current_OpenCategory numbers the menu types: 1 cityhall, 2 places, 3 news, 4 businesses,
		// 5 calendar, 6 report issue, 7 my report, 8 opinion, 9 tabbed html, 10 notice bulletin,
		// 11 people object, 13 ONP, 14 recycle, 15 patrol, 16 html, 17 profile. The drawer
		// overload adds 12 for MOVETOHOME.
		if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
			// Open city hall....
			Constants.current_OpenCategory = 1;
		}

		else if (Functions.trim(Constants.menuType).equalsIgnoreCase("places")) {
			Constants.current_OpenCategory = 2;

		}

		else if (Functions.trim(Constants.menuType).equalsIgnoreCase("news")) {
			Constants.current_OpenCategory = 3;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("businesses")) {
			Constants.current_OpenCategory = 4;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
			Constants.current_OpenCategory = 5;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
			Constants.current_OpenCategory = 6;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))) {
			Constants.current_OpenCategory = 7;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("OPINION")) {
			Constants.current_OpenCategory = 8;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("HTMLTABBED")) {
			Constants.current_OpenCategory = 9;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("noticebulletin")) {
			Constants.current_OpenCategory = 10;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("peopleobject")) {
			Constants.current_OpenCategory = 11;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("ONP")) {
			Constants.current_OpenCategory = 13;

		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
			Constants.current_OpenCategory = 14;

		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("patrol")) {
			Constants.current_OpenCategory = 15;
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {

			Constants.current_OpenCategory = 16;

		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("PROFILE"))) {

			Constants.current_OpenCategory = 17;

		}

		FragmentManager fm = instance.getSupportFragmentManager();
		// removing Previous backstacks
		if (fm.getBackStackEntryCount() > 0) {
			// Pops everything down to and including the first back stack entry, so the new page
			// starts on an empty stack.
			fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else
			fm.popBackStack();
		FragmentTransaction ft = fm.beginTransaction();
		// Each CommonFragment loses its pager adapter before it is replaced.
		for (Fragment fragment2 : fm.getFragments()) {
			if (fragment2 != null && fragment2 instanceof CommonFragment) {
				((CommonFragment) fragment2).mPager.setAdapter(null);
			}
		}
		Fragment fragment = null;
		// Any type not listed below falls back to CategoryViewerFragment with the common bundle
		// built from the current selection.
		if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))) {
			fragment = new MyReports_Fr();
			Bundle args = new Bundle();
			args.putString("from", "DASHBOARD");
			fragment.setArguments(args);
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("OPINION")) {

			fragment = new OpinionMain_Fr();
			instance.clearOpinionData();

		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("ONP")) {
			fragment = new OnpHome_Fr();
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall")
				&& !Constants.content_id.equalsIgnoreCase("")) {
			fragment = new CityHallDetailFragment();

			Bundle bundle = new Bundle();
			bundle.putString("city_hall_id", Constants.content_id);
			bundle.putString("cityhall_parent_id", Constants.subCategory_id);
			fragment.setArguments(bundle);
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MOBILEUTILITYBILLING")) {
			fragment = new UtilityBillingMainFragment();
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {
			// Removes the delayed hideDialog posted earlier, so the loader stays up when this page
			// opens.
			handler.removeCallbacks(hideDialog);
			if (Constants.enable_all_issues) {
				fragment = new RaiListing();
			} else {
				fragment = new LogIntoIssue();
			}
		} else if (Constants.menuType.equalsIgnoreCase("patrol")) {
			fragment = new MyRequestPatrolRequestFragment();
			Bundle args = new Bundle();
			args.putBoolean("updateHeader", false);
			args.putString("menu_id", selectPage.getmenu_item_id());
			fragment.setArguments(args);
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
			fragment = new RecycleFragment();
			Bundle args = new Bundle();
			args.putSerializable("menu_dash", selectPage);
			fragment.setArguments(args);
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
			fragment = new CalendarFragment();
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
			fragment = Functions.openBrowserFromMenuItem(Constants.menu_item_url, selectPage.getmenu_item_name(), Constants.menu_item_data);
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("SURVEY")) {
			fragment = new SurveyTabFragment();
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("PROFILE"))) {
			fragment = new ProfileFragment();
		} else {
			fragment = new CategoryViewerFragment();
			fragment.setArguments(Functions.getCommonBundle());
		}

		// current fragment, its class name is used as back stack name
		final Fragment currentFragment = fm.findFragmentById(R.id.content_frame);

		// Static view caches and back-load listeners are reset, so the new page does not reuse
		// views from the page it replaces.
		CommonFragment.v = null;
		BusinessFragment.v = null;
		CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
		if (Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {
			// Listed types are added under a tag equal to their type name. In single-RAI mode,
			// report issue is kept off the back stack, so back reaches the exit prompt.
			ft.replace(R.id.content_frame, fragment, "REPORTISSUE");
			if (!Constants.isOnlySingleRAIMenu)
				ft.addToBackStack("REPORTISSUE");
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
			ft.replace(R.id.content_frame, fragment, "calendar");
			ft.addToBackStack("calendar");
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("SURVEY")) {
			ft.replace(R.id.content_frame, fragment, "SURVEY");
			ft.addToBackStack("SURVEY");
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
			ft.replace(R.id.content_frame, fragment, "MYRECYCLE");
			ft.addToBackStack("MYRECYCLE");
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("patrol")) {
			ft.replace(R.id.content_frame, fragment, "patrol");
			ft.addToBackStack("patrol");
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
			ft.replace(R.id.content_frame, fragment, "html");
			ft.addToBackStack("html");
		} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))) {
			ft.replace(R.id.content_frame, fragment, "MYREPORT");
			ft.addToBackStack("MYREPORT");
		} else {

			ft.replace(R.id.content_frame, fragment);
		}

		// A CommonFragment page also records the class name of the fragment being replaced as a
		// back stack name.
		if (fragment instanceof CommonFragment) {
			ft.addToBackStack(currentFragment.getClass().getName().toString());
		}
		ft.commit();
	}

		/**
		 * Always returns false, so no login page is shown before the menu page.
		 */
		private boolean isLoginPageOpen(Menus menus, DashboardMenu menu) {
			String menuType = "";
			if (menus != null) {
				menuType = menus.getmenu_item_type();
			} else if (menu != null) {
				menuType = menu.getmenu_item_type();
			}
			return false;
		}

		/**
		 * Drawer counterpart of the dashboard overload, with the same type mapping and fragment
		 * choice, plus MOVETOHOME, which goes to moveToHome and returns. It commits with
		 * commitAllowingStateLoss, so the swap also goes through after the state has been saved.
		 */
		public void openAppPage(int position, final Menus menus) {
			if (isLoginPageOpen(menus, null))
				return;
			FragmentManager supportFragmentManager = mFragmentActivity.getSupportFragmentManager();

			// An installed Android app wins. Otherwise android_url replaces the URL, and an
			// external browser item returns after opening.
			if (Constants.menuType.equalsIgnoreCase("html")) {
				if (!Constants.android_app_url.equalsIgnoreCase("") && Functions.appInstalledOrNot(this, Constants.android_app_url)) {
					Functions.openApp(this, Constants.android_app_url);

					return;
				}
				boolean needNativeBrowsing = true;
				if (!Constants.android_url.equalsIgnoreCase("")) {
					Constants.menu_item_url = Constants.android_url;
					needNativeBrowsing = false;
				}
				if (menus.getDevice_id_needed().equalsIgnoreCase("yes")) {
					Constants.menu_item_url = Constants.menu_item_url + "?device_id:" + Constants.android_DeviceId;
				}
				if (menus.getMenu_web_openExternalBrowser().equalsIgnoreCase("yes")) {
					Functions.openWebURL(this, Constants.menu_item_url, needNativeBrowsing);
					return;
				}
				// The three "yes" switches set web navigation catching, the navigation type and
				// whether an alert shows.
				Constants.navigationCatch = menus.getMenu_webCatch().equalsIgnoreCase("yes");
				Functions.setWebNavigationType(menus.getMenu_web_navigationType().toString());
				Constants.showAlert = menus.getShow_alert().equalsIgnoreCase("yes");
				gotoDashboard();
			}

			// The title takes the global font colour before the new page sets its own header.
			actionbar_tv_title.setTextColor(Constants.font_color);

			if (Constants.objType != 0 && Constants.objType != 1) {
				int objType = Constants.objType;
			}

			if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
				Constants.current_OpenCategory = 1;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("places")) {
				Constants.current_OpenCategory = 2;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("news")) {
				Constants.current_OpenCategory = 3;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("businesses")) {
				Constants.current_OpenCategory = 4;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
				Constants.current_OpenCategory = 5;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("REPORTISSUE"))) {
				Constants.current_OpenCategory = 6;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))) {
				Constants.current_OpenCategory = 7;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("OPINION")) {
				Constants.current_OpenCategory = 8;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("HTMLTABBED")) {
				Constants.current_OpenCategory = 9;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("noticebulletin")) {
				Constants.current_OpenCategory = 10;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("peopleobject")) {
				Constants.current_OpenCategory = 11;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MOVETOHOME")) {
				// MOVETOHOME replaces the page with the home layout and returns before any
				// fragment is built.
				Constants.current_OpenCategory = 12;
				moveToHome();
				return;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("ONP")) {
				Constants.current_OpenCategory = 13;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
				Constants.current_OpenCategory = 14;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("patrol")) {
				Constants.current_OpenCategory = 15;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
				Constants.current_OpenCategory = 16;
			} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("PROFILE"))) {
				Constants.current_OpenCategory = 17;
			}

			if (!Functions.trim(Constants.menuType).equalsIgnoreCase("MOVETOHOME")) {

				List<Fragment> mFragments = supportFragmentManager.getFragments();
				for (Fragment frag : mFragments) {
					if (frag != null && frag instanceof CommonFragment) {
						((CommonFragment) frag).mPager.setAdapter(null);
					}
				}

				Fragment f;
				if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("MYREPORT"))) {
					f = new MyReports_Fr();
					Bundle b = new Bundle();
					b.putString("from", "DASHBOARD");
					f.setArguments(b);
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("OPINION")) {
					f = new OpinionMain_Fr();
					clearOpinionData();
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("ONP")) {
					f = new OnpHome_Fr();
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("cityhall") && !Constants.content_id.equalsIgnoreCase("")) {
					f = new CityHallDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putString("city_hall_id", Constants.content_id);
					bundle.putString("cityhall_parent_id", Constants.subCategory_id);
					f.setArguments(bundle);

				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MOBILEUTILITYBILLING")) {
					f = new UtilityBillingMainFragment();
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {
					handler.removeCallbacks(hideDialog);
					if (Constants.enable_all_issues) {
						f = new RaiListing();
					} else {
						f = new LogIntoIssue();
					}
				} else if (Constants.menuType.equalsIgnoreCase("patrol")) {

					f = new MyRequestPatrolRequestFragment();
					Bundle b = new Bundle();
					b.putBoolean("updateHeader", false);
					b.putString("menu_id", menus.getmenu_item_id());
					f.setArguments(b);

				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
					f = new RecycleFragment();
					Bundle b = new Bundle();
					// The recycle page gets its row under "menu" here and under "menu_dash" in the
					// dashboard overload.
					b.putSerializable("menu", menus);
					f.setArguments(b);
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
					f = new CalendarFragment();
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
					f = Functions.openBrowserFromMenuItem(Constants.menu_item_url, menus.getmenu_item_name(), Constants.menu_item_data);
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase(Functions.trim("PROFILE"))) {
					f = new ProfileFragment();
				} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("SURVEY")) {
					f = new SurveyTabFragment();
				} else {
					f = new CategoryViewerFragment();
					Bundle mBundle = Functions.getCommonBundle();
					f.setArguments(mBundle);
				}

				// The whole back stack is cleared before the new page is committed.
				if (supportFragmentManager.getBackStackEntryCount() > 0) {
					FragmentManager.BackStackEntry first = supportFragmentManager.getBackStackEntryAt(0);
					supportFragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				} else {
					supportFragmentManager.popBackStack();
				}

				if (f != null) {
					CommonFragment.v = null;
					BusinessFragment.v = null;
					CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
					FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
					if (Functions.trim(Constants.menuType).equalsIgnoreCase("REPORTISSUE")) {
						fragmentTransaction.replace(R.id.content_frame, f, "REPORTISSUE");
						if (!Constants.isOnlySingleRAIMenu) {
							fragmentTransaction.addToBackStack("REPORTISSUE");
						}
					} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("calendar")) {
						fragmentTransaction.replace(R.id.content_frame, f, "calendar");
						fragmentTransaction.addToBackStack("calendar");
					} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("SURVEY")) {
						fragmentTransaction.replace(R.id.content_frame, f, "SURVEY");
						fragmentTransaction.addToBackStack("SURVEY");
					} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")) {
						fragmentTransaction.replace(R.id.content_frame, f, "MYRECYCLE");
						fragmentTransaction.addToBackStack("MYRECYCLE");
					} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("patrol")) {
						fragmentTransaction.replace(R.id.content_frame, f, "patrol");
						fragmentTransaction.addToBackStack("patrol");
					} else if (Functions.trim(Constants.menuType).equalsIgnoreCase("html")) {
						fragmentTransaction.replace(R.id.content_frame, f, "html");
						fragmentTransaction.addToBackStack("html");
					} else {
						fragmentTransaction.replace(R.id.content_frame, f);
					}
					if (f instanceof CommonFragment) {
						// The class name is read before commit, so it is still the previous page
						// in content_frame.
						fragmentTransaction.addToBackStack(supportFragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
					}
					fragmentTransaction.commitAllowingStateLoss();
				} else {
					Log.e("MainActivity", "Error in creating fragment");
				}
			}
		}

		public void moveToHome() {
			resetNavigationCheckedItem();
			// Reads the stored dashboard type, 1 to 7; any other value behaves like 1.
			int currentSelected = AppPreference.getInstance(UILApplication.application).getDashboardType();
			FragmentManager supportFragmentManager = mFragmentActivity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
			Fragment fragment = supportFragmentManager.findFragmentById(R.id.content_frame);
			if (fragment instanceof CommonFragment) {
				((CommonFragment) fragment).mPager.setAdapter(null);
			}

			Fragment frag2HandleBackFrag = null;

			try {
				// Pops the whole back stack to the first entry. A failure is only logged, and the
				// home layout is installed anyway.
				if (supportFragmentManager.getBackStackEntryCount() > 0) {
					Print.printMessage(TAG, "BackStackEntry " + supportFragmentManager.getBackStackEntryCount() + "");
					FragmentManager.BackStackEntry first = supportFragmentManager.getBackStackEntryAt(0);
					supportFragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			} catch (Exception e) {
				Print.printMessage(TAG, "openAppPage", e);
			}

			switch (currentSelected) {
				case 1:
					main_iv2_ring.setVisibility(View.GONE);
					main_iv2_ring.setImageResource(R.drawable.round_ring_left);
					main_iv2.setImageResource(R.drawable.background_first);
					main_iv2_ring.setColorFilter(Constants.font_color);
					frag2HandleBackFrag = new HomeFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
				case 2:
					// Type 2 shows the line ring over the second background. Types 4 to 7 clear
					// the overlay to transparent.
					main_iv2_ring.setVisibility(View.VISIBLE);
					main_iv2_ring.setImageResource(R.drawable.round_line_ring);
					main_iv2.setImageResource(R.drawable.background_second);
					main_iv2_ring.setColorFilter(Constants.font_color);
					frag2HandleBackFrag = new HomeVerticalFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
				case 3:
					main_iv2.setImageResource(R.drawable.full_background);
					frag2HandleBackFrag = new HomeVerticalNewFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
				case 4:
					main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
					frag2HandleBackFrag = new HomeFourFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
				case 5:
					main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
					frag2HandleBackFrag = new HomeFiveFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
				case 6:
					main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
					frag2HandleBackFrag = new HomeSixFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
				case 7:
					main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
					frag2HandleBackFrag = new HomeSevenFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
				default:
					main_iv2_ring.setVisibility(View.GONE);
					main_iv2_ring.setImageResource(R.drawable.round_ring_left);
					main_iv2.setImageResource(R.drawable.background_first);
					main_iv2_ring.setColorFilter(Constants.font_color);
					frag2HandleBackFrag = new HomeFragment();
					fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
					break;
			}
			// The old fragment is removed explicitly in the same transaction as the replace.
			if (fragment != null)
				fragmentTransaction.remove(fragment);
			fragmentTransaction.commit();
		}

		private void resetNavigationCheckedItem() {
			try {
				// Unchecks and forgets the last drawer item, then invalidates the drawer so the
				// change is redrawn.
				if (lastMenuItemChecked != null) {
					lastMenuItemChecked.setChecked(false);
					lastMenuItemChecked = null;
				}
				drawerLayout.invalidate();
			} catch (Exception e) {
				Print.printMessage(e);
			}
		}

		/**
		 * set focus on home page
		 */
		public void gotoDashboard() {
			// Clears selection state and installs the home layout, unless a home page is already
			// showing. Errors, including an empty content frame, end the method silently.
			try {
				System.gc();
				try {
					InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(MainActivity.this.getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
				} catch (Exception ignored) {
				}
				FragmentManager supportFragmentManager = getSupportFragmentManager();
				Fragment fragment = supportFragmentManager.findFragmentById(R.id.content_frame);

				String fragmentClassName = fragment.getClass().getSimpleName();

				// Acts only when the current fragment is not one of the home layouts, so a home
				// page already showing is left as it is.
				if (!Functions.trim(fragmentClassName).equalsIgnoreCase(HomeFragment.class.getSimpleName()) && !Functions.trim(fragmentClassName).equalsIgnoreCase(HomeHorizontalFragment.class.getSimpleName()) && !Functions.trim(fragmentClassName).equalsIgnoreCase(HomeVerticalNewFragment.class.getSimpleName()) && !Functions.trim(fragmentClassName).equalsIgnoreCase(HomeVerticalFragment.class.getSimpleName()) && !Functions.trim(fragmentClassName).equalsIgnoreCase(HomeFourFragment.class.getSimpleName()) && !Functions.trim(fragmentClassName).equalsIgnoreCase(HomeFiveFragment.class.getSimpleName()) && !Functions.trim(fragmentClassName).equalsIgnoreCase(HomeSixFragment.class.getSimpleName()) && !Functions.trim(fragmentClassName).equalsIgnoreCase(HomeSevenFragment.class.getSimpleName())) {
					// Resets every selection, report issue and opinion field to its starting
					// value, the same reset onBacked applies when leaving a top menu page.
					CommonFragment.selectedCategory = 0;
					CommonFragment.selectedSubCategory = 0;
					Constants.SubCat_Pos = 0;
					Constants.Cat_Pos = 0;
					Constants.businessPager_Pos = 0;
					Constants.parent_id = "";
					Constants.parent_name = "";
					Constants.show_in_segment = false;
					Constants.subCategory_id = "";
					Constants.subCategory_name = "";
					Constants.content_id = "";
					Constants.content_name = "";
					Constants.show_list_category = true;
					Constants.enable_all_issues = false;
					Constants.selCategory = -1;
					Constants.selSubcategory = -1;
					Constants.selCategory_id = "";
					Constants.isLocation_required = true;
					Constants.selSubcategory_id = "";
					Constants.selSubcat_autoresponse_text = "";
					Constants.RAI_CategoryName = "";
					Constants.subCat_Name = "";
					Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
					Constants.current_OpenCategory = 0;
					Constants.needToShowLogIn = true;
					Constants.opinionPos = -1;
					Constants.opinionId = "";
					Constants.canGetOpinions = true;
					menuSIndex = -1;
					FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
					Fragment frag2HandleBackFrag = null;
					main_iv2_ring.setVisibility(View.GONE);
					try {
						if (supportFragmentManager.getBackStackEntryCount() > 0) {
							Print.printMessage(TAG, "BackStackEntry " + supportFragmentManager.getBackStackEntryCount() + "");
							FragmentManager.BackStackEntry first = supportFragmentManager.getBackStackEntryAt(0);
							supportFragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
						}
					} catch (Exception e) {
						Print.printMessage(TAG, "gotoDashboard", e);
					}
					// Same type mapping as moveToHome. The commit allows state loss, since this
					// can run from a delayed callback.
					int currentSelected = AppPreference.getInstance(UILApplication.application).getDashboardType();
					switch (currentSelected) {
						case 1:
							main_iv2_ring.setVisibility(View.GONE);
							main_iv2_ring.setImageResource(R.drawable.round_ring_left);
							main_iv2.setImageResource(R.drawable.background_first);
							main_iv2_ring.setColorFilter(Constants.font_color);
							frag2HandleBackFrag = new HomeFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
						case 2:
							main_iv2.setImageResource(R.drawable.background_second);
							main_iv2_ring.setVisibility(View.VISIBLE);
							main_iv2_ring.setImageResource(R.drawable.round_line_ring);
							main_iv2_ring.setColorFilter(Constants.font_color);
							frag2HandleBackFrag = new HomeVerticalFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
						case 3:
							main_iv2.setImageResource(R.drawable.full_background);
							frag2HandleBackFrag = new HomeVerticalNewFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
						case 4:
							main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
							frag2HandleBackFrag = new HomeFourFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
						case 5:
							main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
							frag2HandleBackFrag = new HomeFiveFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
						case 6:
							main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
							frag2HandleBackFrag = new HomeSixFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
						case 7:
							main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
							frag2HandleBackFrag = new HomeSevenFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
						default:
							main_iv2_ring.setVisibility(View.GONE);
							main_iv2_ring.setImageResource(R.drawable.round_ring_left);
							main_iv2.setImageResource(R.drawable.background_first);
							main_iv2_ring.setColorFilter(Constants.font_color);
							frag2HandleBackFrag = new HomeFragment();
							fragmentTransaction.replace(R.id.content_frame, frag2HandleBackFrag);
							break;
					}
					fragmentTransaction.remove(fragment);
					fragmentTransaction.commitAllowingStateLoss();
				}
			} catch (Exception ignored) {

			}
		}

		/**
		 * @return true when a non-zero current location is available
		 */
		public boolean hasUserLocation() {
			Location currentLcoation = new Location("");
			currentLcoation.setLatitude(0.0);
			currentLcoation.setLongitude(0.0);
			Location current = UILApplication.getCurrentLocation(MainActivity.this);
			if (current != null) {
				currentLcoation.setLatitude(current.getLatitude());
				currentLcoation.setLongitude(current.getLongitude());
			}

			// Both coordinates must be non-zero. A fix exactly on the equator or the prime
			// meridian counts as no location: (0.0, 12.5) returns false.
			return !(currentLcoation.getLatitude() == 0.0) && !(currentLcoation.getLongitude() == 0.0);
		}

		/**
		 * @param keyCode (instruction to the back button is pressed)
		 * @return false
		 */
		@Override
		public synchronized boolean onKeyDown(int keyCode, KeyEvent event) {
			try {
				// In single-RAI mode back asks for confirmation on the report screens. Other modes
				// go straight to onBackClick. Errors are logged and false is returned.
				if (Constants.isOnlySingleRAIMenu)
					backConfirmation(keyCode);
				else
					onBackClick(keyCode);
			} catch (Exception e) {
				Print.log(e);
			}
			return false;
		}

		@Override
		public void onBackPressed() {
			// Routes the system back action through onKeyDown with a null event, so both paths
			// share the same handling.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}

		/**
		 * to handle the back press action
		 *
		 * @param keycode
		 */
		private void backConfirmation(final int keycode) {
			// Hides the keyboard first. A missing focused view throws, and that is ignored.
			try {
				InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(MainActivity.this.getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			} catch (Exception e) {
			}
			// The fragment name goes through shortCutImproved first. Only LogIntoIssue and
			// RaiListing get the exit dialog; other pages go back normally.
			String fragmentName = getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName();
			fragmentName = shortCutImproved(fragmentName);
			if (Functions.trim(fragmentName).equalsIgnoreCase(LogIntoIssue.class.getSimpleName().toString()) || Functions.trim(fragmentName).equalsIgnoreCase(RaiListing.class.getSimpleName().toString())) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								MainActivity.this.onBackClick(keycode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Are you sure you want to exit?").setPositiveButton("Yes",
						dialogClickListener).setNegativeButton("No", dialogClickListener).show();
			} else
				onBackClick(keycode);
		}

		/**
		 * working on back_button is pressed
		 *
		 * @param keycode
		 */
		private void onBackClick(int keycode) {
			// Only the back key triggers navigation. Other key codes do nothing.
			if (keycode == KeyEvent.KEYCODE_BACK) {
				onBacked();
			}
		}

    /**
     * Chooses the back action from the current fragment's class: detail pages return to their
     * list, report steps pop and clear their saved form, top menu pages reset all selection state
     * and return home, and home pages close the drawer or ask to exit. It returns false on every
     * path.
     */
    public boolean onBacked() {

        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (java.lang.Exception e) {
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_frame);

        // A BaseFragment can block back entirely, or handle it in its own onBackPressed. Either
        // way no navigation happens here.
        if (currentFragment instanceof BaseFragment) {

            BaseFragment baseFragment = (BaseFragment) currentFragment;
            if (baseFragment.isBackPressedDisable()) {
                return false;
            } else {
                if (baseFragment.shouldOverrideOnBackPressed()) {
                    baseFragment.onBackPressed();
                    return false;
                }
            }
        }

        try {

            String subClass = shortCutImproved(currentFragment.getClass().getSimpleName());

            // Web pages go back to a CommonFragment built from the current shared selection.
            if (Functions.trim(subClass).equalsIgnoreCase("WEB_Fragment")) {
                CommonFragment commonFr = new CommonFragment();
                Bundle bundle = Functions.getCommonBundle();
                commonFr.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, commonFr);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(FrPeopleObjDetail.class.getSimpleName())) {
                CategoryViewerFragment commonFr = new CategoryViewerFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, commonFr);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(PlaceDetailFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(PlaceMapFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(PlaceHotSpotFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(BulletinDetailScreen.class.getSimpleName())) {

                // Leaving a place detail clears the content and subcategory, so the list reopens
                // at category level with objType 0.
                if (Functions.trim(subClass).equalsIgnoreCase(PlaceDetailFragment.class.getSimpleName().toString())) {
                    Constants.content_id = "";
                    Constants.content_name = "";
                    Constants.objType = 0;
                    Constants.subCategory_id = "";
                }
                CommonFragment commonFr = new CommonFragment();
                Bundle bundle = Functions.getCommonBundle();
                commonFr.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, commonFr);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(HotSpotDetailFr.class.getSimpleName().toString())) {
                // From a hotspot detail, if a PlaceHotSpotFragment is registered under its class
                // name, back pops to it. Otherwise a new one is built from the saved hotspot
                // bundle, which is consumed here.
                Fragment commonFr = new PlaceHotSpotFragment();
                commonFr.setArguments(Constants.hotspotBundle);
                Constants.hotspotBundle = null;
                Fragment pageFrFinder = fragmentManager.findFragmentByTag(commonFr.getClass().getSimpleName());
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (pageFrFinder != null) {
                    fragmentManager.popBackStack();
                } else {
                    transaction.replace(R.id.content_frame, commonFr);
                    transaction.remove(currentFragment);
                    transaction.commit();
                }
            } else if (Functions.trim(subClass).equalsIgnoreCase(SubCategory_Fr.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(RaiLocation_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(RAIContactInfoFragment.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(RaiInspection_Fr.class.getSimpleName().toString())
                    || Functions.trim(subClass).equalsIgnoreCase(RaiCarDetail_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(RaiAddNotes_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(RaiOffender_Fr.class.getSimpleName().toString())
                    || Functions.trim(subClass).equalsIgnoreCase(RaiVictim_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(RaiWitness_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(RaiCommendOfficer_Fr.class.getSimpleName().toString())
                    || Functions.trim(subClass).equalsIgnoreCase(RaiFormDetail_Fr.class.getSimpleName().toString())) {

                // Report steps pop one entry, then clear the saved state of the step being left,
                // so reopening it starts empty.
                fragmentManager.popBackStack();
                if (Functions.trim(subClass).equalsIgnoreCase(SubCategory_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory = -1;
                    Constants.subCat_Name = "";
                    Constants.selCategory_id = "";
                    Constants.isLocation_required = true;
                    Constants.performOn_zero = true;
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiLocation_Fr.class.getSimpleName().toString()) || !Constants.isLocation_required) {
                    if (!(Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[2])) || !(Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[4]))) {
                        Constants.selSubcategory_id = "";
                    }
                    AppPreference.getInstance(this).removeLocationForm();
                    Constants.goto_Location = false;
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiInspection_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.Inspect_street = "";
                    Constants.Inspect_cross = "";
                    AppPreference.getInstance(this).removeInspectionForm();
                    Constants.goto_Inspection = false;
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiCarDetail_Fr.class.getSimpleName().toString())) {
                    // Vehicle forms step back through vehicalIndex. Index 2 goes to 1 and keeps
                    // the forms. Index 0 with vehicalTotal 3 removes forms 0 to 3 and clears the
                    // vehicle step.
                    if (Constants.vehicalIndex > 0) {
                        Constants.vehicalIndex--;
                    } else {
                        Constants.selSubcategory_id = "";
                        Constants.goto_Vehicle = false;
                        for (int i = 0; i <= Constants.vehicalTotal; i++) {
                            AppPreference.getInstance(this).removeVehicleForm(i);
                        }
                    }
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiAddNotes_Fr.class.getSimpleName().toString())) {
                    Constants.goto_Addnotes = false;
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiOffender_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_Offender = false;
                    AppPreference.getInstance(this).removeOffender();
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiVictim_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_Victim = false;
                    AppPreference.getInstance(this).removeVictim();
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiWitness_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_Witness = false;
                    AppPreference.getInstance(this).removeWitness();
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiCommendOfficer_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_CommendOfficer = false;
                    AppPreference.getInstance(this).removeCommander();
                }
                if (Functions.trim(subClass).equalsIgnoreCase(RaiFormDetail_Fr.class.getSimpleName().toString())) {
                    Constants.selSubcategory_id = "";
                    Constants.goto_FormData = false;
                    AppPreference.getInstance(this).removeFormData();
                }
            } else if (Functions.trim(subClass).equalsIgnoreCase(BusinessDetailFragment.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(BusinessMapFragment.class.getSimpleName().toString())) {
                if (Functions.trim(subClass).equalsIgnoreCase(BusinessDetailFragment.class.getSimpleName().toString())) {
                    // Leaving a business detail drops its stored smiley for the content id and
                    // returns to list level with objType 1.
                    AppPreference.getInstance(mFragmentActivity).removeSmiley(Constants.content_id);
                    Constants.content_id = "";
                    Constants.content_name = "";
                    Constants.objType = 1;
                    Constants.isInDetail = false;
                    Constants.isInMap = false;
                } else {
                    Constants.isInMap = false;
                }
                CommonFragment commonFr = new CommonFragment();
                Bundle bundle = Functions.getCommonBundle();
                commonFr.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, commonFr);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(CityHallDetailFragment.class.getSimpleName().toString())) {
                Fragment fragment = new CommonFragment();
                Bundle bundle = Functions.getCommonBundle();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(NewsDetailFragment.class.getSimpleName().toString())) {
                Constants.subCategory_id = "";
                Fragment fragment = new CommonFragment();
                Bundle bundle = Functions.getCommonBundle();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(CalendarDetailFragment.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(CalendarFragment.class.getSimpleName().toString())) {
                // Calendar pops. Leaving the calendar itself marks no category as open and applies
                // any deferred data update.
                fragmentManager.popBackStack();
                if (Functions.trim(subClass).equalsIgnoreCase(CalendarFragment.class.getSimpleName().toString())) {
                    Constants.current_OpenCategory = 0;
                    refreshAfterDBUpdate();
                }
            } else if (Functions.trim(subClass).equalsIgnoreCase(SurveyTabFragment.class.getSimpleName())) {
                fragmentManager.popBackStack();
            } else if (Functions.trim(subClass).equalsIgnoreCase(BusinessFragment.class.getSimpleName().toString())) {
                // Leaving the business list clears its title, content and view flags before the
                // CommonFragment is rebuilt.
                Constants.RIP_Title = "";
                Constants.content_id = "";
                Constants.objType = 0;
                if (Functions.trim(subClass).equalsIgnoreCase("BusinessFragment")) {
                    Constants.isInList = false;
                    Constants.isInDetail = false;
                    Constants.isInMap = false;
                    BusinessFragment.isMap = false;
                    BusinessFragment.isAlphabeticSorting = false;
                    BusinessFragment.v = null;
                }
                CommonFragment commonFr = new CommonFragment();
                Bundle bundle = Functions.getCommonBundle();
                commonFr.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, commonFr);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(OpinionComment_Fr.class.getSimpleName().toString())) {
                // From comments, back reopens the single opinion at the position and id that were
                // saved.
                Bundle bundle = new Bundle();
                bundle.putInt("selected_position", Constants.opinionPos);
                bundle.putString("selected_opinion_id", Constants.opinionId);
                Fragment commonFr = new OpinionSingleView_Fr();
                commonFr.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, commonFr);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(OpinionSingleView_Fr.class.getSimpleName().toString())) {
                Fragment commonFr = new OpinionMain_Fr();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, commonFr);
                transaction.remove(currentFragment);
                transaction.commit();
            } else if (Functions.trim(subClass).equalsIgnoreCase(CommonFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(SubCategory_Fr.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(LogIntoIssue.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(RaiListing.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(OpinionMain_Fr.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(CategoryViewerFragment.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(OnpHome_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(ProfileFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(OnpHome_Fr.class.getSimpleName().toString()) || (Functions.trim(subClass).equalsIgnoreCase(MyReports_Fr.class.getSimpleName().toString()) && (currentFragment.getArguments() != null && (currentFragment.getArguments().containsKey("from") && !(currentFragment.getArguments().getString("from")).equalsIgnoreCase(ProfileFragment.TAG)))) ||
                    Functions.trim(subClass).equalsIgnoreCase(UtilityBillingMainFragment.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(CityContactFragment.class.getSimpleName().toString())) {

                // Reads the categories of the current parent. A CommonFragment with five or more
                // of them, outside Businesses, returns to the category viewer instead of home.
                List<Category> subcategories = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                        .getCategory(String.format(DBParser.getCategory_Some, Constants.parent_id));
                if (Functions.trim(subClass).equalsIgnoreCase(CommonFragment.class.getSimpleName().toString()) && null != subcategories && subcategories.size() >= 5 && !Functions.trim(Constants.menuType).equalsIgnoreCase("businesses")) {
                    Constants.objType = 0;
                    Fragment commonFragment = new CategoryViewerFragment();
                    Bundle bundle = Functions.getCommonBundle();
                    commonFragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.content_frame, commonFragment);
                    transaction.remove(currentFragment);
                    transaction.commit();
                    return false;
                }
                // In single-RAI mode there is no home to return to: My Reports pops, an open
                // drawer closes, otherwise the exit prompt shows.
                if (Constants.isOnlySingleRAIMenu) {
                    if (Functions.trim(subClass).equalsIgnoreCase(MyReports_Fr.class.getSimpleName().toString())) {
                        fragmentManager.popBackStack();
                    } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                        drawerLayout.closeDrawer(GravityCompat.END);
                    } else {
                        exit_alt();
                    }
                } else {
                    // Clear the navigation state and go back to the configured home dashboard
                    resetNavigationCheckedItem();
                    // Clears every pager position, selection, report-issue and opinion field, then
                    // the saved report forms, before the home layout is installed.
                    CommonFragment.selectedCategory = 0;
                    CommonFragment.selectedSubCategory = 0;
                    Constants.SubCat_Pos = 0;
                    Constants.Cat_Pos = 0;
                    Constants.businessPager_Pos = 0;
                    Constants.parent_id = "";
                    Constants.parent_name = "";
                    Constants.show_in_segment = false;
                    Constants.subCategory_id = "";
                    Constants.subCategory_name = "";
                    Constants.content_id = "";
                    Constants.content_name = "";
                    Constants.show_list_category = true;
                    Constants.enable_all_issues = false;
                    Constants.selCategory = -1;
                    Constants.selSubcategory = -1;
                    Constants.selCategory_id = "";
                    Constants.isLocation_required = true;
                    Constants.selSubcategory_id = "";
                    Constants.selSubcat_autoresponse_text = "";
                    Constants.RAI_CategoryName = "";
                    Constants.subCat_Name = "";
                    Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
                    Constants.current_OpenCategory = 0;
                    Constants.needToShowLogIn = true;
                    Constants.opinionPos = -1;
                    Constants.opinionId = "";
                    Constants.canGetOpinions = true;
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
                    AppPreference.getInstance(this).removeLocationForm();
                    AppPreference.getInstance(this).removeInspectionForm();
                    // Removes vehicle forms 0 to vehicalIndex minus 1. Index 2 removes forms 0 and
                    // 1.
                    for (int i = 0; i < Constants.vehicalIndex; i++) {
                        AppPreference.getInstance(this).removeVehicleForm(i);
                    }
                    AppPreference.getInstance(this).removeOffender();
                    AppPreference.getInstance(this).removeVictim();
                    AppPreference.getInstance(this).removeWitness();
                    AppPreference.getInstance(this).removeCommander();
                    AppPreference.getInstance(this).removeFormData();
                    menuSIndex = -1;
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    main_iv2_ring.setVisibility(View.GONE);
                    // Ends the timed analytics event that identifyData started for the page being
                    // left.
                    if (Constants.FlurryEventName.length() > 0) {
                        FlurryAgent.endTimedEvent(Constants.FlurryEventName);
                    }
                    try {
                        if (fragmentManager.getBackStackEntryCount() > 0) {
                            Print.printMessage(TAG, "BackStackEntry " + fragmentManager.getBackStackEntryCount());
                            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    } catch (Exception e) {
                        Print.printMessage(TAG, "onBacked", e);
                    }
                    // Same home mapping as moveToHome, with type 1 and unknown types sharing the
                    // default branch.
                    switch (AppPreference.getInstance(UILApplication.application).getDashboardType()) {
                        case 2:
                            main_iv2.setImageResource(R.drawable.background_second);
                            main_iv2_ring.setVisibility(View.VISIBLE);
                            main_iv2_ring.setImageResource(R.drawable.round_line_ring);
                            main_iv2_ring.setColorFilter(Constants.font_color);
                            transaction.replace(R.id.content_frame, new HomeVerticalFragment());
                            break;
                        case 3:
                            main_iv2.setImageResource(R.drawable.full_background);
                            transaction.replace(R.id.content_frame, new HomeVerticalNewFragment());
                            break;
                        case 4:
                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                            transaction.replace(R.id.content_frame, new HomeFourFragment());
                            break;
                        case 5:
                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                            transaction.replace(R.id.content_frame, new HomeFiveFragment());
                            break;
                        case 6:
                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                            transaction.replace(R.id.content_frame, new HomeSixFragment());
                            break;
                        case 7:
                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                            transaction.replace(R.id.content_frame, new HomeSevenFragment());
                            break;
                        case 1:
                        default:
                            main_iv2_ring.setVisibility(View.GONE);
                            main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                            main_iv2.setImageResource(R.drawable.background_first);
                            main_iv2_ring.setColorFilter(Constants.font_color);
                            transaction.replace(R.id.content_frame, new HomeFragment());
                            break;
                    }
                    transaction.remove(currentFragment);
                    transaction.commitAllowingStateLoss();
                    // Applies any data update that was deferred because a non-home page was
                    // showing.
                    refreshAfterDBUpdate();
                }
            } else if (Functions.trim(subClass).equalsIgnoreCase(HomeFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(HomeHorizontalFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(HomeVerticalFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(HomeVerticalNewFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(HomeFourFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(HomeFiveFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(HomeSixFragment.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(HomeSevenFragment.class.getSimpleName().toString())) {

                // On a home page, back first closes an open drawer, and only then asks to exit.
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                } else {
                    exit_alt();
                }
            } else if (Functions.trim(subClass).equalsIgnoreCase(OnpDetailForm_Fr.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(OnpDisclaimer_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(OnpMyReportDetail_Fr.class.getSimpleName().toString()) ||
                    Functions.trim(subClass).equalsIgnoreCase(OnpLocation_Fr.class.getSimpleName().toString()) || Functions.trim(subClass).equalsIgnoreCase(OnpAddNotes_Fr.class.getSimpleName().toString())) {

                // Leaving the ONP notes step clears its flag before popping.
                if (Functions.trim(subClass).equalsIgnoreCase(OnpAddNotes_Fr.class.getSimpleName().toString())) {
                    Constants.goto_Addnotes = false;
                }

                fragmentManager.popBackStack();
            } else if (Functions.trim(subClass).equalsIgnoreCase(RecycleFragment.class.getSimpleName().toString())) {
                // Recycle and patrol pages pop, mark no category as open and apply any deferred
                // update.
                fragmentManager.popBackStack();
                Constants.current_OpenCategory = 0;
                refreshAfterDBUpdate();
            } else if (Functions.trim(subClass).equalsIgnoreCase(MyRequestPatrolRequestFragment.class.getSimpleName())) {
                fragmentManager.popBackStack();
                Constants.current_OpenCategory = 0;
                refreshAfterDBUpdate();
            } else if (Functions.trim(subClass).equalsIgnoreCase(WebViewFragment.class.getSimpleName())) {
                // Web view pages pop immediately rather than scheduling the pop.
                Constants.current_OpenCategory = 0;
                fragmentManager.popBackStackImmediate();
            } else {
                // Any other page pops one entry and removes the fragment still in content_frame.
                fragmentManager.popBackStack();
                removeCurrentFragment();
            }
        } catch (Exception ex) {
        }
        return false;
    }

    private String shortCutImproved(String cur_frag) {
        // After a Record shortcut (shortCutType 2), detail pages are treated as
        // CategoryViewerFragment, so back returns home instead of to their list. Other names pass
        // through unchanged.
        if (Constants.shortCutType == 2) {
            if (cur_frag.equalsIgnoreCase(BusinessDetailFragment.class.getSimpleName().toString()) || cur_frag.equalsIgnoreCase(CalendarDetailFragment.class.getSimpleName().toString()) || cur_frag.equalsIgnoreCase(CityHallDetailFragment.class.getSimpleName().toString()) || cur_frag.equalsIgnoreCase(NewsDetailFragment.class.getSimpleName().toString()) || cur_frag.equalsIgnoreCase(PlaceDetailFragment.class.getSimpleName().toString())) {
                cur_frag = CategoryViewerFragment.class.getSimpleName().toString();
            }
        }
        return cur_frag;
    }

    public void removeCurrentFragment() {
        // Removes whatever is in content_frame in its own transaction. An empty frame commits an
        // empty transaction.
        Fragment currentFragment = mFragmentActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        FragmentTransaction fragTransaction = mFragmentActivity.getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            currentFragment.getClass().getSimpleName();
        }

        if (currentFragment != null) {

            fragTransaction.remove(currentFragment);
        }
        fragTransaction.commit();
        mFragmentActivity.getSupportFragmentManager().getBackStackEntryCount();
    }

    private void exit_alt() {
        // Yes ends the analytics session, clears app data and finishes. No only closes the dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("Are you sure you want to exit?");
        alertDialog.setButton("Yes", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FlurryAgent.onEndSession(MainActivity.this);
                Functions.clearApplicationData(getApplicationContext());
                finish();
            }
        });

        alertDialog.setButton2("No", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void addDrawerMenu(Menus menu) {
        // Appends to all_MenuS and to each group whose name matches the item's header. With fewer
        // than two groups, or no match, menus are reloaded from the database and the drawer is
        // rebuilt.
        all_MenuS.add(menu);

        if (slider_MenuParents != null && slider_MenuParents.size() > 1) {
            boolean matched = false;

            for (int i = 0; i < slider_MenuParents.size(); i++) {
                if (menu.getMenu_HeaderName().equalsIgnoreCase(slider_MenuParents.get(i).getName())) {
                    matched = true;

                    slider_MenuParents.get(i).getMenu2Obj().add(menu);
                }
            }

            if (!matched) {
                setSliderAdapter();
            }
        } else {
            setSliderAdapter();
        }
    }

    public void setSliderAdapter() {


        // updateMenuItem must run first, since initNavigationView reads main_MenuS and
        // MyReport_MenuS.
        updateMenuItem();
        initNavigationView();

    }

    private void updateMenuItem() {
        // Each list comes from its own readable-database query scoped to the current city, or to
        // none when no city is loaded.
        all_MenuS = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(DBParser.getMenu_All, getCityInfo());

        main_MenuS = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(String.format(DBParser.getMenu_ByHeader, "MAIN MENU','"), getCityInfo());

        // When the city enables home, a clone of the first main row is renamed Home, typed
        // MOVETOHOME and put first. openAppPage sends that type to moveToHome.
        if(cityInfo.size()>0 && cityInfo.get(0).getCi_enable_home()!=null){
            if(cityInfo.get(0).getCi_enable_home().equalsIgnoreCase("yes")) {
                if(main_MenuS.size()>0) {
                    Menus home = new Menus();
                    try {
                        home = (Menus) main_MenuS.get(0).clone();
                        home.setmenu_item_name("Home");
                        home.setmenu_item_type("MOVETOHOME");
                        home.setmenu_item_icon(String.valueOf(R.drawable.home_icon));
                        home.setFromDrawable(true);
                        main_MenuS.add(0, home);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        List<Menus> favorite_MenuS = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(String.format(DBParser.getMenu_ByHeader, "FAVORITE MENU"), getCityInfo());

        MyReport_MenuS = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(String.format(DBParser.getMyReportMenu, "MYREPORT"), getCityInfo());

        List<Menus> opinion_MenuS = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(String.format(DBParser.getMenu_ByHeader, "OPINION"), getCityInfo());
        slider_MenuParents.clear();

        // The "MY REPORT" section is built but not added to the slider
        if (MyReport_MenuS != null && MyReport_MenuS.size() > 0) {
            // Built from the first MYREPORT row only.
            MenuParent media = new MenuParent();
            media.setName("MY REPORT");
            media.setMenu2Obj(MyReport_MenuS.subList(0, 1));
        }

        // Groups are added in the order MAIN MENU, OPINION, FAVORITE MENU, each only when its list
        // is non-empty.
        if (main_MenuS != null && main_MenuS.size() > 0) {
            MenuParent media = new MenuParent();
            media.setName("MAIN MENU");
            media.setMenu2Obj(main_MenuS);
            slider_MenuParents.add(media);
        }

        if (opinion_MenuS != null && opinion_MenuS.size() > 0) {
            MenuParent tips = new MenuParent();
            tips.setName("OPINION");
            tips.setMenu2Obj(opinion_MenuS);
            slider_MenuParents.add(tips);
        }

        if (favorite_MenuS != null && favorite_MenuS.size() > 0) {
            MenuParent services = new MenuParent();
            services.setName("FAVORITE MENU");
            services.setMenu2Obj(favorite_MenuS);
            slider_MenuParents.add(services);
        }
    }

    public void addUserIcon() {
        try {
            // Rebuilds the drawer on the UI thread, so login callbacks and workers can refresh the
            // header safely.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    initNavigationView();
                }
            });

        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void setCityImage(Target mTarget, ImageView imgViewLeftSlider) {
        try {

            // Sizes the view to 65 dp square, 195 px at density 3, then shows the cached icon or
            // loads the city icon into the given target.
            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) imgViewLeftSlider.getLayoutParams();
            mParams.height = (int) (Global.density * 65);
            mParams.width = (int) (Global.density * 65);
            imgViewLeftSlider.setLayoutParams(mParams);

            if (Constants.urlPlaceholder != null) {
                imgViewLeftSlider.setImageBitmap(Constants.urlPlaceholder);
            } else {
                if (cityInfo.get(0).getDefault_icon() != null && cityInfo.get(0).getDefault_icon().length() > 0) {
                    Picasso.get().load(cityInfo.get(0).getDefault_icon()).into(mTarget);
                }
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public static void downloadCityImage() {
        try {
            // Downloads the city icon only when none is cached and an icon URL exists. The bitmap
            // is kept and saved, and an OutOfMemoryError is ignored.
            if (Constants.urlPlaceholder == null) {
                if (cityInfo != null && cityInfo.size() > 0 && cityInfo.get(0).getDefault_icon() != null && cityInfo.get(0).getDefault_icon().length() > 0) {
                    Picasso.get().load(cityInfo.get(0).getDefault_icon()).into(new Target() {

                        @Override
                        public void onPrepareLoad(Drawable placeholder) {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            if (bitmap != null) {
                                try {
                                    Constants.urlPlaceholder = bitmap;
                                    Functions.savePlaceHolder(mFragmentActivity, bitmap);
                                } catch (Exception e) {
                                    Print.printMessage(e);
                                }
                            }
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            Print.printMessage(e);
        } catch (java.lang.OutOfMemoryError mErr) {

        }

    }

    private void openUserProfileWebPage(int menuId) {
        try {
            // Signed-in users get the web profile. Others get the login screen, with menuId as the
            // page to open afterwards; 101 reopens the profile.
            if (AppPreference.getInstance(this).isUserLogin()) {
                openProfilePageActivity();
            } else {
                openLoginActivity(this, true, "", false, menuId, false);
            }
        } catch (Exception e) {
            Print.logMint("openUserProfilePage", "ProfilePage", e);
        }
    }

    private void openProfilePageActivity() {
        // Started without a result, so closing it sends nothing to onActivityResult.
        Intent mIntent = new Intent(this, WebLoginActivity.class);
        mIntent.putExtra("show_header", true);
        mIntent.putExtra("key_menu_id", "");
        mIntent.putExtra("is_profile_page", true);
        mIntent.putExtra("is_dashboard_menu", false);
        startActivity(mIntent);
    }

    public void editLoginDialog(final boolean isFromDropDrawer, final Menus appMenu, final DashboardMenu dMenu, final String onEditFavBroadcastName) {

        // Builds the popup form for name, email and phone, prefilled from stored user data. A
        // valid submit saves the data, rebuilds the drawer and continues to whatever opened the
        // dialog.
        if (LoginDialog != null && LoginDialog.isShowing()) {
            return;
        }
        LoginDialog = new Dialog(mFragmentActivity);
        LoginDialog.setCancelable(true);
        LoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LoginDialog.setContentView(R.layout.rai_login_dialog);
        LoginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        tvsubHeader = (TextView) LoginDialog.findViewById(R.id.dialogTitle);
        firstName = (EditText) LoginDialog.findViewById(R.id.edt_firstName);
        lastName = (EditText) LoginDialog.findViewById(R.id.edt_lastName);
        eMail = (EditText) LoginDialog.findViewById(R.id.edt_email);
        phoneNumber = (EditText) LoginDialog.findViewById(R.id.edt_phoneNumber);
        tvCross = (TextView) LoginDialog.findViewById(R.id.tvCross);
        // Formats the phone field as the user types. The weak reference keeps the formatter from
        // holding the field alive.
        UsPhoneNumberFormatter phoneNumberFormatter = new UsPhoneNumberFormatter(new WeakReference<EditText>(phoneNumber));
        phoneNumber.addTextChangedListener(phoneNumberFormatter);

        UserInfo userInfo = AppPreference.getInstance(this).getUserData();
        if (userInfo != null) {
            firstName.setText(userInfo.getFirstName());
            lastName.setText(userInfo.getLastName());
            eMail.setText(userInfo.getEmail());
            phoneNumber.setText(userInfo.getPhoneNumber());
        }

        cancelBt = (CustomTextView) LoginDialog.findViewById(R.id.rai_login_cancel);
        submitBt = (CustomTextView) LoginDialog.findViewById(R.id.rai_login_submit);

        // In valet cities the subtitle's top margin and height are set to 0.
        if (Utils.isValet_CityInfo) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvsubHeader.getLayoutParams();
            params.topMargin = 0;
            params.height = 0;
        }

        SpannableString ss1 = new SpannableString(firstName.getHint().toString());
        // Colours the last hint character red, marking the field as required. A hint of length 11
        // colours index 10.
        ss1.setSpan(new ForegroundColorSpan(Color.RED), ss1.length() - 1, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
        firstName.setHint(ss1);

        SpannableString ss2 = new SpannableString(lastName.getHint().toString());
        ss2.setSpan(new ForegroundColorSpan(Color.RED), ss2.length() - 1, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
        lastName.setHint(ss2);

        SpannableString ss3 = new SpannableString(eMail.getHint().toString());
        ss3.setSpan(new ForegroundColorSpan(Color.RED), ss3.length() - 1, ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
        eMail.setHint(ss3);

        SpannableString ss4 = new SpannableString(phoneNumber.getHint().toString());
        ss4.setSpan(new ForegroundColorSpan(Color.RED), ss4.length() - 1, ss4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
        phoneNumber.setHint(ss4);


        tvCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginDialog.dismiss();
            }
        });

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginDialog.dismiss();
            }
        });

        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Saves only after validateForm has passed. A failed check leaves the dialog
                    // open with a toast.
                    if (validateForm(mFragmentActivity)) {
                        AppPreference.getInstance(mFragmentActivity).saveUserInfoForDefaultLoginType(first, last, email, phone);
                        LoginDialog.dismiss();
                        initNavigationView();

                        // Continues with what opened the dialog: a drawer row, else a dashboard
                        // row, else the broadcast named by the caller.
                        if (appMenu != null) {
                            clickOnDrawerMenuItem(appMenu);
                        } else {
                            if (dMenu != null) {
                                openAppPage(-1, dMenu);
                            } else if (onEditFavBroadcastName != null) {
                                final LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
                                final Intent intent = new Intent();
                                intent.setAction(onEditFavBroadcastName);
                                broadcaster.sendBroadcast(intent);

                            }
                        }


                    }
                } catch (Exception ex) {
                    Print.printMessage(ex);
                }
            }
        });
        LoginDialog.show();
    }

    private boolean validateForm(Context mFragmentActivity) {

        // Copies the fields into first, last, email and phone, then checks them against the city's
        // required-field flags. It returns false with a toast at the first failure.
        first = "";
        last = "";
        email = "";
        phone = "";

        first = firstName.getText().toString();
        last = lastName.getText().toString();
        email = eMail.getText().toString();
        phone = phoneNumber.getText().toString();

        if (cityInfo.get(0).isFirstNameRequired()) {
            if (Functions.trim(first).length() <= 0) {
                Functions.showToast(mFragmentActivity, "Please enter first name.");
                return false;
            }
        }

        if (cityInfo.get(0).isLastNameRequired()) {
            if (Functions.trim(last).length() <= 0) {
                Functions.showToast(mFragmentActivity, "Please enter last name.");
                return false;
            }
        }


        // A required email must be non-empty and valid. An optional one may be empty, but a
        // non-empty invalid email fails.
        if (cityInfo.get(0).isEmailRequired()) {
            if (!(Functions.trim(email).length() > 0 && Functions.validateEmail(email))) {
                Functions.showToast(mFragmentActivity, "Please enter a valid email address.");
                return false;
            }
        } else if ((Functions.trim(email).length() > 0 && Functions.validateEmail(email)) || Functions.trim(email).length() == 0) {

        } else {
            Functions.showToast(mFragmentActivity, "Please enter a valid email address.");
            return false;
        }


        // Phone length, counting formatting characters, must be 14 to 20: 13 fails and 14 passes.
        // An optional empty phone passes.
        if (cityInfo.get(0).isPhoneRequired() ) {
            if(phone.length() < 14 || phone.length() > 20) {
                Functions.showToast(mFragmentActivity, getString(R.string.phone_number_validation));
                return false;
            }else{
                return true;
            }

        } else {

            if (phone.length() > 0) {
                if (phone.length() < 14 || phone.length() > 20) {
                    Functions.showToast(mFragmentActivity, getString(R.string.phone_number_validation));
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Resets the menu index, clears app data and drops the static instance before
            // unregistering listeners.
            menuSIndex = -1;
            Functions.clearApplicationData(getApplicationContext());
            instance = null;

            removeNetworkChangeListener();
            if (bReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceiver);
            }
            stopGeoService();
        } catch (Exception e) {
            Print.printMessage(e);
        }
        super.onDestroy();
    }

    private void stopGeoService() {
        try {
            // Records the app as closed in preferences.
            AppPreference.getInstance(this).appClosed();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public void showProgressDialog(int menuId) {
        //Show progress loader anyway before calling API
        showProgressDialog();
        hideHandler(menuId);
    }

    private void hideLoaderOn_bgLoad() {
        // Called when the background image arrives. It marks the load as done and dismisses the
        // loader.
        isBgLoaded = true;
        dismissProgressDialog();
    }

    private void loadAPIs(boolean val) {
        // Online starts GetMain. Offline with no local data and val true shows a toast and
        // finishes, since no page could be built.
        boolean isInternetAvailable = Tools.isNetworkConnectionAvailable(this);
        if (isInternetAvailable) {
            callNewMain_API(val);
        } else if (!AppPreference.getInstance(mFragmentActivity).hasLocalData() && val == true) {
            showToast(getString(R.string.needs_internet));
            finish();
        }
    }

    private void proceedFurther() {
        // Runs the first UI build from local data once all three flags are set and it has not yet
        // run. A SQLite exception thrown here clears the download flag.
        if (getConetnt && getMain && getEvents && !isCreated) {
            refreshAfterDBUpdate();

            try {
                updateUIAfterDbUpdate(false);
            } catch (Exception e) {
                if(e instanceof SQLiteDatabaseCorruptException || e instanceof SQLiteException) {
                    Print.logMint("DBFault", "MainActivity->proceedFurther", e);
                    AppPreference.getInstance(instance).saveDBDownloadStatus(false);
                }
                dismissProgressDialog();
            }
        }
    }

    public void populate_4m_LocalData() {
        // Local data counts as fully available, so proceedFurther can build the UI straight away.
        getConetnt = true;
        getMain = true;
        getEvents = true;

        proceedFurther();
    }

    private synchronized void showLoginBannerPrompt() {
        try {
            // Schedules the sign-in banner five seconds later for guests below the city's display
            // count, not signed in, with in-app login on. The count goes up now: a limit of 3 with
            // a count of 2 schedules one last banner.
            if (!isLoginBannerShow && AppPreference.getInstance(this).isAppUseAsGuest()
                    && AppPreference.getInstance(this).getLoginBannerShowCount() < cityInfo.get(0).getLoginPopupCount()
                    && !AppPreference.getInstance(this).checkUserLogin(cityInfo.get(0))
                    && cityInfo.get(0).isInsiteLoginEnable()) {
                AppPreference.getInstance(this).incrementLoginBannerCount();
                isLoginBannerShow = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openLoginBannerPrompt();
                    }
                }, 5000);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public void callHeader_HideShow() {
        // Applies Utils.showCall_bt and Utils.showMenu_bt to the phone and drawer icons. A hidden
        // menu button also locks the drawer closed.
        actionbar_left_back.setVisibility(View.INVISIBLE);
        if (actionbar_left_phone != null) {
            if (automaticallyChangeNavBarIcons) {
                if (Utils.showCall_bt) {
                    actionbar_left_phone.setVisibility(View.VISIBLE);
                } else {
                    actionbar_left_phone.setVisibility(View.INVISIBLE);
                }
            }
        }
        Utils.setCityNumber(btn_city_no);

        if (imgViewLeftSlider != null) {
            if (automaticallyChangeNavBarIcons) {
                if (Utils.showMenu_bt) {
                    imgViewLeftSlider.setVisibility(View.VISIBLE);
                    unlockSlidingDrawer();

                } else {
                    imgViewLeftSlider.setVisibility(View.INVISIBLE);
                    lockSlidingDrawer();

                }
            }
        }
    }

    

    private void callNewMain_API(boolean isCallUpdateUI){
        try{
            // Enqueues GetMainWorker as unique work "GetMain" with REPLACE, so a newer call
            // replaces a pending or running fetch. The observer is tied to this activity's
            // lifecycle.
            OneTimeWorkRequest getMainWorkRequest = new OneTimeWorkRequest.Builder(GetMainWorker.class)
                    .build();

            WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork("GetMain", ExistingWorkPolicy.REPLACE, getMainWorkRequest);

            WorkManager.getInstance(getApplicationContext()).getWorkInfoByIdLiveData(getMainWorkRequest.getId())
                    .observe(this, new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {
                            try {
                                // Acts only on success. Status "error" shows the retry dialog, and
                                // any other status rebuilds the UI.
                                if (workInfo != null && workInfo.getState() == WorkInfo.State.SUCCEEDED) {

                                    if (workInfo.getOutputData().getString("status").equalsIgnoreCase("error")) {
                                        showReCall_DBDialog();
                                    } else {
                                        updateUIAfterDbUpdate(true);
                                    }

                                    boolean isSessionInvalid = workInfo.getOutputData().getBoolean("session_invalid", false);

                                    if (isSessionInvalid) {
                                        // Without in-app or onboard login the session ends
                                        // silently. Onboard login ends it and alerts. In-app login
                                        // only alerts, and sign-out comes from the alert.
                                        if(!cityInfo.get(0).isInsiteLoginEnable() && !cityInfo.get(0).isTIDCLoginEnable()) {
                                            doSessionLogout(false);
                                        } else {
                                            if(cityInfo.get(0).isTIDCLoginEnable()) {
                                                doSessionLogout(false);
                                            }

                                            showSessionExpiredAlert();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Print.printMessage(e);
                            }
                        }
                    });

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void showSessionExpiredAlert() {
        try {
            // The builder field doubles as a shown flag, so a second call while the alert is up
            // does nothing. It cannot be cancelled, so the user must sign out.
            if (sessionExpiredAlert == null) {

                sessionExpiredAlert = new AlertDialog.Builder(this);
                sessionExpiredAlert.setTitle(getString(R.string.title_session_expired));
                sessionExpiredAlert
                        .setMessage(getString(R.string.message_session_expired));
                sessionExpiredAlert.setNegativeButton("Sign out", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        try {
                            dialog.dismiss();
                            onSideMenuLogoutCall();

                        } catch (Exception e) {
                            Print.printMessage(e);
                        } finally {
                            sessionExpiredAlert = null;
                        }
                    }
                });
                sessionExpiredAlert.setCancelable(false);
                sessionExpiredAlert.show();
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    public void doSessionLogout(final boolean showLoading) {
        try {
            final Connection controller = Connection.getController(this);
            try {
                // Request parts: city, device ids, the data timestamp and, when signed in, the web
                // or app session id. A failure while adding them still lets the request go out.
                controller.addPart("city_id", Utils.city_UDID);
                controller.addPart("api_version", "5.4");
                controller.addPart("deviceuid", Constants.android_DeviceId);
                controller.addPart("device_id", Constants.android_DeviceId);
                controller.addPart("timestamp",
                        AppPreference.getInstance(instance).getDBApiTimestamp());

                if (AppPreference.getInstance(this).isHasWebLoginSession()
                        && AppPreference.getInstance(this).isUserLogin()) {
                    controller.addPart("session_id",
                            AppPreference.getInstance(this).getWebLoginSession());
                } else if (AppPreference.getInstance(this).hasSessionData()
                        && AppPreference.getInstance(this).isUserLogin()) {
                    controller.addPart("session_id", AppPreference.getInstance(this).getSessionId());
                }
            } catch (Exception e) {
                // a missing part still lets the logout request go out
            }

            // The request is skipped offline. The local logged-out flag and the drawer refresh
            // below happen either way.
            if (Tools.isNetworkConnectionAvailable(instance)) {
                if (showLoading) {
                    showProgressDialog();
                }
                controller.post(APIConstant.getUserLogoutAPI(), new Connection.Callback() {
                    @Override
                    public void onFailure() {
                        if (showLoading) {
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (showLoading) {
                            dismissProgressDialog();
                        }
                    }
                });
            }

            try {
                AppPreference.getInstance(this).setUserLogin(false);
                addUserIcon();
            } catch (Exception e) {
                // the icon is refreshed again on the UI thread below
            }
        } catch (Exception e) {
            AppPreference.getInstance(this).setUserLogin(false);
            Print.printMessage(e);
        } finally {
            // finally refreshes the drawer on the UI thread, whatever happened above.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addUserIcon();
                }
            });
        }
    }

    public void showReCall_DBDialog() {
        // A full-screen Retry view that cannot be cancelled. Tapping it dismisses the dialog and
        // restarts GetMain.
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        TextView textView = new TextView(instance);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(getResources().getColor(R.color.blue));
        // Padding of 8 dp on every side: 24 px at density 3.
        textView.setPadding((int) (Global.density * 8), (int) (Global.density * 8), (int) (Global.density * 8), (int) (Global.density * 8));
        textView.setText("Retry");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callNewMain_API(true);
            }
        });
        dialog.setContentView(textView);
        dialog.show();
    }

    public void showAppUpdateDialog(final String playStoreUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reuses the login dialog layout with the inputs hidden. A null or empty store
                    // URL shows nothing.
                    if (playStoreUrl != null && playStoreUrl.length() > 0) {
                        final Dialog logInDialog = new Dialog(MainActivity.this);
                        logInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        logInDialog.setContentView(R.layout.rai_login_dialog);
                        logInDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        logInDialog.findViewById(R.id.edt_firstName).setVisibility(View.GONE);
                        logInDialog.findViewById(R.id.edt_lastName).setVisibility(View.GONE);
                        logInDialog.findViewById(R.id.edt_email).setVisibility(View.GONE);
                        logInDialog.findViewById(R.id.edt_phoneNumber).setVisibility(View.GONE);
                        logInDialog.findViewById(R.id.tvCross).setVisibility(View.GONE);
                        logInDialog.findViewById(R.id.seprator).setVisibility(View.GONE);
                        ((TextView) logInDialog.findViewById(R.id.headerTitle)).setText("Update your App");
                        ((TextView) logInDialog.findViewById(R.id.dialogTitle))
                                .setText("A New version has been updated on store. Please download latest version");

                        CustomTextView updateButton = (CustomTextView) logInDialog.findViewById(R.id.rai_login_submit);
                        updateButton.setText("Update Now");
                        updateButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Functions.openWebURL(MainActivity.this, playStoreUrl, false);
                                logInDialog.dismiss();
                            }
                        });

                        CustomTextView laterButton = (CustomTextView) logInDialog.findViewById(R.id.rai_login_cancel);
                        laterButton.setText("Later");
                        laterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logInDialog.dismiss();
                            }
                        });
                        logInDialog.setCancelable(false);
                        logInDialog.show();
                    }
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }
        });
    }

    public void setHomeHeader() {
        // Restores the transparent home bar, unlocks the drawer, clears the title and the drawer
        // check, reapplies icon visibility and hides the loader.
        topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
        appBarLayout.setBackgroundColor(Color.TRANSPARENT);
        topbar_rl_bg.setAlpha(1f);
        appBarLayout.setAlpha(1f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setOutlineProvider(null);
        }
        topbar_rl_bg.setVisibility(View.VISIBLE);
        appBarLayout.setVisibility(View.VISIBLE);
        actionbar_left_back.setVisibility(View.INVISIBLE);
        imgViewLeftSlider.setVisibility(View.VISIBLE);
        instance.unlockSlidingDrawer();
        Utils.setCityNumber(btn_city_no, true);
        actionbar_tv_title.setText("");

        canCallDrawerClose = true;
        resetNavigationCheckedItem();
        callHeader_HideShow();
        dismissProgressDialog();
    }

    public void setHomeHeader(String string, final int color) {
        // Same as the no-argument form, but with a coloured bar and a trimmed title.
        topbar_rl_bg.setBackgroundColor(color);
        appBarLayout.setBackgroundColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setOutlineProvider(null);
        }
        topbar_rl_bg.setVisibility(View.VISIBLE);
        appBarLayout.setVisibility(View.VISIBLE);
        actionbar_left_back.setVisibility(View.INVISIBLE);
        imgViewLeftSlider.setVisibility(View.VISIBLE);
        instance.unlockSlidingDrawer();
        Utils.setCityNumber(btn_city_no, true);
        actionbar_tv_title.setText("" + string.trim());

        canCallDrawerClose = true;
        callHeader_HideShow();
        dismissProgressDialog();
        resetNavigationCheckedItem();
    }

    private void refreshAfterDBUpdate() {
        // Applies a data update that was deferred because a non-home page was showing.
        if (AppPreference.getInstance(this).isUIUpdatePending()) {
            updateUIAfterDbUpdate(false);
        }
    }

    public void updateUIAfterDbUpdate(final boolean showingAfterUpdate) {
        try {
            // Reloads city, dashboard and menu data on a worker thread. The main thread then
            // redraws backgrounds, icons and the drawer, and opens the single dashboard entry or
            // the home layout, or marks the update as pending.
            new AsyncTask<Void, Void, Void>() {
                List<DashboardMenu> dashboardMenus;
                String de_icon = "", bgFile = "";
                private RestrictedAccess restrictedAccess;

                @Override
                protected Void doInBackground(Void... params) {
                    try {

                        cityInfo = new DBParser(
                                UILApplication.application.getDbHelper().getReadableDatabase()).getCityInfo(MainActivity.this);

                        new DBParser(
                                UILApplication.application.getDbHelper().getReadableDatabase()).getDashboard_info(MainActivity.this);

                        // updateMenuItem runs here on the worker thread, so the drawer rebuild in
                        // onPostExecute sees the fresh lists.
                        updateMenuItem();
                        bgFile = Functions.hasBGImage(MainActivity.mFragmentActivity);
                        de_icon = cityInfo.get(0).getDefault_icon();

                        menuType = cityInfo.get(0).getCi_list_alignment();
                        dashboardMenus = new DBParser(
                                UILApplication.application.getDbHelper().getReadableDatabase())
                                .getDashboardMenu(DBParser.getDashBoard_And_Menu_All, cityInfo.get(0));

                        if (AppPreference.getInstance(getApplicationContext()).getLoginOnLoad()) {
                            AppPreference.getInstance(getApplicationContext()).oneTimeLoginDialog(false);

                        }

                        // Marks that local data exists, which loadAPIs checks offline. isCreated
                        // stops proceedFurther from repeating this.
                        AppPreference.getInstance(mFragmentActivity).saveLocalData(true);
                        isCreated = true;

                        UILApplication.updateLocation(true, MainActivity.this);

                        restrictedAccess = new DBParser(
                                UILApplication.application.getDbHelper().getReadableDatabase()).getRestriction();

                        updateCityAppSettings(MainActivity.this);


                        Print.printMessage(TAG, "getCityInfo");
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);

                    try {
                        // The overlay takes the configured opacity, and icons are tinted before
                        // the drawer is rebuilt.
                        main_iv2.setAlpha(Constants.overlay_opacity);
                        setTintImageView();


                        initNavigationView();


                        if (!bgFile.equalsIgnoreCase("")) {

                            if (AppPreference.getInstance(UILApplication.application).getDashboardType() == 4) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap image = BitmapFactory.decodeFile(bgFile);
                                        main_iv.setImageBitmap(image);
                                        main_iv.setImageBitmap(Tools.blurRenderScript(mFragmentActivity, image, 5));
                                    }
                                });
                            } else {
                                main_iv.setImageBitmap(BitmapFactory.decodeFile(bgFile));
                            }


                            // After the stored background is shown, a fresh copy from the network
                            // replaces it through mainBG_Target.
                            if (!cityInfo.get(0).getBg_image().equalsIgnoreCase("")) {
                                Picasso.get().load(cityInfo.get(0).getBg_image()).into(mainBG_Target);
                            }

                        } else {

                            if (!cityInfo.get(0).getBg_image().equalsIgnoreCase("")) {
                                Picasso.get().load(cityInfo.get(0).getBg_image()).placeholder(R.drawable.splash).into(mainBG_Target);
                            }

                        }

                        if (de_icon.startsWith("http://")) {
                            cityInfo.get(0).setDefault_icon("https://" + de_icon.substring(7));
                        }
                        if (!cityInfo.get(0).getDefault_icon().equalsIgnoreCase("")) {
                            Picasso.get().load(cityInfo.get(0).getDefault_icon()).into(placeHolder_Target);
                        }

                        final FragmentManager fragmentManager = getSupportFragmentManager();
                        final FragmentTransaction fragmentTransaction = fragmentManager
                                .beginTransaction();

                        // The debug line reads item 0 only when the dashboard list is not empty.
                        if (dashboardMenus.size() > 0) {
                            Log.d("openSingleDashboardMenu", "das " + dashboardMenus.get(0).isMenuItemLoginRequired() + " " + dashboardMenus.get(0).getAskUserAuthentication() + " " + MainActivity.cityInfo.get(0).isDefaultPopupLoginEnable());
                        }

                        Constants.SINGLE_DASHBOARD = false;
                        // A city with exactly one dashboard entry that needs no login, or that
                        // uses the popup login, skips the home layout and opens that entry.
                        if (dashboardMenus.size() == 1 && ((!dashboardMenus.get(0).isMenuItemLoginRequired() && !dashboardMenus.get(0).getAskUserAuthentication()) || MainActivity.cityInfo.get(0).isDefaultPopupLoginEnable())) {
                            openSingleDashboardMenu(0, dashboardMenus.get(0));
                        } else {
                            Log.d("openSingleDashboardMenu", "else part");
                            fragmentManager.findFragmentById(R.id.content_frame);
                            try {
                                final int dashboardViewType = AppPreference.getInstance(UILApplication.application).getDashboardType();
                                boolean main = false;
                                Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);
                                if (fragment != null) {
                                    Print.printMessage("MAIN_API", "Last Fragment Name " + fragment.toString());
                                    // The home layout is swapped in only when a home fragment or
                                    // nothing is showing, so an open page is not replaced.
                                    if (fragment instanceof HomeFragment || fragment instanceof HomeVerticalFragment || fragment instanceof HomeVerticalNewFragment || fragment instanceof HomeFourFragment || fragment instanceof HomeFiveFragment || fragment instanceof HomeSixFragment || fragment instanceof HomeFragment || fragment instanceof HomeSevenFragment) {
                                        main = true;
                                    }
                                } else {
                                    main = true;
                                }
                                if (main) {
                                    main_iv2_ring.setVisibility(View.GONE);

                                    callHeader_HideShow();
                                    try {
                                        if (fragmentManager.getBackStackEntryCount() > 0) {
                                            Print.printMessage(TAG, "BackStackEntry " + fragmentManager.getBackStackEntryCount());
                                            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        }
                                    } catch (Exception e) {
                                        Print.printMessage(TAG, "act_initializer", e);
                                    }

                                    switch (dashboardViewType) {
                                        case 1: {
                                            main_iv2_ring.setVisibility(View.GONE);
                                            main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                                            main_iv2.setImageResource(R.drawable.background_first);
                                            main_iv2_ring.setColorFilter(Constants.font_color);
                                            fragmentTransaction.replace(R.id.content_frame,
                                                    new HomeFragment());
                                            break;
                                        }
                                        case 2: {
                                            main_iv2_ring.setVisibility(View.VISIBLE);
                                            main_iv2_ring.setImageResource(R.drawable.round_line_ring);
                                            main_iv2.setImageResource(R.drawable.background_second);
                                            main_iv2_ring.setColorFilter(Constants.font_color);
                                            fragmentTransaction.replace(
                                                    R.id.content_frame,
                                                    new HomeVerticalFragment());
                                            break;
                                        }
                                        case 3: {
                                            main_iv2.setImageResource(R.drawable.full_background);
                                            fragmentTransaction.replace(R.id.content_frame, new HomeVerticalNewFragment());
                                            break;
                                        }
                                        case 4: {
                                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            fragmentTransaction.replace(R.id.content_frame, new HomeFourFragment());
                                            break;
                                        }
                                        case 5: {
                                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            fragmentTransaction.replace(R.id.content_frame, new HomeFiveFragment());
                                            break;
                                        }
                                        case 6: {
                                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            fragmentTransaction.replace(R.id.content_frame, new HomeSixFragment());
                                            break;
                                        }

                                        case 7: {
                                            main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            fragmentTransaction.replace(R.id.content_frame, new HomeSevenFragment());
                                            break;
                                        }

                                        default: {
                                            main_iv2_ring.setVisibility(View.GONE);
                                            main_iv2_ring.setImageResource(R.drawable.round_ring_left);
                                            main_iv2.setImageResource(R.drawable.background_first);
                                            main_iv2_ring.setColorFilter(Constants.font_color);
                                            fragmentTransaction.replace(R.id.content_frame, new HomeFragment());
                                            break;
                                        }
                                    }
                                    Print.printMessage("MAIN_API", "UPDATE _ UI");
                                    fragmentTransaction.commit();

                                    // Records that the UI matches the data. The else branch defers
                                    // the update to refreshAfterDBUpdate.
                                    AppPreference.getInstance(MainActivity.this).setUIUpdatePending(false);

                                } else {
                                    AppPreference.getInstance(MainActivity.this).setUIUpdatePending(true);
                                    Print.printMessage("MAIN_API", "Sorry I can not update.");
                                }

                            } catch (IllegalStateException e) {
                                // the transaction cannot be committed after the state is saved
                            }


                        }
                        // Shows the restricted-access login when required, continues any login
                        // follow-up carried by the launch intent, and after a network update may
                        // schedule the banner.
                        checkRestriction(cityInfo.get(0).getEnable_restricted_access(), restrictedAccess);
                        checkLinkAccountForUser(getIntent());

                        if (showingAfterUpdate) {
                            showLoginBannerPrompt();
                        }

                    } catch (Exception e) {
                        Print.printMessage(e);
                    }


                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Print.printMessage(e);
        }

    }

    public void setTintImageView() {
        // MULTIPLY tints white pixels to the font colour and keeps transparent areas transparent.
        if (actionbar_left_phone != null) {
            actionbar_left_phone.setColorFilter(Constants.font_color,
                    PorterDuff.Mode.MULTIPLY);
        }
        if (imgViewLeftSlider != null) {
            imgViewLeftSlider.setColorFilter(Constants.font_color,
                    PorterDuff.Mode.MULTIPLY);

        }

        if (imgViewLeftSliderClone != null) {
            imgViewLeftSliderClone.setColorFilter(Constants.font_color,
                    PorterDuff.Mode.MULTIPLY);
        }


        if (main_iv2 != null) {
            main_iv2.setColorFilter(Constants.font_color,
                    PorterDuff.Mode.MULTIPLY);
        }

    }

    public void clearOpinionData() {
        // Empties the opinion tables, entries 9 and 10 of DBParser.tableName, before the opinion
        // list opens.
        UILApplication.application.getDbHelper().clearTable(
                DBParser.tableName[9]);
        UILApplication.application.getDbHelper().clearTable(
                DBParser.tableName[10]);
    }

    private void checkRestriction(String is_restricted, RestrictedAccess restrictedAccess) {
        // Shows the restricted-access login only when the city marks it "yes", restriction data
        // exists and the user has not passed it before.
        if (!AppPreference.getInstance(this).getUnionLogin() && restrictedAccess != null && is_restricted.equalsIgnoreCase("yes")) {

            showUnionLogin(restrictedAccess);
        }
    }

	private void showUnionLogin(final RestrictedAccess restrictedAccess){

		// The dialog is built once and reused. The credential list is reloaded on every call.
		if(unionLoginDialog == null){

			unionLoginDialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			unionLoginDialog.setCancelable(false);
			unionLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			unionLoginDialog.setContentView(R.layout.lyt_unionlogin);
			unionLoginDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			final ImageView imageView = (ImageView) unionLoginDialog.findViewById(R.id.ivLoginDialog);
			edt_bookNumber = (EditText) unionLoginDialog.findViewById(R.id.edt_bookNumber);
			edt_ssnNumber = (EditText) unionLoginDialog.findViewById(R.id.edt_ssnNumber);
			unionLogin_tv = (TextView) unionLoginDialog.findViewById(R.id.submit_bt);

			edt_bookNumber.setHint(restrictedAccess.getUserName());
			edt_ssnNumber.setHint(restrictedAccess.getPassword());

			// A "phone" keyboard for either field means a digit-only filter and phone input type.
			if(restrictedAccess.getUserNameKeyBoard().equalsIgnoreCase("phone")){
				edt_bookNumber.setFilters(new InputFilter[] { numberListener });
				edt_bookNumber.setInputType(InputType.TYPE_CLASS_PHONE);
			}

			if(restrictedAccess.getPasswordKeyBoard().equalsIgnoreCase("phone")){
				edt_ssnNumber.setFilters(new InputFilter[] { numberListener });
				edt_ssnNumber.setInputType(InputType.TYPE_CLASS_PHONE);
			}

			unionLogin_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					validateUnionLogin(restrictedAccess);
				}
			});

			unionLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back on this dialog finishes the activity, so the app cannot be used without
					// passing the check.
					switch ((keyCode)) {
						case KeyEvent.KEYCODE_BACK:
							finish();
							break;
					}
					return false;
				}
			});

			// Loads the configured background. On error the bundled union login image is shown
			// instead.
			if(!restrictedAccess.getBgImage().equalsIgnoreCase("")){
				com.squareup.picasso.Callback myCallback = new com.squareup.picasso.Callback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError(Exception e) {
						imageView.setImageResource(R.drawable.union_login_bg);
					}
				};

				Picasso.get().load(restrictedAccess.getBgImage()).into(imageView, myCallback);
			}

			unionLoginDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			unionLoginDialog.show();
		}

		callBookNumber_Api(restrictedAccess);
	}

	private void callBookNumber_Api(final RestrictedAccess restrictedAccess) {
		// Posts to the configured CSV JSON path with the loader shown. Failure shows a retry
		// toast.
		Connection controller = Connection.getController(this);
		showProgressDialog();
		controller.addPart("dummy","dummy");
		controller.post(restrictedAccess.getCsvJsonPath(), new Connection.Callback() {
			@Override
			public void onFailure() {
				dismissProgressDialog();
				Functions.showToast(MainActivity.instance, "Please try again later!");
			}

			@Override
			public void onSuccess(String response) {
				try{
					JSONArray jsonArray = new JSONArray(response);
					if(jsonArray.length() > 0){
						int size = jsonArray.length();
						// The map is replaced only when the array is non-empty. Rows with an empty
						// user value are skipped. Rows {user A, pass 1} and {user A, pass 2} give
						// A mapped to two entries.
						hashMap = new HashMap<>();

						for(int index = 0 ; index < size ; index++){
							JSONObject jsonObject = jsonArray.optJSONObject(index);
							if(jsonObject != null){
								BookNumber bookNumber = new BookNumber();
								bookNumber.setUserField(jsonObject.optString(restrictedAccess.getCsvUserField(), ""));
								bookNumber.setPassField(jsonObject.optString(restrictedAccess.getCsvPassField(), ""));

								if(!bookNumber.getUserField().equalsIgnoreCase("")){
									ArrayList<BookNumber> bookNumbers = hashMap.get(bookNumber.getUserField());
									if((bookNumbers == null) || (bookNumbers != null && bookNumbers.size() == 0)){
										bookNumbers = new ArrayList<>();
										bookNumbers.add(bookNumber);
									}else{
										bookNumbers.add(bookNumber);
									}
									hashMap.put(bookNumber.getUserField(), bookNumbers);
								}
							}
						}
					}
				}catch (Exception e){
					Print.log(e);
				}
				dismissProgressDialog();
			}
		});
	}

	private void validateUnionLogin(RestrictedAccess restrictedAccess) {
		String user = edt_bookNumber.getText().toString();
		String pass = edt_ssnNumber.getText().toString();

		// Both fields must be non-blank. The user text is then looked up exactly, case included.
		if (user.trim().length() == 0) {
			Functions.showToast(this, "Please enter " + restrictedAccess.getUserName() + "!");
			return;
		}
		if (pass.trim().length() == 0) {
			Functions.showToast(this, "Please enter " + restrictedAccess.getPassword() + "!");
			return;
		}

		// An empty map means the list has not loaded, so the user is asked to retry instead of
		// being told the login is invalid.
		if(hashMap != null && hashMap.size() > 0){
			ArrayList<BookNumber> bookNumbers = hashMap.get(user);
			if(bookNumbers != null){
				boolean isValiate = false;
				for(int index = 0 ; index < bookNumbers.size() ; index++){
					if(bookNumbers.get(index).getPassField().equals(pass)){
						isValiate = true;
						break;
					}
				}

				if(isValiate){
					// Success is stored, so checkRestriction skips the dialog next time. onLogout
					// clears the stored flag.
					AppPreference.getInstance(this).setUnionLogin(true);
					unionLoginDialog.hide();
					unionLoginDialog.dismiss();
					unionLoginDialog = null;
				}else{
					Functions.showToast(MainActivity.this, "Invalid Login");
				}
			}else{
				Functions.showToast(MainActivity.this, "Invalid Login");
			}
		}else{
			Functions.showToast(MainActivity.this, "Please Try Again.");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Notifications delivered while the activity is running are handled like the launch
		// intent.
		showNotificationDialog(intent);
	}

	private void showNotificationDialog(Intent intent) {
		try {
			// Only intents with a "message" extra are handled. The title defaults to "Alert".
			if (intent != null && intent.getStringExtra("message") != null) {
				String message = intent.getStringExtra("message");

				String title = "Alert";
				if (intent.getStringExtra("title") != null) {
					title = intent.getStringExtra("title");
				}

				PushNotification objPushNotification = null;
				if (intent.hasExtra("extra_push_data")) {
					objPushNotification = (PushNotification) intent.getSerializableExtra("extra_push_data");
				}

				if (objPushNotification != null && (objPushNotification == null || (objPushNotification.getType().equalsIgnoreCase("0")) || (objPushNotification.getType().trim().length() == 0))) {
					showNotificationAlert(title, message);
				} else if (objPushNotification != null && objPushNotification.getType().trim().equalsIgnoreCase("2")) {
					if (objPushNotification != null && objPushNotification.getIssueID().trim().length() > 0) {
						openRAIReportDetail(objPushNotification);
					} else {
						showNotificationAlert(title, message);
					}
				} else {
					showNotificationAlert(title, message);
				}
			}
		} catch (Exception e) {
		}
	}

	private void openRAIReportDetail(PushNotification objPushNotification) {
		try {
			// The push data is passed on unchanged, so the detail screen can load the issue.
			Intent idetail = new Intent(MainActivity.this, RAIReportDetailActivity.class);
			idetail.putExtra("extra_push_data", objPushNotification);
			startActivity(idetail);
		} catch (Exception e) {
			try {
				Print.logMint("IndexOut", "IndexOut", e);
			} catch (Exception ex) {
				Print.log(ex);
			}
		}
	}

	private void showNotificationAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final AlertDialog alertDialog = builder.show();
		TextView messageText = alertDialog.findViewById(android.R.id.message);
		// Caps the message at five visible lines and makes it scroll, so long pushes fit.
		messageText.setMaxLines(5);
		messageText.setScroller(new Scroller(this));
		messageText.setVerticalScrollBarEnabled(true);
		messageText.setMovementMethod(new ScrollingMovementMethod());
	}

	public boolean openSingleDashboardMenu() {
		boolean isOneClickMenuRedirect = false;
		try {
			// Local DataBase
			SQLiteDatabase db = UILApplication.application.getDbHelper().getReadableDatabase();
			// Loads the dashboard entries and opens the single one when allowed. Returns true when
			// it did.
			DBParser dbParser = new DBParser(db);

			// Dashboard Menu
			List<DashboardMenu> DASHBOARD_MENU_LIST = dbParser.getDashboardMenu(DBParser.getDashBoard_And_Menu_All, cityInfo.get(0));

			Log.d("openSingleDashboardMenu", "openSingleDashboardMenu method call");
			Constants.SINGLE_DASHBOARD = false;
			if (DASHBOARD_MENU_LIST.size() == 1) {
				if ((!DASHBOARD_MENU_LIST.get(0).isMenuItemLoginRequired() && !DASHBOARD_MENU_LIST.get(0).getAskUserAuthentication()) || (cityInfo.get(0).isDefaultPopupLoginEnable())) {
					openSingleDashboardMenu(0, DASHBOARD_MENU_LIST.get(0));
					isOneClickMenuRedirect = true;
				}
			}
		} catch (Exception ex) {
		}

		return isOneClickMenuRedirect;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Request 101 comes from web or onboard login and reopens the menu page or profile.
			// Requests 102 and 103 come from LoginActivity. A cancelled 103 with action "back"
			// steps back.
			if (Activity.RESULT_OK == resultCode && requestCode == 101) {
				WebLoginActivity.isStarted = false;
				initNavigationView();
				openAppPageAfterLogin(data.getStringExtra("key_menu_id"), data.getBooleanExtra("is_dashboard_menu", true), data.getIntExtra("key_open_page_id", -1));
			} else if (Activity.RESULT_OK == resultCode && (requestCode == LOGIN_ACTIVITY_REQUEST_CODE || requestCode == LOGIN_ACTIVITY_REQUEST_FOR_MENU_ITEM_CODE)) {
				initNavigationView();
				UserInfo mUserInfo = AppPreference.getInstance(this).getUserData();
				if (mUserInfo != null) {
					Functions.showToast(this, "Welcome " + mUserInfo.getFullName());
				}
				checkLinkAccountForUser(data);
			} else if (Activity.RESULT_CANCELED == resultCode && requestCode == LOGIN_ACTIVITY_REQUEST_FOR_MENU_ITEM_CODE) {
				if (data != null && data.hasExtra("action") && data.getStringExtra("action").equalsIgnoreCase("back")) {
					onBacked();
				}
			}
		} catch (Exception e) {

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void openAppPageAfterLogin(final String menuItemId, boolean isDashboardMenu, int loggedInPageId) {
		// With no menu id, page id 101 opens the profile after a second. Any other value does
		// nothing.
		if (menuItemId == null || menuItemId.trim().length() <= 0) {
			if (loggedInPageId == 101) {
				openMyProfileAfterDelay();
			}
			return;
		}

		SQLiteDatabase db = UILApplication.application.getDbHelper().getReadableDatabase();
		DBParser dbParser = new DBParser(db);


		// Reloads the row by id and opens it on the next main-loop turn, unless single-RAI mode is
		// on.
		if (isDashboardMenu) {
			final List<DashboardMenu> dashboardMenus = dbParser.getDashboardMenu(String.format(DBParser.getDashBoard_Specific, menuItemId), getCityInfo());
			if (dashboardMenus.size() > 0) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if (!Constants.isOnlySingleRAIMenu)
							openAppPage(0, dashboardMenus.get(0));
					}
				});
			}
		} else {
			final List<Menus> allMenuList = dbParser.getMenu(String.format(DBParser.getDashBoard_Specific, menuItemId), getCityInfo());
			if (allMenuList.size() > 0) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if (!Constants.isOnlySingleRAIMenu)
							openAppPage(0, allMenuList.get(0));
					}
				});
			}
		}
	}

	private CityInfo getCityInfo() {
		try {
			// Null when no city is loaded. The result is passed to DBParser's menu queries.
			return cityInfo != null && cityInfo.size() > 0 ? cityInfo.get(0) : null;
		} catch (Exception e) {
			Print.printMessage(e);
		}

		return null;
	}

	public void showToast(String message) {
		try {
			if (toastNotification != null)
				toastNotification.cancel();

			toastNotification = Toast.makeText(this, message, Toast.LENGTH_LONG);
			toastNotification.show();
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	@Override
	public void onClick(View view) {
		try {
			// Both sign-in buttons open sign-in, no-thanks closes the banner, and the clone icon
			// toggles the drawer.
			if (view.getId() == R.id.signButon || view.getId() == R.id.signInBtnFromPrompt) {
				openSignInPage(false, null, null, -1);
			} else if (view.getId() == R.id.noThanksBtn) {
				closeLoginBannerPrompt();
			} else if (view.getId() == R.id.actionbar_right_slider_clone) {
				Functions.hideKeyboard(mFragmentActivity, view);
				toggle();
			}
		} catch (Exception ex) {
			Print.printMessage(ex);
		}
	}

	private void openSignInPage(boolean isFromLogout, Menus objMenu, DashboardMenu objDashboardMenu, int openPageId) {
		try {
			closeLoginBannerPrompt();

				// In-app login starts LoginActivity with the menu row and page id, so
				// checkLinkAccountForUser can continue after sign-in. Otherwise onboard, web
				// profile or the popup dialog is used.
				if(cityInfo.get(0).isInsiteLoginEnable()){

					closeSideMenu();

					Intent signInIntent = new Intent(this, LoginActivity.class);
					if (!isFromLogout) {
						signInIntent.putExtra("from", "from_side_menu");
						if (objMenu != null) {
							signInIntent.putExtra("key_side_menu_item", objMenu);
							signInIntent.putExtra("key_menu_item_id", objMenu.getmenu_item_id());
						} else if (objDashboardMenu != null) {
							signInIntent.putExtra("key_dashboard_menu", objDashboardMenu);
							signInIntent.putExtra("key_menu_item_id", objDashboardMenu.getmenu_item_id());
						}

						signInIntent.putExtra("key_open_page_id", openPageId);

						if (objMenu != null) {
							objMenu.getmenu_item_type();
						} else if (objDashboardMenu != null) {
							objDashboardMenu.getmenu_item_type();
						}

						if (objMenu != null || objDashboardMenu != null) {
							// A menu that requires login hides the continue-as-guest option.
							signInIntent.putExtra("is_show_continue_as_guest", false);
						}
					} else {
						// Records the logout time for LoginActivity.
						LoginActivity.lastLoggedOutTime = Calendar.getInstance().getTime();
					}
					startActivityForResult(signInIntent, LOGIN_ACTIVITY_REQUEST_CODE);
				}else if(cityInfo.get(0).isTIDCLoginEnable()){
					openOnBoardActivity(openPageId);
				}else if(cityInfo.get(0).isWebLoginEnable()){
					openUserProfileWebPage(openPageId);
				}else if(cityInfo.get(0).isDefaultPopupLoginEnable()){
					editLoginDialog(isFromLogout, objMenu, objDashboardMenu, null);
				}

		} catch (Exception ex) {
			Print.printMessage(ex);
		}
	}

	private void checkLinkAccountForUser(Intent data) {
		try {

			// After login, a broadcast registered by a fragment wins. Next, billing and recycle
			// rows open their setup flows. A first sign-in or registration opens account linking.
			// Otherwise the row or profile that asked for login reopens.
			boolean isPageFromBroadcastHandled = sendBroadcastForRegisteredFragments(data);
			if (isPageFromBroadcastHandled) {
				dismissProgressDialog();
				dismissProgress();
				return;
			}

			Account ubAccount = null;
			if (data.hasExtra("UB")) {
				ubAccount = (Account) data.getSerializableExtra("UB");
			}

			boolean isUserLoggedIn = AppPreference.getInstance(this).isUserLogin();
			boolean isFirstTimeLogin = AppPreference.getInstance(this).isFirstTimeSignIn();

			boolean isRegisterRedirect = AppPreference.getInstance(this).isLoggedInFromRegister();

			Menus dashboardMenu1 = null;
			if (data != null && data.hasExtra("key_side_menu_item")) {
				dashboardMenu1 = (Menus) data.getSerializableExtra("key_side_menu_item");
			}
			DashboardMenu dashboardMenu2 = null;
			if (data != null && data.hasExtra("key_dashboard_menu")) {
				dashboardMenu2 = (DashboardMenu) data.getSerializableExtra("key_dashboard_menu");
			}
			int loggedInPageId = -1;
			if (data != null && data.hasExtra("key_open_page_id")) {
				loggedInPageId = data.getIntExtra("key_open_page_id", -1);
			}

			if (((dashboardMenu1 != null && dashboardMenu1.getmenu_item_type().equalsIgnoreCase("MOBILEUTILITYBILLING"))
					|| (dashboardMenu2 != null && dashboardMenu2.getmenu_item_type().equalsIgnoreCase("MOBILEUTILITYBILLING"))) && (cityInfo.get(0).isInsiteLoginEnable())) {
				AppPreference.getInstance(this).setFirstTimeSignIn(false);
				AppPreference.getInstance(this).setLoggedInFromRegister(false);
				final Account finalUbAccount = ubAccount;
				final boolean finalIsFirstTimeLogin = isFirstTimeLogin;
				// Waits one second before opening the billing screens.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							// No billing account opens add-account selection. An account on first
							// login opens the account-found page. Otherwise the billing main
							// screen opens.
							if (finalUbAccount == null) {
								openUBAddAccountSelectionPage();
							} else {
								if (finalIsFirstTimeLogin) {
									openAccountFoundPage(finalUbAccount, "home");
								} else {
									openUtilityBillingScreen();
								}
							}
							dismissProgressDialog();
							dismissProgress();
						} catch (Exception ex) {
							Print.printMessage(ex);
						}
					}
				}, 1000);
			} else if (((dashboardMenu1 != null && dashboardMenu1.getmenu_item_type().equalsIgnoreCase("MYRECYCLE")) || (dashboardMenu2 != null && dashboardMenu2.getmenu_item_type().equalsIgnoreCase("MYRECYCLE"))) && (cityInfo.get(0).isInsiteLoginEnable())) {
				AppPreference.getInstance(this).setFirstTimeSignIn(false);
				AppPreference.getInstance(this).setLoggedInFromRegister(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						openWasteAddressScreen();
					}
				}, 1000);
			} else if (isUserLoggedIn && (isFirstTimeLogin || isRegisterRedirect) && cityInfo.get(0).isInsiteLoginEnable()) {

				AppPreference.getInstance(this).setFirstTimeSignIn(false);
				AppPreference.getInstance(this).setLoggedInFromRegister(false);

				try {
					final Account finalUbAccount = ubAccount;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								if (finalUbAccount == null) {
									openLinkAccountFragment();
								} else {
									openAccountFoundPage(finalUbAccount, "home");
								}
								dismissProgressDialog();
								dismissProgress();
							} catch (Exception ex) {
								Print.printMessage(ex);
							}
						}
					}, 1000);
				} catch (Exception ex) {
					Print.printMessage(ex);
				}
			} else {
				if (dashboardMenu1 != null) {
					openAppPageAfterLogin(dashboardMenu1.getmenu_item_id(), false, -1);
				} else if (dashboardMenu2 != null) {
					openAppPageAfterLogin(dashboardMenu2.getmenu_item_id(), true, -1);
				} else if (loggedInPageId == 101) {
					openMyProfileAfterDelay();
				}
				dismissProgressDialog();
				dismissProgress();
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
	}

	private void openMyProfileAfterDelay() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					openMyProfile();
				} catch (Exception ex) {
					Print.printMessage(ex);
				}
			}
		}, 1000);
	}

	private void openLinkAccountFragment() {
		// Opens account linking flagged as after first sign-in. It commits allowing state loss,
		// since it runs from a delayed post.
		LinkAccountFragment fragment = new LinkAccountFragment();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("launch_after_first_sign_in", true);
		fragment.setArguments(mBundle);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, fragment, LinkAccountFragment.class.getSimpleName());
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	private void openAccountFoundPage(Account ubAccount, String from) {
		try {
			dismissProgressDialog();
			AccountFoundFragment fragment = new AccountFoundFragment();
			Bundle bundle = new Bundle();
			// The account and source screen travel in the bundle. The page goes on the back stack.
			bundle.putSerializable("account", ubAccount);
			bundle.putString("from", from);
			fragment.setArguments(bundle);

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.content_frame, fragment);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		} catch (Exception ex) {
			Print.printMessage(ex);
		}
	}

	private void openWasteAddressScreen() {
		try {
			// Opens the report location page in ADD_WASTE_ACCOUNT_FRAGMENT mode with location
			// required.
			RaiLocation_Fr fm = new RaiLocation_Fr();
			Constants.goto_Addnotes = false;
			Constants.isLocation_required = true;

			Bundle bundle = new Bundle();
			bundle.putString("from", "ADD_WASTE_ACCOUNT_FRAGMENT");
			fm.setArguments(bundle);

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.content_frame, fm);
			ft.addToBackStack(null);
			ft.commit();
		} catch (Exception ex) {
			Print.printMessage(ex);
		}
	}

    private void openUtilityBillingScreen() {
        try {
            // Utility billing main screen on the back stack.
            Fragment fragment = new UtilityBillingMainFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    private void openUBAddAccountSelectionPage() {
        // Add-account selection page on the back stack.
        UBAddAccountSelectionFragment addAccountSelectionFragment =
                new UBAddAccountSelectionFragment();
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame,addAccountSelectionFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private boolean sendBroadcastForRegisteredFragments(Intent intent) {
        boolean isAnyFragmentHandledClickEvent = false;
        // Replays the broadcast action carried through LoginActivity. Returns true once it has
        // been sent, whether or not a receiver exists.
        if (null != intent && intent.hasExtra("broad_cast_action")) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(intent.getStringExtra("broad_cast_action"));
            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(broadcastIntent);
            isAnyFragmentHandledClickEvent = true;
        }
        return isAnyFragmentHandledClickEvent;
    }

    public DrawerLayout getSlidingMenu(){
        return drawerLayout;
    }

    public void lockSlidingDrawer() {
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and stops swipes from opening it, until
        // unlockSlidingDrawer runs.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockSlidingDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Web login opens the web profile with page id 101. The popup login passes the broadcast to
     * editLoginDialog, which sends it after a valid submit.
     */
    public void startLoginActivityForMenuItem(String broadCastAction,
                                              boolean isShowContinueAsGuest) {
        try {
            closeSideMenu();

            if (cityInfo.get(0).isInsiteLoginEnable()) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("from", "from_menu_item");
                intent.putExtra("broad_cast_action", broadCastAction);
                intent.putExtra("is_show_continue_as_guest", isShowContinueAsGuest);
                // LOGIN_ACTIVITY_REQUEST_FOR_MENU_ITEM_CODE lets the result handler tell a login
                // started from a menu item apart from other results; the broadcast action travels
                // with the intent so it can be replayed after login.
                startActivityForResult(intent, LOGIN_ACTIVITY_REQUEST_FOR_MENU_ITEM_CODE);
            } else if (cityInfo.get(0).isWebLoginEnable()) {
                openUserProfileWebPage(101);
            } else if (cityInfo.get(0).isDefaultPopupLoginEnable()) {
                editLoginDialog(false, null, null,broadCastAction);
            }
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    public void openLoginBannerPrompt() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

            // Over a home page the banner slides in. Elsewhere only its tag is set to true.
            if (fragment instanceof HomePageBaseFragment) {
                mLoginBannerPromptLayout.setVisibility(View.VISIBLE);
                mLoginBannerPromptLayout.setTag(true);
                Animation open_translate = AnimationUtils.loadAnimation(this, R.anim.login_popup_banner_open_anim);
                mLoginBannerPromptLayout.startAnimation(open_translate);
            } else {
                mLoginBannerPromptLayout.setTag(true);
            }
        } catch (Exception exception) {
            Print.printMessage(exception);
        }
    }

    public void closeLoginBannerPrompt() {
        try {
            // The banner is hidden only after the close animation ends, so it stays visible while
            // sliding out.
            if (null != mLoginBannerPromptLayout && mLoginBannerPromptLayout.getVisibility() == View.VISIBLE) {
                Animation close_translate = AnimationUtils.loadAnimation(this, R.anim.login_popup_banner_close_anim);
                close_translate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLoginBannerPromptLayout.setTag(false);
                        mLoginBannerPromptLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                mLoginBannerPromptLayout.startAnimation(close_translate);
            }
        } catch (Exception exception) {
            Print.printMessage(exception);
        }
    }

    /**
     * Responsible for adding drop shadow to action bar.
     */

    public void showActionBarShadow() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // BOUNDS gives the bar an outline, so it casts its elevation shadow on API 21 and
                // above.
                appBarLayout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            }
        } catch (Exception ex) {
            Print.printMessage(ex);

        }
    }

    /**
     * Responsible for removing drop shadow from action bar.
     */
    public void removeActionBarShadow() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A null outline provider removes the outline, so the bar casts no shadow.
                appBarLayout.setOutlineProvider(null);
            }
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * Clears the stored termination flag and invalidates the biometric session when it is set.
     */
    private void performAppRestartedAction() {
        if (AppPreference.getInstance(this).containsTerminationKey()) {
            AppPreference.getInstance(this).removeTerminationKey();
            AppPreference.getInstance(this).setIsBiometricSessionValid(false);
        }
    }

}
