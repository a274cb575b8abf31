/*
 * Builds a sectioned side menu from MenuParent objects: each parent becomes a header row showing
 * its name, and each of its Menus entries becomes a row with an icon and a title. Section counts,
 * row counts and items come straight from the list passed in, indexed by section and then row. Row
 * icons come either from a drawable resource id or from a URL loaded through the shared
 * ImageLoader. The loader's display options are built on the first row that needs them and reused
 * for later rows.
 */
package com.my.city.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.my.city.app.R;
import com.my.city.app.beans.MenuParent;
import com.my.city.app.beans.Menus;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class SliderAdapter extends SectionAdapter
{
	Parent_ViewHolder parentHolder;
	Child_ViewHolder childHolder;

	ArrayList<MenuParent> menuParents;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	LayoutInflater inflater;

	Activity mActivity;

	/**
	 * Holds the entry drawn by the latest getRowView call, which is also stored as that row view's
	 * tag.
	 */
	Menus childMenu2=null;

	private DisplayImageOptions options;

	/**
	 * Set once the placeholder-based display options are built, so they are not rebuilt for each
	 * row.
	 */
	boolean hasHolder=false;

	String parentMenu2="";


	public SliderAdapter(Activity context, ArrayList<MenuParent> _menuParents) {

		mActivity = context;
		menuParents = _menuParents;

		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Sets up the singleton image loader with the library's default configuration for this
		// context before any row loads an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

	}
	@Override
	public int numberOfSections() {
		return menuParents.size();
	}

	@Override
	public int numberOfRows(int section) {


		return menuParents.get(section).getMenu2Obj().size();
	}

	@Override
	public Object getRowItem(int section, int row)
	{
		return menuParents.get(section).getMenu2Obj().get(row);
	}

	@Override
	public int getSectionHeaderViewTypeCount() {
		return 2;
	}

	@Override
	public int getSectionHeaderItemViewType(int section) {

	    // The two header view types alternate by parity: even sections report 0 and odd sections
	    // report 1, matching the count of 2 returned above.
	    return section%2;

	}


	@Override
	public Object getSectionHeaderItem(int section)
	{
		return menuParents.get(section);
	}

	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent) {

		View view = convertView;


		if (view == null) {
			view = (View) inflater.inflate(R.layout.drawer_layout, null);
			childHolder = new Child_ViewHolder();
		}

		childMenu2 = (Menus) menuParents.get(section).getMenu2Obj().get(row);


		childHolder.sideM_title = (CustomTextView) view.findViewById(R.id.country);
		childHolder.img_flag = (ImageView) view.findViewById(R.id.flag);

		RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) childHolder.img_flag.getLayoutParams();
		// Icons are fixed at 60 units scaled by Global.density; with a density of 2.0 that is 120
		// pixels square.
		localLayoutParams.height = (int) (60 * Global.density);
		localLayoutParams.width = (int) (60 * Global.density);
		childHolder.img_flag.setLayoutParams(localLayoutParams);

		// Runs of two or more whitespace characters collapse to one space, the ends are trimmed,
		// and a newline is added on each side: "Pay   Bills " becomes "\nPay Bills\n".
		childHolder.sideM_title.setText("\n" + childMenu2.getmenu_item_name().replaceAll("\\s{2,}", " ").trim() + "\n");
		childHolder.sideM_title.setTextColor(Constants.font_color);

		// With a placeholder bitmap present, options are built with 60 and true; without one, with
		// 0 and false. Each branch builds its options at most once, and later rows reuse them.
		if (Constants.urlPlaceholder!=null){
			if (!hasHolder){
				hasHolder=true;
				options=Functions.getDisplayOptions(mActivity,60,true);
			}

		}else {
			if (options == null) {
				options = Functions.getDisplayOptions(mActivity, 0, false);
			}
		}

		if (childMenu2.isFromDrawable()){
			// For drawable entries the icon string holds a resource id, which is parsed as an int;
			// a non-numeric string throws NumberFormatException.
			childHolder.img_flag.setImageResource(Integer.parseInt(childMenu2.getmenu_item_icon()));
		}else {
			// The placeholder is shown directly only when the URL icon is an empty string rather
			// than null; any other value goes to the image loader.
			if (Constants.urlPlaceholder != null && (childMenu2.getSidemenu_icon() != null && childMenu2.getSidemenu_icon().equalsIgnoreCase(""))) {
				childHolder.img_flag.setImageBitmap(Constants.urlPlaceholder);

			} else {

				imageLoader.displayImage(childMenu2.getSidemenu_icon(), childHolder.img_flag, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {


					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (view != null && loadedImage != null) ((ImageView) view).setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
		}


		view.setTag(childMenu2);

		return view;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			 view = (View) inflater.inflate(R.layout.drawer_layout, null);
			parentHolder = new Parent_ViewHolder();
		}

		// Headers reuse the row layout but hide the icon. The title is 30 units high with a
		// 20-unit left margin, both scaled by density, and uses 15sp black text on a white
		// background.
		parentMenu2 = menuParents.get(section).getName();

		parentHolder.sideM_title = (CustomTextView) view.findViewById(R.id.country);
		parentHolder.img_flag = (ImageView) view.findViewById(R.id.flag);
		parentHolder.img_flag.setVisibility(View.GONE);
		RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) parentHolder.sideM_title.getLayoutParams();
		localLayoutParams.height = (int) (30 * Global.density);
		localLayoutParams.leftMargin = (int) (20 * Global.density);

		parentHolder.sideM_title.setLayoutParams(localLayoutParams);
		parentHolder.sideM_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		parentHolder.sideM_title.setText(parentMenu2);
		parentHolder.sideM_title.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.WHITE);

		return view;
	}

	@Override
	public boolean hasSectionHeaderView(int section)
	{
		// Every section draws a header, even one with no rows.
		return true;
	}

	class Parent_ViewHolder
	{
		CustomTextView sideM_title;
        ImageView img_flag;

	}

	class Child_ViewHolder
	{
		CustomTextView sideM_title  ;
        ImageView img_flag;
	}

	
}
