/*
 * Expands stored calendar rows into the concrete events of one month and answers queries on them.
 * startParsing keeps the rows. setLoadedResult turns each row's start, end and rec_type into dated
 * occurrences within the month of the given day and remembers that month, which isDataLoaded
 * checks. getEvent_AfterDate and sortEvents then work on those loaded events. startParsing must
 * come first, and the queries see only the month loaded last.
 */
package com.my.city.app.parser;

import com.my.city.app.Print;
import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Turns CALENDAR rows into the events of one month. A row with a rec_type repeats as
 * "type_count_weekday_nth_weekdays#extra": type day/week/month/year every count units; week lists its
 * weekdays (0 = Sunday); month/year with a weekday take the nth such weekday of the month, else the
 * start's day; extra is a number of occurrences ("no" or empty: until enddate).
 */
public class EventIterator {

    /**
     * Parses the stored start and end strings; the other two formats produce each event's display
     * date and time.
     */
    private final SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    private List<CalendarEvent> calendarEvents = new ArrayList<>();
    private List<Event> loadedEvents = new ArrayList<>();
    private Calendar loadedMonth;

    /**
     * Compares year and month only, so any day of the loaded month counts as loaded.
     */
    public boolean isDataLoaded(Calendar month) {
        return loadedMonth != null && loadedMonth.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                && loadedMonth.get(Calendar.MONTH) == month.get(Calendar.MONTH);
    }

    public void startParsing(List<CalendarEvent> events) {
        calendarEvents = events;
    }

    /** Expands the parsed rows into the events of the month of firstDay. */
    public void setLoadedResult(Calendar firstDay) {
        List<Event> events = new ArrayList<>();
        for (CalendarEvent row : calendarEvents) {
            try {
                Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
                start.setTime(dbFormat.parse(row.getStartdate()));
                end.setTime(dbFormat.parse(row.getEnddate()));
                for (Calendar day : occurrences(row.getRec_type(), start, end, firstDay.get(Calendar.YEAR), firstDay.get(Calendar.MONTH))) {
                    events.add(toEvent(row, day, end));
                }
            } catch (Exception e) {
                // A row whose dates fail to parse is logged and skipped, and the remaining rows
                // still load.
                Print.log(e);
            }
        }
        loadedEvents = events;
        // Cloned so that later changes the caller makes to firstDay do not alter the remembered
        // month.
        loadedMonth = (Calendar) firstDay.clone();
    }

    /** The loaded events from day d of month m (0-based, as in java.util.Calendar) of year y on. */
    public List<Event> getEvent_AfterDate(int d, int m, int y) {
        Calendar from = Calendar.getInstance();
        // clear() drops the time of day, so the bound is the start of that day and events on that
        // day are included.
        from.clear();
        from.set(y, m, d);
        List<Event> list = new ArrayList<>();
        for (Event event : loadedEvents) {
            if (event.getEvent_startDate_timestamp() >= from.getTimeInMillis()) list.add(event);
        }
        return list;
    }

