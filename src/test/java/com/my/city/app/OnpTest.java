/*
 * Walks the overnight-parking wizard under Robolectric against the stub server. setUp launches
 * MainActivity and opens menu 20 before every test. The helpers click views by id, type into
 * fields and pick rows from dialog lists, and each step idles the main looper so fragment changes
 * and replies land. One test files a request through the vehicle, location and notes steps, then
 * reads it back from the list, from its detail and from an offline reopen. The other checks the
 * validation toasts and that a failed submit leaves the user on the notes step.
 */
package com.my.city.app;

import static com.my.city.app.AppLauncher.startApp;
import static com.my.city.app.OpinionScreensTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.my.city.app.ONP.OnpAddNotes_Fr;
import com.my.city.app.ONP.OnpDetailForm_Fr;
import com.my.city.app.ONP.OnpLocation_Fr;
import com.my.city.app.ONP.OnpMyReportDetail_Fr;
import com.my.city.app.ONP.OnpMyReports_Fr;
import com.my.city.app.utils.AppPreference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The ONP menu ("Overnight Parking"), opened from the app's start through MainActivity's navigation. */
@RunWith(RobolectricTestRunner.class)
public class OnpTest {
    @Rule
    public CityServerRule city = new CityServerRule();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = startApp(new Intent());
        // Every test starts on the ONP page, opened through the helper shared with
        // OpinionScreensTest.
        openMenu(activity, "20");
    }

    /**
     * Each round runs pending main-looper tasks, then sleeps 10 ms of real time so network threads
     * can post their results before the next round.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Five idle rounds after a click let the resulting fragment change or dialog appear before the
     * next lookup by id.
     */
    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle(5);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens a picker of the form and picks the entry at position. */
    private void pick(int spinnerId, String tag, int position) throws InterruptedException {
        // The picker is a DialogFragment found by tag in the current fragment's manager, so tag
        // must match the one the form shows it under. position indexes the dialog's listView
        // directly.
        click(spinnerId);
        DialogFragment dialog = (DialogFragment) current().getFragmentManager().findFragmentByTag(tag);
        ListView list = dialog.getView().findViewById(R.id.listView);
        // A null view still fires the list's item-click listener for that position.
        list.performItemClick(null, position, position);
        idle(5);
    }

    private void fillVehicleForm(String plate) throws InterruptedException {
        click(R.id.btn_new_request);
        click(R.id.btn_accept);
        assertTrue(current() instanceof OnpDetailForm_Fr);
        click(R.id.txt_addDate);
        type(R.id.edt_date, "2026-12-20");
        type(R.id.edt_vehicle_plateNum, plate);
        // With these positions the listed request later reads make Toyota and model Camry, and the
        // state field reads CO. Changing a position changes those assertions.
        pick(R.id.stateplate_spinner, "statePlate", 2);
        pick(R.id.carMake_spinner, "vehicalMake", 4);
        pick(R.id.carModel_spinner, "vehicleMakeDialogFragment", 0);
        pick(R.id.carColor_spinner, "ColorListDialogFragment", 4);
        type(R.id.edt_vin, "JT2BG22K1W0123456");
    }

    /** The rows of my requests (the list's own adapter, without its header and footer), once count are there. */
    private ListAdapter waitForMyRequests(int count) throws InterruptedException {
        // Polls single rounds, up to 300, until the ONP list fragment shows and its list holds at
        // least count rows. It returns null if the list never appeared, and fewer rows if time ran
        // out.
        ListAdapter rows = null;
        for (int i = 0; i < 300 && (rows == null || rows.getCount() < count); i++) {
            idle(1);
            ListView list = current() instanceof OnpMyReports_Fr ? activity.findViewById(R.id.listview) : null;
            // The ListView wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter is
            // read to count only real rows. The list's own positions still include the header.
            rows = list == null || list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        }
        return rows;
    }

    @Test
    public void newRequestGoesThroughTheWizardAndIsListedWithItsDetailAlsoOffline() throws Exception {
        fillVehicleForm("ABC123");
        assertEquals("CO", ((TextView) activity.findViewById(R.id.stateplate_spinner)).getText().toString());
        click(R.id.rai_nextBt);
        assertTrue(current() instanceof OnpLocation_Fr);
        // Reopened, the screen shows the saved form, which goes on without picking again.
        openMenu(activity, "20");
        click(R.id.btn_new_request);
        click(R.id.btn_accept);
        click(R.id.rai_nextBt);
        assertTrue(current() instanceof OnpLocation_Fr);
        type(R.id.edt_location, "410 River Road");
        click(R.id.rai_nextBt);
        type(R.id.edt_addNotes, "Parked for the holidays");
        click(R.id.rai_submitBt);

        ListAdapter rows = waitForMyRequests(1);
        assertEquals("ABC123", ((TextView) rows.getView(0, null, null).findViewById(R.id.txt_plateNo)).getText().toString());
        ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        idle(5);
        assertTrue(current() instanceof OnpMyReportDetail_Fr);
        assertEquals("Make: Toyota", ((TextView) activity.findViewById(R.id.txt_made)).getText().toString());
        assertEquals("Location: 410 River Road", ((TextView) activity.findViewById(R.id.txt_address)).getText().toString());

        // Offline storing is turned on and the active network removed, so the reopened list must
        // still show the stored request with its model, Camry.
        AppPreference.getInstance(activity).setIsOfflineStoringEnable(true);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openMenu(activity, "20");
        click(R.id.btn_my_requests);
        rows = waitForMyRequests(1);
        assertEquals("Camry", ((TextView) rows.getView(0, null, null).findViewById(R.id.txt_Model)).getText().toString());
    }

    @Test
    public void requiredFieldsAndAFailedReplyKeepTheUserOnTheStep() throws Exception {
        // With an empty plate, the first Next is refused with a toast and the form stays.
        fillVehicleForm("");
        click(R.id.rai_nextBt);
        assertEquals("Enter Plate Number", ShadowToast.getTextOfLatestToast());
        type(R.id.edt_vehicle_plateNum, "XYZ789");
        // The first Next after the plate is typed reaches the location step. The second, with no
        // location, is refused there.
        click(R.id.rai_nextBt);
        click(R.id.rai_nextBt);
        assertEquals("Please enter the vehicle location", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof OnpLocation_Fr);
        type(R.id.edt_location, "2150 Elm Street");
        click(R.id.rai_nextBt);

        // With the server stopped the submit fails. The user stays on the notes step with the
        // submit button still visible.
        city.server.stop();
        click(R.id.rai_submitBt);
        // A hundred rounds give the failing request time to report back before the toast is read.
        idle(100);
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof OnpAddNotes_Fr);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rai_submitBt).getVisibility());
    }
}
