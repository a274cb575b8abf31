/*
 * Builds one pager page per calendar month from January 1900 to December 2100 and creates a
 * CalendarViewFragment for each page as the pager asks for it. The constructor fills monthsList
 * with (month, year) pairs, which back getCount, getItem and the position lookups. Every created
 * fragment reports to this adapter, which forwards day clicks and event-load notices to whatever
 * listener was set with setCalendarListener. setCalendarFragment must be called before pages are
 * created, since getItem hands the current value to each new fragment. Pager state is deliberately
 * not saved.
 */
package com.my.city.app.calendar;

import android.os.Parcelable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.my.city.app.CalendarFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarViewPagerAdapter extends FragmentStatePagerAdapter implements CalendarViewFragment.CalendarListener {

    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2100;
    private int currentMonthYearPosition;
    /**
     * Holds the fragments currently created by getItem, keyed by page position; destroyItem
     * removes them.
     */
    private Map<Integer, Fragment> positionFragmentMap = new HashMap<>();
    /**
     * Each pair is (month 1-12, year) in ascending order, so a position maps to a month by
     * arithmetic: 201 years × 12 gives 2412 pages.
     */
    private List<Pair<Integer, Integer>> monthsList = new ArrayList<>();
    private CalendarViewFragment.CalendarListener calendarListener;
    private CalendarFragment calendarFragment;

    public CalendarViewPagerAdapter(FragmentManager fm) {
        super(fm);
        setUpMonthYearPairs();
    }


    @Override
    public Fragment getItem(int position) {
        Pair<Integer, Integer> pair = monthsList.get(position);
        CalendarViewFragment fragment = CalendarViewFragment.newInstance(pair.first, pair.second);
        // The adapter, not the outer listener, is set here, so callbacks reach calendarListener
        // even if it is set or replaced after the page was created.
        fragment.setCalendarListener(this);
        fragment.setCalendarFragment(getCalendarFragment());
        positionFragmentMap.put(position,fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        positionFragmentMap.remove(position);
    }

    @Override
    public int getCount() {
        return monthsList.size();
    }

    private void setUpMonthYearPairs() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added to match the 1-12 months stored in the
        // pairs.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentYear = calendar.get(Calendar.YEAR);
        for (int i = MIN_YEAR; i <= MAX_YEAR; i++) {
            for (int j = 1; j <= 12; j++) {
                monthsList.add(new Pair<>(j, i));
                if (j == currentMonth && i == currentYear) {
                    // For March 2024 this gives (2024 - 1900) * 12 + 3 - 1 = 1490; if today falls
                    // outside 1900-2100 the position stays 0.
                    currentMonthYearPosition = (i - MIN_YEAR) * 12 + j - 1;
                }
            }
        }
    }

    public int getCurrentMonthYearPosition() {
        return currentMonthYearPosition;
    }

    /**
     * Returns -1 for a month or year outside the generated range, because Pair equality compares
     * both values and indexOf finds no match.
     */
    public int getPositionFromMonthYear(int month, int year) {
        Pair<Integer, Integer> pair = new Pair<>(month, year);
        return monthsList.indexOf(pair);
    }


    public void setCalendarListener(CalendarViewFragment.CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    @Override
    public void onCalendarDayClick(View view) {
        // A null outer listener makes the callback a no-op rather than an error.
        if (calendarListener != null) {
            calendarListener.onCalendarDayClick(view);
        }
    }

    @Override
    public void onEventsLoaded(int month, int year) {
        if (calendarListener != null) {
            calendarListener.onEventsLoaded(month, year);
        }
    }

    public void setCalendarFragment(CalendarFragment calendarFragment){
        this.calendarFragment = calendarFragment;
    }

    public CalendarFragment getCalendarFragment() {
        return calendarFragment;
    }

    @Override
    public Parcelable saveState() {
        // pager state is not saved
        return null;
    }
}