    public List<Event> sortEvents(List<Event> events) {
        // Sorts the given list in place by occurrence start and returns that same list.
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event a, Event b) {
                return Long.compare(a.getEvent_startDate_timestamp(), b.getEvent_startDate_timestamp());
            }
        });
        return events;
    }

    private List<Calendar> occurrences(String recType, Calendar start, Calendar end, int year, int month) {
        List<Calendar> days = new ArrayList<>();
        // A one-off row counts only if its start falls in the requested month.
        if (recType == null || recType.trim().length() == 0) {
            if (start.get(Calendar.YEAR) == year && start.get(Calendar.MONTH) == month) days.add(start);
            return days;
        }
        // The -1 limit keeps trailing empty fields, and the four padding underscores ensure code
        // has at least five entries. For example, week_2___1,3 splits into week, 2, empty, empty,
        // 1,3 and further empties.
        String[] rec = recType.trim().split("#", -1);
        String[] code = (rec[0] + "____").split("_", -1);
        // Non-numeric or zero intervals become 1. An extra of no, or an empty one, parses to 0,
        // which means no count limit.
        int step = Math.max(1, number(code[1], 1));
        int limit = rec.length > 1 ? number(rec[1], 0) : 0;
        Calendar monthEnd = Calendar.getInstance();
        monthEnd.clear();
        // This is the first instant of the next month; month 11 plus one rolls into the following
        // January because Calendar is lenient by default.
        monthEnd.set(year, month + 1, 1);
        int count = 0;
        for (int k = 0; ; k++) {
            Calendar period = (Calendar) start.clone();
            List<Calendar> candidates = new ArrayList<>();
            if (code[0].equals("day")) {
                period.add(Calendar.DATE, k * step);
                candidates.add(period);
            } else if (code[0].equals("week")) {
                // Steps back to the Sunday of start's week, then forward k*step weeks. A weekday
                // list of 1,3 then yields that week's Monday and Wednesday, and sorting keeps the
                // candidates in date order for the count limit.
                period.add(Calendar.DATE, Calendar.SUNDAY - period.get(Calendar.DAY_OF_WEEK) + 7 * k * step);
                String[] weekdays = code[4].trim().length() > 0 ? code[4].split(",")
                        : new String[]{String.valueOf(start.get(Calendar.DAY_OF_WEEK) - 1)};
                int[] offsets = new int[weekdays.length];
                for (int i = 0; i < weekdays.length; i++) offsets[i] = number(weekdays[i], 0);
                Arrays.sort(offsets);
                for (int offset : offsets) {
                    Calendar day = (Calendar) period.clone();
                    day.add(Calendar.DATE, offset);
                    candidates.add(day);
                }
            } else if (code[0].equals("month") || code[0].equals("year")) {
                period.set(Calendar.DAY_OF_MONTH, 1);
                period.add(Calendar.MONTH, k * step * (code[0].equals("year") ? 12 : 1));
                int dayOfMonth = start.get(Calendar.DAY_OF_MONTH);
                if (code[2].trim().length() > 0) {
                    int weekday = number(code[2], 0) + 1;
                    // Finds the nth given weekday. If the 1st is a Wednesday (4) and Monday is
                    // wanted (code 1, so 2), then (2 - 4 + 7) % 7 = 5 gives the 6th, and n = 2
                    // gives the 13th.
                    dayOfMonth = 1 + (weekday - period.get(Calendar.DAY_OF_WEEK) + 7) % 7 + 7 * (number(code[3], 1) - 1);
                }
                // A month too short for the day, such as a 31st or a missing fifth weekday, yields
                // no occurrence for that period.
                if (dayOfMonth <= period.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    Calendar day = (Calendar) period.clone();
                    day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    candidates.add(day);
                }
            } else {
                return days;
            }
            // Stops once the period start reaches the series end or the month after the requested
            // one.
            if (!period.before(end) || !period.before(monthEnd)) return days;
            for (Calendar day : candidates) {
                if (day.before(start) || !day.before(end)) continue;
                // The count runs across earlier months too, so a limit of 3 ends the series at its
                // fourth occurrence, whichever month it falls in.
                if (limit > 0 && count++ >= limit) return days;
                if (day.get(Calendar.YEAR) == year && day.get(Calendar.MONTH) == month) days.add(day);
            }
        }
    }

    private Event toEvent(CalendarEvent row, Calendar day, Calendar end) {
        Event event = new Event();
        event.setMenuId(row.getMenu_id());
        event.setServer_id(row.getServer_id());
        event.setEvent_id(row.getEvent_id());
        event.setEvent_title(row.getEvent_title());
        event.setEvent_venue(row.getEvent_venue());
        event.setEvent_description(row.getEvent_description());
        event.setEvent_iterative_type(row.getRec_type());
        event.setEvent_latitude(row.getEvent_latitude());
        event.setEvent_longitude(row.getEvent_longitude());
        event.setEvent_OriginalStartDate(row.getStartdate());
        event.setEvent_startdate(dateFormat.format(day.getTime()));
        // For a repeating row, end holds the series end, so the occurrence's own day becomes its
        // end date; the end time still comes from the row's end.
        event.setEvent_enddate(dateFormat.format((event.getEvent_iterative_type().trim().length() > 0 ? day : end).getTime()));
        event.setEvent_starttime(timeFormat.format(day.getTime()));
        event.setEvent_endtime(timeFormat.format(end.getTime()));
        // This timestamp drives both getEvent_AfterDate and sortEvents.
        event.setEvent_startDate_timestamp(day.getTimeInMillis());
        return event;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
