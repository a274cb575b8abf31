package com.my.city.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.my.city.app.R;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cityserver.CityServer;

/** The SURVEY menu's screen, put in content_frame as MainActivity.openAppPage does (MainActivity does not compile yet). */
@RunWith(RobolectricTestRunner.class)
public class SurveyTabFragmentTest {
    private CityServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = CityServer.start(0, new File("stubs/server/city-data.json"));
        System.setProperty("city.server.url", server.getBaseUrl());
        Constants.parent_id = "26";
        Constants.android_DeviceId = "test-device";
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.content_frame);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("city.server.url");
        Utils.city_UDID = "";
    }

    private ListView open() throws Exception {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SurveyTabFragment(), "SURVEY").commitNow();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        return activity.findViewById(R.id.listview);
    }

    @Test
    public void openAndClosedSurveysFromTheServer() throws Exception {
        Utils.city_UDID = "1";
        ListView list = open();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Parks and recreation survey 2024\nApr 01, 2024"));
        list.performItemClick(null, 0, 0);
        Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://www.millbrook.example/surveys/parks-2024", browser.getDataString());
        activity.findViewById(R.id.tv_closedSurveys).performClick();
        assertEquals("Library hours survey\nJan 05, 2024 - Feb 28, 2024", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aRefusedReplyShowsItsMessageAndNoSurveys() throws Exception {
        Utils.city_UDID = "999";
        ListView list = open();
        assertEquals("Unknown city.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_noResult).getVisibility());
        assertEquals("No open surveys", ((TextView) activity.findViewById(R.id.noResult_Tv)).getText().toString());
    }
}
