/*
 * Shows one month as a grid of day cells built in code, puts a dot on days that have events, and
 * tracks a selected day and today. onCreateView keeps the inflated view across view recreation,
 * and onViewCreated builds the grid only the first time. initViews fills dayCellMap with
 * MM/dd/yyyy keys, paints the default selection on the 1st and starts a background task. When the
 * EventIterator reports the month as not loaded, that task merges database rows with the
 * CalendarFragment's event list, then sets fullMonthEventsList, redraws the dots and calls
 * onEventsLoaded. setCalendarFragment must be called before the view is created, because getEvents
 * reads that fragment's list.
 */
package com.my.city.app.calendar;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.my.city.app.BaseFragment;
import com.my.city.app.CalendarFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.adapter.DisplayHelper;
import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Event;
import com.my.city.app.database.DBParser;
import com.my.city.app.parser.EventIterator;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarViewFragment extends BaseFragment {

    private View    view;
    /**
     * The displayed month is 1-based (January is 1) and comes from the arguments, like the year.
     * Code subtracts 1 wherever it sets Calendar.MONTH.
     */
    private int     month;
    private int     year;
    private boolean shouldInitializeView;
    private int     numberOfWeeksRow;
    /**
     * Today's date is captured once in onViewCreated, with the month also 1-based. All highlight
     * comparisons use this date as it was when the grid was built.
     */
    private int     currentMonth;
    private int     currentYear;
    private int     currentDay;
    private EventIterator eventIterator;
    /**
     * Maps each in-month date key (MM/dd/yyyy) to its cell. Each cell holds the day TextView at
     * child 0 and the dot ImageView at child 1, and the other methods cast children by that order.
     */
    private Map<String, LinearLayout> dayCellMap;
    private LinearLayout currentDayCell;

    /**
     * Start-date keys of all loaded events, including dates with no cell. clearSelectedView uses
     * it to decide whether a deselected cell gets its dot back.
     */
    private Set<String>     eventDatesSet;
    private CalendarFragment calendarFragment;
    private CalendarListener calendarListener;
    private SimpleDateFormat dateKeyFormat;
    /**
     * The cell currently painted as selected. It is reset before a new cell is painted, so the old
     * highlight is removed first.
     */
    private LinearLayout selectedDayCell;
    /**
     * Key of the 1st of the month, which is the default selection. currentDayCellKey is set only
     * when today falls in the displayed month.
     */
    private String defaultDayCellKey;
    private String currentDayCellKey;

    private List<Event>     fullMonthEventsList;

    /**
     * Cells outside the month are INVISIBLE, so only in-month cells, whose tag is a date key, get
     * taps. The selection is painted before the listener runs, so the listener sees the new state.
     */
    private View.OnClickListener dayCellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LinearLayout selectedDayCell = (LinearLayout)view;
            setBackgroundOnSelectedDate(selectedDayCell);
            if(calendarListener != null){
                calendarListener.onCalendarDayClick(view);

            }
        }
    };

    /**
     * Expects a 1-based month, because every use subtracts 1 before setting Calendar.MONTH.
     */
    public static CalendarViewFragment newInstance(int month, int year){
        CalendarViewFragment frag               = new CalendarViewFragment();
        Bundle bundle                           = new Bundle();
        bundle.putInt("month", month);
        bundle.putInt("year", year);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the inflated view is kept and reused when the fragment view is recreated
        shouldInitializeView    = (view == null);
        if(shouldInitializeView) {
            view = inflater.inflate(R.layout.fragment_single_calendar_view, container, false);
        }else {
            // A view can have only one parent, so the retained view is detached from its old
            // container before it is returned for a new one.
            ViewGroup parent    = (ViewGroup) view.getParent();
            if (parent != null) parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A reused view keeps the grid, cell map and selection from the first pass, so nothing is
        // rebuilt.
        if(!shouldInitializeView) {
            return;
        }
        Bundle bundle                   = getArguments();
        if(bundle != null){
            this.month                  = bundle.getInt("month");
            this.year                   = bundle.getInt("year");
        }

        final Calendar c                = Calendar.getInstance();
        this.currentMonth               = c.get(Calendar.MONTH) + 1;
        this.currentYear                = c.get(Calendar.YEAR);
        this.currentDay                 = c.get(Calendar.DAY_OF_MONTH);
        // The iterator outlives view recreation, and the background task also creates one if it is
        // missing.
        if(eventIterator == null){
            eventIterator               = new EventIterator();
        }
        this.dateKeyFormat          = new SimpleDateFormat("MM/dd/yyyy");
        initViews();
    }

    /**
     * Returns the first of the displayed month, with the time-of-day fields left at the current
     * time.
     */
    public Calendar getMonthYear(){
        Calendar calendar               = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    private void initViews(){
        LinearLayout calendarLayout     = view.findViewById(R.id.ll_calendarLayout);
        selectedDayCell                 = null;
        dayCellMap                      = new HashMap<>();
        Calendar calendar               = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Rows come from WEEK_OF_MONTH, counted with weeks starting on Sunday and at least one day
        // in the first week, to match the step back below, which always aligns to Sunday.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setMinimalDaysInFirstWeek(1);
        // For example, a 31-day month whose 1st is a Saturday has weeks 1, 2–8, 9–15, 16–22, 23–29
        // and 30–31, so six rows are built. A 28-day month starting on a Sunday gives four.
        int maxWeeks                    = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
        this.numberOfWeeksRow           = maxWeeks;
        // step back to the first day of the week containing the 1st of the month
        calendar.add(Calendar.DAY_OF_MONTH, (1 - calendar.get(Calendar.DAY_OF_WEEK)));
        int horizontalMargin            = DisplayHelper.convertDpToPx(getContext(), 12);
        // Seven equal cells fill the display width minus both margins. For example, with 36 px
        // margins on a 1080 px display each cell is (1080 - 72) / 7 = 144 px, and integer division
        // drops any remainder.
        int daySize                     = (Resources.getSystem().getDisplayMetrics().widthPixels - (horizontalMargin * 2))/7;
        int rowHeight                   = DisplayHelper.convertDpToPx(getContext(), 48);
        // Each pass builds one row of seven cells and advances one day per cell, so the walk runs
        // into the neighbouring months at both ends.
        for (int i = 0; i < maxWeeks; i++) {
            LinearLayout linearLayout   = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params    = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    rowHeight);
            params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
            linearLayout.setLayoutParams(params);
            for (int j = 0; j < 7; j++) {
                // These locals shadow the month and year fields, so the displayed month is read
                // through this.month.
                int day             = calendar.get(Calendar.DAY_OF_MONTH);
                int month           = calendar.get(Calendar.MONTH) + 1;
                int year            = calendar.get(Calendar.YEAR);
                LinearLayout dayCellLayout  = new LinearLayout(getContext());
                dayCellLayout.setOrientation(LinearLayout.VERTICAL);
                dayCellLayout.setGravity(Gravity.CENTER);
                dayCellLayout.setLayoutParams(new LinearLayout.LayoutParams(daySize, rowHeight));
                dayCellLayout.setOnClickListener(dayCellClickListener);

                TextView dayTextView         = new TextView(getContext());
                LinearLayout.LayoutParams dayTxtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dayTextView.setLayoutParams(dayTxtParams);

                // Days of the previous or next month still get a cell so the columns stay aligned.
                // That cell is INVISIBLE, empty, untagged and left out of dayCellMap.
                if(month != this.month){
                    dayCellLayout.setVisibility(View.INVISIBLE);
                }else {
                    dayTextView.setText(String.valueOf(day));
                    dayTextView.setTextSize(16);
                    dayTextView.setGravity(Gravity.CENTER);
                    dayTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.default_gray_text));

                    ImageView imageView          = new ImageView(getContext());
                    imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.green_dot));
                    // The dot starts hidden, and updateEventsUI shows it once events for that date
                    // are loaded.
                    imageView.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams imgParams    = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imgParams.gravity                      = Gravity.CENTER_HORIZONTAL;
                    imgParams.setMargins(0, DisplayHelper.convertDpToPx(getContext(), 2), 0, 0);
                    imageView.setLayoutParams(imgParams);

                    dayCellLayout.addView(dayTextView);
                    dayCellLayout.addView(imageView);
                    String dateKey              = this.dateKeyFormat.format(calendar.getTime());
                    this.dayCellMap.put(dateKey, dayCellLayout);
                    dayCellLayout.setTag(dateKey);
                    // The grid starts on the Sunday of the 1st's week, so the 1st always lands in
                    // the first row. That makes it the default selection.
                    if(day == 1 && i == 0){
                        this.defaultDayCellKey  = dateKey;
                        this.selectedDayCell     = dayCellLayout;
                    }
                    // Today's cell is recorded only when today lies inside the displayed month.
                    if(day == currentDay && month == currentMonth && year == currentYear){
                        this.currentDayCellKey  = dateKey;
                        this.currentDayCell     = dayCellLayout;
                    }
                }
                linearLayout.addView(dayCellLayout);
                calendar.add(Calendar.DATE, 1);
            }
            calendarLayout.addView(linearLayout);
        }
        // The default selection is painted before events are requested, so dots appear later, when
        // the task finishes.
        updateDefaultDayCellUI();
        getEvents();
    }

    /**
     * Resets the previous selection, then paints the 1st of the month as selected. If the 1st is
     * today, it gets the top-bar circle and font color; otherwise it gets the blended circle and
     * top-bar text. Today's cell then gets its filled top-bar circle again, so it keeps that look
     * whichever cell is selected. Any exception is logged, and whatever painting remains is
     * skipped.
     */
    public void updateDefaultDayCellUI(){
        try {
            clearSelectedView(this.selectedDayCell);
            if(this.dayCellMap != null && !this.dayCellMap.isEmpty())
            {
                LinearLayout selectedDayCell = this.dayCellMap.get(this.defaultDayCellKey);
                LinearLayout currentDayCell  = this.dayCellMap.get(this.currentDayCellKey);
                Calendar calendar          = Calendar.getInstance();
                calendar.setTime(this.dateKeyFormat.parse(this.defaultDayCellKey));
                int day                    = calendar.get(Calendar.DAY_OF_MONTH);
                int month                  = calendar.get(Calendar.MONTH) + 1;
                int year                   = calendar.get(Calendar.YEAR);

                GradientDrawable defaultDateBackground   = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.primary_circle_drawable);
                GradientDrawable currentDateBackground   = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.primary_circle_drawable);
                if(selectedDayCell != null) {
                    TextView dayCellTextView = (TextView) selectedDayCell.getChildAt(0);
                    if (day == this.currentDay
                            && month == this.currentMonth
                            && year == this.currentYear) {


                        defaultDateBackground.setColor(Constants.topBar_Color);
                        dayCellTextView.setTextColor(Constants.font_color);
                    } else {
                        // blendARGB with ratio 0.8 mixes 20% top-bar color with 80% font color.
                        // With a white font color, this gives a pale tint of the top-bar color.
                        defaultDateBackground.setColor(ColorUtils.blendARGB(Constants.topBar_Color, Constants.font_color, 0.8f));
                        dayCellTextView.setTextColor(Constants.topBar_Color);
                    }
                    dayCellTextView.setBackground(defaultDateBackground);
                    // The selected cell hides its dot. clearSelectedView shows the dot again when
                    // another cell is chosen and this date has events.
                    ImageView dayCellImageView   = (ImageView) selectedDayCell.getChildAt(1);
                    dayCellImageView.setVisibility(View.INVISIBLE);
                    this.selectedDayCell         = selectedDayCell;
                }
                if(currentDayCell != null){
                    calendar.setTime(this.dateKeyFormat.parse(this.currentDayCellKey));
                    int currentCellDay                   = calendar.get(Calendar.DAY_OF_MONTH);
                    int currentCellMonth                 = calendar.get(Calendar.MONTH) + 1;
                    int currentCellYear                  = calendar.get(Calendar.YEAR);
                    TextView dayCellTextView     = (TextView) currentDayCell.getChildAt(0);
                    if(currentCellDay == this.currentDay
                            && currentCellMonth == this.currentMonth
                            && currentCellYear == this.currentYear){
                        currentDateBackground.setColor(Constants.topBar_Color);
                        dayCellTextView.setTextColor(Constants.font_color);
                        dayCellTextView.setBackground(currentDateBackground);
                    }
                }
            }
        }catch (Exception e){
            Print.printMessage(e);
        }
    }

    /**
     * calendarFragment must already be set, because its event list is handed to the task.
     */
    private void getEvents(){
        InitCalendarEventAsyncTask asyncTask    = new InitCalendarEventAsyncTask(this, calendarFragment.calendarEventArrayList);
        asyncTask.execute();
    }

    /**
     * The class is static and uses weak references, so a pending task holds neither the fragment
     * nor the extra list strongly. Each phase returns early if the fragment is gone.
     */
    private static class InitCalendarEventAsyncTask extends AsyncTask<Void, Void, Void>{
        private WeakReference<CalendarViewFragment> fragmentReference;
        /**
         * Extra CalendarEvent entries are appended to the database rows before parsing. They are
         * skipped if the list has been collected.
         */
        private WeakReference<ArrayList<CalendarEvent>> wasteCalendarEvents;
        private Calendar firstDay;

        InitCalendarEventAsyncTask(CalendarViewFragment fragment, ArrayList<CalendarEvent> trashCalendarEvents){
            this.fragmentReference              = new WeakReference<>(fragment);
            this.wasteCalendarEvents            = new WeakReference<>(trashCalendarEvents);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CalendarViewFragment fragment       = fragmentReference.get();
            if(fragment == null){
                return;
            }
            if(fragment.eventIterator == null){
                fragment.eventIterator          = new EventIterator();
            }

            // Both fields being zero means they were never filled, so they are read from the
            // arguments here.
            if(fragment.month == 0 && fragment.year == 0){
                Bundle bundle                   = fragment.getArguments();
                if(bundle != null){
                    fragment.month              = bundle.getInt("month");
                    fragment.year               = bundle.getInt("year");
                }
            }

            // firstDay is the first of the displayed month, with minutes, seconds, milliseconds
            // and the HOUR field set to zero. This value is what gets passed to isDataLoaded and
            // setLoadedResult.
            firstDay                        = Calendar.getInstance();
            firstDay.set(Calendar.YEAR, fragment.year);
            firstDay.set(Calendar.MONTH, fragment.month - 1);
            firstDay.set(Calendar.DAY_OF_MONTH, 1);

            firstDay.set(Calendar.MILLISECOND, 0);
            firstDay.set(Calendar.SECOND, 0);
            firstDay.set(Calendar.HOUR, 0);
            firstDay.set(Calendar.MINUTE, 0);
        }

        @Override
        protected Void doInBackground(Void... strings) {
            try {
                CalendarViewFragment fragment       = fragmentReference.get();
                if(fragment == null){
                    return null;
                }
                // The database is queried only when the iterator reports this month as not loaded.
                // setLoadedResult below runs in both cases.
                if(!fragment.eventIterator.isDataLoaded(firstDay)) {
                    // Selects rows of the current menu that either have a non-blank trimmed
                    // rec_type, whatever their date, or start in the displayed year and month,
                    // ordered by startdate. String.format pads the month, so 3 becomes "03" to
                    // match strftime('%m').
                    String query                    = "SELECT *,strftime('%Y',startdate) as Year,strftime('%m',startdate) as Month , date(enddate) as dend FROM CALENDAR where menu_id  = '" + Constants.parent_id +
                            "' and ( ( length(trim(rec_type)) > 0 or ( Year = '" + fragment.year + "' " +
                            "and Month = '" + String.format("%02d", fragment.month) + "')) ) order by startdate asc";
                    List<CalendarEvent> calendarEvents      = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCalendarEvents(query, 0,
                            0);
                    Print.printMessage("Query", query);
                    if(wasteCalendarEvents != null && wasteCalendarEvents.get() != null){
                        Print.printMessage("Query", "TrashInfo Size " + wasteCalendarEvents.get().size());
                        // The extra events follow the database rows unsorted. onPostExecute sorts
                        // the month list afterwards.
                        calendarEvents.addAll(wasteCalendarEvents.get()) ;
                    }
                    fragment.eventIterator.startParsing(calendarEvents);
                }
                fragment.eventIterator.setLoadedResult(firstDay);

            }catch (Exception e){
                // Any failure is only logged. onPostExecute still runs and reads whatever the
                // iterator holds.
                Print.printMessage(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                super.onPostExecute(aVoid);
                CalendarViewFragment fragment   = fragmentReference.get();
                if(fragment == null){
                    return;
                }
                // getEvent_AfterDate takes a zero-based month, hence month - 1, and is asked to
                // start from day 1. Assigning this list, even an empty one, is what makes
                // isEventsLoaded return true.
                fragment.fullMonthEventsList    = fragment.eventIterator.getEvent_AfterDate(1, fragment.month - 1, fragment.year);
                fragment.fullMonthEventsList    = fragment.eventIterator.sortEvents(fragment.fullMonthEventsList);
                fragment.updateEventsUI();
                // The listener hears about the load only after the dots are drawn.
                if(fragment.calendarListener != null){
                    fragment.calendarListener.onEventsLoaded(fragment.month, fragment.year);
                }
            }catch (Exception e){
                Print.printMessage(e);
            }
        }

    }

    /**
     * Marks each event's start date on the grid, and only keys in the cells' MM/dd/yyyy form find
     * a cell. The dot is tinted light gray and stays hidden on the default selected cell. Every
     * start date, matched or not, goes into a fresh eventDatesSet that replaces the old one.
     */
    private void updateEventsUI(){
        if(dayCellMap != null && !dayCellMap.isEmpty()) {
            if(fullMonthEventsList != null) {
                eventDatesSet               = new HashSet<>();
                for(Event event : fullMonthEventsList){
                    String eventStartDate        = event.getEvent_startdate();
                    LinearLayout dayCellLayout   = this.dayCellMap.get(eventStartDate);
                    if(dayCellLayout != null) {
                        ImageView imageView      = (ImageView) dayCellLayout.getChildAt(1);
                        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.light_gray_text));
                        if (dayCellLayout != this.dayCellMap.get(this.defaultDayCellKey)) {
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    }
                    eventDatesSet.add(eventStartDate);
                }
            }
        }
    }

    /**
     * Clears the old selection, then paints the tapped cell with the blended circle and top-bar
     * text. If the tapped cell is today, it keeps its today styling instead. The field is updated
     * either way, so the next clear starts from this cell.
     */
    private void setBackgroundOnSelectedDate(LinearLayout selectedDayCell){
        try {
            clearSelectedView(this.selectedDayCell);
            String selectedDayKey            = selectedDayCell.getTag().toString();

            Calendar calendar                = Calendar.getInstance();
            calendar.setTime(this.dateKeyFormat.parse(selectedDayKey));
            int day                          = calendar.get(Calendar.DAY_OF_MONTH);
            int month                        = calendar.get(Calendar.MONTH) + 1;
            int year                         = calendar.get(Calendar.YEAR);

            if(day != this.currentDay
                    || month != this.currentMonth
                    || year != this.currentYear){
                GradientDrawable selectedDateBackground     = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.primary_circle_drawable);

                selectedDateBackground.setColor(ColorUtils.blendARGB(Constants.topBar_Color, Constants.font_color, 0.8f));
                TextView dayCellTextView                    = (TextView) selectedDayCell.getChildAt(0);
                dayCellTextView.setTextColor(Constants.topBar_Color);
                dayCellTextView.setBackground(selectedDateBackground);
                ImageView dayCellImageView                  = (ImageView) selectedDayCell.getChildAt(1);
            }
            this.selectedDayCell    = selectedDayCell;
        }catch (Exception e){
            Print.printMessage(e);
        }

    }

    /**
     * Today's cell is left alone, so its highlight survives deselection. Other cells lose the
     * circle, get gray text again, and show the dot only if their key is in eventDatesSet.
     */
    private void clearSelectedView(LinearLayout dayCellLayout){
        if(dayCellLayout != null){
            try {
                String dateKey              = dayCellLayout.getTag().toString();
                Calendar calendar           = Calendar.getInstance();
                calendar.setTime(this.dateKeyFormat.parse(dateKey));
                int day                    = calendar.get(Calendar.DAY_OF_MONTH);
                int month                  = calendar.get(Calendar.MONTH) + 1;
                int year                   = calendar.get(Calendar.YEAR);
                if(day != this.currentDay
                        || month != this.currentMonth
                        || year != this.currentYear){

                    TextView dayCellTextView    = (TextView) dayCellLayout.getChildAt(0);
                    dayCellTextView.setBackground(null);
                    dayCellTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.default_gray_text));
                    if(eventDatesSet != null && eventDatesSet.contains(dateKey)) {
                        ImageView dayCellImageView = (ImageView) dayCellLayout.getChildAt(1);
                        dayCellImageView.setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception e){
                Print.printMessage(e);
            }
        }
    }

    public List<Event> getEventList(){
        // The default key is the 1st of the month, so this returns the month's list starting from
        // its first day.
        return getEventListForDateTag(defaultDayCellKey);
    }

    /**
     * Parses the MM/dd/yyyy tag and asks the iterator for events from that day, passing a
     * zero-based month. It keeps only events that start in the tag's month and year, then sorts
     * them and flags the first event per day. If parsing fails, the exception is logged and the
     * list built so far is returned.
     */
    public List<Event> getEventListForDateTag(String dateTag){
        List<Event> eventList           = new ArrayList<>();
        try {
            if (eventIterator != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(this.dateKeyFormat.parse(dateTag));
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH) + 1;
                int year = calendar.get(Calendar.YEAR);
                List<Event> dayEvents = eventIterator.getEvent_AfterDate(day, month - 1, year);
                for(Event event: dayEvents){
                    Calendar eventCalendar  = Calendar.getInstance();
                    eventCalendar.setTime(this.dateKeyFormat.parse(event.getEvent_startdate()));
                    if(eventCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                            && eventCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                        eventList.add(event);
                    }
                }
                eventList = setFirstEventOfDay(eventList);
            }
        }catch (Exception e){
            Print.printMessage(e);
        }
        return eventList;
    }

    /**
     * Works on the sorted list, so the earliest event of each start date gets the flag. For
     * example, with three events on one date and one on the next, the first and fourth are
     * flagged. Flags on later events are left as they were, and the adapter shows the day header
     * only for flagged rows.
     */
    private List<Event> setFirstEventOfDay(List<Event> list){
        if(list != null && list.size() > 0) {
            list                        = eventIterator.sortEvents(list);
            Map<String, Event> eventMap = new HashMap<>();
            for(Event event: list){
                if(!eventMap.containsKey(event.getEvent_startdate())){
                    event.setFirstEventOfDay(true);
                    eventMap.put(event.getEvent_startdate(), event);
                }
            }
        }
        return list;
    }

    /**
     * Number of week rows built by initViews; it stays zero until the grid exists.
     */
    public int getNumberOfWeeksRow(){
        return numberOfWeeksRow;
    }

    /**
     * True once the background task has assigned the month list, even if that list is empty.
     */
    public boolean isEventsLoaded(){
        return this.fullMonthEventsList != null;
    }

    public void setCalendarListener(CalendarListener calendarListener){
        this.calendarListener   = calendarListener;
    }

    public void setCalendarFragment(CalendarFragment calendarFragment){
        this.calendarFragment   = calendarFragment;
    }

    public CalendarFragment getCalendarFragment(){
        return calendarFragment;
    }

    /**
     * onEventsLoaded receives the 1-based month. onCalendarDayClick receives the tapped cell,
     * whose tag is its date key.
     */
    public interface CalendarListener{
        void onEventsLoaded(int month, int year);
        void onCalendarDayClick(View view);
    }
}
