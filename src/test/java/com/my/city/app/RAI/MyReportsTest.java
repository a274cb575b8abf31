package com.my.city.app.RAI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.ReportAnIssueAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.AppToken;
import com.my.city.app.beans.IssueBean;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cityserver.CityServer;

/** My reports as MainActivity opens them (hosted in a plain activity while MainActivity can't compile). */
@RunWith(RobolectricTestRunner.class)
public class MyReportsTest {
    private CityServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppToken.reset();
        server = CityServer.start(0, new File("stubs/server/city-data.json"));
        System.setProperty("city.server.url", server.getBaseUrl());
        Constants.android_DeviceId = "device-7";
        Utils.city_UDID = "1";
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.content_frame);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("city.server.url");
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static JSONObject report(String notes) throws Exception {
        return new JSONObject().put("city_id", "1").put("device_id", "device-7").put("deviceuid", "device-7")
                .put("type", "standard").put("name", "Pothole").put("subtype", "Pothole in street").put("notes", notes)
                .put("address", "100 Main Street").put("RAI_LAT", 39.61).put("RAI_LONG", -105.01)
                .put("timestamp", "1714640000000").put("share_options", "public");
    }

    private RecyclerView openMyReports() throws InterruptedException {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new MyReports_Fr()).commitNow();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) idle(1);
        idle(20);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void submittedReportWithPhotoIsListedAndOpensItsDetail() throws Exception {
        File zip = new File(activity.getCacheDir(), "images.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("photo1.png"));
            out.write(new byte[]{1, 2, 3});
        }
        final String[] reply = new String[1];
        ReportAnIssueAPIController controller = ReportAnIssueAPIController.getController(activity);
        controller.addPart("issue_details", report("Deep hole by the curb").toString());
        controller.postZipFile(zip, null);
        controller.setWebControllerCallback(new WebControllerCallback<String>() {
            public void pre() {}
            public void postSuccess(String r) { reply[0] = r; }
            public void postFail(APIController c, String e) { reply[0] = "fail"; }
            public void onNetworkError() { reply[0] = "network"; }
            public void onTokenExp() { reply[0] = "token"; }
        });
        controller.postData().startWebService();
        for (int i = 0; i < 300 && reply[0] == null; i++) idle(1);
        assertEquals(1, new JSONObject(reply[0]).getJSONObject("response_status").getInt("response_code"));

        RecyclerView list = openMyReports();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(row(list, 0, R.id.tv_title).endsWith("Pothole"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RAIReportDetailActivity.class.getName(), intent.getComponent().getClassName());
        IssueBean issue = (IssueBean) intent.getSerializableExtra("IssueBean");
        assertEquals(1, issue.getIssue_image().size());
        RAIReportDetailActivity detail = Robolectric.buildActivity(RAIReportDetailActivity.class, intent).setup().get();
        assertEquals("Deep hole by the curb", ((TextView) detail.findViewById(R.id.tv_des)).getText().toString());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_history)).getAdapter().getItemCount());
    }

    @Test
    public void queuedReportIsListedFirstAndKeepsItsCrimeInfo() throws Exception {
        JSONObject queued = report("Sent while offline").put("crimeInfo", new JSONObject()
                .put("victimInfo", new org.json.JSONArray().put(new JSONObject().put("fNameValue", "Ann").put("phoneValue", "3035550100"))));
        SyncDBHelper.getInstance(activity).saveRAISubmitData(queued, null, null, 5L, 0, 0);

        RecyclerView list = openMyReports();
        assertEquals("OFFLINE #1 - Pothole", row(list, 0, R.id.tv_title));
        assertEquals("PENDING", row(list, 0, R.id.tv_status));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        IssueBean issue = (IssueBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("IssueBean");
        assertEquals("3035550100", issue.getCrime_info().get(0).getVictim_info().get(0).getPhone());
    }

    @Test
    public void noReportsOrAFailedReplyShowTheEmptyMessage() throws Exception {
        RecyclerView list = openMyReports();
        TextView status = activity.findViewById(R.id.rai_filer_result_status);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.no_report_found), status.getText().toString());
        assertEquals(android.view.View.VISIBLE, status.getVisibility());

        server.stop();
        openMyReports();
        idle(100);
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        assertEquals(android.view.View.VISIBLE, ((TextView) activity.findViewById(R.id.rai_filer_result_status)).getVisibility());
    }
}
