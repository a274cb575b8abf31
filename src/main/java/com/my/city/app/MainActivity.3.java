package com.my.city.app;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.AsyncTask;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.flurry.android.FlurryAgent;
import com.google.android.material.navigation.NavigationView;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.analytics.Analytics;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.ColorCode;
import com.my.city.app.beans.Menus;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.database.DBHelper;
import com.my.city.app.login.OnboardActivity;
import com.my.city.app.notification.NotificationFragment;
import com.my.city.app.profile.ProfileFragment;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the side-menu drawer and swaps content fragments into content_frame. The static instance
 * and cityInfo are shared with other classes; cityInfo.get(0) is read without a size check in most
 * methods, so the list must hold at least one city before the drawer is built or any menu action
 * runs.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private DrawerLayout drawerLayout;
	public static FragmentActivity mFragmentActivity;
	public static MainActivity instance;

	private MenuItem lastMenuItemChecked;

	public static RelativeLayout topbar_rl_bg;
	private TextView mLoginUserNameLbl;
	private TextView mLoginUserEmailLbl;
    private View mNotLoggedLayout;
    private View mSideMenuLoginLayout;
    private TextView mSideMenuHeaderText;
    private TextView mSideMenuSignButton;
    private TextView appVersionLabel;


	public static List<CityInfo> cityInfo = new ArrayList<CityInfo>();
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Rebuilds the drawer from scratch: colours, login header, fixed items, "My Reports" and "My
     * Apps". It is called again after logout, so everything it adds must first be cleared; the
     * menu is cleared, but each call registers another drawer listener.
     */
    private void initNavigationView() {

        int textEnableColor = Constants.font_color;
        int backgroundColor = Constants.topBar_Color;

        // Only this guard checks for an empty list. Further down, get(0) is called
        // unconditionally, so an empty cityInfo passes here and then throws.
        if (cityInfo != null && cityInfo.size() > 0) {
            ColorCode colorCode = cityInfo.get(0).getColorCode();
            if (colorCode != null) {
                textEnableColor = colorCode.getSideMenuFontColor();
                backgroundColor = colorCode.getSideMenuBgColor();
            }
        }

        navigationView.setBackgroundColor(backgroundColor);
        // The checked and default states get the same colour, so a checked item is shown only by
        // the view's own highlight, not by a text or icon colour change. The empty state array
        // must stay last because it matches every state.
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

        // Clearing here keeps repeated calls from duplicating items. It also drops the old
        // MenuItem objects, which is why lastMenuItemChecked is re-matched by title below.
        navigationView.getMenu().clear();
        
        String userHeaderName = "";
        String userHeaderEmail = "";
        boolean isUserLogin = false;
        
        // The three login types are checked in priority order: insite, then web, then default
        // popup. The popup type counts as logged in when stored user info exists, even if the
        // isUserLogin flag is false.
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

            // Only the popup login type makes the header name and email tappable to edit the
            // profile. Other types reach the profile through the "My Profile" item instead.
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


        if (cityInfo.get(0).isInsiteLoginEnable()
                || cityInfo.get(0).isWebLoginEnable()
                || cityInfo.get(0).isUserProfileEnabled()) {
            // These items carry no intent. The drawer-closed handler tells them apart by comparing
            // titles against the same string resources, so a renamed string must keep the two in
            // step.
            MenuItem submenu = navigationView.getMenu().add(R.string.menu_my_profile);
            submenu.setIcon(R.drawable.ic_profile);
        }

        if (cityInfo.get(0).isEnableCityContact()) {
            MenuItem submenu = navigationView.getMenu().add(getString(R.string.menu_item_city_location));
            submenu.setIcon(R.drawable.city_location);
        }

        navigationView.getMenu().close();

        // Only the first report menu is shown, even when MyReport_MenuS holds several.
        if (MyReport_MenuS != null && MyReport_MenuS.size() > 0) {
            SubMenu menu = navigationView.getMenu().addSubMenu("My Reports");
            changeMenuHeaderTextColor(menu, textEnableColor);
            Menus myReportMenu = MyReport_MenuS.get(0);
            MenuItem item = menu.add(myReportMenu.getmenu_item_name());
            Intent i = new Intent();
            // The Menus bean rides in the item's intent under "data". Any item with an intent is
            // treated as a content menu when the drawer closes, so title matching is skipped for
            // it.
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

                // MOVETOHOME items use a bundled home icon; all others load their icon from a URL.
                // A null menu type throws here.
                if(!main_MenuS.get(i).getmenu_item_type().equalsIgnoreCase("MOVETOHOME")) {
                    loadMenuItemIcon(item, main_MenuS.get(i).getSidemenu_icon());
                } else {
                    item.setIcon(R.drawable.home_icon);
                }


                // The rebuild creates new MenuItem objects, so the previous selection is restored
                // by a case-insensitive title match. Two items with equal titles would both be
                // checked.
                if (lastMenuItemChecked != null && item.getTitle().toString().equalsIgnoreCase(lastMenuItemChecked.getTitle().toString())) {
                    item.setChecked(true);
                    lastMenuItemChecked = item;
                }
            }
        }

        // The popup login type already offers profile editing from the header, so it gets no
        // logout item.
        if (isUserLogin && !cityInfo.get(0).isDefaultPopupLoginEnable()) {
            menu.add(R.string.logout).setIcon(R.drawable.logout);
        }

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

        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Runs after every drawer close. mSelectedMenuItem is non-null only when the close
                // was caused by an item tap, and it is reset at the end so a plain close does
                // nothing.
                if (mSelectedMenuItem != null) {

                    boolean isSelectedItemMenu = false;

                    Intent intent = mSelectedMenuItem.getIntent();
                    if (intent != null) {
                        Menus menus = (Menus) intent.getSerializableExtra("data");
                        clickOnDrawerMenuItem(menus);
                        isSelectedItemMenu = true;
                    } else if (mSelectedMenuItem.getTitle().toString().equalsIgnoreCase(getString(R.string.menu_my_profile))) {
                        // The check mark moves to "My Profile" only when a profile screen actually
                        // opened. When openMyProfile falls back to the sign-in page, the previous
                        // check stays.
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

    /**
     * Local login state is cleared before any navigation. Insite and TIDC login types then leave
     * for a sign-in or onboarding screen and finish this activity; other types stay and rebuild
     * the drawer as logged out.
     */
    private void onSideMenuLogoutCall() {
        Constants.menuType = "";
        Analytics.logEvent(MainActivity.this, "LOGOUT", null);
        doSessionLogout(false);
        AppPreference.getInstance(MainActivity.this).setIsBiometricSessionValid(false);
        AppPreference.getInstance(MainActivity.this).clearUserData();
        AppPreference.getInstance(MainActivity.this).setUserLogin(false);
        AppPreference.getInstance(MainActivity.this).deleteLogInCredit();

        if(cityInfo.get(0).isInsiteLoginEnable()) {
            openSignInPage(true, null, null, -1);
            finish();
        }else if(cityInfo.get(0).isTIDCLoginEnable()){
            openOnBoardActivity(-1);
            finish();
        }

        // This still runs after finish(), so the drawer is rebuilt on an activity that is already
        // closing.
        initNavigationView();

    }




    /**
     * key_open_page_id is put twice with the same value; the second put overwrites the first with
     * identical data. is_profile_page mirrors the current login flag.
     */
    private void openOnBoardActivity(int page) {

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

    private MenuItem mSelectedMenuItem;

    /**
     * Returns true only when a profile view was opened. The sign-in fallback returns false so the
     * caller does not mark the item checked. Insite and utility-billing users also need a valid
     * biometric session, or they fall through to a web or popup branch or to sign-in.
     */
    private boolean openMyProfile() {

        Analytics.logEvent(MainActivity.this, "MY_PROFILE", null);
        Analytics.setCurrentScreenName(MainActivity.this, "My Profile");

        boolean isProfileFragOpend = false;

        if ((cityInfo.get(0).isInsiteLoginEnable() || cityInfo.get(0).isUtilityBillingEnabled())
                && AppPreference.getInstance(getBaseContext()).isUserLogin()
                && AppPreference.getInstance(getBaseContext()).isBiometricSessionValid()) {

            openProfilePage();
            isProfileFragOpend = true;

        } else if (cityInfo.get(0).isWebLoginEnable() && AppPreference.getInstance(MainActivity.this).isUserLogin()) {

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
            openSignInPage(false, null, null, 101);
        }


        return isProfileFragOpend;
    }

    /**
     * Submenu headers take no text colour from the item tint list, so the title is recoloured with
     * a span over its whole length.
     */
    private void changeMenuHeaderTextColor(SubMenu myAppsMenu, int textEnableColor) {
        SpannableString spannableString = new SpannableString(myAppsMenu.getItem().getTitle().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textEnableColor);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), 0);
        myAppsMenu.getItem().setTitle(spannableString);
    }

    private void switchCity() {
        try {
            Functions.hideKeyboard(mFragmentActivity, getCurrentFocus());
            onLogout(true);
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Picasso keeps only a weak reference to a Target, so this anonymous target can be collected
     * before the load finishes and the icon is then never set. On failure the item keeps no icon.
     */
    private void loadMenuItemIcon(final MenuItem item, String sidemenu_icon) {
        try {
            Picasso.get().load(sidemenu_icon).into(new Target() {

                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    new AsyncTask<Void, Void, BitmapDrawable>() {
                        @Override
                        protected BitmapDrawable doInBackground(Void... nothing) {
                            BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
                            // A transparent source with DST_OUT leaves the destination unchanged,
                            // so this filter does not alter how the bitmap looks.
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


    /**
     * Exceptions from showFragment are swallowed. hideHandler(1000) runs whether or not the
     * fragment opened.
     */
    private void clickOnDrawerMenuItem(Menus menus) {
        try {
            showFragment(-1, menus);
        } catch (Exception e) {

        } finally {
            hideHandler(1000);
        }
    }

    private void openProfilePage() {
        try {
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

            // registerDefaultNetworkCallback needs API 24; older devices get no reconnect retry of
            // pending requests.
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
            if(Build.VERSION.SDK_INT >= 24){
                if (networkCallback != null){
                    manager.unregisterNetworkCallback(networkCallback);
                }
            }

        } catch (Exception e) {
            Print.log(e);
        }
    }


    /**
     * Each return to the foreground reloads the main API without a flag and flushes pending
     * requests.
     */
    private void setUpAppStateCallback(){
        try {
            ((UILApplication)getApplication()).setAppStateCallback(new UILApplication.AppStateCallback() {
                @Override
                public void onAppDidEnterForeground() {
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
            BroadcastReceiver bReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    try {
                        if (intent.getAction().equalsIgnoreCase("WEB_LOGIN")) {
                            // The flag is passed as the negation of isOnlySingleRAIMenu; a single
                            // RAI menu reloads with false.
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
        if (AppPreference.getInstance(MainActivity.this).isHasWebLoginSession()) {
            doSessionLogout(false);
        }
    }

    /**
     * Switching city wipes the city-specific cache files, preferences, KML maps and, when asked,
     * the whole database. It opens the city preview screen, then finishes. startActivity runs
     * before the cleanup, but the new activity starts only after this method returns.
     */
    private void onLogout(boolean isReloadDBRequired) {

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

        // The helper references are closed and nulled before deleteDatabase, so no open helper
        // keeps using the deleted file.
        if (isReloadDBRequired) {
            // clear static city UDID
            Utils.city_UDID = "";
            // clear city id
            AppPreference.getInstance(this).saveCityId("");
            UILApplication.application.registerDevice();
            // close db
            UILApplication.application.getDbHelper().close();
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

        // The city name resets to the app name and the city id to empty, whether or not the
        // database was reloaded.
        AppPreference.getInstance(this).saveCityName(getString(R.string.app_name));
        AppPreference.getInstance(this).saveCityId("");
        AppPreference.getInstance(this).setUnionLogin(false);
        // An empty event name means no timed Flurry event is open, so there is nothing to end.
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
                    / (float) Global.density;

        if (hasFocus)
            if (attachStateChangeListener != null)
                attachStateChangeListener.onAttachedToWindow();
    }



    private List<Menus> main_MenuS;
    public List<Menus> MyReport_MenuS = null;
    public RaiLocation_Fr.onAttachedToWindowListener attachStateChangeListener;



    private NavigationView navigationView;
    String menuType = "";



    private void phoneDialog() {

        Analytics.logEvent(MainActivity.this, "CITY_CONTACT", null);
        Analytics.setCurrentScreenName(MainActivity.this, "City Contact");

        closeSideMenu();
        CityContactFragment cityContactFragment = new CityContactFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, cityContactFragment).addToBackStack(null).commit();

    }
}
