/*
 * Robolectric tests cover the app shell against the local city server from CityServerRule. They
 * check the dashboard built from server data, tiles, the side drawer, login and logout, session
 * expiry, push notifications, the call button, back and exit, a start with the server down,
 * restricted access, and dashboard types 2, 4 and 5. Views are found by visible text, and clicks
 * go to the nearest ancestor that handles them. Drawer and pager motion is advanced with timed
 * looper idles and draw passes. Some tests first edit the server data through restartWith, then
 * start the app.
 */
package com.my.city.app;

import static com.my.city.app.AppLauncher.idle;
import static com.my.city.app.AppLauncher.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.my.city.app.common.CommonFragment;
import com.my.city.app.login.LoginActivity;
import com.my.city.app.pushnotifications.NotificationActivity;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import cityserver.CityServer;

/** The shell's jobs from the launcher on: dashboard, tile, side menu, sign-in, session expiry, push. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    @Rule public CityServerRule city = new CityServerRule();

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches visible text anywhere under root. An empty result fails with the missing text.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view shows " + text, found.isEmpty());
        return found.get(0);
    }

    /** Clicks the nearest view at or above the one showing text that handles clicks. */
    private static void clickText(View root, String text) {
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static String latestAlertTitle() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null while no alert has been shown, which lets polling loops compare titles
        // without a null check.
        return alert == null ? null : String.valueOf(shadowOf(alert).getTitle());
    }

    /** Lets the drawer's slide run: it advances on draw passes, which nothing else makes here. */
    private static void settle(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 60 rounds of 20 ms give 1.2 s of looper time, each followed by a draw on a 1x1 bitmap
        // canvas.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The dialog on screen (not the progress loader) that shows the given text, or null. */
    private static Dialog dialogShowing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            // Only dialogs still showing are searched, and the first match is returned.
            if (d.isShowing()) d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return d;
        }
        return null;
    }

    private static Object shownFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startShowsTheHomeDashboardFromTheServerAndATileOpensItsScreen() throws Exception {
        MainActivity main = startApp(new Intent());
        assertTrue(shownFragment(main) instanceof HomeFragment);
        View root = main.getWindow().getDecorView();
        withText(root, "City of Millbrook");
        // six dashboard menus from the data file, plus the home fragment's trailing blank row
        assertEquals(7, ((ListView) root.findViewById(R.id.circle_list)).getAdapter().getCount());

        // The Events tile opens CalendarFragment.
        withText(root.findViewById(R.id.circle_list), "Events").performClick();
        idle();
        assertTrue(shownFragment(main) instanceof CalendarFragment);
    }

    @Test
    public void sideMenuOpensClosesAndItsItemOpensAScreen() throws Exception {
        MainActivity main = startApp(new Intent());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The action bar's right button opens the drawer on the END side.
        main.findViewById(R.id.actionbar_right_slider).performClick();
        settle(main);
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        ((View) withText(main.findViewById(R.id.navigationView), "City News").getParent()).performClick();
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        // the news menu has fewer categories than a category list needs: CategoryViewerFragment goes on to CommonFragment
        assertTrue(shownFragment(main) instanceof CommonFragment);
        assertEquals(3, Constants.current_OpenCategory);
    }

    @Test
    public void signInAgainstTheServerThenLogout() throws Exception {
        MainActivity main = startApp(new Intent());
        Context app = RuntimeEnvironment.getApplication();
        main.findViewById(R.id.signButon).performClick();
        // The sign-in button starts LoginActivity for result. The intent is kept so the result can
        // be fed back later.
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());

        // LoginActivity is built by hand from that intent, since Robolectric only records started
        // activities.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        ((EditText) login.findViewById(R.id.edt_login)).setText("alex@millbrook.example");
        ((EditText) login.findViewById(R.id.edt_password)).setText("wrong");
        login.findViewById(R.id.btn_sign_in).performClick();
        // Polls until the error text is filled, up to 200 rounds.
        for (int i = 0; i < 200 && ((TextView) login.findViewById(R.id.tv_login_error)).length() == 0; i++) idle();
        assertEquals("Invalid login or password.", ((TextView) login.findViewById(R.id.tv_login_error)).getText().toString());

        ((EditText) login.findViewById(R.id.edt_password)).setText("millbrook1");
        login.findViewById(R.id.btn_sign_in).performClick();
        // After the right password, the activity finishes with RESULT_OK, sets the login flag and
        // stores a web session.
        for (int i = 0; i < 200 && !login.isFinishing(); i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AppPreference.getInstance(app).isUserLogin());
        assertFalse(AppPreference.getInstance(app).getWebLoginSession().isEmpty());

        // Feeding the result back to MainActivity makes it show the user's name.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        idle();
        assertEquals("Alex Doe", ((TextView) main.findViewById(R.id.userName)).getText().toString());

        main.findViewById(R.id.actionbar_right_slider).performClick();
        RecyclerView menu = (RecyclerView) ((ViewGroup) main.findViewById(R.id.navigationView)).getChildAt(0);
        // Scrolling to the last item makes the drawer create the logout row's view.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        settle(main);
        ((View) withText(menu, main.getString(R.string.logout)).getParent()).performClick();
        settle(main);
        assertFalse(AppPreference.getInstance(app).isUserLogin());
        // Logout clears the login flag and starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStaleSessionShowsTheSessionExpiredAlert() throws Exception {
        MainActivity main = startApp(new Intent());
        AppPreference pref = AppPreference.getInstance(main);
        pref.setUserLogin(true);
        pref.saveWebLoginSession("stale-session");
        // The login flag plus a stale session and the WEB_LOGIN local broadcast lead the app to
        // show the session-expired alert. The loop polls up to 300 rounds for it.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("WEB_LOGIN"));
        String title = main.getString(R.string.title_session_expired);
        for (int i = 0; i < 300 && !title.equals(latestAlertTitle()); i++) idle();
        assertEquals(title, latestAlertTitle());
    }

    @Test
    public void aPushShowsItsNotificationAndItsMessageAfterTheStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Imitates a push receive broadcast, limited to the app's package, with message and title
        // extras.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("message", "Street sweeping on Oak Avenue tomorrow").putExtra("title", "Millbrook"));
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The notification's tap intent targets NotificationActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());

        NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        // NotificationActivity hands over to the splash screen. Starting the app with that intent
        // shows the pushed message in an alert.
        Intent splash = shadowOf(opened).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        startApp(splash);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Street sweeping on Oak Avenue tomorrow", shadowOf(alert).getMessage().toString());
    }
    @Test
    public void theCallButtonShowsTheCityPhonesAndATapDials() throws Exception {
        MainActivity main = startApp(new Intent());
        main.findViewById(R.id.btn_city_no).performClick();
        // The call button opens a dialog titled with the city's name that lists two numbers.
        Dialog phones = dialogShowing("City of Millbrook");
        ListView list = phones.findViewById(R.id.phone_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is built straight from the adapter and clicked, which starts a dial intent for
        // that number.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("tel:(303)555-0911", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOnTheHomeClosesTheSideMenuThenAsksToExit() throws Exception {
        MainActivity main = startApp(new Intent());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.actionbar_right_slider).performClick();
        settle(main);
        // The first back only closes the open drawer and leaves the activity running.
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertFalse(main.isFinishing());

        // The second back, with the drawer closed, asks before exiting. Confirming finishes the
        // activity.
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aStartWithTheServerDownShowsTheLocalDashboardAndRetryReloads() throws Exception {
        // A first start runs with the server up, before the server is stopped for the second
        // start.
        startApp(new Intent());
        int port = city.server.getPort();
        city.server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls up to 500 rounds for the Retry dialog while the home screen still shows.
        for (int i = 0; i < 500 && dialogShowing("Retry") == null; i++) idle();
        assertTrue(AppLauncher.homeShown(main));
        Dialog retry = dialogShowing("Retry");

        // Restarts on the same port, so the app's stored address reaches it again.
        city.server = CityServer.start(port, new File("stubs/server/city-data.json"));
        ((ViewGroup) retry.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).performClick();
        for (int i = 0; i < 100; i++) idle();
        assertFalse(retry.isShowing());
        // The retry succeeds, and no Retry dialog shows again.
        assertNull(dialogShowing("Retry"));
    }

    @Test
    public void restrictedAccessAsksForAStaffLoginCheckedAgainstTheServersList() throws Exception {
        // Switching enable_restricted_access to yes makes the start show a login dialog with a
        // Submit button.
        city.restartWith(data -> data.replace("\"enable_restricted_access\": \"no\"", "\"enable_restricted_access\": \"yes\""));
        MainActivity main = startApp(new Intent());
        Dialog login = dialogShowing("Submit");
        ((EditText) login.findViewById(R.id.edt_bookNumber)).setText("staff01");
        ((EditText) login.findViewById(R.id.edt_ssnNumber)).setText("spring24");
        login.findViewById(R.id.submit_bt).performClick();
        // A wrong password shows a toast and keeps the dialog open.
        assertEquals("Invalid Login", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        // the password is matched with its case
        ((EditText) login.findViewById(R.id.edt_ssnNumber)).setText("WINTER24");
        // The same message is expected again, so old toasts are cleared to prove a new one
        // appears.
        ShadowToast.reset();
        login.findViewById(R.id.submit_bt).performClick();
        assertEquals("Invalid Login", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());

        ((EditText) login.findViewById(R.id.edt_ssnNumber)).setText("winter24");
        // The matching password closes the dialog and sets the union-login flag.
        login.findViewById(R.id.submit_bt).performClick();
        assertFalse(login.isShowing());
        assertTrue(AppPreference.getInstance(main).getUnionLogin());
    }

    @Test
    public void dashboardTypesTwoFourAndFiveShowTheirTilesAndFeedAndATileOpensItsScreen() throws Exception {
        // Two extra news rows under parent 10, with sort orders 0 and 2, are spliced at the start
        // of NewsFeedMenu. Together with the data's own entry, the feed has 3 rows.
        String feedRow = "{\"server_id\": \"302\", \"menu_item_id\": \"5003\", \"menu_item_type\": \"news\", "
                + "\"menu_item_name\": \"Main Street repaving, lane closures\", \"menu_item_icon\": \"\", \"menu_item_sort_order\": \"0\", "
                + "\"menu_item_parent_id\": \"10\", \"menu_item_detail_id\": \"1002\", \"menu_item_details\": \"04/30/2024\"}, "
                + "{\"server_id\": \"303\", \"menu_item_id\": \"5002\", \"menu_item_type\": \"news\", "
                + "\"menu_item_name\": \"Library extends summer hours\", \"menu_item_icon\": \"\", \"menu_item_sort_order\": \"2\", "
                + "\"menu_item_parent_id\": \"10\", \"menu_item_detail_id\": \"1001\", \"menu_item_details\": \"05/20/2024\"}, ";
        // Parallel arrays per dashboard type give the tile container and the feed view. A feed id
        // of 0 means type 2 has no feed to check.
        int[] types = {2, 4, 5};
        int[] tileLists = {R.id.viewPagger, R.id.viewPagger, R.id.ll_dashboardContainer};
        int[] feeds = {0, R.id.pager, R.id.listview};
        for (int t = 0; t < types.length; t++) {
            String type = String.valueOf(types[t]);
            // Each restart also changes the "09:30:00" time to 09:3 plus the type, so each round's
            // data differ from the last. The type number goes into dashboard_type as well.
            city.restartWith(data -> data.replace("09:30:00\"", "09:3" + type + ":00\"")
                    .replace("\"dashboard_type\": \"1\"", "\"dashboard_type\": \"" + type + "\"")
                    .replace("\"NewsFeedMenu\": [", "\"NewsFeedMenu\": [" + feedRow)
                    // two tiles on the dashboard, fewer than the feed's rows
                    .replaceAll("(\"menu_item_sort_order\": \"[3-6]\", \"menu_item_parent_id\": \"0\", \"menu_item_displayOnDashboard\": )\"yes\"", "$1\"no\""));
            MainActivity main = startApp(new Intent());
            if (feeds[t] != 0) {
                View feed = main.findViewById(feeds[t]);
                // A list feed or a pager feed is counted through its adapter.
                int rows = feed instanceof ListView ? ((ListView) feed).getAdapter().getCount() : ((ViewPager) feed).getAdapter().getCount();
                assertEquals("type " + types[t], 3, rows);
                // each feed row, in sort order, opens its own news item under its parent menu's title
                String[] news = {"Main Street repaving, lane closures", "Spring Cleanup Week starts May 13", "Library extends summer hours"};
                for (int r = 0; r < news.length; r++) {
                    // The feed is fetched again each round, because going back may rebuild the
                    // views.
                    feed = main.findViewById(feeds[t]);
                    if (feed instanceof ListView) ((ListView) feed).performItemClick(null, r, r);
                    else {
                        ((ViewPager) feed).setCurrentItem(r);
                        settle(main);
                        clickText(feed, news[r]);
                    }
                    settle(main);
                    assertTrue("type " + types[t] + ": " + shownFragment(main), shownFragment(main) instanceof NewsDetailFragment);
                    assertEquals(news[r], ((TextView) main.findViewById(R.id.news_title)).getText().toString());
                    assertEquals("City News", ((TextView) main.findViewById(R.id.actionbar_tv_title)).getText().toString());
                    // Back returns to the dashboard before the next row.
                    main.onBackPressed();
                    settle(main);
                }
            }
            // On every type, the City News tile opens CommonFragment.
            clickText(main.findViewById(tileLists[t]), "City News");
            settle(main);
            assertTrue("type " + types[t] + ": " + shownFragment(main), shownFragment(main) instanceof CommonFragment);
        }
    }
}
