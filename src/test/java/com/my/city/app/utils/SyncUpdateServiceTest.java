package com.my.city.app.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.my.city.app.database.SyncDBHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import cityserver.CityServer;

@RunWith(RobolectricTestRunner.class)
public class SyncUpdateServiceTest {
    private CityServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("city.server.url");
    }

    private static void sync() throws InterruptedException {
        Robolectric.buildService(SyncUpdateService.class).create().startCommand(0, 1);
        for (int i = 0; i < 500 && SyncUpdateService.isWorking; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void savedReportIsSentOnceTheServerIsReachable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject report = new JSONObject().put("name", "Pothole").put("notes", "Deep hole").put("RAI_LAT", "39.61").put("RAI_LONG", "-105.01");
        SyncDBHelper.getInstance(context).saveRAISubmitData(report, null, new ArrayList<>(), 1714600000000L, 39.61, -105.01);

        server = CityServer.start(0, new File("stubs/server/city-data.json"));
        System.setProperty("city.server.url", server.getBaseUrl());
        server.stop();
        sync();
        assertEquals(1, SyncDBHelper.getInstance(context).getRAIReports().size());

        server = CityServer.start(0, new File("stubs/server/city-data.json"));
        System.setProperty("city.server.url", server.getBaseUrl());
        sync();
        assertEquals(0, SyncDBHelper.getInstance(context).getRAIReports().size());
    }
}
