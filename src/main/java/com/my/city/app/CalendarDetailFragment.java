/*
 * Shows one event from the shared Constants.calendarParents list, at the position given as a
 * string argument, and steps to the previous or next event in place. onCreateView wires the views
 * and the main activity's header back button. setData then fills the texts and shows the arrows
 * and map link as the position allows. The map link opens CalendarMapFragment on the back stack
 * with the same list and position.
 */
package com.my.city.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.city.app.beans.Event;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * One event of Constants.calendarParents (argument "eventPosition"), with previous/next through the
 * list and a map of the event's place.
 */
public class CalendarDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * The shared list itself; it must already hold an event at eventPosition when the view is
     * made.
     */
    private ArrayList<Event> events;
    private int eventPosition;
    private TextView tv_title, tv_date, tv_venue, tv_description, tv_map;
    private View iv_prev, iv_next;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calendar_detail, container, false);
        events = Constants.calendarParents;
        // The argument is stored as a string, so it goes through parseInt.
        eventPosition = Integer.parseInt(getArguments().getString("eventPosition"));
        tv_title = v.findViewById(R.id.tv_title);
        tv_date = v.findViewById(R.id.tv_date);
        tv_venue = v.findViewById(R.id.tv_venue);
        tv_description = v.findViewById(R.id.tv_description);
        tv_map = v.findViewById(R.id.tv_map);
        iv_prev = v.findViewById(R.id.iv_prev);
        iv_next = v.findViewById(R.id.iv_next);
        tv_map.setTextColor(Constants.topBar_Color);
        tv_map.setOnClickListener(this);
        iv_prev.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        // The header is made of MainActivity's static views and is touched only while an instance
        // exists.
        if (MainActivity.instance != null) {
            MainActivity.actionbar_tv_title.setText(Constants.parent_name);
            MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
            MainActivity.actionbar_left_back.setVisibility(View.VISIBLE);
            MainActivity.actionbar_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.instance.onBackPressed();
                }
            });
        }
        setData();
        return v;
    }

    private void setData() {
        Event event = events.get(eventPosition);
        tv_title.setText(event.getEvent_title());
        String date = event.getEvent_startdate();
        try {
            // A start time of "00:00" means the event has no time, and it is left out. A start
            // time of "14:30" adds "at 2:30 PM" after the weekday, month, day and year.
            boolean timed = !event.getEvent_starttime().equals("00:00");
            date = new SimpleDateFormat(timed ? "EEEE, MMMM d, yyyy 'at' h:mm a" : "EEEE, MMMM d, yyyy")
                    .format(new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(date + " " + event.getEvent_starttime()));
        } catch (Exception e) {
            // If parsing fails, including a null start time, the raw start date string is shown.
            Print.log(e);
        }
        tv_date.setText(date);
        tv_venue.setText(event.getEvent_venue());
        tv_description.setText(event.getEvent_description());
        // The map link needs both coordinates non-zero.
        boolean located = Functions.getDouble(event.getEvent_latitude()) != 0 && Functions.getDouble(event.getEvent_longitude()) != 0;
        tv_map.setVisibility(located ? View.VISIBLE : View.GONE);
        // INVISIBLE, not GONE, keeps the arrows' space at the ends of the list.
        iv_prev.setVisibility(eventPosition > 0 ? View.VISIBLE : View.INVISIBLE);
        iv_next.setVisibility(eventPosition < events.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_map) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, CalendarMapFragment.newInstance(events, eventPosition))
                    .addToBackStack(getClass().getName()).commit();
        } else {
            // Any click that isn't the map link is one of the arrows, so the position moves by
            // one.
            eventPosition += id == R.id.iv_next ? 1 : -1;
            // The position is written back to the arguments, so a recreated view reopens on the
            // event now shown.
            getArguments().putString("eventPosition", String.valueOf(eventPosition));
            setData();
        }
    }
}
