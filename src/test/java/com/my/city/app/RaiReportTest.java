/*
 * Robolectric tests walk the report-a-concern wizard from the dashboard tile against the local
 * city server. The wizard runs from listing and category, through subcategory, contact info,
 * vehicle, location and notes with a photo, to submission. The tests check that a sent report
 * comes back in my reports with its detail, that an offline report is queued and later synced,
 * that each step refuses missing input, and that a witness cleared on revisit is saved as none.
 * Most helpers poll the main looper up to 300 rounds until the expected fragment or dialog
 * appears.
 */
package com.my.city.app;

import static com.my.city.app.AppLauncher.idle;
import static com.my.city.app.AppLauncher.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.RAI.LogIntoIssue;
import com.my.city.app.RAI.RAIContactInfoFragment;
import com.my.city.app.RAI.RAIReportDetailActivity;
import com.my.city.app.RAI.RaiAddNotes_Fr;
import com.my.city.app.RAI.RaiCarDetail_Fr;
import com.my.city.app.RAI.RaiListing;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.RAI.RaiOffender_Fr;
import com.my.city.app.RAI.RaiVictim_Fr;
import com.my.city.app.RAI.RaiWitness_Fr;
import com.my.city.app.RAI.SubCategory_Fr;
import com.my.city.app.beans.IssueBean;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.SyncUpdateService;
import com.my.city.app.utils.UILApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cityserver.CityServer;

/** Report a concern from the dashboard tile: the wizard, the report sent or queued offline, then listed in my reports. */
@RunWith(RobolectricTestRunner.class)
public class RaiReportTest {
    @Rule public CityServerRule city = new CityServerRule();
    private MainActivity main;

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private View waitFor(Class<?> type) throws InterruptedException {
        // Polls until a fragment of this type is shown and has its view, up to 300 idle rounds. On
        // failure, the message names the fragment actually shown.
        for (int i = 0; i < 300 && !(type.isInstance(shown()) && shown().getView() != null); i++) idle();
        assertTrue(String.valueOf(shown()), type.isInstance(shown()));
        return shown().getView();
    }

