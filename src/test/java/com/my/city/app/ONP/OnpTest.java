package com.my.city.app.ONP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.my.city.app.GetMainWorker;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.AppToken;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cityserver.CityServer;

/**
 * The ONP menu as MainActivity opens it (OnpHome_Fr in content_frame); hosted in a plain activity with
 * MainActivity's frame layout and header statics while MainActivity does not compile.
 */
@RunWith(RobolectricTestRunner.class)
public class OnpTest {
    private CityServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        AppToken.reset();
        server = CityServer.start(0, new File("stubs/server/city-data.json"));
        System.setProperty("city.server.url", server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        try {
            WorkManager.initialize(context, new Configuration.Builder().setDefaultProcessName(context.getPackageName()).build());
        } catch (IllegalStateException alreadyInitialized) {
        }
        Constants.android_DeviceId = "onp-device";
        Constants.parent_id = "20";
        Constants.goto_OnpHome = Constants.goto_OnpMyReport = false;
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GetMainWorker.class).build();
        WorkManager.getInstance(context).enqueue(request);
        for (int i = 0; i < 500 && !WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState().isFinished(); i++) idle(1);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.content_frame);
        MainActivity.topbar_rl_bg = activity.findViewById(R.id.topbar_rl_bg);
        MainActivity.actionbar_left_phone = activity.findViewById(R.id.actionbar_left_phone);
        MainActivity.actionbar_left_back = activity.findViewById(R.id.actionbar_left_back);
        MainActivity.btn_city_no = activity.findViewById(R.id.btn_city_no);
        MainActivity.actionbar_tv_title = activity.findViewById(R.id.actionbar_tv_title);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new OnpHome_Fr()).commitNow();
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

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle(5);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens a picker of the form and picks the entry at position. */
    private void pick(int spinnerId, String tag, int position) throws InterruptedException {
        click(spinnerId);
        DialogFragment dialog = (DialogFragment) current().getFragmentManager().findFragmentByTag(tag);
        ListView list = dialog.getView().findViewById(R.id.listView);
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
        pick(R.id.stateplate_spinner, "statePlate", 2);
        pick(R.id.carMake_spinner, "vehicalMake", 4);
        pick(R.id.carModel_spinner, "vehicleMakeDialogFragment", 0);
        pick(R.id.carColor_spinner, "ColorListDialogFragment", 4);
        type(R.id.edt_vin, "JT2BG22K1W0123456");
    }

    /** The rows of my requests (the list's own adapter, without its header and footer), once count are there. */
    private ListAdapter waitForMyRequests(int count) throws InterruptedException {
        ListAdapter rows = null;
        for (int i = 0; i < 300 && (rows == null || rows.getCount() < count); i++) {
            idle(1);
            ListView list = current() instanceof OnpMyReports_Fr ? activity.findViewById(R.id.listview) : null;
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

        AppPreference.getInstance(activity).setIsOfflineStoringEnable(true);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new OnpMyReports_Fr()).commitNow();
        rows = waitForMyRequests(1);
        assertEquals("Camry", ((TextView) rows.getView(0, null, null).findViewById(R.id.txt_Model)).getText().toString());
    }

    @Test
    public void requiredFieldsAndAFailedReplyKeepTheUserOnTheStep() throws Exception {
        fillVehicleForm("");
        click(R.id.rai_nextBt);
        assertEquals("Enter Plate Number", ShadowToast.getTextOfLatestToast());
        type(R.id.edt_vehicle_plateNum, "XYZ789");
        click(R.id.rai_nextBt);
        click(R.id.rai_nextBt);
        assertEquals("Please enter the vehicle location", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof OnpLocation_Fr);
        type(R.id.edt_location, "2150 Elm Street");
        click(R.id.rai_nextBt);

        server.stop();
        click(R.id.rai_submitBt);
        idle(100);
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof OnpAddNotes_Fr);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rai_submitBt).getVisibility());
    }
}
