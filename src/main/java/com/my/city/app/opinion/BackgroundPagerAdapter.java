/*
 * Pages opinion background thumbnails three to a page inside a ViewPager. Each page is a
 * horizontal LinearLayout whose thumbnails load a URL through Picasso, or fall back to one of the
 * color drawables when the URL is empty. The current choice is shared in two places: the
 * fragment's selectedBackground view and each background's selected flag. Taps go through
 * performSelection, which keeps both in step, notifies the fragment and updates the highlight
 * drawable. Callers replacing the data with upDateArray must still notify the pager themselves.
 */
package com.my.city.app.opinion;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.OpinionBackground;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BackgroundPagerAdapter extends PagerAdapter implements View.OnClickListener {
	private LayoutInflater mInflater;
	private List<OpinionBackground> backgrounds;
	/**
	 * Gap in pixels, applied directly to the layout params between thumbnails and to the page
	 * edges.
	 */
	private int margin = 5;
	private SparseArray<ImageView> imageViews;
	private int width;
	private OpinionSubmission_view fragment;
	/**
	 * Thumbnails per page; getCount divides by the literal 3, so the two must stay equal.
	 */
	private int child = 3;

	public BackgroundPagerAdapter(OpinionSubmission_view fragment, List<OpinionBackground> backgrounds, int width) {
		this.fragment = fragment;
		this.backgrounds = backgrounds;
		mInflater = LayoutInflater.from(MainActivity.instance);
		this.width = width;
		// Thumbnails are kept by background index; a rebuilt page replaces its old views.
		imageViews = new SparseArray<ImageView>();
	}

	/**
	 * Swaps the list and drops the cached thumbnails but does not call notifyDataSetChanged, so
	 * the pager only rebuilds pages after the caller notifies it.
	 */
	public void upDateArray(List<OpinionBackground> backgrounds) {
		this.backgrounds = backgrounds;
		imageViews = new SparseArray<ImageView>();
	}

	@Override
	public int getCount() {
		// Rounds up so a partial last page still appears: 7 backgrounds give ceil(7/3) = 3 pages,
		// the last holding one thumbnail, and an empty list gives 0 pages.
		return (int) Math.ceil((double) backgrounds.size() / (double) 3);

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout parent = new LinearLayout(fragment.getContext());
		for (int i = 0; i < child; i++) {
			// Maps a page slot to a background index; page 2, slot 1 gives 2 * 3 + 1 = 7. Slots
			// past the end of the list are left empty.
			int ind = position * child + i;
			if (ind < backgrounds.size()) {
				ImageView imageView = (ImageView) mInflater.inflate(R.layout.lyt_opinion_issue_bg_item, parent, false);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
				params.height = width;
				// Thumbnails are square-ish: with width 100 the height is 100 and the width is 100
				// - 2 - 15 = 83, leaving room for the margins.
				params.width = width - 2 - (margin * 3);
				if (!backgrounds.get(ind).getUrl().equalsIgnoreCase("")) {
					String imgUrl = backgrounds.get(ind).getUrl();
					if (backgrounds.get(ind).isOffline())
						imgUrl = "file://" + imgUrl;
					Picasso.get()
							.load(imgUrl)
							.placeholder(R.drawable.ic_launcher).into(imageView);
				} else if (ind == 0)
					imageView.setImageResource(R.drawable.opinion_color_1);
				else if (ind == 1)
					imageView.setImageResource(R.drawable.opinion_color_2);
				else if (ind == 2)
					imageView.setImageResource(R.drawable.opinion_color_3);
				else
					imageView.setImageResource(R.drawable.opinion_color_1);
				// The first slot drops its left margin and the last slot drops its right one, so
				// the row sits flush with the page edges.
				if (i == 0)
					params.setMargins(0, margin, margin, margin);
				else if (i == 1)
					params.setMargins(margin, margin, margin, margin);
				else if (i == 2)
					params.setMargins(margin, margin, 0, margin);
				else
					imageView.setPadding(margin, margin, margin, margin);
				imageView.setLayoutParams(params);
				// The tag stores the background index so that onClick and performSelection can map
				// a tapped view back to its list entry.
				imageView.setTag(R.string.positionTag, ind);
				imageView.setOnClickListener(this);
				imageViews.put(ind, imageView);
				// Only a selected background passes through the selection logic, so its new view
				// becomes the selected one and building a page leaves the user's choice as it is.
				if (backgrounds.get(ind).isSelected())
					performSelection(ind, imageView);
				imageView.setContentDescription("Background image " + (ind + 1));
				parent.addView(imageView);
			}
		}
		// The page layout itself is returned as the page key, which is why isViewFromObject
		// compares by identity.
		container.addView(parent);
		return parent;
	}

	/**
	 * Looks up the thumbnail by background index; a position not yet built is ignored.
	 */
	public void setSelector(int position, boolean isSelect) {
		if (imageViews.get(position) != null) {
			if (isSelect)
				imageViews.get(position).setBackgroundResource(R.drawable.rounded_trans_darkgrey_shape);
			else
				imageViews.get(position).setBackgroundResource(R.drawable.rounded_light_grey_shape);
		}
	}

	/**
	 * Handles three cases. Tapping the selected view again clears the selection. Tapping another
	 * view clears the old entry, found through its tag, and selects the new one. With nothing
	 * selected, the tapped entry is selected. For example, with index 1 selected, tapping index 4
	 * unsets and unhighlights 1 and marks 4. The fragment is told in every case, then the tapped
	 * thumbnail's highlight is set to match its flag.
	 */
	private void performSelection(int position, View v) {
		if (fragment.selectedBackground != null) {
			if (fragment.selectedBackground == imageViews.get(position)) {// when
																			// same
				fragment.selectedBackground = null;
				backgrounds.get(position).setSelected(false);
			} else {// when different
				try {
					// If the old view's tag cannot be parsed, the old entry keeps its selected
					// flag, but the new selection still goes ahead.
					int pos = Integer.parseInt(fragment.selectedBackground.getTag(R.string.positionTag).toString());
					backgrounds.get(pos).setSelected(false);
					setSelector(pos, false);
				} catch (Exception e) {
				}
				fragment.selectedBackground = v;
				backgrounds.get(position).setSelected(true);
			}
		} else {// When nothing selected previously
			fragment.selectedBackground = v;
			backgrounds.get(position).setSelected(true);
		}
		fragment.backgroundSelected();
		setSelector(position, backgrounds.get(position).isSelected());
	}

	@Override
	public void onClick(View v) {
		try {
			// A view without a numeric position tag makes parsing fail, and the click is then
			// ignored.
			performSelection(Integer.parseInt(v.getTag(R.string.positionTag).toString()), v);
		} catch (Exception ex) {

		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the page view is removed; its thumbnails stay in imageViews until upDateArray
		// replaces the array.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View v, Object object) {
		return v == ((View) object);
	}
}
