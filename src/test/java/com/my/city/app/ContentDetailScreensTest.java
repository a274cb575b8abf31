package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.my.city.app.common.fragment.BulletinDetailScreen;
import com.my.city.app.common.fragment.FrPeopleObjDetail;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.newsImageGallery.NewsImageGallery;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cityserver.CityServer;

/**
 * The detail screens of the content menus, each put in content_frame of a plain host with the arguments
 * CommonPageFragment / CategoryViewerFragment give it (MainActivity does not compile yet).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailScreensTest {
    private CityServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = CityServer.start(0, new File("stubs/server/city-data.json"));
        System.setProperty("city.server.url", server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        try {
            WorkManager.initialize(context, new Configuration.Builder().setDefaultProcessName(context.getPackageName()).build());
        } catch (IllegalStateException alreadyInitialized) {
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GetMainWorker.class).build();
        WorkManager.getInstance(context).enqueue(request);
        for (int i = 0; i < 500 && !WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.content_frame);
        activity.setContentView(frame);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("city.server.url");
    }

    private void show(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newsArticleStepsThroughItsCategory() {
        Bundle args = new Bundle();
        args.putString("news_id", "5002");
        args.putString("news_parent_id", "1001");
        args.putBoolean("isSocial", false);
        show(new NewsDetailFragment(), args);
        assertEquals("Library extends summer hours", text(R.id.news_title));
        assertEquals("Sunday, 04/28/2024", text(R.id.news_date));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.news_next).getVisibility());
        activity.findViewById(R.id.news_prev).performClick();
        assertEquals("Spring Cleanup Week starts May 13", text(R.id.news_title));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.news_prev).getVisibility());
    }

    @Test
    public void bulletinShowsItsNotice() {
        Bundle args = new Bundle();
        args.putString("content_Id", "13002");
        args.putString("parent_Id", "12002");
        show(new BulletinDetailScreen(), args);
        assertEquals("RFP: Snow removal services 2024-2025", text(R.id.tvHeaderTitle));
        assertEquals("Proposals due June 7", text(R.id.tv_subTitle));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_noResult).getVisibility());
    }

    @Test
    public void personDetailLeavesOutHiddenAndEmptyDetails() {
        Constants.menuType = "peopleobject";
        Constants.parent_id = "19";
        Constants.content_id = "14001";
        show(new FrPeopleObjDetail(), Functions.getCommonBundle());
        assertEquals("Jordan Miles", text(R.id.tv_peopleName));
        assertEquals("Age: 16", text(R.id.tv_peopleAge));

        Constants.content_id = "14002";
        show(new FrPeopleObjDetail(), Functions.getCommonBundle());
        assertEquals("Casey Brooks", text(R.id.tv_peopleName));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_peopleGender).getVisibility());

        Constants.content_id = "99999";
        show(new FrPeopleObjDetail(), Functions.getCommonBundle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_noResult).getVisibility());
    }

    @Test
    public void photoGalleryOpensAtThePictureTappedAndWithoutPicturesCloses() {
        Constants.news = new com.my.city.app.database.DBParser(com.my.city.app.utils.UILApplication.application.getDbHelper()
                .getReadableDatabase()).getNews(String.format(com.my.city.app.database.DBParser.getNews_Some, "1001"), 0, 0);
        Intent intent = new Intent(activity, NewsImageGallery.class).putExtra("IMG_POSITION", 1);
        NewsImageGallery gallery = Robolectric.buildActivity(NewsImageGallery.class, intent).setup().get();
        assertEquals("Library extends summer hours", ((TextView) gallery.findViewById(R.id.gallery_title)).getText().toString());
        assertEquals("2 / 2", ((TextView) gallery.findViewById(R.id.gallery_count)).getText().toString());

        Constants.news = new java.util.ArrayList<>();
        assertTrue(Robolectric.buildActivity(NewsImageGallery.class, intent).setup().get().isFinishing());
    }
}
