/*
 * Tests EventIterator's expansion of recurring calendar rows into the events of one month. Each
 * row is built by reflection with a start, an end and a recurrence string, and the recurrence
 * string doubles as the title. days() loads one row, marks the month as loaded, asks for the
 * events from day 1 and sorts them. It then returns their MM/dd start dates, so each case reads as
 * a list of expected days.
 */
package com.my.city.app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.my.city.app.beans.CalendarEvent;
import com.my.city.app.beans.Event;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class EventIteratorTest {

    /**
     * Sets the private fields by reflection. This throws NoSuchFieldException if a field name no
     * longer matches CalendarEvent.
     */
    private static CalendarEvent row(String start, String end, String recType) throws Exception {
        CalendarEvent row = new CalendarEvent();
        for (String[] f : new String[][]{{"startdate", start}, {"enddate", end}, {"rec_type", recType}, {"event_title", recType}}) {
            Field field = CalendarEvent.class.getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(row, f[1]);
        }
        return row;
    }

    /** The start dates (MM/dd) of the events of a month (1-based) of one row. */
    private static List<String> days(String start, String end, String recType, int month, int year) throws Exception {
        EventIterator iterator = new EventIterator();
        iterator.startParsing(new ArrayList<>(Arrays.asList(row(start, end, recType))));
        // Calendar.getInstance keeps today's time of day. Only the year, month and day 1 are set
        // here.
        Calendar first = Calendar.getInstance();
        first.set(year, month - 1, 1);
        // Marks the month as loaded. The next test shows isDataLoaded is false until this call.
        iterator.setLoadedResult(first);
        List<String> days = new ArrayList<>();
        // Takes a 0-based month, unlike the 1-based month days() is given.
        for (Event e : iterator.sortEvents(iterator.getEvent_AfterDate(1, month - 1, year))) {
            // Event start dates read MM/dd/yyyy, so the first five characters are MM/dd.
            days.add(e.getEvent_startdate().substring(0, 5));
        }
        return days;
    }

    /**
     * An end date far in the future, so that only the recurrence string limits the series.
     */
    private static final String NO_END = "9999-02-01 00:00:00";

    @Test
    public void repeatsByDayWeekMonthAndYear() throws Exception {
        // A daily series from 2024-06-10 is expected on five days in a row, 06/10 to 06/14.
        assertEquals(Arrays.asList("06/10", "06/11", "06/12", "06/13", "06/14"), days("2024-06-10 15:00:00", NO_END, "day_1___#5", 6, 2024));
        // 2024-05-01 is a Wednesday. The expected days are the start, then Mondays and Wednesdays
        // two weeks later: 05/13, 05/15, 05/27 and 05/29.
        assertEquals(Arrays.asList("05/01", "05/13", "05/15", "05/27", "05/29"), days("2024-05-01 09:00:00", NO_END, "week_2___1,3#no", 5, 2024));
        // 2024-05-04 is a Saturday, and every Saturday of May is expected.
        assertEquals(Arrays.asList("05/04", "05/11", "05/18", "05/25"), days("2024-05-04 08:00:00", "2024-09-28 13:00:00", "week_1___6#", 5, 2024));
        // 2024-01-09, 2024-05-14 and 2024-10-08 are each the second Tuesday of their month.
        assertEquals(Arrays.asList("05/14"), days("2024-01-09 19:00:00", NO_END, "month_1_2_2_#no", 5, 2024));
        assertEquals(Arrays.asList("10/08"), days("2024-01-09 19:00:00", NO_END, "month_1_2_2_#no", 10, 2024));
        assertEquals(Arrays.asList("07/04"), days("2024-07-04 10:00:00", NO_END, "year_1___#no", 7, 2030));
        // An empty recurrence string gives a single event on its own day.
        assertEquals(Arrays.asList("05/14"), days("2024-05-14 18:30:00", "2024-05-14 21:00:00", "", 5, 2024));
    }

    @Test
    public void stopsAtTheEndDateTheCountAndDaysAMonthLacks() throws Exception {
        // The end date 2024-09-28 is itself a Saturday and is still included.
        assertEquals(Arrays.asList("09/07", "09/14", "09/21", "09/28"), days("2024-05-04 08:00:00", "2024-09-28 13:00:00", "week_1___6#", 9, 2024));
        assertTrue(days("2024-05-04 08:00:00", "2024-09-28 13:00:00", "week_1___6#", 10, 2024).isEmpty());
        // April lies before the series starts.
        assertTrue(days("2024-05-04 08:00:00", NO_END, "week_1___6#", 4, 2024).isEmpty());
        // The three days from 06/28 are 06/28, 06/29 and 06/30, so nothing falls in July.
        assertTrue(days("2024-06-28 08:00:00", NO_END, "day_1___#3", 7, 2024).isEmpty());
        // Every second day from 06/29 crosses into July. June has 30 days, so the next days are
        // 07/01 and 07/03.
        assertEquals(Arrays.asList("07/01", "07/03"), days("2024-06-29 08:00:00", NO_END, "day_2___", 7, 2024).subList(0, 2));
        // April has no 31st, so a monthly series started on 01/31 has no day in April, while March
        // keeps 03/31.
        assertTrue(days("2024-01-31 08:00:00", NO_END, "month_1___", 4, 2024).isEmpty());
        assertEquals(Arrays.asList("03/31"), days("2024-01-31 08:00:00", NO_END, "month_1___", 3, 2024));
        // 2025 has no 29 February. 2028 is a leap year and does.
        assertTrue(days("2024-02-29 08:00:00", NO_END, "year_1___", 2, 2025).isEmpty());
        assertEquals(Arrays.asList("02/29"), days("2024-02-29 08:00:00", NO_END, "year_1___", 2, 2028));
        // June 2024 has only four Tuesdays, and no event is expected that month.
        assertTrue(days("2024-06-04 08:00:00", NO_END, "month_1_2_5_", 6, 2024).isEmpty());
        // A one-day event does not appear in a later month.
        assertTrue(days("2024-05-14 18:30:00", "2024-05-14 21:00:00", "", 6, 2024).isEmpty());
    }

    @Test
    public void givesTheEventsFromADayOnOfTheLoadedMonth() throws Exception {
        EventIterator iterator = new EventIterator();
        iterator.startParsing(new ArrayList<>(Arrays.asList(row("2024-05-04 08:00:00", "2024-09-28 13:00:00", "week_1___6#"),
                row("2024-05-14 18:30:00", "2024-05-14 21:00:00", ""))));
        Calendar may = Calendar.getInstance();
        may.set(2024, Calendar.MAY, 1);
        assertFalse(iterator.isDataLoaded(may));
        iterator.setLoadedResult(may);
        assertTrue(iterator.isDataLoaded(may));
        // From 14 May the expected events are the single event on the 14th and the Saturdays 05/18
        // and 05/25, which makes three.
        List<Event> events = iterator.sortEvents(iterator.getEvent_AfterDate(14, Calendar.MAY, 2024));
        assertEquals(3, events.size());
        assertEquals("05/14/2024", events.get(0).getEvent_startdate());
        // The times are taken from the row's start and end as HH:mm.
        assertEquals("18:30", events.get(0).getEvent_starttime());
        assertEquals("21:00", events.get(0).getEvent_endtime());
        assertEquals("05/18/2024", events.get(1).getEvent_startdate());
        assertEquals("05/18/2024", events.get(1).getEvent_enddate());
        // A repeated occurrence keeps the row's original start date alongside its own date.
        assertEquals("2024-05-04 08:00:00", events.get(1).getEvent_OriginalStartDate());
    }
}
