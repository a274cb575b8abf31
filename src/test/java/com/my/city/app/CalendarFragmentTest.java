package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.my.city.app.calendar.CalendarEventRecyclerViewAdapter;
import com.my.city.app.calendar.CalendarViewPagerAdapter;
import com.my.city.app.calendar.CalendarYearDialogFragment;
import com.my.city.app.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cityserver.CityServer;

/** The calendar menu as MainActivity opens it (a CalendarFragment in content_frame), on a plain host. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {
    private CityServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = CityServer.start(0, new File("stubs/server/city-data.json"));
        System.setProperty("city.server.url", server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        WorkManager.initialize(context, new Configuration.Builder().setDefaultProcessName(context.getPackageName()).build());
        assertEquals("success", GetMainWorkerTest.getMain(context));
        Constants.parent_id = "13";
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.content_frame);
        activity.setContentView(frame);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new CalendarFragment(), "calendar").commit();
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

    private List<String> listedTitles() {
        RecyclerView list = activity.findViewById(R.id.eventRecyclerView);
        List<String> titles = new ArrayList<>();
        CalendarEventRecyclerViewAdapter adapter = (CalendarEventRecyclerViewAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) titles.add(adapter.getItem(i).getEvent_startdate() + " " + adapter.getItem(i).getEvent_title());
        return titles;
    }

    @Test
    public void showsAMonthListsADaysEventsAndOpensAnEvent() throws Exception {
        assertTrue(listedTitles().toString(), listedTitles().toString().contains("Neighborhood Watch Meeting"));

        activity.findViewById(R.id.monthYearTextView).performClick();
        idle();
        CalendarYearDialogFragment years = (CalendarYearDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("year");
        years.onItemClick(null, 2024 - CalendarViewPagerAdapter.MIN_YEAR);
        years.getView().findViewById(R.id.btn_ok).performClick();
        idle();
        assertTrue(((TextView) activity.findViewById(R.id.monthYearTextView)).getText().toString().endsWith(" 2024"));
        ViewPager pager = activity.findViewById(R.id.calendarViewPager);
        pager.setCurrentItem((2023 - CalendarViewPagerAdapter.MIN_YEAR) * 12, false);
        idle();
        assertTrue(listedTitles().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noEventTextView).getVisibility());
        pager.setCurrentItem((2024 - CalendarViewPagerAdapter.MIN_YEAR) * 12 + 4, false);
        idle();
        assertEquals("May 2024", ((TextView) activity.findViewById(R.id.monthYearTextView)).getText().toString());
        assertEquals(8, listedTitles().size());
        assertEquals("05/04/2024 Farmers Market", listedTitles().get(0));
        assertEquals(View.VISIBLE, ((ViewGroup) pager.findViewWithTag("05/13/2024")).getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, ((ViewGroup) pager.findViewWithTag("05/02/2024")).getChildAt(1).getVisibility());

        pager.findViewWithTag("05/14/2024").performClick();
        idle();
        assertEquals("[05/14/2024 City Council Meeting, 05/14/2024 Neighborhood Watch Meeting, 05/18/2024 Farmers Market, "
                + "05/25/2024 Farmers Market, 05/27/2024 Yard Waste Collection]", listedTitles().toString());

        RecyclerView list = activity.findViewById(R.id.eventRecyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CalendarDetailFragment);
        assertEquals("City Council Meeting", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Tuesday, May 14, 2024 at 6:30 PM", ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
        activity.findViewById(R.id.iv_next).performClick();
        assertEquals("Neighborhood Watch Meeting", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
