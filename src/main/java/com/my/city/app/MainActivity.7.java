package com.my.city.app;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.flurry.android.FlurryAgent;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.MenuParent;
import com.my.city.app.beans.Menus;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.UsPhoneNumberFormatter;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static FragmentActivity mFragmentActivity;
    public static int menuSIndex = -1;
    public static MainActivity instance = null;
    public static boolean automaticallyChangeNavBarIcons = true;
    public static List<Menus> all_MenuS;
    public static List<CityInfo> cityInfo = new ArrayList<>();
    public static ImageView imgViewLeftSlider;
    public static Button btn_city_no;
    public static ImageView actionbar_left_back;
    public static ImageView actionbar_left_phone;
public List<Menus> MyReport_MenuS = null;

    public boolean getMain = false;
    public boolean getConetnt = false;
    public boolean getEvents = false;
    public boolean isCreated = false;
    Dialog LoginDialog;
    CustomTextView cancelBt, submitBt;
    EditText firstName, lastName, eMail, phoneNumber;
    TextView tvsubHeader, tvCross;
    private boolean isLoginBannerShow = false;
    private boolean isBgLoaded = false;
    private List<Menus> main_MenuS;

    private ArrayList<MenuParent> slider_MenuParents = new ArrayList<>();
    private String first = "";
    private String last = "";
    private String email = "";
    private String phone = "";

    private String shortCutImproved(String cur_frag) {
        if (Constants.shortCutType == 2) {
            // Shortcut type 2 maps all five detail screens to the CategoryViewerFragment name, so
            // callers treat a detail page as its category viewer. Other names, and other shortcut
            // types, pass through unchanged.
            if (cur_frag.equalsIgnoreCase(BusinessDetailFragment.class.getSimpleName().toString()) || cur_frag.equalsIgnoreCase(CalendarDetailFragment.class.getSimpleName().toString()) || cur_frag.equalsIgnoreCase(CityHallDetailFragment.class.getSimpleName().toString()) || cur_frag.equalsIgnoreCase(NewsDetailFragment.class.getSimpleName().toString()) || cur_frag.equalsIgnoreCase(PlaceDetailFragment.class.getSimpleName().toString())) {
                cur_frag = CategoryViewerFragment.class.getSimpleName().toString();
            }
        }
        return cur_frag;
    }

    public void removeCurrentFragment() {
        // This removes whatever fragment occupies content_frame. The transaction is committed even
        // when the frame is empty.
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
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("Are you sure you want to exit?");
        // "Yes" ends the Flurry session and clears application data before finishing, so nothing
        // cached survives the exit.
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
        all_MenuS.add(menu);

        // With two or more sections, the item is appended in place to every section whose name
        // matches its header, ignoring case. With no match, or with fewer than two sections, the
        // whole drawer is rebuilt from the database instead.
        if (slider_MenuParents != null && slider_MenuParents.size() > 1) {
            boolean matched = false;

            for (int i = 0; i < slider_MenuParents.size(); i++) {
                if (menu.getMenu_HeaderName().equalsIgnoreCase(slider_MenuParents.get(i).getName())) {
                    matched = true;

                    slider_MenuParents.get(i).getMenu2Obj().add(menu);
                }
            }

            if (!matched) {
                // The rebuild calls updateMenuItem, which reassigns all_MenuS from the database,
                // so the item appended above is replaced by the stored list.
                setSliderAdapter();
            }
        } else {
            setSliderAdapter();
        }
    }

    public void setSliderAdapter() {


        updateMenuItem();
        initNavigationView();

    }

    private void updateMenuItem() {
        all_MenuS = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(DBParser.getMenu_All, getCityInfo());

        // The header argument carries its own quote and comma and is spliced into the
        // getMenu_ByHeader text as is. Keep that shape if the header value changes.
        main_MenuS = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenu(String.format(DBParser.getMenu_ByHeader, "MAIN MENU','"), getCityInfo());

        // A Home entry is added only when the first city record has enable_home set to "yes",
        // ignoring case, and the main menu has at least one item. It is cloned from the first item
        // so it keeps that item's other fields, then gets its own name, type and drawable icon and
        // goes to index 0. If cloning fails, the menu is left without Home.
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
        // Sections are cleared before rebuilding so repeated calls do not duplicate them. They are
        // added in this order: main, opinion, favorite. Empty or null lists produce no section.
        slider_MenuParents.clear();

        // The "MY REPORT" section is built but not added to the slider
        if (MyReport_MenuS != null && MyReport_MenuS.size() > 0) {
            MenuParent media = new MenuParent();
            media.setName("MY REPORT");
            // This is a view of the first report item only, not a copy.
            media.setMenu2Obj(MyReport_MenuS.subList(0, 1));
        }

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

            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) imgViewLeftSlider.getLayoutParams();
            // The size is 65 density-independent units in pixels. For example, a density of 2.0
            // gives 130 px on each side.
            mParams.height = (int) (Global.density * 65);
            mParams.width = (int) (Global.density * 65);
            imgViewLeftSlider.setLayoutParams(mParams);

            // A cached placeholder bitmap wins over a network load. Without it, cityInfo must hold
            // at least one entry; otherwise the lookup throws and is caught below.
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

    /**
     * This downloads the city icon only while no placeholder is cached. A loaded bitmap is kept in
     * memory and also saved through Functions, so later calls skip the network. A failed load
     * leaves the cache empty, so the next call tries again.
     */
    public static void downloadCityImage() {
        try {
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
            // A logged-in user goes straight to the profile web page. Otherwise the login screen
            // opens with this menu id.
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
        Intent mIntent = new Intent(this, WebLoginActivity.class);
        mIntent.putExtra("show_header", true);
        mIntent.putExtra("key_menu_id", "");
        mIntent.putExtra("is_profile_page", true);
        mIntent.putExtra("is_dashboard_menu", false);
        startActivity(mIntent);
    }


    public void editLoginDialog(final boolean isFromDropDrawer, final Menus appMenu, final DashboardMenu dMenu, final String onEditFavBroadcastName) {

        // Only one login dialog is shown at a time; a second call while it is visible does
        // nothing.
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
        // The formatter holds the field weakly and reformats input as the user types. The length
        // checks in validateForm therefore apply to the formatted text.
        UsPhoneNumberFormatter phoneNumberFormatter = new UsPhoneNumberFormatter(new WeakReference<EditText>(phoneNumber));
        phoneNumber.addTextChangedListener(phoneNumberFormatter);

        UserInfo userInfo = AppPreference.getInstance(this).getUserData();
        // Fields are prefilled from stored user data when present, so an edit starts from the
        // saved values.
        if (userInfo != null) {
            firstName.setText(userInfo.getFirstName());
            lastName.setText(userInfo.getLastName());
            eMail.setText(userInfo.getEmail());
            phoneNumber.setText(userInfo.getPhoneNumber());
        }

        cancelBt = (CustomTextView) LoginDialog.findViewById(R.id.rai_login_cancel);
        submitBt = (CustomTextView) LoginDialog.findViewById(R.id.rai_login_submit);

        if (Utils.isValet_CityInfo) {
            // The layout params are changed in place and not reapplied with setLayoutParams.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvsubHeader.getLayoutParams();
            params.topMargin = 0;
            params.height = 0;
        }

        // The last character of each hint is colored red to mark the field. Each hint must be
        // non-empty, or the span start becomes -1 and setSpan throws.
        SpannableString ss1 = new SpannableString(firstName.getHint().toString());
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

                    // validateForm fills first, last, email and phone from the fields, so it must
                    // run before they are saved.
                    if (validateForm(mFragmentActivity)) {
                        AppPreference.getInstance(mFragmentActivity).saveUserInfoForDefaultLoginType(first, last, email, phone);
                        LoginDialog.dismiss();
                        initNavigationView();

                        // After saving, the action that opened the dialog resumes. Priority goes
                        // to the drawer menu, then the dashboard menu, then the named broadcast.
                        // With none of them, the dialog just closes.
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

    /**
     * Requires cityInfo to hold at least one entry, because every rule is read from the first
     * record. The phone check comes last and its result is returned, so any new check must go
     * before it.
     */
    private boolean validateForm(Context mFragmentActivity) {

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


        if (cityInfo.get(0).isEmailRequired()) {
            // A required email must be non-blank and valid. An optional email may be blank, but if
            // typed it must still be valid.
            if (!(Functions.trim(email).length() > 0 && Functions.validateEmail(email))) {
                Functions.showToast(mFragmentActivity, "Please enter a valid email address.");
                return false;
            }
        } else if ((Functions.trim(email).length() > 0 && Functions.validateEmail(email)) || Functions.trim(email).length() == 0) {

        } else {
            Functions.showToast(mFragmentActivity, "Please enter a valid email address.");
            return false;
        }


        if (cityInfo.get(0).isPhoneRequired() ) {
            // Length is counted on the formatted number. For example, "(555) 123-4567" is 14
            // characters, the minimum. Anything from 14 to 20 characters passes.
            if(phone.length() < 14 || phone.length() > 20) {
                Functions.showToast(mFragmentActivity, getString(R.string.phone_number_validation));
                return false;
            }else{
                return true;
            }

        } else {

            // An optional phone may be left empty; once typed it must meet the same 14 to 20
            // length range.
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
            // The static state is reset because it outlives the activity.
            menuSIndex = -1;
            Functions.clearApplicationData(getApplicationContext());
            instance = null;

            removeNetworkChangeListener();
            stopGeoService();
        } catch (Exception e) {
            Print.printMessage(e);
        }
        super.onDestroy();
    }

    private void stopGeoService() {
        try {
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
        isBgLoaded = true;
        dismissProgressDialog();
    }

    private void loadAPIs(boolean val) {
        boolean isInternetAvailable = Tools.isNetworkConnectionAvailable(this);
        if (isInternetAvailable) {
            callNewMain_API(val);
        } else if (!AppPreference.getInstance(mFragmentActivity).hasLocalData() && val == true) {
            showToast(getString(R.string.needs_internet));
            finish();
        }
    }

    private void proceedFurther() {
        // This proceeds only once main, content and events are all marked loaded and the screen is
        // not yet created. A SQLite error clears the stored download status so the database is no
        // longer treated as downloaded; any failure also hides the loader.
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
        // Local data stands in for all three API results, so all flags are set before proceeding.
        getConetnt = true;
        getMain = true;
        getEvents = true;

        proceedFurther();
    }

    private synchronized void showLoginBannerPrompt() {
        try {
            // The banner is offered to guests who are not logged in, when in-site login is
            // enabled, and while the stored count is below the city's limit. The count is
            // incremented and the flag set before the 5000 ms delay, so repeated calls in the
            // meantime schedule nothing more.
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
        // The back button is always hidden here. The phone and menu buttons follow Utils flags
        // only while automaticallyChangeNavBarIcons is true.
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
                    // The drawer is locked whenever the menu button is hidden, so it cannot be
                    // swiped open without the button.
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
            OneTimeWorkRequest getMainWorkRequest = new OneTimeWorkRequest.Builder(GetMainWorker.class)
                    .build();

            // REPLACE cancels any pending "GetMain" work, so only the latest request reports back.
            // The observer is tied to this activity's lifecycle.
            WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork("GetMain", ExistingWorkPolicy.REPLACE, getMainWorkRequest);

            WorkManager.getInstance(getApplicationContext()).getWorkInfoByIdLiveData(getMainWorkRequest.getId())
                    .observe(this, new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {
                            try {
                                if (workInfo != null && workInfo.getState() == WorkInfo.State.SUCCEEDED) {

                                    // An "error" status offers a retry dialog. Any other status
                                    // refreshes the UI, and the session flag is checked after
                                    // either.
                                    if (workInfo.getOutputData().getString("status").equalsIgnoreCase("error")) {
                                        showReCall_DBDialog();
                                    } else {
                                        updateUIAfterDbUpdate(true);
                                    }

                                    boolean isSessionInvalid = workInfo.getOutputData().getBoolean("session_invalid", false);

                                    if (isSessionInvalid) {
                                        // With neither login type enabled, the session is logged
                                        // out silently. With TIDC login, it is logged out and the
                                        // alert is shown. With only in-site login, the alert is
                                        // shown without a logout here.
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

}
