/*
 * Checks the calendar reached from the dashboard tile, with the rule starting a fresh server for
 * each test. openMay2024 starts the app, opens the calendar, picks 2024 in the year dialog and
 * swipes the month pager to May, and both tests start from there. The first test checks the month
 * list, the day markers, one day's list and an empty month. The second steps through an event's
 * detail, opens the map and returns.
 */
package com.my.city.app;

import static com.my.city.app.AppLauncher.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.my.city.app.calendar.CalendarEventRecyclerViewAdapter;
import com.my.city.app.calendar.CalendarViewPagerAdapter;
import com.my.city.app.calendar.CalendarYearDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The calendar opened from the dashboard tile "Events"; the data file's events fall in 2024. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {
    /**
     * A new server on the data file for each test method, stopped after it.
     */
    @Rule public CityServerRule city = new CityServerRule();
    private MainActivity main;

    private static void idle(int times) throws Exception {
        for (int i = 0; i < times; i++) AppLauncher.idle();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private ViewPager pager() {
        return main.findViewById(R.id.calendarViewPager);
    }

    /**
     * Reads the adapter rather than the row views, so events scrolled out of sight still count;
     * each entry is the start date in MM/dd/yyyy form, a space, then the title.
     */
    private List<String> listed() {
        CalendarEventRecyclerViewAdapter adapter = (CalendarEventRecyclerViewAdapter) ((RecyclerView) main.findViewById(R.id.eventRecyclerView)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) titles.add(adapter.getItem(i).getEvent_startdate() + " " + adapter.getItem(i).getEvent_title());
        return titles;
    }

    /** Taps the tile, picks 2024 in the year picker, then swipes month by month to May 2024. */
    private void openMay2024() throws Exception {
        main = startApp(new Intent());
        ArrayList<View> tiles = new ArrayList<>();
        main.findViewById(R.id.circle_list).findViewsWithText(tiles, "Events", View.FIND_VIEWS_WITH_TEXT);
        tiles.get(0).performClick();
        idle(20);
        assertTrue(shown() instanceof CalendarFragment);
        // The calendar opens on the current month, formatted with the default locale.
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(Calendar.getInstance().getTime()), text(R.id.monthYearTextView));

        main.findViewById(R.id.monthYearTextView).performClick();
        idle(20);
        // The year dialog is looked up by its tag, year, in the activity's fragment manager.
        View dialog = ((CalendarYearDialogFragment) main.getSupportFragmentManager().findFragmentByTag("year")).getView();
        RecyclerView years = dialog.findViewById(R.id.yearRecyclerView);
        // Year rows sit at position year minus MIN_YEAR. Scrolling first binds that row, because
        // findViewHolderForAdapterPosition returns null for an unbound position.
        years.scrollToPosition(2024 - CalendarViewPagerAdapter.MIN_YEAR);
        idle(20);
        years.findViewHolderForAdapterPosition(2024 - CalendarViewPagerAdapter.MIN_YEAR).itemView.performClick();
        // The dialog's own header changes on the tap, before OK confirms it.
        assertTrue(((TextView) dialog.findViewById(R.id.monthYearTextView)).getText().toString().endsWith(" 2024"));
        dialog.findViewById(R.id.btn_ok).performClick();
        idle(20);
        assertTrue(text(R.id.monthYearTextView).endsWith(" 2024"));

        // The month kept after picking the year sets the direction: from January to April the
        // pager swipes forward, from any later month it swipes back; from September, for example,
        // four back swipes pass August, July and June to reach May.
        int step = text(R.id.monthYearTextView).matches("(January|February|March|April) 2024") ? 1 : -1;
        // At most 12 swipes; the assertion after the loop catches a month that was never reached.
        for (int i = 0; i < 12 && !text(R.id.monthYearTextView).equals("May 2024"); i++) {
            pager().setCurrentItem(pager().getCurrentItem() + step);
            idle(20);
        }
        assertEquals("May 2024", text(R.id.monthYearTextView));
    }

    @Test
    public void showsAMonthWithItsEventDaysAndADaysEvents() throws Exception {
        openMay2024();
        List<String> may = listed();
        // The month view lists all eight May events, earliest first.
        assertEquals(8, may.size());
        assertEquals("05/04/2024 Farmers Market", may.get(0));
        ViewPager pager = pager();
        // Each day cell is tagged with its MM/dd/yyyy date; its second child is the event marker,
        // visible on days with events and invisible on the rest.
        assertEquals(View.VISIBLE, ((ViewGroup) pager.findViewWithTag("05/14/2024")).getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, ((ViewGroup) pager.findViewWithTag("05/27/2024")).getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, ((ViewGroup) pager.findViewWithTag("05/02/2024")).getChildAt(1).getVisibility());

        // Tapping a day lists that day's events and the month's later ones: five of the eight,
        // dropping the three before the 14th.
        pager.findViewWithTag("05/14/2024").performClick();
        idle(5);
        assertEquals("[05/14/2024 City Council Meeting, 05/14/2024 Neighborhood Watch Meeting, 05/18/2024 Farmers Market, "
                + "05/25/2024 Farmers Market, 05/27/2024 Yard Waste Collection]", listed().toString());

        // a month before every event: nothing listed, the no-event text shows
        pager.setCurrentItem(pager.getCurrentItem() - 5);
        idle(20);
        // Five back swipes from May pass April, March, February and January to reach December
        // 2023.
        assertEquals("December 2023", text(R.id.monthYearTextView));
        assertTrue(listed().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noEventTextView).getVisibility());
    }

    @Test
    public void anEventsDetailStepsThroughTheListAndOpensItsMap() throws Exception {
        openMay2024();
        pager().findViewWithTag("05/14/2024").performClick();
        idle(5);
        ((RecyclerView) main.findViewById(R.id.eventRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(5);
        // Tapping the first row of the day's list opens that event's detail.
        assertTrue(shown() instanceof CalendarDetailFragment);
        assertEquals("City Council Meeting", text(R.id.tv_title));
        assertEquals("Tuesday, May 14, 2024 at 6:30 PM", text(R.id.tv_date));
        // The first listed event has no earlier one, so its previous arrow is invisible.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_prev).getVisibility());
        main.findViewById(R.id.iv_next).performClick();
        assertEquals("Neighborhood Watch Meeting", text(R.id.tv_title));
        main.findViewById(R.id.iv_prev).performClick();
        assertEquals("City Council Meeting", text(R.id.tv_title));
        // Four steps from index 0 reach index 4, the fifth and last of the five events listed from
        // the 14th on.
        for (int i = 0; i < 4; i++) main.findViewById(R.id.iv_next).performClick();
        // the yard waste pickup has no place: no map link, and it ends the list
        assertEquals("Yard Waste Collection", text(R.id.tv_title));
        assertEquals(View.GONE, main.findViewById(R.id.tv_map).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_next).getVisibility());

        // One step back lands on the Farmers Market of the 25th, whose map link works; the map
        // screen shows the event's title in the action bar.
        main.findViewById(R.id.iv_prev).performClick();
        main.findViewById(R.id.tv_map).performClick();
        idle(5);
        assertTrue(shown() instanceof CalendarMapFragment);
        assertEquals("Farmers Market", text(R.id.actionbar_tv_title));
        assertTrue(main.findViewById(R.id.iv_forward).isEnabled());
        main.findViewById(R.id.iv_forward).performClick();
        // One tap on the forward control disables it.
        assertFalse(main.findViewById(R.id.iv_forward).isEnabled());

        // The first back leaves the map and the second leaves the detail, returning to the
        // calendar still on May 2024.
        main.onBackPressed();
        idle(5);
        main.onBackPressed();
        idle(5);
        assertTrue(shown() instanceof CalendarFragment);
        assertEquals("May 2024", text(R.id.monthYearTextView));
    }
}
