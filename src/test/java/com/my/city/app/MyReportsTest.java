/*
 * Drives the app under Robolectric against the stub server held by the CityServerRule field. One
 * test files a report through the report controller, then relaunches the app with a push extra and
 * follows the recorded start into the report detail. The other opens the reports page the way the
 * side menu does and checks the empty-state message, first with no reports and then after the
 * server is stopped. Both tests pump the main looper with AppLauncher.idle in bounded loops, so a
 * wait ends after a fixed count instead of hanging.
 */
package com.my.city.app;

import static com.my.city.app.AppLauncher.idle;
import static com.my.city.app.AppLauncher.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.RAI.RAIReportDetailActivity;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.ReportAnIssueAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.PushNotification;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My reports from the side menu, and a push about a report opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class MyReportsTest {
    /**
     * Gives each test the stub server; stopping city.server partway through a test is how the
     * failure path is reached.
     */
    @Rule public CityServerRule city = new CityServerRule();

    /** Opens the "My Reports" menu (id 15) the way the side menu does and waits for its reply. */
    private static View openMyReports(MainActivity main) throws Exception {
        // The menu row comes from the app's own database by its id, so the page opened is built
        // from the same data the menu uses. get(0) needs that row to exist.
        Menus menu = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getMenu(String.format(DBParser.getMenuByID, "15"), null).get(0);
        MainActivity.identifyData(menu);
        main.openAppPage(0, menu);
        // A hundred idle rounds give the page's request time to return before the fragment in
        // content_frame is checked.
        for (int i = 0; i < 100; i++) idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyReports_Fr);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    @Test
    public void aPushAboutAReportOpensItsDetail() throws Exception {
        MainActivity main = startApp(new Intent());
        // A one-element array lets the anonymous callback record which outcome arrived. It stays
        // null until some callback fires, which is what the wait loop below checks.
        final String[] reply = new String[1];
        ReportAnIssueAPIController controller = ReportAnIssueAPIController.getController(main);
        // The report travels as a JSON string under issue_details. Its notes value is the text the
        // detail screen must show at the end.
        controller.addPart("issue_details", new JSONObject().put("city_id", "1").put("device_id", Constants.android_DeviceId)
                .put("deviceuid", Constants.android_DeviceId).put("type", "standard").put("name", "Pothole")
                .put("notes", "Deep hole by the curb").put("address", "100 Main Street").toString());
        controller.setWebControllerCallback(new WebControllerCallback<String>() {
            public void pre() {}
            public void postSuccess(String r) { reply[0] = r; }
            public void postFail(APIController c, String e) { reply[0] = "fail"; }
            public void onNetworkError() { reply[0] = "network"; }
            public void onTokenExp() { reply[0] = "token"; }
        });
        // The loop idles up to 300 rounds or until any callback has written reply[0]; it waits for
        // an outcome but does not assert which one.
        controller.postData().startWebService();
        for (int i = 0; i < 300 && reply[0] == null; i++) idle();

        // A type "2" push with an issue ID is passed as the extra_push_data extra of a fresh
        // launch, and the test expects it to lead to RAIReportDetailActivity.
        PushNotification push = new PushNotification();
        push.setType("2");
        push.setIssueID("MB-1001");
        main = startApp(new Intent().putExtra("message", "Your report was updated").putExtra("extra_push_data", push));
        Intent open;
        // Recorded starts are drained in order until one names RAIReportDetailActivity, skipping
        // intents without a component or with another class.
        do open = shadowOf(main).getNextStartedActivity();
        while (open != null && (open.getComponent() == null || !open.getComponent().getClassName().equals(RAIReportDetailActivity.class.getName())));
        // Robolectric only records the start, so the detail activity is built from that intent and
        // set up here.
        RAIReportDetailActivity detail = Robolectric.buildActivity(RAIReportDetailActivity.class, open).setup().get();
        TextView notes = detail.findViewById(R.id.tv_des);
        // The description text arrives after setup, so this waits up to 300 rounds for tv_des to
        // become non-empty before comparing.
        for (int i = 0; i < 300 && notes.length() == 0; i++) idle();
        assertEquals("Deep hole by the curb", notes.getText().toString());
    }

    @Test
    public void noReportsOrAFailedReplyShowTheEmptyMessage() throws Exception {
        MainActivity main = startApp(new Intent());
        View page = openMyReports(main);
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        TextView status = page.findViewById(R.id.rai_filer_result_status);
        assertEquals(main.getString(R.string.no_report_found), status.getText().toString());
        assertEquals(View.VISIBLE, status.getVisibility());

        // With the server stopped the reopened page's request fails, which must show a toast and
        // leave the status view visible.
        city.server.stop();
        page = openMyReports(main);
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rai_filer_result_status).getVisibility());
    }
}
