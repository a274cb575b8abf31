package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.my.city.app.beans.Menus;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.placehotspot.HotSpotDetailFr;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cityserver.CityServer;

/** Places, a place's detail and hotspots, and city contacts, opened the way MainActivity opens them. */
@RunWith(RobolectricTestRunner.class)
public class PlacesMenuTest {
    private CityServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = CityServer.start(0, new File("stubs/server/city-data.json"));
        System.setProperty("city.server.url", server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        WorkManager.initialize(context, new Configuration.Builder().setDefaultProcessName(context.getPackageName()).build());
        Robolectric.setupContentProvider(PicassoProvider.class);
        assertEquals("success", GetMainWorkerTest.getMain(context));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("city.server.url");
    }

    private void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private void openPlaces() throws Exception {
        Menus menu = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getMenu(String.format(DBParser.getMenuByID, "11"), null).get(0);
        MainActivity.identifyData(menu);
        activity.openAppPage(0, menu);
        idle();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private AbsListView places() {
        return ((CommonFragment) current()).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.listview);
    }

    /** The title of row position (row 0 of the places list is its pull header). */
    private String title(AbsListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.place_item_title)).getText().toString();
    }

    private void click(AbsListView list, int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void placesListSearchesAndSorts() throws Exception {
        AppPreference.getInstance(activity).saveUserLastLocation(39.6150, -105.0231);
        openPlaces();
        assertEquals("Millbrook Recreation Center", title(places(), 1));
        activity.findViewById(R.id.btn_sort).performClick();
        idle();
        assertEquals("Riverside Park", title(places(), 1));
        int rows = places().getAdapter().getCount();
        ((EditText) activity.findViewById(R.id.edt_search)).setText("rec");
        idle();
        assertEquals(rows - 1, places().getAdapter().getCount());
        assertEquals("Millbrook Recreation Center", title(places(), 1));
    }

    @Test
    public void aSearchWithoutMatchesShowsNoResult() throws Exception {
        openPlaces();
        ((EditText) activity.findViewById(R.id.edt_search)).setText("zzz");
        idle();
        assertEquals(View.GONE, places().getVisibility());
    }

    @Test
    public void placeDetailStepsThroughItsCategoryAndOpensTheHotspots() throws Exception {
        openPlaces();
        click(places(), 1);
        assertTrue(current() instanceof PlaceDetailFragment);
        assertEquals("Millbrook Recreation Center", text(R.id.place_tv_title));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.place_iv_prev).getVisibility());
        activity.findViewById(R.id.place_iv_next).performClick();
        assertEquals("Riverside Park", text(R.id.place_tv_title));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.place_iv_next).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapHotspotLayout).getVisibility());

        activity.findViewById(R.id.mapHotspotLayout).performClick();
        idle();
        assertTrue(current() instanceof PlaceHotSpotFragment);
        AbsListView hotspots = activity.findViewById(R.id.listview);
        assertEquals(2, hotspots.getAdapter().getCount());
        click(hotspots, 1);
        assertTrue(current() instanceof HotSpotDetailFr);
        assertEquals("Boat Launch", text(R.id.tv_wo_title));
    }

    @Test
    public void cityContactsListTheCitysNumbers() throws Exception {
        CityContactFragment fragment = new CityContactFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
        idle();
        // The map never loads here (no Play services), so the list is fetched as onMapLoaded would.
        fragment.fetchCityInfoDetail(activity);
        idle();
        RecyclerView list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(800, 1600);
        list.layout(0, 0, 800, 1600);
        assertEquals("City Hall", ((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString());
    }
}
