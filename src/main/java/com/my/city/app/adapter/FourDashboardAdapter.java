/*
 * Lays out dashboard menus as ViewPager pages, each page a TableLayout of rows by three cells
 * built when the page is requested. The page count, each page's start index and each cell's index
 * all come from rows * COLS, so the menu list is read as one flat sequence cut into page-sized
 * slices. Cells past the end of the list become invisible placeholders, so the last page keeps its
 * grid shape. A tap passes the menu's name and flat index to the owning fragment.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.viewpager.widget.PagerAdapter;

import com.my.city.app.HomeFourFragment;
import com.my.city.app.R;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Type 4 dashboard pager: the menus in grids of rows by three columns, one grid per page; a tap
 * goes to the fragment's menuClick.
 */
public class FourDashboardAdapter extends PagerAdapter {
    private static final int COLS = 3;
    private final HomeFourFragment fragment;
    private final Context mContext;
    private final List<DashboardMenu> arr_DashboardMenu;
    private final int rows;
    private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    public FourDashboardAdapter(HomeFourFragment fragment, List<DashboardMenu> arr_DashboardMenu, int rows) {
        this.fragment = fragment;
        this.mContext = fragment.getActivity();
        this.arr_DashboardMenu = arr_DashboardMenu;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        // Rounds up so a partly filled last page still counts. For example, 10 menus with 2 rows
        // gives 10 / 6 = 1.67, which makes 2 pages, and an empty list gives 0 pages.
        return (int) Math.ceil((double) arr_DashboardMenu.size() / (rows * COLS));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TableLayout tl = new TableLayout(mContext);
        tl.setStretchAllColumns(true);
        tl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Flat index of the page's first cell. Page 1 with 2 rows starts at 1 * 2 * 3 = 6, and the
        // cell at row 1, column 2 is 6 + 1 * 3 + 2 = 11.
        int start = position * rows * COLS;
        for (int i = 0; i < rows; i++) {
            TableRow tr = new TableRow(mContext);
            tr.setGravity(Gravity.CENTER);
            for (int j = 0; j < COLS; j++) {
                int k = start + i * COLS + j;
                // Indexes past the list get a null menu, which getCell turns into an invisible
                // cell that still takes up its space.
                tr.addView(getCell(k < arr_DashboardMenu.size() ? arr_DashboardMenu.get(k) : null, k));
            }
            tl.addView(tr);
        }
        // PagerAdapter expects the page to be added to the container here. The returned view is
        // the key that isViewFromObject compares and destroyItem removes.
        container.addView(tl);
        return tl;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View getCell(final DashboardMenu dashboardMenu, final int index) {
        View cell = LayoutInflater.from(mContext).inflate(R.layout.lyt_home_typefour_item, null);
        if (dashboardMenu == null) {
            cell.setVisibility(View.INVISIBLE);
            return cell;
        }
        CustomTextView titleTxt = cell.findViewById(R.id.titleTxt);
        titleTxt.setText(dashboardMenu.getmenu_item_name());
        titleTxt.setTextColor(Constants.font_color);
        ImageView iconImg = cell.findViewById(R.id.iconImg);
        // The placeholder bitmap is used only when one is loaded and the icon URL is empty.
        // Otherwise the loader fetches the URL with memory and disk caching.
        if (Constants.urlPlaceholder != null && dashboardMenu.getmenu_item_icon().equalsIgnoreCase(""))
            iconImg.setImageBitmap(Constants.urlPlaceholder);
        else
            ImageLoader.getInstance().displayImage(dashboardMenu.getmenu_item_icon(), iconImg, options);
        cell.setContentDescription(dashboardMenu.getmenu_item_name());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is the menu's flat position in the whole list, not its position on the
                // page.
                fragment.menuClick(dashboardMenu.getmenu_item_name(), index, false);
            }
        });
        return cell;
    }
}
