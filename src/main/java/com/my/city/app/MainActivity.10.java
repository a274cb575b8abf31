package com.my.city.app;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.material.appbar.AppBarLayout;
import com.my.city.app.account.UBAddAccountSelectionFragment;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.login.LoginActivity;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.utils.AppPreference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Static, so it is shared across instances and may still reference the views of an activity
     * that has been destroyed.
     */
    public static AppBarLayout appBarLayout;

    public static List<CityInfo> cityInfo = new ArrayList<>();

    private DrawerLayout drawerLayout;

    private View mLoginBannerPromptLayout;


    private void openUtilityBillingScreen() {
        try {
            Fragment fragment = new UtilityBillingMainFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replace swaps whatever is in content_frame; adding the transaction to the back stack
            // lets the back button return to the previous screen.
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    private void openUBAddAccountSelectionPage() {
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
        // Only intents carrying "broad_cast_action" are forwarded, and the return value is true
        // whenever a broadcast was sent, whether or not any receiver acted on it.
        if (null != intent && intent.hasExtra("broad_cast_action")) {
            Intent broadcastIntent = new Intent();
            // A fresh intent carries only the action string; no other extras of the incoming
            // intent are passed on.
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
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockSlidingDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void startLoginActivityForMenuItem(String broadCastAction,
                                              boolean isShowContinueAsGuest) {
        try {
            closeSideMenu();

            // Only the first CityInfo entry decides the login mode; an empty list throws here and
            // the catch below swallows it, so nothing opens. The checks run in order, so in-site
            // login wins over web login, which wins over the popup.
            if (cityInfo.get(0).isInsiteLoginEnable()) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("from", "from_menu_item");
                intent.putExtra("broad_cast_action", broadCastAction);
                intent.putExtra("is_show_continue_as_guest", isShowContinueAsGuest);
                // Request code 103 lets the result handler tell a login started from a menu item
                // apart from other results; the broadcast action travels with the intent so it can
                // be replayed after login.
                startActivityForResult(intent, 103);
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

            // The banner is only animated in on top of a home page fragment; elsewhere the tag is
            // still set to true so the request is recorded without showing the view.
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
            // Skipping views that are not visible keeps the close animation from running on a
            // banner that was only tagged but never shown.
            if (null != mLoginBannerPromptLayout && mLoginBannerPromptLayout.getVisibility() == View.VISIBLE) {
                Animation close_translate = AnimationUtils.loadAnimation(this, R.anim.login_popup_banner_close_anim);
                close_translate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Tag and visibility are reset only when the animation ends, so the banner
                        // stays visible and tagged while it slides out.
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
            // Outline providers exist only from Lollipop on; on older devices the call is skipped
            // and the shadow is left as it is.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
                // A null outline provider removes the outline, which drops the elevation shadow
                // that BOUNDS produces.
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
        // The biometric session is invalidated only when the termination key is present, and the
        // key is removed first so this runs once per recorded termination.
        if (AppPreference.getInstance(this).containsTerminationKey()) {
            AppPreference.getInstance(this).removeTerminationKey();
            AppPreference.getInstance(this).setIsBiometricSessionValid(false);
        }
    }
}
