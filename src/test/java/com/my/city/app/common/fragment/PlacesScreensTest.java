package com.my.city.app.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.my.city.app.GetMainWorker;
import com.my.city.app.HoursOfOperationFragment;
import com.my.city.app.R;
import com.my.city.app.common.placehotspot.HotSpotDetailFr;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.PicassoProvider;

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
 * Business, hours and hotspot screens put in content_frame of a plain host with the arguments
 * CommonPageFragment / PlaceDetailFragment / PlaceHotSpotFragment give them (MainActivity does not compile yet).
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesScreensTest {
    private CityServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = CityServer.start(0, new File("stubs/server/city-data.json"));
        System.setProperty("city.server.url", server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        try {
            WorkManager.initialize(context, new Configuration.Builder().setDefaultProcessName(context.getPackageName()).build());
        } catch (IllegalStateException alreadyInitialized) {
        }
        Constants.android_DeviceId = "test-device";
        Robolectric.setupContentProvider(PicassoProvider.class);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GetMainWorker.class).build();
        WorkManager.getInstance(context).enqueue(request);
        for (int i = 0; i < 500 && !WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.content_frame);
        activity.setContentView(frame);
        BusinessFragment.isMap = BusinessFragment.isAlphabeticSorting = false;
        BusinessFragment.selectedPage = 0;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("city.server.url");
    }

    private void show(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        idle();
    }

    private void idle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Bundle category(String id) {
        Bundle args = new Bundle();
        args.putString("content_id", id);
        args.putString("content_parent_name", "Dine");
        return args;
    }

    private String firstBusiness() {
        ListView list = activity.findViewById(R.id.business_list);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.place_item_title)).getText().toString();
    }

    @Test
    public void businessesOfACategoryOpenADetailThatChecksInWithTheServer() {
        AppPreference.getInstance(activity).saveUserLastLocation(39.6101, -105.0110);
        show(new BusinessFragment(), category("251"));
        assertEquals("Elm Street Pizza", firstBusiness());
        ListView list = activity.findViewById(R.id.business_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertEquals("Elm Street Pizza", text(R.id.business_name));
        assertEquals("Order Online", text(R.id.business_custom));
        assertEquals("Check-ins: 0 / 10", text(R.id.business_checkins));
        activity.findViewById(R.id.business_checkin).performClick();
        idle();
        activity.findViewById(R.id.business_checkin).performClick();
        idle();
        assertEquals("Check-ins: 2 / 10", text(R.id.business_checkins));
        assertEquals("2502", Constants.content_id);
    }

    @Test
    public void businessSortIsAtoZWhenChosenOrWithoutALocationAndAnEmptyCategoryShowsNoData() {
        show(new BusinessFragment(), category("251"));
        assertEquals("Alpine Coffee House", firstBusiness());
        AppPreference.getInstance(activity).saveUserLastLocation(39.6149, -105.0226);
        activity.findViewById(R.id.business_sort).performClick();
        assertEquals("Alpine Coffee House", firstBusiness());
        activity.findViewById(R.id.business_sort).performClick();
        assertEquals("Riverside Diner", firstBusiness());
        show(new BusinessFragment(), category("999"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_noResult).getVisibility());
    }

    @Test
    public void aFailedCheckInKeepsTheCount() {
        show(new BusinessFragment(), category("252"));
        ListView list = activity.findViewById(R.id.business_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        server.stop();
        activity.findViewById(R.id.business_checkin).performClick();
        idle();
        assertEquals("Check-ins: 0 / 10", text(R.id.business_checkins));
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hoursListTheWeekAndHotspotDetailStepsThroughTheMap() {
        Bundle args = new Bundle();
        args.putSerializable("data_place", new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getPlaces(String.format(DBParser.getPlaces_Specific, "8002"), 0, 0).get(0));
        show(new HoursOfOperationFragment(), args);
        assertEquals("Millbrook Recreation Center", text(R.id.hours_title));
        assertEquals("Sunday: 8:00 AM - 6:00 PM", text(R.id.hours_week).split("\n")[0]);

        args = new Bundle();
        args.putString("Map_Hotspot_id", "1001");
        args.putString("PlaceMap_server_Id", "901");
        show(new HotSpotDetailFr(), args);
        assertEquals("Picnic Shelter A", text(R.id.tv_w_title));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.place_iv_prev).getVisibility());
        activity.findViewById(R.id.place_iv_next).performClick();
        idle();
        assertEquals("Boat Launch", text(R.id.tv_wo_title));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.place_iv_next).getVisibility());
    }
}
