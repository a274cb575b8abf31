/*
 * Robolectric tests that start the app against the server that CityServerRule runs. They drive
 * MainActivity the way a user would, through dashboard tiles, the side menu, LoginActivity's
 * result, the account-type list and the QR and address pages, and they check the linked account
 * and its alert settings in the profile. startApp, tapTile, idle and sideMenu are public and
 * static so the other screen tests can use them. Each of those helpers takes the MainActivity it
 * works on. Pages open after delays and background replies, so almost every tap is followed by a
 * long idle before the current fragment is checked.
 */
package com.my.city.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.my.city.app.AppLauncher;
import com.my.city.app.CityServerRule;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.beans.AppToken;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.login.LoginActivity;
import com.my.city.app.profile.ProfileFragment;
import com.my.city.app.recycle.RecycleFragment;
import com.my.city.app.utils.AppPreference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Linking accounts, their notification preferences and the profile, from the app's start through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Gives every test its own running server. The tests reach it only through the app's own
     * calls.
     */
    @Rule public CityServerRule city = new CityServerRule();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A fresh app per test, so no fragment or back-stack state carries over from an earlier
        // test.
        main = startApp();
    }

    /** AppLauncher.startApp with no token left from an earlier test. */
    public static MainActivity startApp() throws Exception {
        // AppToken is static state, so a token from an earlier test would otherwise skip the app's
        // first token request.
        AppToken.reset();
        return AppLauncher.startApp(new Intent());
    }

    /** Taps a home dashboard tile, scrolling the tile list to it first. */
    public static void tapTile(MainActivity main, String name) {
        // setSelection scrolls the list so the matching tile's row gets a view. The text search
        // below only finds rows that currently have views.
        ListView tiles = main.findViewById(R.id.circle_list);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            Object tile = tiles.getAdapter().getItem(i);
            if (tile instanceof DashboardMenu && name.equals(((DashboardMenu) tile).getmenu_item_name())) tiles.setSelection(i);
        }
        // Lets the list lay out after the scroll before its views are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ArrayList<View> found = new ArrayList<>();
        tiles.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches. It throws IndexOutOfBoundsException if no tile
        // with that name is on screen.
        found.get(0).performClick();
    }

    private void idle() throws InterruptedException {
        idle(main);
    }

    /** Idles with the clock running (MainActivity opens pages after a delay) and draw passes (the drawer slides on them). */
    public static void idle(MainActivity main) throws InterruptedException {
        // A 1x1 bitmap is enough to run the draw pass. Only the drawing matters here, not the
        // pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 60 rounds of 25 ms advance the looper clock by 1.5 s in total. The 10 ms real sleep in
        // each round lets background network threads post their replies.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            main.getWindow().getDecorView().draw(canvas);
            Thread.sleep(10);
        }
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void click(int id) throws InterruptedException {
        // Throws NullPointerException if no fragment is in content_frame or if that fragment has
        // no view.
        current().getView().findViewById(id).performClick();
        idle();
    }

    /** Opens the side menu and taps its item, scrolling the menu to it. */
    public static void sideMenu(MainActivity main, String title) throws InterruptedException {
        // The right-hand button in the action bar opens the drawer. The idle inside the loop lets
        // it slide open.
        main.findViewById(R.id.actionbar_right_slider).performClick();
        // The menu's RecyclerView is taken as the first child of the navigation view.
        RecyclerView menu = (RecyclerView) ((ViewGroup) main.findViewById(R.id.navigationView)).getChildAt(0);
        ArrayList<View> found = new ArrayList<>();
        // Scrolls in steps of 5. The limit of itemCount + 5 lets the last step reach the end, and
        // the loop stops once the title is found.
        for (int i = 0; found.isEmpty() && i < menu.getAdapter().getItemCount() + 5; i += 5) {
            // Math.min keeps the position on the last valid index. For example, with 12 items the
            // step i = 15 scrolls to 11.
            menu.scrollToPosition(Math.min(i, menu.getAdapter().getItemCount() - 1));
            idle(main);
            menu.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        }
        ((View) found.get(0).getParent()).performClick();
        idle(main);
    }

    /** Signs in from the top bar's sign-in button, then opens the profile from the side menu. */
    private void signInAndOpenProfile() throws InterruptedException {
        // The sign-in button may start other activities before LoginActivity, so the loop below
        // skips those requests.
        main.findViewById(R.id.signButon).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        while (request.getComponent() == null || !LoginActivity.class.getName().equals(request.getComponent().getClassName()))
            request = shadowOf(main).getNextStartedActivityForResult().intent;
        // LoginActivity is built by hand from the captured intent, because Robolectric does not
        // start activities that have been requested.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        ((EditText) login.findViewById(R.id.edt_login)).setText("alex@millbrook.example");
        ((EditText) login.findViewById(R.id.edt_password)).setText("millbrook1");
        login.findViewById(R.id.btn_sign_in).performClick();
        // Each idle advances the clock by 1.5 s. Up to 10 rounds wait for the login reply to
        // finish the activity.
        for (int i = 0; i < 10 && !login.isFinishing(); i++) idle();
        // Hands LoginActivity's result back to MainActivity as if the activity had returned, which
        // completes the sign-in there.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        idle();
        // Nothing in the app marks the session valid after a sign-in yet; the profile needs it
        AppPreference.getInstance(main).setIsBiometricSessionValid(true);
        sideMenu(main, main.getString(R.string.menu_my_profile));
        // Fails if the menu title opened any other page.
        assertTrue(current() instanceof ProfileFragment);
    }

    private void scan(String contents) throws InterruptedException {
        // Delivers the scanner's reply directly, under IntentIntegrator's request code and in the
        // SCAN_RESULT extra, so the scanner activity never has to run.
        current().onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        idle();
    }

    @Test
    public void linkUtilityAccountWithItsNotificationsThenSeeItInTheProfile() throws Exception {
        signInAndOpenProfile();
        click(R.id.btn_linkAccount);
        ((RecyclerView) current().getView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        click(R.id.btn_continue);
        assertTrue(current() instanceof UBAddAccountSelectionFragment);
        click(R.id.btn_scanQRCode);
        click(R.id.btn_scan);
        // The scan button only requests the scanner activity. The assertion checks which component
        // was asked for.
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity",
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // A code the server doesn't know stays on the scanner; one without a client id goes back
        scan("https://pay.millbrook.example/link?ClientId=MB-UTIL&AccountNumber=NOPE-1");
        // An unknown account number gives the invalid-code toast and leaves the scanner page in
        // place.
        assertEquals(main.getString(R.string.invalid_qr_code), ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof UBScanQRCodeFragment);
        // Clears the previous toast, so the next assertion sees a new one rather than the same
        // text left over.
        ShadowToast.reset();
        scan("https://pay.millbrook.example/link?AccountNumber=B15-000004-000");
        assertEquals(main.getString(R.string.invalid_qr_code), ShadowToast.getTextOfLatestToast());
        // A code without ClientId gives the same toast but returns to the selection page, so the
        // scan button must be tapped again.
        assertTrue(current() instanceof UBAddAccountSelectionFragment);
        click(R.id.btn_scanQRCode);
        scan("https://pay.millbrook.example/link?ClientId=MB-UTIL&AccountNumber=B15-000004-000");
        // A valid code opens the confirmation page, which shows the account number parsed from the
        // link.
        assertEquals("B15-000004-000", ((TextView) current().getView().findViewById(R.id.tv_accountNumber)).getText().toString());
        click(R.id.btn_continue);

        // The view is taken once. The notification page keeps the same fragment through the failed
        // attempt, so the later lookups still find its fields.
        View v = current().getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_tsmNotificationInfo).getVisibility());
        // Turning on usage alerts and entering a phone is not enough on its own. The next tap is
        // rejected until a sub-alert is chosen.
        click(R.id.tv_usageAlertText);
        ((EditText) v.findViewById(R.id.et_tsmNotificationPhone)).setText("3035550142");
        click(R.id.btn_secondPage);
        assertEquals(main.getString(R.string.select_utility_usage_alert_sub_alert), ShadowToast.getTextOfLatestToast());
        ((Switch) v.findViewById(R.id.sw_leakAlerts)).setChecked(true);
        click(R.id.btn_secondPage);
        // With the leak-alert sub-alert on, the page is accepted and the completion page follows.
        assertTrue(current() instanceof RegisterAccountCompletionFragment);
        click(R.id.btn_done);

        sideMenu(main, main.getString(R.string.menu_my_profile));
        assertEquals("Alex Doe", ((TextView) current().getView().findViewById(R.id.tv_userName)).getText().toString());
        RecyclerView list = current().getView().findViewById(R.id.recyclerView);
        // The profile now lists exactly the one account linked above.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row).performClick();
        idle();
        // The account's detail page shows the leak-alert choice saved during linking.
        assertTrue(((Switch) current().getView().findViewById(R.id.sw_leakAlerts)).isChecked());
        // Returns to the profile so its reports button can be tapped.
        main.getSupportFragmentManager().popBackStackImmediate();
        click(R.id.btn_myReports);
        assertTrue(current() instanceof MyReports_Fr);
    }

    @Test
    public void wasteAddressChosenFromTheProfileBecomesTheWasteAccount() throws Exception {
        signInAndOpenProfile();
        // A new user starts with the empty-accounts text showing.
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.tv_noAccounts).getVisibility());
        click(R.id.btn_linkAccount);
        click(R.id.btn_continue);
        // Continuing without picking an account type is refused with a toast.
        assertEquals(main.getString(R.string.select_account_type), ShadowToast.getTextOfLatestToast());
        ((RecyclerView) current().getView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        click(R.id.btn_continue);

        assertTrue(current() instanceof RaiLocation_Fr);
        AutoCompleteTextView street = current().getView().findViewById(R.id.edt_street);
        street.setText("Elm Street");
        // Lets the typed street fetch its suggestions.
        idle();
        // Calls the suggestion listener directly for the first entry. The null parent and view are
        // accepted by the app's listener, so no dropdown row has to exist.
        street.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
        click(R.id.btn_next);

        View v = current().getView();
        ((EditText) v.findViewById(R.id.et_phoneNumber)).setText("");
        click(R.id.tv_wasteReminderText);
        click(R.id.btn_secondPage);
        // A reminder that needs a phone is refused while the phone field is empty.
        assertEquals(main.getString(R.string.is_phone_dependent), ShadowToast.getTextOfLatestToast());
        // Tapping the text-reminder option again turns it off. Email reminders then need no phone.
        click(R.id.tv_wasteReminderText);
        click(R.id.tv_wasteReminderEmail);
        click(R.id.btn_secondPage);
        // Saving reminders ends on the recycling guide, which shows the chosen address.
        assertEquals("Reminders saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof RecycleFragment);
        String address = ((TextView) current().getView().findViewById(R.id.tv_wasteAddress)).getText().toString();
        // The address is passed as the failure message, so a wrong address shows up in the report.
        assertTrue(address, address.startsWith("123 Elm Street"));
        // The server now answers the guide with this device's waste account
        sideMenu(main, "Waste & Recycling");
        // Opening the guide again from the side menu shows the same address, now as this device's
        // waste account.
        assertEquals(address, ((TextView) current().getView().findViewById(R.id.tv_wasteAddress)).getText().toString());
    }
}
