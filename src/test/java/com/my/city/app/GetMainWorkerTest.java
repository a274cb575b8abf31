/*
 * Checks the database that GetMainWorker fills at app start, reading it back through DBParser. It
 * then runs GetMain again through WorkManager to see what happens on a repeat call and on a call
 * with the server stopped. getMain enqueues the worker the way MainActivity does, polls its
 * WorkInfo until the work finishes and returns the worker's status output.
 */
package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.my.city.app.beans.Places;
import com.my.city.app.database.DBHelper;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's start fills the database through GetMainWorker; DBParser gives the data file's content back. */
@RunWith(RobolectricTestRunner.class)
public class GetMainWorkerTest {
    @Rule public CityServerRule city = new CityServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs GetMain again the way MainActivity does (unique work "GetMain", REPLACE) and returns its status. */
    static String getMain(Context context) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GetMainWorker.class).build();
        WorkManager.getInstance(context).enqueueUniqueWork("GetMain", ExistingWorkPolicy.REPLACE, request);
        for (int i = 0; i < 1000; i++) {
            AppLauncher.idle();
            // get() blocks on WorkManager's future until the latest WorkInfo is available.
            WorkInfo info = WorkManager.getInstance(context).getWorkInfoById(request.getId()).get();
            if (info.getState().isFinished()) return info.getOutputData().getString("status");
        }
        throw new AssertionError("GetMain did not finish");
    }

    private DBParser parser() {
        // A new parser on every call, reading the helper's current database.
        return new DBParser(DBHelper.getInstance(context).getReadableDatabase());
    }

    @Test
    public void startFillsTheDatabaseAndASecondCallKeepsIt() throws Exception {
        AppLauncher.startApp(new Intent());
        DBParser parser = parser();
        assertTrue(DBHelper.checkDatabse() && AppPreference.getInstance(context).getDBDownloadStatus());
        assertEquals("City of Millbrook", parser.getCityInfo(context).get(0).getName());
        // Six dashboard tiles, dashboard type 1 and 16 MAIN MENU entries all come from the data
        // file.
        assertEquals(6, parser.getDashboardMenu(DBParser.getDashBoard_All, null).size());
        assertEquals(1, AppPreference.getInstance(context).getDashboardType());
        assertEquals(16, parser.getMenu(String.format(DBParser.getMenu_ByHeader, "MAIN MENU','"), null).size());
        assertEquals("Parks & Places", parser.getMenuName("11"));
        List<Places> all = parser.getPlaces(String.format(DBParser.getPlacesQuery, "11", "ORDER BY place_title"), 0, 0);
        // Ordered by title, the full query gives two places; the call with 1 and 50 returns only
        // the second of them.
        List<Places> page = parser.getPlaces(String.format(DBParser.getPlacesQuery, "11", "ORDER BY place_title"), 1, 50);
        assertEquals(2, all.size());
        assertEquals(1, page.size());
        assertEquals(all.get(1).getPlace_id(), page.get(0).getPlace_id());
        // Recurring events (non-blank rec_type) plus the events starting in May 2024 in menu 13
        // make six rows.
        String may = "SELECT *,strftime('%Y',startdate) as Year,strftime('%m',startdate) as Month FROM CALENDAR where menu_id = '13' and (length(trim(rec_type)) > 0 or (Year = '2024' and Month = '05')) order by startdate asc";
        assertEquals(6, parser.getCalendarEvents(may, 0, 0).size());

        String timestamp = AppPreference.getInstance(context).getDBApiTimestamp();
        // A second GetMain succeeds but leaves the stored timestamp and the dashboard unchanged.
        assertEquals("success", getMain(context));
        assertEquals(timestamp, AppPreference.getInstance(context).getDBApiTimestamp());
        assertEquals(6, parser().getDashboardMenu(DBParser.getDashBoard_All, null).size());
    }

    @Test
    public void getMainWithoutServerReportsErrorAndKeepsTheContent() throws Exception {
        AppLauncher.startApp(new Intent());
        // With the server gone, GetMain reports error, yet the download flag and the tiles remain.
        city.server.stop();
        assertEquals("error", getMain(context));
        assertTrue(AppPreference.getInstance(context).getDBDownloadStatus());
        assertEquals(6, parser().getDashboardMenu(DBParser.getDashBoard_All, null).size());
    }
}
