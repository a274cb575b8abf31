/*
 * Runs the app under Robolectric against a local city server. launch starts the server, drives the
 * app to its home screen through startApp, prints every visible text and saves a PNG of the
 * window. startApp first resets static singletons that can outlive a single test in the same run.
 * It then runs the splash screen, idling the main looper until the splash starts MainActivity and
 * that activity's dashboard fragment is showing. Other tests reuse startApp, idle and homeShown.
 */
package com.my.city.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.my.city.app.database.DBHelper;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import cityserver.CityServer;

/**
 * Start command (README): the city server with its data file, then the app from its launcher,
 * until the home dashboard shows; prints the visible texts and writes home.png into the build dir (target/).
 * Run: mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The base URL is read back from the server, then handed to the app through the
        // city.server.url system property before any activity starts.
        CityServer server = CityServer.start(0, new File("stubs/server/city-data.json"));
        System.setProperty("city.server.url", server.getBaseUrl());
        MainActivity home = startApp(new Intent());

        // The decor view covers the whole window, so the texts and the picture include the action
        // bar as well as the content.
        View root = home.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Visible texts:\n" + texts);
        // Sized from the laid-out root; createBitmap rejects a zero width or height, so this
        // relies on setup() having laid out the window. The class's NATIVE graphics mode makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // build.dir, when set, replaces the default output directory target.
        File png = new File(System.getProperty("build.dir", "target"), "home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /** Does the host's part, then runs SplashScreenActivity (with the given extras) until MainActivity shows its home dashboard. */
    public static MainActivity startApp(Intent extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WorkManager.initialize throws if an instance already exists, so both static instances
        // are cleared through reflection first.
        for (String f : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
        if (Constants.android_DeviceId == null) Constants.android_DeviceId = "robolectric-device"; // a device's ANDROID_ID, null here
        // Both the static helper and the application's helper reference are cleared, so a helper
        // from an earlier test is not reused.
        DBHelper.setDbHelper(null);
        UILApplication.application.setDbHelper(null);
        WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(app.getPackageName()).build());
        // Creates Picasso's content provider under this authority and runs its onCreate, as
        // happens at process start on a device.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        // setup() takes the splash through create, start, resume and becoming visible.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, extras).setup().get();
        Intent main = null;
        // Up to 1500 idles of at least 20 ms each, so at least 30 seconds before giving up;
        // getNextStartedActivity removes each intent it returns.
        for (int i = 0; i < 1500 && main == null; i++) {
            idle();
            main = shadowOf(splash).getNextStartedActivity();
        }
        if (main == null) throw new AssertionError("SplashScreenActivity did not open MainActivity");
        // Built from the captured intent, so any extras the splash passed on reach MainActivity.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        for (int i = 0; i < 1500 && !homeShown(home); i++) idle();
        // Fifty more idles, about a second, let work queued after the dashboard first appears
        // finish before the final check.
        for (int i = 0; i < 50; i++) idle();
        if (!homeShown(home)) throw new AssertionError("the home dashboard did not show");
        return home;
    }

    static boolean homeShown(MainActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // isShown needs the view and each ancestor to be visible, with the view attached to a
        // window.
        return f instanceof HomePageBaseFragment && f.getView() != null && f.getView().isShown();
    }

    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives work on other threads, such as server replies and workers, real time to
        // finish before the next idle.
        Thread.sleep(20);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden view skips its whole subtree, empty texts are skipped, and line breaks become
        // spaces so that each text prints on one indented line.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
    }
}
