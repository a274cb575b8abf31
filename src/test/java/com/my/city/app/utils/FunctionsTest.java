/*
 * Checks static helpers in Functions: colour parsing with a fallback, a Bundle built from
 * navigation fields in Constants, a locally made notice category, HTML page wrapping, and turning
 * a web navigation string into Constants.navigationType. Several tests write static fields on
 * Constants, so those values stay for any later code in the same process.
 */
package com.my.city.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;

import com.my.city.app.beans.NoticeCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until UILApplication compiles
public class FunctionsTest {

    @Test
    public void parseColorFallsBackOnBadValues() {
        // Spaces around the colour are trimmed before parsing.
        assertEquals(Color.parseColor("#1B5E8C"), Functions.getParseColor(" #1B5E8C ", 0));
        // Text that cannot be parsed, like the empty string on the next line, returns the given
        // default, here 7.
        assertEquals(7, Functions.getParseColor("blueish", 7));
        assertEquals(7, Functions.getParseColor("", 7));
    }

    @Test
    public void commonBundleCarriesTheNavigationState() {
        // getCommonBundle reads these static fields, so they must be set before the call.
        Constants.menuType = "places";
        Constants.parent_id = "11";
        Constants.Cat_Pos = 2;
        Bundle b = Functions.getCommonBundle();
        assertEquals("places", b.getString("menuType"));
        assertEquals("11", b.getString("parent_id"));
        assertEquals(2, b.getInt("Cat_Pos"));
    }

    @Test
    public void localNoticeCategoryListsTheWholeMenu() {
        // The given id becomes the category's notice_cat_id, and the object is recognised as
        // local; one with a server id set is not.
        NoticeCategory all = Functions.createLocalNoticeCategoryObject("31");
        assertTrue(Functions.isLocalNoticeCategoryObject(all));
        assertEquals("31", all.getNotice_cat_id());
        NoticeCategory fromDb = new NoticeCategory();
        fromDb.setServer_id("5");
        assertFalse(Functions.isLocalNoticeCategoryObject(fromDb));
    }

    @Test
    public void htmlIsWrappedWithColourOnlyWhenGiven() {
        String page = Functions.getHtmlData("<p>Hi</p>", false, false, "#FFFFFF");
        assertTrue(page.contains("color:#FFFFFF") && page.contains("<body><p>Hi</p></body>"));
        // A colour of "-1" is expected to leave out the colour rule.
        assertFalse(Functions.getHtmlData("<p>Hi</p>", false, false, "-1").contains("color:#"));
    }

    @Test
    public void webNavigationTypeTakesOrdinalOrName() {
        // "1" is read as an ordinal, giving REFRESH, while "full_screen" matches FULL_SCREEN by
        // name; an empty string sets -1.
        Functions.setWebNavigationType("1");
        assertEquals(Constants.NavigationType.REFRESH.ordinal(), Constants.navigationType);
        Functions.setWebNavigationType("full_screen");
        assertEquals(Constants.NavigationType.FULL_SCREEN.ordinal(), Constants.navigationType);
        Functions.setWebNavigationType("");
        assertEquals(-1, Constants.navigationType);
    }
}
