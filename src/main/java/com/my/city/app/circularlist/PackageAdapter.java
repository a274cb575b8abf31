/*
 * Turns a list of DashboardMenu entries into circular-list rows, each with an icon loaded through
 * Universal Image Loader and an optional label. Every getView call stamps the row and its children
 * with their position, which CircularViewModifier later reads to place the row on the arc. Taps on
 * the icon or label go to OnCircleItemClickListener, and pen input routed through SPen goes to the
 * long-click and hover listeners. The constructor also sets the static
 * CircularViewModifier.DEGTORAD from Global.dw and Global.dh, so creating an adapter changes that
 * shared value.
 */
package com.my.city.app.circularlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.utils.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PackageAdapter extends BaseAdapter implements SPen.InputHandleListener, View.OnClickListener {

	/**
	 * Receives taps on an item's icon or label; the view passed in carries its key_position tag.
	 */
	public static interface OnCircleItemClickListener {
		public void onClick(View view, BaseAdapter adapter);
	}

	/**
	 * Called only for SPen CLICK input whose click action is LONGCLICK; the returned boolean is
	 * ignored.
	 */
	public static interface OnCircleItemLongClickListener {
		public boolean onLongClick(View view, BaseAdapter adapter);
	}

	public static interface OnCircleItemHoverListener {
		public boolean onHover(View view, BaseAdapter adapter, long eventtime);
	}

	/**
	 * One field holds this listener for both methods, so each hover-button event reaches whichever
	 * instance was set last.
	 */
	public static interface OnCircleItemHoverButtonListener {
		public boolean onHoverButtonUp(View view, BaseAdapter adapter, long eventtime);

		public boolean onHoverButtonDown(View view, BaseAdapter adapter, long eventtime);
	}

	private final Context mContext;
	private final LayoutInflater mInflater;
	private final SPen mSpen;
	private int menuIcon_size = 50;

	/**
	 * Applied to rl_main only when a row is first inflated, so setItemHeight affects only rows
	 * created after the call.
	 */
	private int itemHeight = 72;

	private OnCircleItemClickListener mOnCircleItemClickListener;
	private OnCircleItemLongClickListener mOnCircleItemLongClickListener;
	private OnCircleItemHoverListener mOnCircleItemHoverListener;
	private OnCircleItemHoverButtonListener mOnCircleItemHoverButtonListener;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * Set once options have been built with the placeholder bitmap, so later getView calls reuse
	 * them.
	 */
	boolean hasHolder = false;

	public void setItemHeight(int itemheight) {
		this.itemHeight = itemheight;
	}
	
	List<DashboardMenu> dashboardMenus;
	public PackageAdapter(Context context, List<DashboardMenu> dashboardMenus) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mSpen = new SPen(context);
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		this.dashboardMenus = dashboardMenus;
		// Both dimensions must meet their thresholds; otherwise the second value is used.
		if( Global.dw >= 1080 && Global.dh >= 1920){
			CircularViewModifier.DEGTORAD = 0.017453294f;
		}else {
			CircularViewModifier.DEGTORAD = 0.024434610f;
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		// An empty list gives a count of 0.
		if(dashboardMenus.size() > 0){
			count = dashboardMenus.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object iteRet = null;
		
		if(this.dashboardMenus.size() > 0){
			// Positions wrap around the list: with 5 menus, position 7 returns the menu at index
			// 2. An empty list returns null.
			iteRet = this.dashboardMenus.get(position%this.dashboardMenus.size());
		}
		return iteRet;
	}
	
	@Override
	public long getItemId(int position) {
		DashboardMenu item = (DashboardMenu)this.getItem(position);
		// A null id maps to 0; any other id must parse as a long or Long.parseLong throws
		// NumberFormatException.
		return (item.getmenu_item_id() == null)? 0 : Long.parseLong(item.getmenu_item_id());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row is registered with SPen and given a holder and a row height;
		// recycled rows keep theirs.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.circle_list_item, null);
			mSpen.registerInputHandler(convertView, this);

			holder = new ViewHolder();

			holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
			holder.mAppName = (TextView) convertView.findViewById(R.id.label_app_name);
			holder.mAppName.setTextColor(Constants.font_color);

			holder.rl_main = (RelativeLayout) convertView.findViewById(R.id.rl_main);

			convertView.setTag(holder);
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, this.itemHeight);
			holder.rl_main.setLayoutParams(params);
			holder.rl_main.requestLayout();

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Tags and listeners are reset on every call because a recycled row may now show a
		// different position.
		convertView.setTag(R.id.key_parent, parent);
		convertView.setTag(R.id.key_position, position);
		holder.mAppName.setTag(R.id.key_position, position);
		holder.mIcon.setTag(R.id.key_position, position);
		holder.mAppName.setOnClickListener(this);
		holder.mIcon.setOnClickListener(this);

		// With a placeholder bitmap, options are built on the first call only; without one, they
		// are built once while options is still null.
		if(Constants.urlPlaceholder != null){
			if(! hasHolder)
			{
				hasHolder = true;
				options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true)
						.showImageOnLoading(new BitmapDrawable(mContext.getResources(), Constants.urlPlaceholder))
						.showImageForEmptyUri(new BitmapDrawable(mContext.getResources(), Constants.urlPlaceholder))
						.showImageOnFail(new BitmapDrawable(mContext.getResources(), Constants.urlPlaceholder))
						.build();
			}
		}else if(options==null){
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(new BitmapDrawable(Constants.urlPlaceholder))
					.showImageOnFail(new BitmapDrawable(Constants.urlPlaceholder))
					.showImageOnLoading(new BitmapDrawable(Constants.urlPlaceholder)).build();
		}

		// Items are read with position directly here, while getItem wraps position with a modulo.
		if(dashboardMenus.get(position) != null) {
			if(dashboardMenus.get(position).getmenu_item_icon() != null){
				holder.mIcon.setVisibility(View.VISIBLE);

				imageLoader.displayImage(dashboardMenus.get(position).getmenu_item_icon(),
						holder.mIcon, options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {}
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// The loaded bitmap is set on the view again once loading
								// completes; the other callbacks do nothing.
								if (loadedImage != null) {
									ImageView imageView = (ImageView) view;
									imageView.setImageBitmap(loadedImage);
								}
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {}
						});
			}else{
				holder.mIcon.setVisibility(View.INVISIBLE);
			}
			
			// An empty or null name hides the label; INVISIBLE keeps its space in the layout.
			if(dashboardMenus.get(position).getmenu_item_name() != null && dashboardMenus.get(position).getmenu_item_name().length()>0) {
				holder.mAppName.setText("" + dashboardMenus.get(position).getmenu_item_name());
				holder.mAppName.setVisibility(View.VISIBLE);
			}else{
				holder.mAppName.setVisibility(View.INVISIBLE);
			}
			
		} else {
			// A null entry clears both views so a recycled row shows nothing from its previous
			// item.
			holder.mIcon.setImageDrawable(null);
			holder.mAppName.setText(null);
			holder.mIcon.setVisibility(View.INVISIBLE);
			holder.mAppName.setVisibility(View.INVISIBLE);

		}
		holder.mAppName.setMaxLines(2);
		return convertView;
	}

	public void setOnCircleItemClickListener(OnCircleItemClickListener l) {
		mOnCircleItemClickListener = l;
	}

	public void setOnCircleItemLongClickListener(OnCircleItemLongClickListener l) {
		mOnCircleItemLongClickListener = l;
	}

	public void setOnCircleItemHoverListener(OnCircleItemHoverListener l) {
		mOnCircleItemHoverListener = l;
	}

	/**
	 * Shares the field with setOnCircleItemHoverButtonDownListener, so whichever is called last
	 * wins.
	 */
	public void setOnCircleItemHoverButtonUpListener(OnCircleItemHoverButtonListener l) {
		mOnCircleItemHoverButtonListener = l;
	}

	public void setOnCircleItemHoverButtonDownListener(OnCircleItemHoverButtonListener l) {
		mOnCircleItemHoverButtonListener = l;
	}

	@Override
	public void onClick(View v) {
		try 
		{
			if (mOnCircleItemClickListener != null) {
				mOnCircleItemClickListener.onClick(v, this);
			}
		} catch (Exception e) {
			Print.log(e);
		}
	}
	@Override
	public void handleEvent(SPen.Input input) {
		switch (input.getInputType()) {
   		case CLICK:
   			if (SPen.ClickAction.LONGCLICK.equals(input.getClickAction())) {
   				if (mOnCircleItemLongClickListener != null) {
   					mOnCircleItemLongClickListener.onLongClick(input.getView(), this);
   				}
   			}
   			break;
   		case HOVER:
   			if (SPen.InputAction.MOVE.equals(input.getInputAction())) {
   				if (mOnCircleItemHoverListener != null) {
   					mOnCircleItemHoverListener.onHover(input.getView(), this, input.getEventTime());
   				}
   			} else if (SPen.ButtonAction.UP.equals(input.getButtonAction())) {
   				if (mOnCircleItemHoverButtonListener != null) {
   					mOnCircleItemHoverButtonListener.onHoverButtonUp(input.getView(), this, input.getEventTime());
   				}
   			} else if (SPen.ButtonAction.DOWN.equals(input.getButtonAction())) {
   				if (mOnCircleItemHoverButtonListener != null) {
   					mOnCircleItemHoverButtonListener.onHoverButtonDown(input.getView(), this, input.getEventTime());
   				}
   			}
   			break;
   		default:
   			break;
   		}
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		
		TextView mAppName;
		ImageView mIcon;
		RelativeLayout rl_main;
	}

}
