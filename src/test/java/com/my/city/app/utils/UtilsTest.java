/*
 * Checks the Utils date helpers: rewriting a date from one pattern to another, weekday names,
 * short and split forms, and formatting milliseconds. Input that cannot be read gives an empty
 * string.
 */
package com.my.city.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until UILApplication compiles
public class UtilsTest {

    @Test
    public void datesAreRewrittenOrBlankWhenUnreadable() {
        assertEquals("05/03/2024", Utils.getFormatedDate("2024-03-05", "yyyy-MM-dd", "dd/MM/yyyy"));
        assertEquals("", Utils.getFormatedDate("", "yyyy-MM-dd", "dd/MM/yyyy"));
        assertEquals("Tuesday", Utils.getDay("03/05/2024"));
        assertEquals("", Utils.getDay("not a date"));
        // The part after the first comma keeps its leading space.
        assertEquals(" Mar 05", Utils.parseDate1("03/05/2024").split(",")[1]);
        // The opinion format output is split by getFDate into day, full month name and year.
        assertArrayEquals(new String[]{"05", "March", "2024"},
                Utils.getFDate(Utils.getOpinion_Dateformate("2024-03-05 14:30:00")));
    }

    @Test
    public void millisecondsFormatForBulletinsAndOpinions() {
        TimeZone saved = TimeZone.getDefault();
        // A fixed UTC zone keeps the expected text the same on any machine, and the finally block
        // puts the old default back for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("March 05, 2024", Utils.getMilli2BulletinFormat(1709649000000L));
            assertEquals("03-05-2024 02:30 PM", Utils.getMilli2OpinionFormat(1709649000000L));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
