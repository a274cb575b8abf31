package com.my.city.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.material.appbar.AppBarLayout;
import com.my.city.app.apicontroller.Connection;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.RestrictedAccess;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public ImageView main_iv, main_iv2, main_iv2_ring;
    public boolean isCreated = false;
    public static List<CityInfo> cityInfo = new ArrayList<CityInfo>();
    public static String TAG = "MainActivity";
    public static MainActivity instance;
    public static FragmentActivity mFragmentActivity;
    public static ImageView actionbar_left_phone;
    public static ImageView imgViewLeftSlider;
    private ImageView imgViewLeftSliderClone;

    TextView tvCross;
    String menuType = "";

    public static AppBarLayout appBarLayout;
    public static RelativeLayout topbar_rl_bg;
    public static Button btn_city_no;
    public static CustomTextView actionbar_tv_title;
    public static ImageView actionbar_left_back;

    private AlertDialog.Builder sessionExpiredAlert;
    private boolean canCallDrawerClose = false;


    /**
     * Only one session-expired alert is built at a time. The builder stays non-null until Sign out
     * runs, so repeat calls do nothing while it is open.
     */
    private void showSessionExpiredAlert() {
        try {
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
                            // Clearing the builder in finally lets a later session expiry show the
                            // alert again, even if the logout call throws.
                            sessionExpiredAlert = null;
                        }
                    }
                });
                // The alert cannot be cancelled, so Sign out is the only way to close it.
                sessionExpiredAlert.setCancelable(false);
                sessionExpiredAlert.show();
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * The user is marked logged out locally whether or not the network is up or the logout request
     * succeeds. The server call is only sent when there is a connection.
     */
    public void doSessionLogout(final boolean showLoading) {
        try {
            final Connection controller = Connection.getController(this);
            try {
                controller.addPart("city_id", Utils.city_UDID);
                controller.addPart("api_version", "5.4");
                controller.addPart("deviceuid", Constants.android_DeviceId);
                controller.addPart("device_id", Constants.android_DeviceId);
                controller.addPart("timestamp",
                        AppPreference.getInstance(instance).getDBApiTimestamp());

                // A web login session takes priority over the regular session id. With neither, or
                // with no logged-in user, no session_id is sent.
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
                // The local logout happens right after the request is queued, without waiting for
                // its callback.
                AppPreference.getInstance(this).setUserLogin(false);
                addUserIcon();
            } catch (Exception e) {
                // the icon is refreshed again on the UI thread below
            }
        } catch (Exception e) {
            AppPreference.getInstance(this).setUserLogin(false);
            Print.printMessage(e);
        } finally {
            // The user icon is always refreshed on the UI thread, because this method may run off
            // it and the earlier refresh may have failed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addUserIcon();
                }
            });
        }
    }

    /**
     * A full-screen, non-cancellable Retry view. Tapping it is the only way out, and it calls the
     * main API again.
     */
    public void showReCall_DBDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        TextView textView = new TextView(instance);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(getResources().getColor(R.color.blue));
        // Padding of 8 dp on each side, converted to pixels through the screen density. For
        // example, a density of 2.0 gives 16 px.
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

    /**
     * Reuses the login dialog layout by hiding its input fields. Nothing is shown when the store
     * URL is null or empty.
     */
    public void showAppUpdateDialog(final String playStoreUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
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

    /**
     * Home header with a transparent bar. The back arrow is hidden but keeps its space, and the
     * slider is shown in its place.
     */
    public void setHomeHeader() {
        topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
        appBarLayout.setBackgroundColor(Color.TRANSPARENT);
        topbar_rl_bg.setAlpha(1f);
        appBarLayout.setAlpha(1f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removing the outline provider drops the app bar shadow. setOutlineProvider exists
            // only from Lollipop on.
            appBarLayout.setOutlineProvider(null);
        }
        topbar_rl_bg.setVisibility(View.VISIBLE);
        appBarLayout.setVisibility(View.VISIBLE);
        actionbar_left_back.setVisibility(View.INVISIBLE);
        imgViewLeftSlider.setVisibility(View.VISIBLE);
        instance.unlockSlidingDrawer();
        Utils.setCityNumber(btn_city_no, true);
        actionbar_tv_title.setText("");

        // This flag is set before the header callbacks run, so the drawer can be closed from them.
        canCallDrawerClose = true;
        resetNavigationCheckedItem();
        callHeader_HideShow();
        dismissProgressDialog();
    }

    public void setHomeHeader(String string, final int color) {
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
        // string is trimmed without a null check, so a null title throws here.
        actionbar_tv_title.setText("" + string.trim());

        canCallDrawerClose = true;
        callHeader_HideShow();
        dismissProgressDialog();
        resetNavigationCheckedItem();
    }


    /**
     * Reruns the UI update only when an earlier pass could not replace the screen because a
     * non-home fragment was showing.
     */
    private void refreshAfterDBUpdate() {
        if (AppPreference.getInstance(this).isUIUpdatePending()) {
            updateUIAfterDbUpdate(false);
        }
    }

    /**
     * showingAfterUpdate only decides whether the login banner prompt appears once the screen is
     * rebuilt.
     */
    public void updateUIAfterDbUpdate(final boolean showingAfterUpdate) {
        try {
            new AsyncTask<Void, Void, Void>() {
                List<DashboardMenu> dashboardMenus;
                String de_icon = "", bgFile = "";
                private RestrictedAccess restrictedAccess;

                @Override
                protected Void doInBackground(Void... params) {
                    try {

                        // The database reads and preference writes run off the UI thread. Every
                        // view change waits for onPostExecute.
                        cityInfo = new DBParser(
                                UILApplication.application.getDbHelper().getReadableDatabase()).getCityInfo(MainActivity.this);

                        new DBParser(
                                UILApplication.application.getDbHelper().getReadableDatabase()).getDashboard_info(MainActivity.this);

                        updateMenuItem();
                        bgFile = Functions.hasBGImage(MainActivity.mFragmentActivity);
                        // Only the first city record is used here and below. An empty city list
                        // throws, and the catch ends the background work early.
                        de_icon = cityInfo.get(0).getDefault_icon();

                        menuType = cityInfo.get(0).getCi_list_alignment();
                        dashboardMenus = new DBParser(
                                UILApplication.application.getDbHelper().getReadableDatabase())
                                .getDashboardMenu(DBParser.getDashBoard_And_Menu_All, cityInfo.get(0));

                        if (AppPreference.getInstance(getApplicationContext()).getLoginOnLoad()) {
                            AppPreference.getInstance(getApplicationContext()).oneTimeLoginDialog(false);

                        }

                        AppPreference.getInstance(mFragmentActivity).saveLocalData(true);
                        // isCreated is set from the background thread, before onPostExecute has
                        // run.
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
                        // The overlay gets the configured opacity and the icons are tinted before
                        // the navigation view is rebuilt.
                        main_iv2.setAlpha(Constants.overlay_opacity);
                        setTintImageView();


                        initNavigationView();


                        if (!bgFile.equalsIgnoreCase("")) {

                            // Dashboard type 4 shows the decoded background first and then
                            // replaces it with a blurred copy of radius 5.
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


                            // Any non-empty remote background is loaded after the local file is
                            // shown, so the network image replaces the local one once it arrives.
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

                        // This reads item 0 before any size check, so an empty dashboard list
                        // throws here and the outer catch skips the home screen, the restriction
                        // check and the link-account check.
                        Log.d("openSingleDashboardMenu", "das " + dashboardMenus.get(0).isMenuItemLoginRequired() + " " + dashboardMenus.get(0).getAskUserAuthentication() + " " + MainActivity.cityInfo.get(0).isDefaultPopupLoginEnable());

                        Constants.SINGLE_DASHBOARD = false;
                        // One dashboard item opens directly when it needs no login and asks for no
                        // authentication, or when the city enables the default login popup.
                        // Otherwise the full home screen is built.
                        if (dashboardMenus.size() == 1 && ((!dashboardMenus.get(0).isMenuItemLoginRequired() && !dashboardMenus.get(0).getAskUserAuthentication()) || MainActivity.cityInfo.get(0).isDefaultPopupLoginEnable())) {
                            openSingleDashboardMenu(0, dashboardMenus.get(0));
                        } else {
                            Log.d("openSingleDashboardMenu", "else part");
                            fragmentManager.findFragmentById(R.id.content_frame);
                            try {
                                final int dashboardViewType = AppPreference.getInstance(UILApplication.application).getDashboardType();
                                boolean main = false;
                                Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);
                                // With no fragment in the content frame, the home screen is
                                // treated as showing and is rebuilt.
                                if (fragment != null) {
                                    Print.printMessage("MAIN_API", "Last Fragment Name " + fragment.toString());
                                    // Only a home-type fragment may be replaced. Any other screen
                                    // is left in place and the update is marked pending for
                                    // refreshAfterDBUpdate to pick up later.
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
                                            // Popping up to and including the first back stack
                                            // entry clears the whole stack, so the new home
                                            // fragment becomes the root.
                                            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        }
                                    } catch (Exception e) {
                                        Print.printMessage(TAG, "act_initializer", e);
                                    }

                                    // The dashboard type picks the home fragment and its
                                    // background. Types 1 and the default share one layout, and
                                    // types 4 to 7 clear the overlay image.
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

                                    // The pending flag is cleared only after the commit has been
                                    // issued. An IllegalStateException from commit skips this, so
                                    // the flag keeps its earlier value.
                                    AppPreference.getInstance(MainActivity.this).setUIUpdatePending(false);

                                } else {
                                    AppPreference.getInstance(MainActivity.this).setUIUpdatePending(true);
                                    Print.printMessage("MAIN_API", "Sorry I can not update.");
                                }

                            } catch (IllegalStateException e) {
                                // the transaction cannot be committed after the state is saved
                            }


                        }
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

    /**
     * Each icon is tinted with the font colour using MULTIPLY, and views not yet bound are
     * skipped.
     */
    public void setTintImageView() {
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

    /**
     * Clears the tables at index 9 and 10 of DBParser.tableName.
     */
    public void clearOpinionData() {
        UILApplication.application.getDbHelper().clearTable(
                DBParser.tableName[9]);
        UILApplication.application.getDbHelper().clearTable(
                DBParser.tableName[10]);
    }

    /**
     * The union login appears only when the user has not used it, restriction data exists, and the
     * flag is "yes" in any case. A null flag throws here.
     */
    private void checkRestriction(String is_restricted, RestrictedAccess restrictedAccess) {
        if (!AppPreference.getInstance(this).getUnionLogin() && restrictedAccess != null && is_restricted.equalsIgnoreCase("yes")) {

            showUnionLogin(restrictedAccess);
        }
    }

}