    private void click(int id) throws InterruptedException {
        // Looks the id up only inside the shown fragment's view, so same ids elsewhere in the
        // activity are not hit.
        shown().getView().findViewById(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) shown().getView().findViewById(id)).setText(text);
    }

    private static void refused(int message) {
        // Compares the latest toast with the string resource, resolved through
        // MainActivity.instance.
        assertEquals(MainActivity.instance.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Dashboard tile, new report, then the category of that name. */
    private void pickCategory(String category) throws Exception {
        main = startApp(new Intent());
        ArrayList<View> tile = new ArrayList<>();
        // The tile is found by its visible text, and get(0) throws if the dashboard lacks it.
        main.findViewById(R.id.circle_list).findViewsWithText(tile, "Report a Concern", View.FIND_VIEWS_WITH_TEXT);
        tile.get(0).performClick();
        waitFor(RaiListing.class);
        click(R.id.btn_new_report);
        ListView categories = waitFor(LogIntoIssue.class).findViewById(R.id.listview);
        int at = 0;
        while (!category.equals(categories.getItemAtPosition(at))) at++;
        // The position is also passed as the row id.
        categories.performItemClick(null, at, at);
    }

    /** "Abandoned Vehicle" (contact info, vehicle and a photo required), up to its subcategory. */
    private ListView startReport() throws Exception {
        pickCategory("Abandoned Vehicle");
        ListView subs = waitFor(SubCategory_Fr.class).findViewById(R.id.listview);
        // Measuring and laying out the list makes it create child views, which getChildAt(0) needs
        // later.
        subs.measure(0, 0);
        subs.layout(0, 0, 1080, 1920);
        return subs;
    }

    private void vehicle(String plate) {
        ((EditText) ((ViewGroup) shown().getView().findViewById(R.id.ll_main)).getChildAt(0)).setText(plate);
    }

    private void pickPhoto() throws Exception {
        // With CAMERA granted, the upload tap goes on to start an activity for result, which is
        // captured next.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(R.id.iv_uploadPic);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        File photo = new File(main.getCacheDir(), "car.jpg");
        // Writes a 4x4 JPEG into the cache to act as the chosen file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Answers the captured request with the file's URI, as a picker would.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    /** The subcategory, contact info, the vehicle, the location, notes and a photo, then sent; with the server stopped first when offline; returns the confirmation. */
    private Dialog fillAndSubmit(boolean offline) throws Exception {
        ListView subs = startReport();
        // Chooses the first subcategory.
        subs.performItemClick(subs.getChildAt(0), 0, 0);
        click(R.id.rai_nextBt);
        waitFor(RAIContactInfoFragment.class);
        // Only a first name is entered, and the step accepts it.
        type(R.id.edt_firstName, "Ann");
        click(R.id.nextButton);
        waitFor(RaiCarDetail_Fr.class);
        vehicle("ABC123");
        click(R.id.btn_save_next);
        waitFor(RaiLocation_Fr.class);
        type(R.id.edt_street, "12 Oak Avenue");
        click(R.id.btn_next);
        waitFor(RaiAddNotes_Fr.class);
        type(R.id.edt_addNotes, "Blue sedan, flat tyres");
        pickPhoto();
        // The server stops only after every step is filled, so only the final send fails.
        if (offline) city.server.stop();
        click(R.id.rai_stay_anonymous);
        // Idles once per pass and returns the first showing dialog that has the rai_cancel_Bt
        // button.
        for (int i = 0; i < 300; i++, idle())
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.rai_cancel_Bt) != null) return d;
        throw new AssertionError("no confirmation");
    }

    /** The confirmation's "my reports" button; returns the list once it has rows. */
    private RecyclerView myReports(Dialog done) throws InterruptedException {
        // This confirmation button leads to MyReports_Fr.
        done.findViewById(R.id.rai_cancel_Bt).performClick();
        RecyclerView list = waitFor(MyReports_Fr.class).findViewById(R.id.recyclerView);
        // Waits for the list to get rows, then lays it out so that row 0 exists as a view.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String row(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void aReportIsSentTheServerKeepsItAndMyReportsOpensItsDetail() throws Exception {
        RecyclerView list = myReports(fillAndSubmit(false));
        assertEquals(1, list.getAdapter().getItemCount());
        // The report number comes from the server's reply.
        assertEquals("#MB-1001 - Abandoned Vehicle", row(list, R.id.tv_title));
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The detail intent carries the report as a serializable IssueBean, with the plate and the
        // one photo.
        IssueBean issue = (IssueBean) open.getSerializableExtra("IssueBean");
        assertEquals("ABC123", issue.getPlate());
        assertEquals(1, issue.getIssue_image().size());
        // The detail activity is built by hand from the captured intent, since Robolectric only
        // records started activities.
        RAIReportDetailActivity detail = Robolectric.buildActivity(RAIReportDetailActivity.class, open).setup().get();
        assertEquals("Blue sedan, flat tyres", ((TextView) detail.findViewById(R.id.tv_des)).getText().toString());
        assertEquals("12 Oak Avenue", ((TextView) detail.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void withTheServerUnreachableTheReportIsQueuedAndSentLater() throws Exception {
        RecyclerView list = myReports(fillAndSubmit(true));
        // A queued report is listed with an OFFLINE number and the PENDING status.
        assertEquals("OFFLINE #1 - Abandoned Vehicle", row(list, R.id.tv_title));
        assertEquals("PENDING", row(list, R.id.tv_status));

        // Restarts on the same port, so the address the app already holds reaches it again.
        city.server = CityServer.start(city.server.getPort(), new File("stubs/server/city-data.json"));
        // Sending pending requests starts SyncUpdateService, which Robolectric only records, so
        // the service is created and started by hand.
        UILApplication.application.postPendingRequest(main, false);
        idle();
        Intent sync = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(SyncUpdateService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(SyncUpdateService.class, sync).create().startCommand(0, 1);
        // Waits while the service's isWorking flag is set, then expects no queued reports to
        // remain.
        for (int i = 0; i < 300 && SyncUpdateService.isWorking; i++) idle();
        assertEquals(0, SyncDBHelper.getInstance(main).getRAIReports().size());
    }

    @Test
    public void eachStepRefusesWhatItRequires() throws Exception {
        startReport();
        click(R.id.rai_nextBt);
        // Next with no subcategory chosen is refused.
        refused(R.string.plz_select_issue_sub_type);
        ListView subs = shown().getView().findViewById(R.id.listview);
        subs.performItemClick(subs.getChildAt(0), 0, 0);
        click(R.id.rai_nextBt);
        waitFor(RAIContactInfoFragment.class);
        type(R.id.edt_email, "ann@");
        click(R.id.nextButton);
        // A malformed email such as "ann@" is refused by next.
        refused(R.string.plz_enter_valid_email);
        // Skip moves on without that check.
        click(R.id.skipButton);
        waitFor(RaiCarDetail_Fr.class);
        click(R.id.btn_save_next);
        refused(R.string.rai_enter_plate);
        vehicle("ABC123");
        click(R.id.btn_save_next);
        waitFor(RaiLocation_Fr.class);
        click(R.id.btn_next);
        refused(R.string.rai_enter_location);
        type(R.id.edt_street, "12 Oak Avenue");
        click(R.id.btn_next);
        waitFor(RaiAddNotes_Fr.class);
        click(R.id.rai_stay_anonymous);
        refused(R.string.msg_attachment_required);
        // Without a photo the notes step refuses to send and stays shown.
        assertTrue(shown() instanceof RaiAddNotes_Fr);
    }

    @Test
    public void witnessesClearedOnTheirStepAreNotKept() throws Exception {
        // Changes the value "commend officer" in the server data to "crime info". After that, this
        // category leads to the offender, victim and witness steps that the waits below expect.
        city.restartWith(data -> data.replace("\"commend officer\"", "\"crime info\""));
        // a category without subcategories goes straight to its first step
        pickCategory("Commend an Officer");
        waitFor(RaiOffender_Fr.class);
        // The offender and victim steps pass with their blank rows, which are skipped.
        click(R.id.btn_save_next);
        waitFor(RaiVictim_Fr.class);
        click(R.id.btn_save_next);
        waitFor(RaiWitness_Fr.class);
        // The id finds the first witness row's first-name field.
        type(R.id.edt_fname, "Ann");
        click(R.id.btn_save_next);
        waitFor(RaiLocation_Fr.class);
        // back to the saved witness: cleared there, it is saved as none
        main.onBackPressed();
        waitFor(RaiWitness_Fr.class);
        type(R.id.edt_fname, "");
        click(R.id.btn_save_next);
        waitFor(RaiLocation_Fr.class);
        // Only the cleared row was saved, and blank rows are skipped, so the stored witness list
        // is empty.
        assertEquals(0, AppPreference.getInstance(main).getWitness().size());
    }
}
