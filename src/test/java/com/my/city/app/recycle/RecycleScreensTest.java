/*
 * Tests the recycling guide and the notification centre in a running MainActivity against the
 * server from CityServerRule. App start, tile taps and idling come from AccountScreensTest's
 * static helpers. The guide checks cover paging the materials list, searching it and opening a
 * material's detail, including a search with no match and a detail request for an unknown
 * material. The notification page is opened through MainActivity's private opener by reflection,
 * and the test then applies its only type filter.
 */
package com.my.city.app.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.CityServerRule;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.account.AccountScreensTest;
import com.my.city.app.notification.NotificationFragment;
import com.my.city.app.utils.LoadMoreListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import java.lang.reflect.Method;

/** The recycling guide (the "Waste & Recycling" tile) and the notification centre (MainActivity.openNotification), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RecycleScreensTest {
    @Rule public CityServerRule city = new CityServerRule();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = AccountScreensTest.startApp();
    }

    private void idle() throws InterruptedException {
        AccountScreensTest.idle(main);
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Opens the guide from its dashboard tile and returns its view. The test fails here if the
     * tile opens anything else.
     */
    private View openGuide() throws InterruptedException {
        AccountScreensTest.tapTile(main, "Waste & Recycling");
        idle();
        assertTrue(current() instanceof RecycleFragment);
        return current().getView();
    }

    @Test
    public void materialsSearchPagingAndDetail() throws Exception {
        View v = openGuide();
        LoadMoreListView list = v.findViewById(R.id.listview);
        // Every count in these tests subtracts the two rows the adapter reports beyond the
        // materials. The first page holds 10 materials.
        assertEquals(10, list.getAdapter().getCount() - 2);
        // A touch scroll, then a window where first 5 plus visible 7 reaches the total of 12. This
        // is the end of the list, so the next page loads and the count becomes 11.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScroll(list, 5, 7, 12);
        idle();
        assertEquals(11, list.getAdapter().getCount() - 2);
        ((EditText) v.findViewById(R.id.edt_search)).setText("batter");
        idle();
        assertEquals(1, list.getAdapter().getCount() - 2);
        // Position 1 opens the single match's detail page.
        list.performItemClick(null, 1, 0);
        idle();
        assertTrue(current() instanceof MaterialDetailFragment);
        assertEquals("Batteries (household)", ((TextView) current().getView().findViewById(R.id.tv_title)).getText().toString());
        String streams = ((TextView) current().getView().findViewById(R.id.tv_streams)).getText().toString();
        // The detail lists the streams for the material and where to take it.
        assertTrue(streams, streams.contains("Household Hazardous Waste") && streams.contains("Public Works Depot"));
    }

    @Test
    public void emptySearchAndFailedDetail() throws Exception {
        View v = openGuide();
        ((EditText) v.findViewById(R.id.edt_search)).setText("zzz");
        idle();
        assertEquals(0, ((LoadMoreListView) v.findViewById(R.id.listview)).getAdapter().getCount() - 2);
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_noResult).getVisibility());

        // A material the server no longer has
        MaterialDetailFragment detail = new MaterialDetailFragment();
        Bundle args = new Bundle();
        args.putString("material_id", "999");
        args.putString("menu_id", "21");
        detail.setArguments(args);
        // The back stack entry matches how the guide itself opens a detail.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, detail).addToBackStack(null).commit();
        idle();
        // The server's not-found message is shown as a toast.
        assertEquals("Material not found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsWithTypeFilter() throws Exception {
        // No side menu item carries the "Notifications" title yet, so MainActivity's own opener is called
        Method open = MainActivity.class.getDeclaredMethod("openNotification");
        // openNotification is not public, so it must be made accessible before it can be invoked.
        open.setAccessible(true);
        open.invoke(main);
        idle();
        assertTrue(current() instanceof NotificationFragment);
        View v = current().getView();
        RecyclerView types = v.findViewById(R.id.rv_types), list = v.findViewById(R.id.recyclerView);
        // The stub data has one notification type and three notifications.
        assertEquals(1, types.getAdapter().getItemCount());
        assertEquals(3, list.getAdapter().getItemCount());
        // Choosing the only type still shows all three and keeps the no-result text hidden.
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, v.findViewById(R.id.tv_noResult).getVisibility());
    }
}
