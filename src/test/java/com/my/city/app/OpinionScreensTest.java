/*
 * Robolectric tests drive the opinion menu of the running app against the local city server from
 * CityServerRule. Each test starts MainActivity, opens the menu through the side menu, and then
 * acts on the list, the single opinion view, its comments, the submission form or a failed load.
 * The helpers pump the main looper after each action so that server replies arrive before the
 * asserts. post signs in and calls the server's API directly, outside the app.
 */
package com.my.city.app;

import static com.my.city.app.AppLauncher.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.city.app.account.AccountScreensTest;
import com.my.city.app.database.DBParser;
import com.my.city.app.opinion.OpinionComment_Fr;
import com.my.city.app.opinion.OpinionSingleView_Fr;
import com.my.city.app.opinion.OpinionSubmission_view;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The OPINION menu ("Community Voice"), opened from the app's start through MainActivity's navigation. */
@RunWith(RobolectricTestRunner.class)
public class OpinionScreensTest {
    @Rule
    public CityServerRule city = new CityServerRule();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh app. A test that changes server data starts it again afterwards.
        activity = startApp(new Intent());
    }

    /** Opens a menu of the database from the side menu, by the name it has there. */
    static void openMenu(MainActivity main, String menuId) throws Exception {
        // Looks up the menu's display name by id in the local database, then taps that entry
        // through AccountScreensTest's side-menu helper.
        AccountScreensTest.sideMenu(main, new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMenuName(menuId));
        idle();
    }

    static void idle() throws InterruptedException {
        // Twenty rounds of AppLauncher.idle let chained async steps, such as a request followed by
        // a list refresh, finish before the caller asserts.
        for (int i = 0; i < 20; i++) AppLauncher.idle();
    }

    private void openOpinions() throws Exception {
        openMenu(activity, "16");
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private LoadMoreListView list() {
        return activity.findViewById(R.id.listview);
    }

    private int rows(AbsListView list) {
        // Counts only data rows by subtracting the list's header and footer views from the adapter
        // count.
        return list.getAdapter().getCount() - ((LoadMoreListView) list).getHeaderViewsCount() - ((LoadMoreListView) list).getFooterViewsCount();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The server's own API, as another user of the city would reach it. */
    private JsonObject post(String route, String... parts) throws Exception {
        OkHttpClient http = new OkHttpClient();
        // The same builder serves both requests, so the second one carries city_id as well as the
        // caller's parts.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("city_id", "1");
        // The first call asks token/get_baseurl for response_data, which holds the API domain
        // (maindomainurl) and the bearer token (secrate_token).
        JsonObject token = JsonParser.parseString(http.newCall(new Request.Builder().url(city.server.getBaseUrl() + "token/get_baseurl")
                .post(body.build()).build()).execute().body().string()).getAsJsonObject().getAsJsonObject("response_data");
        // parts alternate name and value, so ("login", "a", "password", "b") adds two fields.
        for (int i = 0; i < parts.length; i += 2) body.addFormDataPart(parts[i], parts[i + 1]);
        // The route is appended to the returned domain, and the token goes in an Authorization
        // Bearer header.
        return JsonParser.parseString(http.newCall(new Request.Builder().url(token.get("maindomainurl").getAsString() + "/" + route)
                .header("Authorization", "Bearer " + token.get("secrate_token").getAsString()).post(body.build()).build())
                .execute().body().string()).getAsJsonObject();
    }

    @Test
    public void theListOpensAnOpinionWithItsThumbsAndItsCommentsRefreshAndLoadMore() throws Exception {
        // 15 more comments on the first opinion than the first two, so they take two pages
        StringBuilder more = new StringBuilder();
        // Builds 15 comment objects with ids 50 to 64 and timestamps 1700000000 + i. Each ends in
        // ", " so it can sit before the existing entries.
        for (int i = 0; i < 15; i++)
            more.append("{\"cmntId\": \"").append(50 + i).append("\", \"refId\": \"1\", \"refType\": \"opinion\", \"cmnt\": \"Comment ")
                    .append(i).append("\", \"userName\": \"Lee\", \"userLikes\": \"nothing\", \"cmntTimeStamp\": \"").append(1700000000 + i).append("\"}, ");
        // The new comments are spliced right after the array's opening bracket. Fifteen plus the
        // two already there gives the 17 shown below.
        city.restartWith(data -> data.replace("\"opinion_comments\": [", "\"opinion_comments\": [" + more));
        // The app starts again so that it loads the edited data.
        activity = startApp(new Intent());

        openOpinions();
        assertEquals(1, rows(list()));
        // The single opinion is clicked at list position 1.
        list().performItemClick(null, 1, 0);
        idle();
        assertTrue(current() instanceof OpinionSingleView_Fr);
        assertEquals("Should Main Street close to cars on summer Saturdays?", text(R.id.tv_opinionTitle));
        assertEquals("1", text(R.id.tv_likes));
        assertEquals("1", text(R.id.tv_dislikes));
        // The count covers all comments on the opinion, not just the first page.
        assertEquals("View Comments (17)", text(R.id.tv_viewComments));
        assertEquals("1", Constants.opinionId);
        click(R.id.tv_viewComments);
        assertTrue(current() instanceof OpinionComment_Fr);
        // The first page shows 15 rows. Load more adds the last 2 (17), and refresh goes back to
        // the first page (15).
        assertEquals(15, rows(list()));
        ((OpinionComment_Fr) current()).onLoadMore();
        idle();
        assertEquals(17, rows(list()));
        ((OpinionComment_Fr) current()).onRefresh();
        idle();
        assertEquals(15, rows(list()));
    }

    private void pickDate(int id) throws Exception {
        click(id);
        // Confirms the newest date dialog with its preset date.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private OpinionSubmission_view openForm() throws Exception {
        openOpinions();
        click(R.id.iv_submitOpinion);
        assertTrue(current() instanceof OpinionSubmission_view);
        return (OpinionSubmission_view) current();
    }

    /** The background thumbnail the pager shows under this number. */
    private View thumbnail(int number) {
        ArrayList<View> found = new ArrayList<>();
        // Thumbnails are found by content description, for example "Background image 2". get(0)
        // throws if the pager has not built that page.
        activity.findViewById(R.id.opinionBg_pager).findViewsWithText(found, "Background image " + number, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    private void signIn() throws Exception {
        // Logs in through the server API, then copies the returned names, email and phone into
        // preferences and sets the login flag. The app's login screen is never used.
        JsonObject user = post("login", "login", "alex@millbrook.example", "password", "millbrook1").getAsJsonObject("response_data");
        AppPreference pref = AppPreference.getInstance(activity);
        pref.saveUserInfoForDefaultLoginType(user.get("first_name").getAsString(), user.get("last_name").getAsString(),
                user.get("email").getAsString(), user.get("phone").getAsString());
        pref.setUserLogin(true);
    }

    @Test
    public void aSignedInUserSubmitsAnOpinionThatTheListThenShows() throws Exception {
        openForm();
        ((TextView) activity.findViewById(R.id.edt_issueTitle)).setText("More bike racks");
        ((TextView) activity.findViewById(R.id.edt_description)).setText("Racks at the library");
        ((TextView) activity.findViewById(R.id.edt_issueReson)).setText("Bikes block the door");
        pickDate(R.id.tv_startDate);
        pickDate(R.id.tv_endDate);
        click(R.id.submitBt);
        // While signed out, submit starts another activity for the sign-in instead of sending.
        assertNotNull("the form asks for a sign-in first", shadowOf(activity).getNextStartedActivity());
        signIn();
        // A background is chosen only after sign-in, then the form is sent again.
        thumbnail(2).performClick();
        click(R.id.submitBt);
        // Ten more idle rounds, 200 AppLauncher.idle calls in all, give the upload and its reply
        // time to finish.
        for (int i = 0; i < 10; i++) idle();
        assertEquals("Your Opinion is submitted.", ShadowToast.getTextOfLatestToast());
        // A successful send clears the form.
        assertEquals("", text(R.id.edt_issueTitle));
        activity.gotoDashboard();
        idle();
        openOpinions();
        // The new opinion is second in the list and opens at position 2. Its title is shown in
        // capitals, and the poster is the signed-in user.
        assertEquals(2, rows(list()));
        list().performItemClick(null, 2, 0);
        idle();
        assertEquals("MORE BIKE RACKS", text(R.id.tv_opinionTitle));
        assertEquals("Alex Doe", text(R.id.tv_postedBy));
    }

    @Test
    public void theFormChecksItsFieldsInOrder() throws Exception {
        // Signing in first makes submit reach validation rather than the sign-in screen.
        signIn();
        openForm();
        click(R.id.submitBt);
        // Each submit shows the first failing check: title, then dates, then description, then
        // background.
        assertEquals("Please enter issue title", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.edt_issueTitle)).setText("Title");
        click(R.id.submitBt);
        assertEquals("Please enter issue start/stop date", ShadowToast.getTextOfLatestToast());
        pickDate(R.id.tv_startDate);
        pickDate(R.id.tv_endDate);
        click(R.id.submitBt);
        assertEquals("Please describe issue in detail", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.edt_description)).setText("Details");
        ((TextView) activity.findViewById(R.id.edt_issueReson)).setText("Reason");
        click(R.id.submitBt);
        assertEquals("Please select background", ShadowToast.getTextOfLatestToast());

        // four pictures from the gallery make three pages; paging to the last and back builds the first page again
        for (int i = 0; i < 4; i++)
            current().onActivityResult(Functions.MediaCallingType.SINGLE_IMAGE.ordinal(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "picture" + i + ".jpg"))));
        idle();
        ViewPager pager = activity.findViewById(R.id.opinionBg_pager);
        pager.setCurrentItem(2, false);
        idle();
        pager.setCurrentItem(0, false);
        idle();
        // a second tap on the rebuilt thumbnail clears the choice
        thumbnail(1).performClick();
        thumbnail(1).performClick();
        // Clearing old toasts ensures the next assert reads a toast from this submit.
        ShadowToast.reset();
        click(R.id.submitBt);
        assertEquals("Please select background", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedReplyShowsNoOpinions() throws Exception {
        // With the server stopped before the menu opens, the load fails. The app shows its error
        // toast and the no-result view.
        city.server.stop();
        openOpinions();
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_noResult).getVisibility());
    }
}
