/*
 * Exercises the places, business and city-contact screens under Robolectric with the stub server
 * from CityServerRule. setUp starts the app and sets a device id. The helpers tap a view or a list
 * row and then idle while the looper clock advances and the decor view is drawn, so delayed posts
 * and layout-driven work run. Place and business order depends on whether a last location is saved
 * in AppPreference before the screen opens; that is how distance order and A-to-Z order are
 * steered. Rows are read by asking the adapter for a fresh view at a position instead of reading
 * laid-out children.
 */
package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.account.AccountScreensTest;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.placehotspot.HotSpotDetailFr;
import com.my.city.app.common.placehotspot.PlaceHotSpotFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Places, a place's detail, hours and hotspots, businesses with check-in, and city contacts, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PlacesMenuTest {
    @Rule
    public CityServerRule city = new CityServerRule();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = AppLauncher.startApp(new Intent());
        // This is set after startApp, so only requests made after launch carry this id.
        Constants.android_DeviceId = "places-device"; // ANDROID_ID is null under Robolectric
    }

    /** Idles with the clock running (delayed posts, drawer animation) and real time for the network threads. */
    private void idle() throws InterruptedException {
        // A 1x1 bitmap is enough for each draw pass to run the view tree's drawing work.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            // Forty rounds advance the looper clock by 20 ms each, 800 ms in all, while 15 ms of
            // real sleep per round, 600 ms in all, lets network threads finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
            Thread.sleep(15);
        }
    }

    private void tap(View view) throws Exception {
        view.performClick();
        idle();
    }

    /** Opens the side menu, scrolls its rows until one shows the item, taps it. */
    /** The dashboard tile "Parks & Places". */
    private void openPlaces() throws Exception {
        ArrayList<View> tile = new ArrayList<>();
        // Collects views in the dashboard grid whose text matches. The first match is tapped, so a
        // missing tile ends the test with an index error.
        activity.findViewById(R.id.circle_list).findViewsWithText(tile, "Parks & Places", View.FIND_VIEWS_WITH_TEXT);
        tap(tile.get(0));
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private AbsListView places() {
        // The places list is on page 0 of a ViewPager. A FragmentPagerAdapter tags its pages
        // android:switcher:<pager id>:<position>, so page 0 is found by building that tag.
        return ((CommonFragment) current()).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.listview);
    }

    private String title(AbsListView list, int position) {
        // Builds a new row view from the adapter for position, so the title follows adapter order
        // even for rows that are not on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.place_item_title)).getText().toString();
    }

    private void click(AbsListView list, int position) throws Exception {
        // Passes a freshly built row view, with both position and id set to position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Row 0 of the places list is its pull header. */
    @Test
    public void placesListSearchesAndSorts() throws Exception {
        // With this saved location, the sort tap moves Riverside Park ahead of Millbrook. The next
        // test shows the order stays alphabetical when no location is saved.
        AppPreference.getInstance(activity).saveUserLastLocation(39.6150, -105.0231);
        openPlaces();
        assertEquals("Millbrook Recreation Center", title(places(), 1));
        tap(activity.findViewById(R.id.btn_sort));
        assertEquals("Riverside Park", title(places(), 1));
        // The count includes the pull header. Searching rec is expected to drop exactly one place
        // and leave Millbrook first.
        int rows = places().getAdapter().getCount();
        ((EditText) activity.findViewById(R.id.edt_search)).setText("rec");
        idle();
        assertEquals(rows - 1, places().getAdapter().getCount());
        assertEquals("Millbrook Recreation Center", title(places(), 1));
    }

    @Test
    public void withoutALocationPlacesStayAtoZAndASearchWithoutMatchesShowsNoResult() throws Exception {
        openPlaces();
        tap(activity.findViewById(R.id.btn_sort));
        assertEquals("Millbrook Recreation Center", title(places(), 1));
        assertEquals("Riverside Park", title(places(), 2));
        ((EditText) activity.findViewById(R.id.edt_search)).setText("zzz");
        idle();
        assertEquals(View.GONE, places().getVisibility());
    }

    @Test
    public void placeDetailShowsHoursStepsThroughItsCategoryAndOpensTheHotspots() throws Exception {
        openPlaces();
        // Position 1 is the first place, because position 0 is the pull header.
        click(places(), 1);
        assertTrue(current() instanceof PlaceDetailFragment);
        assertEquals("Millbrook Recreation Center", text(R.id.place_tv_title));
        // Prev is invisible on the first place of the category. After one step, next is invisible,
        // so the stub serves two places in this category.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.place_iv_prev).getVisibility());
        tap(activity.findViewById(R.id.openHourLayout));
        assertTrue(current() instanceof HoursOfOperationFragment);
        // The hours text is newline-separated, and only its first line, Sunday, is checked.
        assertEquals("Sunday: 8:00 AM - 6:00 PM", text(R.id.hours_week).split("\n")[0]);
        // Returns to the place detail, then idles so it is back in place before next is tapped.
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();

        tap(activity.findViewById(R.id.place_iv_next));
        assertEquals("Riverside Park", text(R.id.place_tv_title));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.place_iv_next).getVisibility());
        tap(activity.findViewById(R.id.mapHotspotLayout));
        assertTrue(current() instanceof PlaceHotSpotFragment);
        AbsListView hotspots = activity.findViewById(R.id.listview);
        // The hotspot list shows two rows with no header. Row 1 opens Boat Launch, and one prev
        // step reaches Picnic Shelter A with prev then invisible, so it is the first hotspot.
        assertEquals(2, hotspots.getAdapter().getCount());
        click(hotspots, 1);
        assertTrue(current() instanceof HotSpotDetailFr);
        assertEquals("Boat Launch", text(R.id.tv_wo_title));
        tap(activity.findViewById(R.id.place_iv_prev));
        assertEquals("Picnic Shelter A", text(R.id.tv_w_title));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.place_iv_prev).getVisibility());
    }

    /** "Local Businesses" from the side menu, then a category. */
    private AbsListView openBusinesses(int category) throws Exception {
        // category is a position in the business grid. The business list is looked up only after
        // that click has idled.
        AccountScreensTest.sideMenu(activity, "Local Businesses");
        click(activity.findViewById(R.id.gridView), category);
        return activity.findViewById(R.id.business_list);
    }

    @Test
    public void aBusinessOfACategoryChecksInWithTheServer() throws Exception {
        // With this location saved, row 0 of category 0 is Elm Street Pizza. Without a location,
        // the next test sees Alpine Coffee House first.
        AppPreference.getInstance(activity).saveUserLastLocation(39.6101, -105.0110);
        AbsListView list = openBusinesses(0);
        assertEquals("Elm Street Pizza", title(list, 0));
        click(list, 0);
        assertEquals("Elm Street Pizza", text(R.id.business_name));
        assertEquals("Check-ins: 0 / 10", text(R.id.business_checkins));
        // Two check-ins raise the count from 0 to 2 of 10. Going back and reopening the business
        // must still show 2.
        tap(activity.findViewById(R.id.business_checkin));
        tap(activity.findViewById(R.id.business_checkin));
        assertEquals("Check-ins: 2 / 10", text(R.id.business_checkins));
        activity.onBackPressed();
        idle();
        click(activity.findViewById(R.id.business_list), 0);
        assertEquals("Check-ins: 2 / 10", text(R.id.business_checkins));
        // a start that loads the content anew keeps the count the server holds, and shows the saved background
        for (int i = 0; i < 50 && Functions.hasBGImage(activity).isEmpty(); i++) idle();
        assertFalse(Functions.hasBGImage(activity).isEmpty());
        // Clearing the stored API timestamp is what makes the relaunch below load content anew.
        AppPreference.getInstance(activity).removeDBApiTimestamp();
        activity = AppLauncher.startApp(new Intent());
        click(openBusinesses(0), 0);
        assertEquals("Check-ins: 2 / 10", text(R.id.business_checkins));
    }

    @Test
    public void businessSortIsAtoZWhenChosenOrWithoutALocation() throws Exception {
        // With no location saved the order is A-to-Z. After saving one, the first sort tap keeps
        // Alpine Coffee House first and the second switches to Riverside Diner, so the toggle
        // starts on A-to-Z.
        AbsListView list = openBusinesses(0);
        assertEquals("Alpine Coffee House", title(list, 0));
        AppPreference.getInstance(activity).saveUserLastLocation(39.6149, -105.0226);
        tap(activity.findViewById(R.id.business_sort));
        assertEquals("Alpine Coffee House", title(list, 0));
        tap(activity.findViewById(R.id.business_sort));
        assertEquals("Riverside Diner", title(list, 0));
    }

    @Test
    public void aFailedCheckInKeepsTheCount() throws Exception {
        click(openBusinesses(1), 0);
        // The server is stopped only after the business is open, so only the check-in request
        // fails: the count stays at 0 and the error toast shows.
        city.server.stop();
        tap(activity.findViewById(R.id.business_checkin));
        assertEquals("Check-ins: 0 / 10", text(R.id.business_checkins));
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cityContactsListTheCitysNumbers() throws Exception {
        AccountScreensTest.sideMenu(activity, "City Contact");
        assertTrue(current() instanceof CityContactFragment);
        // The map never loads here (no Play services), so the list is fetched as onMapLoaded would.
        ((CityContactFragment) current()).fetchCityInfoDetail(activity);
        idle();
        RecyclerView list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView creates no children until it is measured and laid out, so this 800x1600
        // pass is what lets getChildAt(0) return a row.
        list.measure(800, 1600);
        list.layout(0, 0, 800, 1600);
        assertEquals("City Hall", ((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString());
    }
}
