/*
 * Hosts the calendar screen: a ViewPager of month pages, a title that opens a year picker, and an
 * event list under the pager. The pager position encodes the month counted from MIN_YEAR, and
 * shownMonth turns it back into a date for the title, the picker and the loaded-events check.
 * Month pages report loaded events and day taps through the listener, and the list is rebuilt from
 * the current page. Tapping a row copies the listed events into Constants.calendarParents and
 * opens CalendarDetailFragment on the back stack.
 */
package com.my.city.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Event;
import com.my.city.app.calendar.CalendarEventRecyclerViewAdapter;
import com.my.city.app.calendar.CalendarViewFragment;
import com.my.city.app.calendar.CalendarViewPagerAdapter;
import com.my.city.app.calendar.CalendarYearDialogFragment;
import com.my.city.app.calendar.CalendarYearRecyclerViewAdapter;
import com.my.city.app.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The calendar menu: a pager of months (CalendarViewFragment pages), the month's title that opens the
 * year picker, and the events of the month from the chosen day on; an event opens its detail.
 */
public class CalendarFragment extends Fragment implements CalendarViewFragment.CalendarListener,
        CalendarYearDialogFragment.YearSelectedListener, CalendarYearRecyclerViewAdapter.ItemClickListener {

    /** Events added to the database rows of every month page. */
    public ArrayList<CalendarEvent> calendarEventArrayList = new ArrayList<>();

    /**
     * Kept across onCreateView calls, so a return from the back stack reuses the same view.
     */
    private View v;
    private ViewPager viewPager;
    private CalendarViewPagerAdapter pagerAdapter;
    private TextView monthYearTextView, noEventTextView;
    private RecyclerView eventRecyclerView;
    private CalendarEventRecyclerViewAdapter eventAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is reset every time the view is shown, including when the kept view is
        // reused.
        updateHeader();
        // the view is kept while the fragment waits on the back stack, so its month pages stay
        if (v != null) {
            // A reused view must leave its old parent before it is returned, since a view can't be
            // added while it still has one.
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) parent.removeView(v);
            return v;
        }
        v = inflater.inflate(R.layout.fragment_calendar, container, false);
        monthYearTextView = v.findViewById(R.id.monthYearTextView);
        noEventTextView = v.findViewById(R.id.noEventTextView);
        eventRecyclerView = v.findViewById(R.id.eventRecyclerView);
        eventRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        monthYearTextView.setTextColor(Constants.topBar_Color);
        monthYearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar shown = shownMonth();
                // Calendar months count from 0 and the dialog takes them from 1, so MONTH 2 is
                // passed as 3.
                CalendarYearDialogFragment dialog = CalendarYearDialogFragment.newInstance(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1);
                // The dialog is targeted at this fragment, which implements YearSelectedListener.
                dialog.setTargetFragment(CalendarFragment.this, CalendarYearDialogFragment.YEAR_SELECTION_FRAGMENT_REQUEST_CODE);
                dialog.show(getParentFragmentManager(), "year");
            }
        });
        viewPager = v.findViewById(R.id.calendarViewPager);
        // The child fragment manager is used because the month pages are fragments nested in this
        // one.
        pagerAdapter = new CalendarViewPagerAdapter(getChildFragmentManager());
        pagerAdapter.setCalendarFragment(this);
        pagerAdapter.setCalendarListener(this);
        viewPager.setAdapter(pagerAdapter);
        // Opens on the adapter's page for the current month, without animation.
        viewPager.setCurrentItem(pagerAdapter.getCurrentMonthYearPosition(), false);
        showTitle();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
                CalendarViewFragment page = currentPage();
                // A page whose events aren't loaded shows an empty list until onEventsLoaded
                // reports its month.
                showEvents(page.isEventsLoaded() ? page.getEventList() : new ArrayList<Event>());
            }
        });
        return v;
    }

    private void updateHeader() {
        if (MainActivity.instance != null) {
            MainActivity.actionbar_tv_title.setText(Constants.parent_name);
            MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
            MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        }
    }

    private CalendarViewFragment currentPage() {
        // instantiateItem at the current position returns that page's fragment, making it if
        // needed.
        return (CalendarViewFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    /** The first day of the month on the pager (page 0 is January 1900). */
    private Calendar shownMonth() {
        int position = viewPager.getCurrentItem();
        Calendar month = Calendar.getInstance();
        // The position splits into year and month: position 1454 gives MIN_YEAR + 121 and month
        // index 2, the third month.
        month.set(CalendarViewPagerAdapter.MIN_YEAR + position / 12, position % 12, 1);
        return month;
    }

    private void showTitle() {
        // Formats as the month name plus the four-digit year, in the default locale.
        monthYearTextView.setText(new SimpleDateFormat("MMMM yyyy").format(shownMonth().getTime()));
    }

    private void showEvents(List<Event> events) {
        // A new adapter is made for each list, and the field keeps the one whose rows onItemClick
        // reads.
        eventAdapter = new CalendarEventRecyclerViewAdapter(getContext(), events);
        eventAdapter.setClickListener(this);
        eventRecyclerView.setAdapter(eventAdapter);
        // The no-events text shows only for an empty list.
        noEventTextView.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEventsLoaded(int month, int year) {
        Calendar shown = shownMonth();
        // Pages load on their own, so only the shown month's page may replace the list; month
        // arrives 1-based.
        if (shown.get(Calendar.MONTH) + 1 == month && shown.get(Calendar.YEAR) == year) {
            showEvents(currentPage().getEventList());
        }
    }

    @Override
    public void onCalendarDayClick(View view) {
        // The tapped day view's tag is the key that getEventListForDateTag filters by.
        showEvents(currentPage().getEventListForDateTag(view.getTag().toString()));
    }

    @Override
    public void onYearSelected(int year) {
        // Keeps the shown month and jumps to it in the chosen year.
        viewPager.setCurrentItem(pagerAdapter.getPositionFromMonthYear(shownMonth().get(Calendar.MONTH) + 1, year), false);
    }

    /** A tap on an event row opens its detail, which pages through the listed events. */
    @Override
    public void onItemClick(View view, int position) {
        // A copy of the list on screen, so the detail screen pages through exactly these events.
        Constants.calendarParents = new ArrayList<>(eventAdapter.getEventList());
        Bundle bundle = new Bundle();
        bundle.putString("eventPosition", String.valueOf(position));
        Fragment fragment = new CalendarDetailFragment();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(getClass().getName()).commit();
    }
}
