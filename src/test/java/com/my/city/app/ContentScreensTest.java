package com.my.city.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.my.city.app.beans.Menus;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BulletinDetailScreen;
import com.my.city.app.common.fragment.FrPeopleObjDetail;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;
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

/** The content menus opened the way the side menu opens them (identifyData + openAppPage) on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    private CityServer server;
    private MainActivity activity;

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
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("city.server.url");
    }

    private void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private void openMenu(String menuId) throws Exception {
        Menus menu = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getMenu(String.format(DBParser.getMenuByID, menuId), null).get(0);
        MainActivity.identifyData(menu);
        activity.openAppPage(0, menu);
        idle();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private ViewPager pager() {
        return ((CommonFragment) current()).mPager;
    }

    /** The view of pager page position. */
    private View page(int position) {
        return ((CommonFragment) current()).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private AbsListView pageList(int position) {
        AbsListView list = page(position).findViewById(R.id.listview);
        return list != null ? list : (AbsListView) page(position).findViewById(R.id.gridView);
    }

    private View row(AbsListView list, int position) {
        list.measure(800, 1600);
        list.layout(0, 0, 800, 1600);
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps row position (a LoadMoreListView's row 0 is its pull header). */
    private void click(AbsListView list, int position) throws Exception {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cityHallCategoryListOpensAPageAndAnEntry() throws Exception {
        openMenu("12");
        AbsListView categories = activity.findViewById(R.id.cat_listview);
        assertEquals(5, categories.getAdapter().getCount());
        click(categories, 1);
        assertTrue(current() instanceof CommonFragment);
        assertEquals(1, pager().getCurrentItem());
        assertEquals("Council", pager().getAdapter().getPageTitle(1));
        click(pageList(1), 1);
        assertTrue(current() instanceof CityHallDetailFragment);
        assertEquals("City Council", text(R.id.cityhall_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cityhall_phone).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cityhall_email).getVisibility());
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.cityhall_webParent)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("City Council of the City of Millbrook."));
    }

    @Test
    public void newsListOpensAnArticleAndMediaPages() throws Exception {
        openMenu("10");
        assertTrue(CommonFragment.HAS_SUB);
        assertEquals(4, pager().getAdapter().getCount());
        click(pageList(0), 1);
        assertTrue(current() instanceof NewsDetailFragment);
        assertEquals("Spring Cleanup Week starts May 13", text(R.id.news_title));
        assertEquals("Wednesday, 05/01/2024", text(R.id.news_date));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.news_prev).getVisibility());
        activity.findViewById(R.id.news_next).performClick();
        assertEquals("Library extends summer hours", text(R.id.news_title));

        activity.onBacked();
        idle();
        pager().setCurrentItem(2, false);
        idle();
        assertEquals(2, pageList(2).getAdapter().getCount());
        row(pageList(2), 1).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsImageGallery.class.getName(), gallery.getComponent().getClassName());
        NewsImageGallery galleryScreen = Robolectric.buildActivity(NewsImageGallery.class, gallery).setup().get();
        assertEquals("2 / 2", ((TextView) galleryScreen.findViewById(R.id.gallery_count)).getText().toString());

        pager().setCurrentItem(3, false);
        idle();
        row(pageList(3), 0).performClick();
        assertEquals("https://www.youtube.com/watch?v=mb2024spring", shadowOf(activity).getNextStartedActivity().getStringExtra("video_url"));
    }

    @Test
    public void peopleGridOpensAPersonAndLeavesOutHiddenOrEmptyDetails() throws Exception {
        openMenu("19");
        AbsListView people = activity.findViewById(R.id.gridView);
        assertEquals(2, people.getAdapter().getCount());
        click(people, 0);
        assertTrue(current() instanceof FrPeopleObjDetail);
        assertEquals("Jordan Miles", text(R.id.tv_peopleName));
        assertEquals("Age: 16", text(R.id.tv_peopleAge));

        activity.onBacked();
        idle();
        click((AbsListView) activity.findViewById(R.id.gridView), 1);
        assertEquals("Casey Brooks", text(R.id.tv_peopleName));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_peopleGender).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_peopleBody).getVisibility());
    }

    @Test
    public void noticeSegmentsListBulletinsAndOpenOne() throws Exception {
        openMenu("18");
        assertTrue(Constants.show_in_segment);
        RadioGroup segments = (RadioGroup) ((ViewGroup) ((ViewGroup) page(0)).getChildAt(0)).getChildAt(0);
        assertEquals(3, segments.getChildCount());
        assertEquals(2, pageList(0).getAdapter().getCount() - 2);
        segments.check(2);
        assertEquals(1, pageList(0).getAdapter().getCount() - 2);
        click(pageList(0), 1);
        assertTrue(current() instanceof BulletinDetailScreen);
        assertEquals("Zoning hearing: 1450 Oak Avenue", text(R.id.tvHeaderTitle));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bulletin_img_next).getVisibility());
    }

    @Test
    public void htmlTabsShowTheirHtmlOrUrl() throws Exception {
        openMenu("17");
        assertEquals(2, pager().getAdapter().getCount());
        WebView html = (WebView) ((ViewGroup) page(0)).getChildAt(0);
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("Collection days"));
        WebView url = (WebView) ((ViewGroup) page(1)).getChildAt(0);
        assertEquals("https://www.millbrook.example/permits", shadowOf(url).getLastLoadedUrl());
    }

    @Test
    public void aCategoryWithoutEntriesShowsNoData() throws Exception {
        openMenu("12");
        click((AbsListView) activity.findViewById(R.id.cat_listview), 4);
        assertEquals("Clerk", pager().getAdapter().getPageTitle(pager().getCurrentItem()));
        TextView none = page(4).findViewById(R.id.noResult_Tv);
        assertTrue(none.isShown());
        assertEquals(activity.getString(R.string.noDataAvailable), none.getText().toString());
    }
}
