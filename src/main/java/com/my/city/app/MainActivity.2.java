package com.my.city.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.MenuParent;
import com.my.city.app.beans.Menus;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBHelper;
import com.my.city.app.database.DBParser;
import com.my.city.app.login.OnboardActivity;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static Handler handler = new Handler();
    public ImageView main_iv, main_iv2, main_iv2_ring;

    public static List<CityInfo> cityInfo = new ArrayList<>();
    private boolean onPause = false;

    private ArrayList<MenuParent> slider_MenuParents = new ArrayList<MenuParent>();
    public static int menuSIndex = -1;
    public static String TAG = "MainActivity";

    public ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public static ProgressDialog mDialog;
    public static CustomTextView actionbar_tv_title;
    public static Button btn_city_no;
    public static ImageView actionbar_left_phone;
    public static ImageView actionbar_left_back;
    public static RelativeLayout topbar_rl_bg;
    public static AppBarLayout appBarLayout;
    public static ImageView imgViewLeftSlider;

    private ImageView imgViewLeftSliderClone;
    private Dialog unionLoginDialog;


    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    private View mSideMenuLoginLayout;
    private View mNotLoggedLayout;
    private TextView mLoginUserNameLbl;
    private TextView mLoginUserEmailLbl;
    private TextView mSideMenuHeaderText;
    private TextView mSideMenuSignButton;
    private TextView appVersionLabel;
    private View mLoginBannerPromptLayout;
    public static MainActivity instance;


    public static FragmentActivity mFragmentActivity;

    private Display display;


    private static void openLoginActivity(Activity act, boolean show_header, String clickedServiceName, boolean isDashboardMenu, int menuId, boolean is_user_login_menu) {
        Intent intent;
        boolean isShow = false;

        // Assumes cityInfo already holds at least one entry; with an empty list get(0) throws
        // before any intent is built.
        if (cityInfo.get(0).isTIDCLoginEnable()) {
            intent = new Intent(act, OnboardActivity.class);
            isShow = true;
        } else {
            intent = new Intent(act, WebLoginActivity.class);
            // For web login the activity is started only when no instance is flagged as started,
            // which keeps repeated taps from stacking login screens; the flag is set just before
            // the start below.
            if (!WebLoginActivity.isStarted)
                isShow = true;
        }

        if (isShow) {
            AppPreference.getInstance(act).setWebLoginRequired(true);
            intent.putExtra("loginType", cityInfo.get(0).getLoginType());

            if (AppPreference.getInstance(act).isUserLogin()) {
                // A logged-in user opening a menu other than the user-login menu is sent to the
                // profile page; a logged-out user always lands on the login page.
                intent.putExtra("is_profile_page", !is_user_login_menu);
            } else {
                intent.putExtra("is_profile_page", false);
            }
            intent.putExtra("show_header", show_header);
            intent.putExtra("key_menu_id", clickedServiceName);
            intent.putExtra("is_dashboard_menu", isDashboardMenu);
            intent.putExtra("key_open_page_id", menuId);
            WebLoginActivity.isStarted = true;
            // Request code 101 marks this login flow for onActivityResult.
            act.startActivityForResult(intent, 101);
        }


    }


    /**
     * Reads the web-login flag from either menu type; any other object, or an exception while
     * reading, gives false.
     */
    private static boolean parseMenuObject(Object object) {
        try {

            if (object instanceof Menus) {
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


    /**
     * Same dispatch as parseMenuObject, but the fallback is true, so the header is shown unless a
     * menu explicitly turns it off.
     */
    private static boolean parseMenuObject_ShowHeader(Object object) {
        try {

            if (object instanceof Menus) {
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

    /**
     * Posted through the static handler, which may fire after a delay, so dismissal is routed back
     * onto the UI thread of the current instance.
     */
    public static Runnable hideDialog = new Runnable() {
        @Override
        public void run() {
            instance.runOnUiThread(new Runnable() {
                public void run() {
                    dismissProgressDialog();
                }
            });
        }
    };
    public static Runnable showDialog = new Runnable() {
        @Override
        public void run() {
            showProgressDialog();
        }
    };

    /**
     * Shows the loader on the UI thread of the current instance; with no instance set nothing is
     * shown, and any exception here is swallowed.
     */
    public static void showProgressDialog() {
        try {
            if (mDialog == null && !mDialog.isShowing()) {
                Print.printMessage(TAG, "Dialog not showing.");
            } else if (instance != null)
                instance.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            mDialog.show();
                            // setContentView is applied after show, because a ProgressDialog
                            // builds its own content when it is first shown and would otherwise
                            // replace this layout.
                            mDialog.setContentView(R.layout.loader_dialog);
                        } catch (final Exception e) {
                            Print.logMint("MainActivity", "MainActivity:-> ShowProgressDialog ", e);

                        }
                    }
                });
        } catch (Exception e) {
        }
    }

    /**
     * Dismissal runs on a new worker thread, not the UI thread.
     */
    public static void dismissProgressDialog() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }).start();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }


    /**
     * Delay is in milliseconds; 0 posts the show for the next loop pass on the handler's thread.
     */
    public static void showHandler(int delayMillis) {
        handler.postDelayed(showDialog, delayMillis);
    }

    public static void hideHandler(int delayMillis) {
        handler.postDelayed(hideDialog, delayMillis);
    }

    /**
     * Loads city info from the local database off the UI thread, saves login type, store id and
     * map settings into preferences, then hands the first entry to the callback on the UI thread.
     */
    public static void fetchCityInfoDetail(final Activity context,
                                           final Callback<CityInfo> callback) {
        try {
            AsyncTask<Void, Void, List<CityInfo>> fetchDataFromDB = new AsyncTask<Void, Void, List<CityInfo>>() {
                @Override
                protected List<CityInfo> doInBackground(Void... params) {
                    try {
                        DBParser parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
                        // Replaces the static list that openLoginActivity and
                        // updateCityAppSettings read, so those see the freshly loaded data once
                        // this has run.
                        cityInfo = parser.getCityInfo(context);
                        AppPreference.getInstance(context).saveLoginTypeAndStoreId(cityInfo.get(0).getLoginType(), cityInfo.get(0).getStoreId());
                        AppPreference.getInstance(context).saveMapThirdPartyType(cityInfo.get(0).getMapThirdPartyType());
                        AppPreference.getInstance(context).saveMapThirdPartyServices(cityInfo.get(0).getMapThirdPartyService());
                        updateCityAppSettings(context);
                        downloadCityImage();
                    } catch (Exception e) {
                        Print.printMessage(TAG, "fetchCityInfoDetail Async Task", e);
                    }
                    // Returned even after a failure, so onPostExecute receives whatever the static
                    // list held last; an empty list makes get(0) throw, and that is caught there.
                    return cityInfo;
                }

                @Override
                protected void onPostExecute(List<CityInfo> cityInfo) {
                    try {
                        super.onPostExecute(cityInfo);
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


    /**
     * Only the first city entry drives the app-wide settings; an empty or null list leaves
     * preferences unchanged.
     */
    private static void updateCityAppSettings(Context context) {
        try {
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
        AppPreference.getInstance(act).removeAllUserDetail();
    }

    public View getLoginBannerPromptLayout() {
        return mLoginBannerPromptLayout;
    }


    public void openSideMenu() {
        try {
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
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {
                drawerLayout.openDrawer(Gravity.END);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }


    /**
     * A termination key left by onStop is cleared on every start, so its presence only survives a
     * stop that was never followed by a start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (AppPreference.getInstance(this).containsTerminationKey()) {
                AppPreference.getInstance(this).removeTerminationKey();
            }
            FlurryAgent.onStartSession(this);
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
        FlurryAgent.onEndSession(this);
        // Written on each stop and removed in onStart; a key still present later marks a stop
        // without a restart.
        AppPreference.getInstance(this).addTerminationKey();
    }

    @Override
    protected void onPause() {
        // When a web activity was opened or the union login dialog exists, the onPause flag is
        // left untouched so returning from it is not treated as an ordinary pause.
        if (Constants.isWebActivity_Called || unionLoginDialog != null) {

        } else {
            onPause = true;
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        try {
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


        performAppRestartedAction();

        //Removes offline storage enable config
        AppPreference.getInstance(this).setIsOfflineStoringEnable(false);

        //Clears cache
        Functions.clearCache(this);

        // requestFeature has to come before setContentView, or the window throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.content_frame);

        initHalfCircleRadius();

        initUI();

        Constants.isOnlySingleRAIMenu = false;

        WebLoginActivity.isStarted = false;

        setLocalBroadCastManager();
        setUpAppStateCallback();

        // A null splashCheck means the activity was created without the splash path having run, so
        // app data is cleared, the home screen is brought up and the process is killed before any
        // of the setup below runs.
        if (Constants.splashCheck == null) {

            menuSIndex = -1;
            Functions.clearApplicationData(getApplicationContext());
            instance = null;

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setFlags replaces the flags set just before it, so only FLAG_ACTIVITY_CLEAR_TOP is
            // in effect when the home intent starts; combining both needs addFlags or a bitwise
            // OR.
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                finish();
            else
                this.finish();
            // Killing the process ends execution here; instance is set to null above so nothing
            // reached through the static reference outlives this path.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // Set only after the splash check so the restart path above leaves no live instance
        // behind.
        instance = this;

        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = Functions.getDisplayOptions(this, 0, false);

        mFragmentActivity = this;


        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        Global.density = getResources().getDisplayMetrics().density;
        Global.dw = getResources().getDisplayMetrics().widthPixels;
        Global.dh = getResources().getDisplayMetrics().heightPixels;
        // Global.dp is half the display density; at density 3.0 it is 1.5.
        Global.dp = Global.density / 2;

        slider_MenuParents = new ArrayList<MenuParent>();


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

        // Measured before layout has run, so this height is usually 0 at this point.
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

        actionbar_left_back.setVisibility(View.INVISIBLE);
        btn_city_no.setVisibility(View.GONE);
        imgViewLeftSlider.setVisibility(View.INVISIBLE);

        //Load local data once the database has been downloaded
        UILApplication.application.getDbHelper();
        // Local data and API loading start only when the database file exists and its download was
        // recorded as complete; otherwise the screen stays on the splash image with the header
        // controls hidden.
        if (DBHelper.checkDatabse() && AppPreference.getInstance(MainActivity.instance).getDBDownloadStatus()) {
            showProgressDialog();
            populate_4m_LocalData();
            loadAPIs(false);
        }

        String urlBGImg = Functions.hasBGImage(mFragmentActivity);

        // An empty path means no downloaded background, so the bundled splash drawable is used;
        // otherwise the file is decoded synchronously on the UI thread.
        if (urlBGImg.equalsIgnoreCase("")) {
            main_iv.setImageResource(R.drawable.splash);
        } else {

            File imgFile = new File(urlBGImg);
            Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            main_iv.setImageBitmap(bmp);
        }

        Constants.resetAll_API_Caller_Flag();


        // A fresh map on every create, so web views cached by an earlier activity are not reused.
        Fragment_WebView.webViewMap = new HashMap<>();

        /* Handle Notification */
        {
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

            // Only tablets change the half-circle ratios; phones keep the HalfCircle defaults, and
            // the two tablet sizes differ only in the outer ratio.
            if (is_tablet) {
                //only tablets get adjusted radius ratios
                if (!is_tablet_2) {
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

        this.mLoginBannerPromptLayout = (View) findViewById(R.id.login_banner);
        this.findViewById(R.id.noThanksBtn).setOnClickListener(this);
        this.findViewById(R.id.signInBtnFromPrompt).setOnClickListener(this);
        this.imgViewLeftSliderClone = findViewById(R.id.actionbar_right_slider_clone);
        this.imgViewLeftSliderClone.setOnClickListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigationView);

        // Side menu login controls live in the first header view of the navigation view, not in
        // the activity layout.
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


}
