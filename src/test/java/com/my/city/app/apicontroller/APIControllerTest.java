/*
 * Tests the app's API controllers against a CityServer started for each test on a free port, and
 * in some tests against a MockWebServer with fixed replies. The recorder callback turns each
 * outcome into a line in the shared results list: "ok" plus the result, "fail" plus the message,
 * "network" or "token". checkIn and await poll the main looper until something is recorded. They
 * cover the first token request filling UILApplication.BASE_URL, envelope codes, the refresh of an
 * expired token, the invalid-session broadcast and a full photo upload and download.
 */
package com.my.city.app.apicontroller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.my.city.app.beans.AppToken;
import com.my.city.app.utils.UILApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cityserver.CityServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class APIControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by the recorder and every helper. checkIn returns this same list, so the next checkIn
     * call clears a list the test may still be holding.
     */
    private final List<String> results = new ArrayList<>();
    private CityServer server;

    /**
     * pre() records nothing. Each other callback adds one line, which lets the tests assert both
     * the outcome and how often it was delivered.
     */
    private final WebControllerCallback<Object> recorder = new WebControllerCallback<Object>() {
        public void pre() {}
        public void postSuccess(Object result) { results.add("ok " + result); }
        public void postFail(APIController c, String message) { results.add("fail " + message); }
        public void onNetworkError() { results.add("network"); }
        public void onTokenExp() { results.add("token"); }
    };

    @Before
    public void setUp() {
        // Resets the static token state so every test starts with no token and an empty BASE_URL.
        AppToken.reset();
        // Port 0 lets the system choose a free port. The server's data comes from the stub JSON
        // file.
        server = CityServer.start(0, new File("stubs/server/city-data.json"));
        // Points the token request at this server. The first test shows that BASE_URL is then
        // derived from this address.
        System.setProperty("city.server.url", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so later tests do not inherit this server's address.
        System.clearProperty("city.server.url");
    }

    /** Runs one check-in and returns what reached the callback; waits a little longer to catch repeats. */
    private List<String> checkIn(String... parts) throws InterruptedException {
        results.clear();
        BuzzCheckInAPIController c = BuzzCheckInAPIController.getController(context);
        // Parts come in name and value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < parts.length; i += 2) c.addPart(parts[i], parts[i + 1]);
        c.postData().startWebService(recorder);
        // The 30 extra rounds give a repeated delivery time to arrive, which the size checks in
        // the tests would catch.
        await(30);
        return results;
    }

    private void await(int extraRounds) throws InterruptedException {
        // Waits up to 500 rounds, roughly 5 s of real time, for the first outcome. It stops early
        // once anything has been recorded.
        for (int i = 0; i < 500 && results.isEmpty(); i++) idle();
        for (int i = 0; i < extraRounds; i++) idle();
    }

    private static void idle() throws InterruptedException {
        // Runs the tasks posted to the main looper. The sleep lets the worker thread finish its
        // request in between.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    @Test
    public void tokenComesFirstThenEnvelopeCodesReachTheCallback() throws Exception {
        // Before any call BASE_URL is empty. The check-in must first fetch a token, which sets the
        // URL to the server address plus "api/".
        assertEquals("", UILApplication.BASE_URL);
        List<String> r = checkIn("business_id", "7");
        assertEquals(server.getBaseUrl() + "api/", UILApplication.BASE_URL);
        assertEquals(1, r.size());
        assertTrue(r.get(0), r.get(0).startsWith("ok {\"response_code\":1"));

        // A blank id still arrives through postSuccess. The envelope carries code 0 and the
        // server's validation message.
        r = checkIn("business_id", " ");
        assertTrue(r.get(0), r.get(0).startsWith("ok {\"response_code\":0") && r.get(0).contains("business_id is required."));

        // A stale token is refreshed and the request sent again, once.
        server.expireTokens();
        r = checkIn("business_id", "7");
        assertEquals(r.toString(), 1, r.size());
        // The count is 2 because the two check-ins with id 7 succeeded and the blank one did not
        // count. This also shows the refreshed request was sent once.
        assertTrue(r.get(0).contains("\"total_checkins\":2"));

        final List<String> broadcasts = new ArrayList<>();
        // Listens on the local broadcast manager so the app's session-expiry broadcast can be
        // seen.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) { broadcasts.add(intent.getAction()); }
        }, new IntentFilter("INVALID_SESSION"));
        // An unknown session key fails with an empty message and also sends exactly one
        // INVALID_SESSION broadcast.
        assertEquals("[fail ]", checkIn("business_id", "7", "sessionkey", "unknown").toString());
        assertEquals("[INVALID_SESSION]", broadcasts.toString());
    }

    @Test
    public void code201FailsWithTheTokenMessage() throws Exception {
        MockWebServer mock = new MockWebServer();
        // Every request, whatever its path, gets the same 201 envelope.
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"response_code\":201,\"response_token_message\":\"App disabled.\"}");
            }
        });
        mock.start();
        // BASE_URL is pointed at the mock server directly, so the check-in is sent there.
        UILApplication.BASE_URL = mock.url("/").toString();
        // For code 201 the callback's failure text is taken from response_token_message.
        assertEquals("[fail App disabled.]", checkIn("business_id", "7").toString());
        mock.shutdown();
    }

    @Test
    public void a403ThatKeepsComingFailsAfterTwoTokenRefreshes() throws Exception {
        final MockWebServer mock = new MockWebServer();
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Token paths answer with a token and an API address on this mock server. Every
                // other path always answers 403.
                return new MockResponse().setBody(request.getPath().startsWith("/token/")
                        ? "{\"response_code\":1,\"response_data\":{\"maindomainurl\":\"" + mock.url("/api") + "\",\"secrate_token\":\"t\"}}"
                        : "{\"response_code\":403}");
            }
        });
        mock.start();
        System.setProperty("city.server.url", mock.url("/").toString());
        // Clearing BASE_URL forces a token request to the mock server named in the property above.
        UILApplication.BASE_URL = "";
        // After the repeated 403 replies the callback gets the generic failure message, once.
        assertEquals("[fail Something went wrong.]", checkIn("business_id", "7").toString());
        mock.shutdown();
    }

    @Test
    public void reportUploadArrivesWhole() throws Exception {
        byte[] photo = new byte[200_000];
        // A fixed seed makes the 200,000 photo bytes the same on every run.
        new Random(4).nextBytes(photo);
        File file = new File(context.getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), photo);

        ReportAnIssueAPIController c = ReportAnIssueAPIController.getController(context);
        c.addPart("issue_details", new JSONObject().put("name", "Pothole").put("device_id", "dev-4").toString());
        // Adds the photo file as the upload attachment. The second argument is left null.
        c.postZipFile(file, null);
        c.setWebControllerCallback(recorder);
        // Here the callback is set on the controller beforehand, and startWebService is called
        // without an argument.
        c.postData().startWebService();
        await(0);
        // substring(3) drops the recorder's "ok " prefix. The upload's reply nests its code under
        // response_status.
        assertTrue(results.toString(), new JSONObject(results.get(0).substring(3)).getJSONObject("response_status").getInt("response_code") == 1);

        // A one-element array lets the anonymous callback store the reply. onFailure stores "" so
        // the wait loop still ends, and parsing "" then fails the test.
        final String[] list = new String[1];
        // Lists reports by the same device_id that was sent in issue_details, so the new report is
        // included.
        Connection.getController(context).addPart("device_id", "dev-4")
                .post(UILApplication.BASE_URL + "report_list", new Connection.Callback() {
                    public void onFailure() { list[0] = ""; }
                    public void onSuccess(String response) { list[0] = response; }
                });
        for (int i = 0; i < 500 && list[0] == null; i++) idle();
        // Takes the first image URL of the first report in the list.
        String url = new JSONObject(list[0]).getJSONArray("response_data").getJSONObject(0).getJSONArray("issue_image").getString(0);
        byte[] kept = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        // Downloads the stored image and compares it byte for byte with the uploaded photo.
        assertArrayEquals(photo, kept);
    }
}
