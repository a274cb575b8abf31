/*
 * Walks the content menus of an app started against a fresh server from the rule. Each test opens
 * a menu from the side menu or a dashboard tile, then checks list sizes, pager pages, detail
 * screens and the intents they start. Most screens are a CommonFragment whose pager pages are
 * child fragments. The helpers find a page through the pager adapter's fragment tag, take its list
 * or grid, and build and tap rows by hand, with idle running the main looper twenty times after
 * each step.
 */
package com.my.city.app;

import static com.my.city.app.AppLauncher.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.my.city.app.account.AccountScreensTest;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BulletinDetailScreen;
import com.my.city.app.common.fragment.FrPeopleObjDetail;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;
import com.my.city.newsImageGallery.NewsImageGallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The content menus from the app's start: a dashboard tile or a side menu item, then their lists and details. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    @Rule public CityServerRule city = new CityServerRule();
    private MainActivity activity;

    private static void idle() throws InterruptedException {
        // Twenty looper idles, at least 400 ms counting the sleep in AppLauncher.idle.
        for (int i = 0; i < 20; i++) AppLauncher.idle();
    }

    /** Starts the app and picks the side menu item named name (what its row click does). */
    private void openMenu(String name) throws Exception {
        activity = startApp(new Intent());
        AccountScreensTest.sideMenu(activity, name);
        idle();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private ViewPager pager() {
        // Throws ClassCastException when the content frame holds anything other than a
        // CommonFragment.
        return ((CommonFragment) current()).mPager;
    }

    private View page(int position) {
        // FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>. A
        // page that has not been created has no fragment, so this works only for the current page
        // and the ones the pager keeps beside it.
        return ((CommonFragment) current()).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private AbsListView pageList(int position) {
        // A page shows either a list or a grid; the grid is looked up only when no listview is
        // found.
        AbsListView list = page(position).findViewById(R.id.listview);
        return list != null ? list : (AbsListView) page(position).findViewById(R.id.gridView);
    }

    private View row(AbsListView list, int position) {
        // The plain ints act as UNSPECIFIED measure specs of 800 and 1600, giving the list a size
        // before getView builds a fresh row view that is not attached to the list.
        list.measure(800, 1600);
        list.layout(0, 0, 800, 1600);
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps row position (a LoadMoreListView's row 0 is its pull header). */
    private void click(AbsListView list, int position) throws Exception {
        // performItemClick runs the list's OnItemClickListener with this row, the position and the
        // adapter's id for it, as a tap would.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    private void back() throws Exception {
        // Goes back through the activity's onBacked, then lets the resulting changes run.
        activity.onBacked();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cityHallCategoryListOpensAPageAndAnEntry() throws Exception {
        openMenu("City Hall");
        AbsListView categories = activity.findViewById(R.id.cat_listview);
        // Five City Hall categories; picking the second moves the pager to page 1, titled Council.
        assertEquals(5, categories.getAdapter().getCount());
        click(categories, 1);
        assertEquals(1, pager().getCurrentItem());
        assertEquals("Council", pager().getAdapter().getPageTitle(1));
        // Row 1 of the Council page opens the City Council detail.
        click(pageList(1), 1);
        assertTrue(current() instanceof CityHallDetailFragment);
        assertEquals("City Council", text(R.id.cityhall_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cityhall_phone).getVisibility());
        // This entry has a phone number but no email, so only the phone row shows.
        assertEquals(View.GONE, activity.findViewById(R.id.cityhall_email).getVisibility());
        // The description is loaded as HTML data into the WebView placed first in
        // cityhall_webParent.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.cityhall_webParent)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("City Council of the City of Millbrook."));
    }

    @Test
    public void aCategoryWithoutEntriesShowsNoData() throws Exception {
        openMenu("City Hall");
        // The fifth category, Clerk, has no entries, so page 4 shows the no-result text with the
        // noDataAvailable string.
        click((AbsListView) activity.findViewById(R.id.cat_listview), 4);
        assertEquals("Clerk", pager().getAdapter().getPageTitle(pager().getCurrentItem()));
        TextView none = page(4).findViewById(R.id.noResult_Tv);
        assertTrue(none.isShown());
        assertEquals(activity.getString(R.string.noDataAvailable), none.getText().toString());
    }

    @Test
    public void newsTileOpensArticlesPhotosAndVideos() throws Exception {
        activity = startApp(new Intent());
        ArrayList<View> tiles = new ArrayList<>();
        activity.findViewById(R.id.circle_list).findViewsWithText(tiles, "City News", View.FIND_VIEWS_WITH_TEXT);
        tiles.get(0).performClick();
        idle();
        // Four news pages: page 0 holds the articles, page 2 the photo albums and page 3 the
        // videos.
        assertEquals(4, pager().getAdapter().getCount());
        click(pageList(0), 1);
        assertTrue(current() instanceof NewsDetailFragment);
        assertEquals("Spring Cleanup Week starts May 13", text(R.id.news_title));
        assertEquals("Wednesday, 05/01/2024", text(R.id.news_date));
        // Two articles: the previous arrow is invisible on the first and the next arrow on the
        // second.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.news_prev).getVisibility());
        activity.findViewById(R.id.news_next).performClick();
        assertEquals("Library extends summer hours", text(R.id.news_title));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.news_next).getVisibility());

        back();
        // Passing false switches the page without a smooth scroll.
        pager().setCurrentItem(2, false);
        idle();
        // Album and video rows carry their own click listener, so the row view is clicked directly
        // rather than through performItemClick.
        row(pageList(2), 1).performClick();
        // The album tap starts NewsImageGallery, and that intent is replayed into a gallery built
        // here.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        NewsImageGallery galleryScreen = Robolectric.buildActivity(NewsImageGallery.class, gallery).setup().get();
        assertEquals("Riverside Park opening day", ((TextView) galleryScreen.findViewById(R.id.gallery_title)).getText().toString());
        assertEquals("2 / 2", ((TextView) galleryScreen.findViewById(R.id.gallery_count)).getText().toString());
        // Emptying the static Constants.news and replaying the same intent gives a gallery that
        // finishes at once, so the gallery depends on that list.
        Constants.news = new ArrayList<>();
        assertTrue("a gallery without pictures closes", Robolectric.buildActivity(NewsImageGallery.class, gallery).setup().get().isFinishing());

        pager().setCurrentItem(3, false);
        idle();
        row(pageList(3), 0).performClick();
        VideoViewAct video = Robolectric.buildActivity(VideoViewAct.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // VideoViewAct's WebView is the first child of its content view, and it loads the video's
        // page URL.
        WebView player = (WebView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/watch?v=mb2024spring", shadowOf(player).getLastLoadedUrl());
    }

    @Test
    public void htmlTabsOpenATabPageABrowserOrTheirApp() throws Exception {
        openMenu("Services");
        AbsListView tabs = activity.findViewById(R.id.cat_listview);
        // Three Services tabs; tab 2 starts an app when it is installed and a browser otherwise.
        assertEquals(3, tabs.getAdapter().getCount());
        click(tabs, 2);
        // With no app for it installed, the tab starts an ACTION_VIEW intent for its web address.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.millbrook.example/transit", browser.getDataString());

        String app = "com.millbrook.transit";
        // Registers the package with a launcher activity and a MAIN/LAUNCHER filter, so the
        // package manager can resolve an activity to start for it.
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(app, app + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        click(tabs, 2);
        // Now the same tap starts the installed app's launcher activity.
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());

        // Tab 1 loads a web address into its page's WebView, while page 0 shows HTML data.
        click(tabs, 1);
        assertEquals(1, pager().getCurrentItem());
        assertEquals("https://www.millbrook.example/permits", shadowOf((WebView) ((ViewGroup) page(1)).getChildAt(0)).getLastLoadedUrl());
        assertTrue(shadowOf((WebView) ((ViewGroup) page(0)).getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("Collection days"));
    }

    @Test
    public void peopleGridOpensAPersonLeavingOutHiddenOrEmptyDetailsAndAGoneOne() throws Exception {
        openMenu("Missing Persons");
        AbsListView people = activity.findViewById(R.id.gridView);
        // Two people in the grid; cell 0 opens a detail with the person's name and age.
        assertEquals(2, people.getAdapter().getCount());
        click(people, 0);
        assertTrue(current() instanceof FrPeopleObjDetail);
        assertEquals("Jordan Miles", text(R.id.tv_peopleName));
        assertEquals("Age: 16", text(R.id.tv_peopleAge));

        back();
        click((AbsListView) activity.findViewById(R.id.gridView), 1);
        assertEquals("Casey Brooks", text(R.id.tv_peopleName));
        // The second person's gender and body rows are gone because their values are hidden or
        // empty.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_peopleGender).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_peopleBody).getVisibility());

        back();
        // Deletes the second person's row directly from the app's database; the grid still has the
        // cell, but its detail now shows the no-result panel instead of a person.
        UILApplication.application.getDbHelper().getWritableDatabase().delete("PeopleObject", "people_id=?", new String[]{"14002"});
        click((AbsListView) activity.findViewById(R.id.gridView), 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_noResult).getVisibility());
    }

    @Test
    public void noticeSegmentsListBulletinsAndOpenOne() throws Exception {
        openMenu("Public Notices");
        // The notices page is split into segments only when Constants.show_in_segment holds.
        assertTrue(Constants.show_in_segment);
        // The RadioGroup is the first child of the page's first child.
        RadioGroup segments = (RadioGroup) ((ViewGroup) ((ViewGroup) page(0)).getChildAt(0)).getChildAt(0);
        assertEquals(3, segments.getChildCount());
        // The adapter count includes two rows that are not bulletins, so subtracting 2 gives the 2
        // bulletins of the first segment.
        assertEquals(2, pageList(0).getAdapter().getCount() - 2);
        // check takes a view id, not an index: this selects the button whose id is 2, which leaves
        // one bulletin.
        segments.check(2);
        assertEquals(1, pageList(0).getAdapter().getCount() - 2);
        click(pageList(0), 1);
        assertTrue(current() instanceof BulletinDetailScreen);
        assertEquals("Zoning hearing: 1450 Oak Avenue", text(R.id.tvHeaderTitle));
        // With a single bulletin in the segment, the next arrow is invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bulletin_img_next).getVisibility());
    }

    @Test
    public void aWebMenuItemShowsItsPage() throws Exception {
        openMenu("Pay a Parking Ticket");
        assertTrue(current() instanceof Fragment_WebView);
        assertEquals("Pay a Parking Ticket", text(R.id.actionbar_tv_title));
        // The web fragment's root view is itself the WebView, loaded with the menu item's address.
        assertEquals("https://www.millbrook.example/parking-tickets", shadowOf((WebView) current().getView()).getLastLoadedUrl());
    }
}
