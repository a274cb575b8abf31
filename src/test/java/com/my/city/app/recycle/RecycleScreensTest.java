package com.my.city.app.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.SaveWasteNotificationAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.AppToken;
import com.my.city.app.geocoder.APIRequestConfig;
import com.my.city.app.geocoder.GeoResult;
import com.my.city.app.geocoder.GeoServiceType;
import com.my.city.app.geocoder.MapRequest;
import com.my.city.app.geocoder.MapRequestCallback;
import com.my.city.app.notification.NotificationFragment;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import cityserver.CityServer;

/** Recycling guide, waste address search and notification centre as MainActivity opens them (hosted in a plain activity while MainActivity can't compile). */
@RunWith(RobolectricTestRunner.class)
public class RecycleScreensTest {
    private CityServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppToken.reset();
        server = CityServer.start(0, new File("stubs/server/city-data.json"));
        System.setProperty("city.server.url", server.getBaseUrl());
        Constants.android_DeviceId = "device-14";
        Constants.ITEM_MENU_ID = "12";
        Utils.city_UDID = "1";
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.content_frame);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("city.server.url");
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private View open(Fragment f) throws InterruptedException {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).commitNow();
        idle();
        return activity.findViewById(R.id.content_frame);
    }

    private View current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    @Test
    public void materialsSearchPagingAndDetail() throws Exception {
        View v = open(new RecycleFragment());
        LoadMoreListView list = v.findViewById(R.id.listview);
        assertEquals(10, list.getAdapter().getCount() - 2);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScroll(list, 5, 7, 12);
        idle();
        assertEquals(11, list.getAdapter().getCount() - 2);
        ((EditText) v.findViewById(R.id.edt_search)).setText("batter");
        idle();
        assertEquals(1, list.getAdapter().getCount() - 2);
        list.performItemClick(null, 1, 0);
        idle();
        assertTrue(current().getParent() != null && activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MaterialDetailFragment);
        assertEquals("Batteries (household)", ((TextView) current().findViewById(R.id.tv_title)).getText().toString());
        String streams = ((TextView) current().findViewById(R.id.tv_streams)).getText().toString();
        assertTrue(streams, streams.contains("Household Hazardous Waste") && streams.contains("Public Works Depot"));
    }

    @Test
    public void emptySearchFailedDetailAndWasteAccountHeader() throws Exception {
        View v = open(new RecycleFragment());
        assertEquals(View.GONE, v.findViewById(R.id.tv_wasteAddress).getVisibility());
        ((EditText) v.findViewById(R.id.edt_search)).setText("zzz");
        idle();
        assertEquals(0, ((LoadMoreListView) v.findViewById(R.id.listview)).getAdapter().getCount() - 2);
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_noResult).getVisibility());

        MaterialDetailFragment detail = new MaterialDetailFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("material_id", "999");
        args.putString("menu_id", "12");
        detail.setArguments(args);
        open(detail);
        assertEquals("Material not found.", ShadowToast.getTextOfLatestToast());

        final String[] saved = {null};
        // A reminder saved for an address makes it the device's waste account; the guide then shows it
        SaveWasteNotificationAPIController.getController(activity).postData("A100", "email", "Day of", "7:00 AM", "", "sam@millbrook.example", null)
                .startWebService(new WebControllerCallback<String>() {
                    public void pre() {
                    }

                    public void postSuccess(String message) {
                        saved[0] = message;
                    }

                    public void postFail(APIController c, String message) {
                        saved[0] = "failed: " + message;
                    }

                    public void onNetworkError() {
                    }

                    public void onTokenExp() {
                    }
                });
        idle();
        assertEquals("Reminders saved.", saved[0]);
        v = open(new RecycleFragment());
        TextView address = v.findViewById(R.id.tv_wasteAddress);
        assertTrue(address.getText().toString(), address.getText().toString().startsWith("100 Main Street"));
    }

    @Test
    public void wasteAddressSearch() throws Exception {
        APIRequestConfig config = new APIRequestConfig();
        config.apiVersion = "5.4";
        config.cityID = "1";
        config.deviceId = "device-14";
        config.menuId = "12";
        MapRequest request = new MapRequest(activity, GeoServiceType.getServiceType(MapRequest.MAP_TYPE_WASTE), config);
        final ArrayList<GeoResult> found = new ArrayList<>();
        final String[] error = {null};
        MapRequestCallback<ArrayList<GeoResult>> callback = new MapRequestCallback<ArrayList<GeoResult>>() {
            public void onResult(ArrayList<GeoResult> result) {
                found.addAll(result);
            }

            public void onError(String message) {
                error[0] = message;
            }
        };
        request.getAddressSuggestion("Elm Street", callback);
        idle();
        assertEquals(2, found.size());
        assertEquals("A123", found.get(0).getAddressId());
        request.getAddressSuggestion("Nowhere Lane", callback);
        idle();
        assertEquals("No matching address found.", error[0]);
    }

    @Test
    public void notificationsWithTypeFilter() throws Exception {
        View v = open(new NotificationFragment());
        RecyclerView types = v.findViewById(R.id.rv_types), list = v.findViewById(R.id.recyclerView);
        assertEquals(1, types.getAdapter().getItemCount());
        assertEquals(3, list.getAdapter().getItemCount());
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, v.findViewById(R.id.tv_noResult).getVisibility());
    }
}
