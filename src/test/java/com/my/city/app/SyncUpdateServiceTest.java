/*
 * Saves a report in the offline store, stops the server and runs the sync service, then restarts
 * the server on the same port and runs the service again. sync asks the application to post
 * pending requests and checks that SyncUpdateService is the recorded start. It then creates and
 * starts the service by hand and idles until its isWorking flag drops or 500 rounds pass. The
 * report must stay stored after the failed run and be gone after the run that reaches the server.
 */
package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.utils.SyncUpdateService;
import com.my.city.app.utils.UILApplication;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import cityserver.CityServer;

/** A report kept offline is sent by SyncUpdateService, started as the app starts it, once the server answers. */
@RunWith(RobolectricTestRunner.class)
public class SyncUpdateServiceTest {
    @Rule public CityServerRule city = new CityServerRule();

    /** postPendingRequest starts the service (Robolectric only records the start), which then runs until it is done. */
    private static void sync(MainActivity main) throws Exception {
        UILApplication.application.postPendingRequest(main, false);
        AppLauncher.idle();
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(SyncUpdateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SyncUpdateService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 500 && SyncUpdateService.isWorking; i++) AppLauncher.idle();
    }

    @Test
    public void savedReportIsSentOnceTheServerIsReachable() throws Exception {
        MainActivity main = AppLauncher.startApp(new Intent());
        SyncDBHelper store = SyncDBHelper.getInstance(main);
        JSONObject report = new JSONObject().put("name", "Pothole").put("notes", "Deep hole").put("RAI_LAT", "39.61").put("RAI_LONG", "-105.01");
        store.saveRAISubmitData(report, null, new ArrayList<>(), 1714600000000L, 39.61, -105.01);
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = city.server.getPort();
        city.server.stop();
        while (shadowOf(main.getApplication()).getNextStartedService() != null) ;

        sync(main);
        assertEquals(1, store.getRAIReports().size());

        // The new server is stored in the rule's field and serves the same data file.
        city.server = CityServer.start(port, new File("stubs/server/city-data.json"));
        sync(main);
        assertTrue(store.getRAIReports().isEmpty());
    }
}
