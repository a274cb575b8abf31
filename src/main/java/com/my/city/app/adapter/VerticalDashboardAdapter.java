/*
 * Pages dashboard menu entries into grids of ROWS by three cells, with one TableLayout per
 * ViewPager page. The page count is fixed in the constructor from the list size. Each instantiated
 * page takes its own range of the list, fills unused cells with invisible ones and centres a final
 * partial row. Each visible cell shows the entry's title and icon and reports a tap to the owning
 * HomeVerticalFragment with the entry's name and its index in the full list.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.viewpager.widget.PagerAdapter;

import com.my.city.app.HomeVerticalFragment;
import com.my.city.app.R;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class VerticalDashboardAdapter extends PagerAdapter {

	private HomeVerticalFragment fragment;
	private Context mContext;
	private List<DashboardMenu> arr_DashboardMenu;
	/**
	 * Rows per page come from the constructor; columns stay at three, and the last-page centring
	 * is computed modulo COLS.
	 */
	private int ROWS=3;
	private int COLS=3;
	private int pageCount;



	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public VerticalDashboardAdapter(HomeVerticalFragment fragment, List<DashboardMenu> arr_DashboardMenu,int rows) {
		this.fragment= fragment;
		this.mContext = fragment.getActivity();
		this.arr_DashboardMenu = arr_DashboardMenu;
		this.ROWS=rows;

		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisk(true).build();

		// Takes the ceiling of items over cells per page: 10 entries with 3 rows give 9 cells per
		// page, so 10/9 rounds up to 2 pages. An empty list gives 0 pages.
		pageCount = (int) Math.ceil((double)arr_DashboardMenu.size()/(double)(ROWS*COLS));
	}
	
	@Override
	public int getCount() {

		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// Each page's key object is its TableLayout itself, as returned by instantiateItem.
		return view == ((TableLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		int numColumns = COLS;
		int numRows = ROWS;

		TableLayout tl = new TableLayout(mContext);

	    tl.setStretchAllColumns(true);

		tl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The page covers list indices from start up to end-1, with end clamped to the list size;
		// for 10 entries and 3 rows, page 1 covers only index 9.
		int start = position * numRows * numColumns;
		int end = Math.min(start + (numRows * numColumns), arr_DashboardMenu.size());

		for (int i = 0; i < numRows; i++)
		{
			TableRow tr = new TableRow(mContext);

			tr.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1f));
			tr.setGravity(Gravity.CENTER);

			for (int j = 0; j < numColumns; j++)
			{
				// k is the list index for row i, column j of this page.
				int k = (i * numColumns) + start + j;

				if (k < end)
				{
					// On the last page, centre a trailing partial row
					if (position == pageCount -1 && arr_DashboardMenu.size()%COLS==1 && k==arr_DashboardMenu.size()-1){
                         tr.addView(getCell(mContext,null));
						 tr.addView(getCell(mContext,arr_DashboardMenu.get(k)));
						 tr.addView(getCell(mContext,null));

						 // Because start is a multiple of three, this case is reached at column 0
						 // with the row still empty. For 10 entries, index 9 is drawn as blank,
						 // entry, blank, and break ends the row at three cells.
						 break;
					}else if (position == pageCount -1 && arr_DashboardMenu.size()%COLS==2 && k==arr_DashboardMenu.size()-2){

						// With two entries left over, for example 11 entries, indices 9 and 10 sit
						// at the edges with a blank cell between them.
						tr.addView(getCell(mContext,arr_DashboardMenu.get(k)));
						tr.addView(getCell(mContext,null));
						tr.addView(getCell(mContext,arr_DashboardMenu.get(k+1)));

						break;

					}else {
						tr.addView(getCell(mContext, arr_DashboardMenu.get(k)));
					}

				} else
				{

					// Past the end of the list, invisible cells keep each row at three cells so
					// the columns stay aligned.
					tr.addView(getCell(mContext, null));
				}
			}

			tl.addView(tr);
		}

		container.addView(tl);

		return tl;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same TableLayout that instantiateItem added.
		container.removeView((View) object);
	}

	private View getCell(Context context, final DashboardMenu dashboardMenu)
	{
		LayoutInflater inflater = LayoutInflater.from(context);

		// Each cell is inflated fresh, so nothing is recycled between pages.
		View cell = inflater.inflate(R.layout.lyt_home_typefour_item, null);

		if (dashboardMenu != null)
		{

			CustomTextView titleTxt = (CustomTextView) cell.findViewById(R.id.titleTxt);
			titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			titleTxt.setText(dashboardMenu.getmenu_item_name());
			titleTxt.setTextColor(Constants.font_color);

			final ImageView iconImg = (ImageView) cell.findViewById(R.id.iconImg);

			// An empty icon string shows the placeholder when one exists. Other values go to the
			// image loader, which falls back to the placeholder on failure or cancel if it is set.
			if (Constants.urlPlaceholder!=null && dashboardMenu.getmenu_item_icon().equalsIgnoreCase("")){
				iconImg.setImageBitmap(Constants.urlPlaceholder);

			}else {
				imageLoader.displayImage(dashboardMenu.getmenu_item_icon(), iconImg, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if (view != null && Constants.urlPlaceholder != null)
							((ImageView) view).setImageBitmap(Constants.urlPlaceholder);

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (view != null && loadedImage != null)
							((ImageView) view).setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

						if (view != null && Constants.urlPlaceholder != null)
							((ImageView) view).setImageBitmap(Constants.urlPlaceholder);
					}
				});
			}

			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// indexOf finds the first entry equal to this one, so duplicate entries report
					// the earlier index.
					fragment.menuClick(dashboardMenu.getmenu_item_name(),arr_DashboardMenu.indexOf(dashboardMenu));
				}
			});

			cell.setVisibility(View.VISIBLE);

			cell.setContentDescription(dashboardMenu.getmenu_item_name());

		}
		else
		{
			// Null cells stay INVISIBLE rather than GONE, so they still take their share of the
			// stretched row.
			cell.setVisibility(View.INVISIBLE);
		}

		return cell;

	}



}
