/*
 * Opens the surveys menu under Robolectric against the stub server and checks the open list, the
 * closed list and a refused reply. open sets a device id, opens menu 26 and clears activities
 * started so far, so the only recorded start is the one an item click makes. One test changes
 * Utils.city_UDID, and tearDown resets it to empty after every test.
 */
package com.my.city.app;

import static com.my.city.app.AppLauncher.startApp;
import static com.my.city.app.OpinionScreensTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The SURVEY menu ("Surveys"), opened from the app's start through MainActivity's navigation. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTabFragmentTest {
    @Rule
    public CityServerRule city = new CityServerRule();

    @After
    public void tearDown() {
        Utils.city_UDID = "";
    }

    private static ListView open(MainActivity main) throws Exception {
        Constants.android_DeviceId = "survey-device"; // ANDROID_ID is null under Robolectric
        openMenu(main, "26");
        // Clearing recorded starts means getNextStartedActivity below sees only what an item click
        // opens.
        shadowOf(main).clearNextStartedActivities();
        return main.findViewById(R.id.listview);
    }

    @Test
    public void openAndClosedSurveysFromTheServer() throws Exception {
        MainActivity main = startApp(new Intent());
        ListView list = open(main);
        assertEquals(1, list.getAdapter().getCount());
        // An open survey row carries its title and start date. Clicking it starts an intent whose
        // data is the survey's link.
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Parks and recreation survey 2024\nApr 01, 2024"));
        list.performItemClick(null, 0, 0);
        assertEquals("https://www.millbrook.example/surveys/parks-2024", shadowOf(main).getNextStartedActivity().getDataString());
        // After switching to closed surveys, the row shows its date range, and a click starts
        // nothing.
        main.findViewById(R.id.tv_closedSurveys).performClick();
        assertEquals("Library hours survey\nJan 05, 2024 - Feb 28, 2024", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aRefusedReplyShowsItsMessageAndNoSurveys() throws Exception {
        MainActivity main = startApp(new Intent());
        // A city id the stub does not know makes the server refuse the request. Its message is
        // toasted and the list shows the empty state.
        Utils.city_UDID = "999";
        ListView list = open(main);
        assertEquals("Unknown city.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_noResult).getVisibility());
        assertEquals("No open surveys", ((TextView) main.findViewById(R.id.noResult_Tv)).getText().toString());
    }
}
