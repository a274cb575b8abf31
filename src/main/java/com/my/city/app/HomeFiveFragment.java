/*
 * Builds a home screen with up to two dashboard buttons and a news-feed list, both read from the
 * local database when the view is created. onViewCreated calls init to look up the views, then
 * setData to fill them, so init has to run first. Taps on a button or a list row both go through
 * menuClick. menuClick resets the shared category and pager positions, records the index in
 * MainActivity, and opens the page unless a login page opens instead. The inner adapter renders
 * the feed from the fragment's feedMenus and loads row icons through the shared ImageLoader
 * singleton.
 */
package com.my.city.app;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * Serves as the click listener for both dashboard buttons, and onClick tells them apart by
 * reference.
 */
public class HomeFiveFragment extends HomePageBaseFragment implements View.OnClickListener{

	private View rootView;
	private LinearLayout llDashboardContainer;
	private CustomTextView dashboardMenu_1, dashboardMenu_2,tv_NewsFeedHeader ;
	/**
	 * Filled by setData; onClick and menuClick index it with 0 or 1, so only the first two entries
	 * ever appear.
	 */
	private List<DashboardMenu> dashboardMenus;
	/**
	 * Shared with FeedMenuAdapter and the row click listener, both of which index it by list
	 * position.
	 */
	private List<NewsFeedMenu> feedMenus;
	private ListView mListView;
	/**
	 * Only its first entry is used, through getCityInfo, as the filter for the dashboard query.
	 */
	private List<CityInfo> cityInfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_five, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.rootView = view;
		// Depends on MainActivity.instance being set before this fragment's view exists.
		MainActivity.instance.setHomeHeader();
		init();
		setData();
	}


	private void init() {
		llDashboardContainer = (LinearLayout) rootView.findViewById(R.id.ll_dashboardContainer);

		dashboardMenu_1 = (CustomTextView) rootView.findViewById(R.id.dashboardMenu_1);
		dashboardMenu_2 = (CustomTextView) rootView.findViewById(R.id.dashboardMenu_2);
		tv_NewsFeedHeader = (CustomTextView) rootView.findViewById(R.id.tv_NewsFeedHeader);
		mListView = (ListView) rootView.findViewById(R.id.listview);
	}
	private void setData(){
		// Each query builds its own DBParser on a readable database; city info is loaded first
		// because the dashboard query takes its first entry.
		cityInfo=new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityInfo(MainActivity.instance);

		dashboardMenus=new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All,getCityInfo());
		feedMenus =new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getNewsFeedMenu(DBParser.getNewsFeed_All);

		// A null result counts as zero, and with zero entries no button gets text, a color or a
		// listener.
		int totalDashboard=dashboardMenus!=null ? dashboardMenus.size() : 0;
		if(dashboardMenus!=null && totalDashboard>0){
			ViewGroup.LayoutParams dashboardContainer_layoutparams = llDashboardContainer.getLayoutParams();
			// Sizes are in dp scaled by Global.density, e.g. density 2.0 gives a 100 px bar and 14
			// px side padding.
			dashboardContainer_layoutparams.height=(int) (Global.density * 50.0F);
			dashboardMenu_1.setPadding((int) (Global.density * 7.0F), (int) (Global.density * 8.0F), (int) (Global.density * 7.0F), (int) (Global.density * 7.0F));
			dashboardMenu_2.setPadding((int) (Global.density * 7.0F), (int) (Global.density * 7.0F), (int) (Global.density * 7.0F), (int) (Global.density * 7.0F));
			// With one entry the second button is hidden; with two or more, entries 0 and 1 fill
			// both buttons and the rest are ignored.
			if(totalDashboard==1){
				dashboardMenu_1.setText(dashboardMenus.get(0).getmenu_item_name().toString());
				dashboardMenu_1.setTextColor(Constants.font_color);
				String bgColor = dashboardMenus.get(0).getMenu_item_bgcolor();
				// A blank color, or a parse result of -1, paints the button black; the same rule
				// is repeated for each button below.
				if(!bgColor.equalsIgnoreCase("")){
					int color = Functions.getParseColor(bgColor, 0);
					if(color != -1){
						dashboardMenu_1.setBackgroundColor(color);	
					}else{
						dashboardMenu_1.setBackgroundColor(Color.BLACK);
					}
				}
				else{
					dashboardMenu_1.setBackgroundColor(Color.BLACK);
				}
				dashboardMenu_1.setOnClickListener(this);
				dashboardMenu_2.setVisibility(View.GONE);

			}else{
				dashboardMenu_1.setText(dashboardMenus.get(0).getmenu_item_name().toString());
				dashboardMenu_2.setText(dashboardMenus.get(1).getmenu_item_name().toString());

				dashboardMenu_1.setTextColor(Constants.font_color);
				dashboardMenu_2.setTextColor(Constants.font_color);

				String bgColor = dashboardMenus.get(0).getMenu_item_bgcolor();
				if(!bgColor.equalsIgnoreCase("")){
					int color = Functions.getParseColor(bgColor, 0);
					if(color != -1){
						dashboardMenu_1.setBackgroundColor(color);	
					}else{
						dashboardMenu_1.setBackgroundColor(Color.BLACK);
					}
				}
				else{
					dashboardMenu_1.setBackgroundColor(Color.BLACK);
				}

				bgColor = dashboardMenus.get(1).getMenu_item_bgcolor();
				if(!bgColor.equalsIgnoreCase("")){
					int color = Functions.getParseColor(bgColor, 0);
					if(color != -1){
						dashboardMenu_2.setBackgroundColor(color);	
					}else{
						dashboardMenu_2.setBackgroundColor(Color.BLACK);
					}
				}
				else{
					dashboardMenu_2.setBackgroundColor(Color.BLACK);
				}

				dashboardMenu_1.setOnClickListener(this);
				dashboardMenu_2.setOnClickListener(this);
			}
		}
		// A dip size scales with screen density only, not with the user's font-size setting.
		tv_NewsFeedHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		// With no feed entries the list gets no adapter or click listener and stays empty.
		if(feedMenus!=null && feedMenus.size()>0){
			mListView.setAdapter(new FeedMenuAdapter());
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Passing true makes menuClick index feedMenus with this row position instead
					// of dashboardMenus.
					menuClick(feedMenus.get(position).getmenu_item_name(), position,true);
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		// Index 1 is only reached when two or more entries exist, because that is the only case
		// where the second button gets this listener.
		if(v==dashboardMenu_1){
			menuClick(dashboardMenus.get(0).getmenu_item_name(), 0,false);
		}else if(v==dashboardMenu_2){
			menuClick(dashboardMenus.get(1).getmenu_item_name(), 1,false);
		}

	}
	/**
	 * position indexes dashboardMenus when isNewsFeed is false and feedMenus when it is true; the
	 * work is posted to the UI thread, so any thread may call this.
	 */
	public void menuClick(String name, final int position, final boolean isNewsFeed) {
		MainActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				boolean isLoginPage = false;
				// These static selections are reset so the page that opens starts at its first
				// category, subcategory and pager page.
				CommonFragment.selectedCategory = 0;
				CommonFragment.selectedSubCategory = 0;
				Constants.SubCat_Pos = 0;
				Constants.Cat_Pos = 0;
				Constants.businessPager_Pos = 0;
				MainActivity.menuSIndex = position;
				if(!isNewsFeed){
					MainActivity.identifyData(dashboardMenus.get(position));
					// When openLoginPage returns true, the login page is shown and openAppPage
					// below is skipped.
					isLoginPage = MainActivity.openLoginPage(getActivity(), dashboardMenus.get(position), dashboardMenus.get(position).getmenu_item_id(), true);
				}else{
					MainActivity.identifyData(feedMenus.get(position));
				}
				// A news-feed row has no dashboard entry, so it opens with none; the page comes from
				// what identifyData set for the feed item.
				if(!isLoginPage)
					((MainActivity)getActivity()).openAppPage(position, isNewsFeed ? null : dashboardMenus.get(position));
			}
		});
	}

	/**
	 * Returns null when the list is null or empty, or when any exception is caught and printed;
	 * that null is then passed to the dashboard query.
	 */
	private CityInfo getCityInfo(){
		CityInfo cinfo = null;
		try{
			if(cityInfo != null && cityInfo.size() > 0){
				cinfo = cityInfo.get(0);
			}
		}catch(Exception ex){
			Print.printMessage(ex);
		}
		return cinfo;
	}
	/**
	 * Recycles row views and keeps each row's child views in a ViewHolder stored under
	 * R.string.holderTag.
	 */
	private class FeedMenuAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;	
		private ImageLoader imageLoader;
		private ImageLoaderConfiguration config;
		private DisplayImageOptions options;

		public FeedMenuAdapter(){
			inflater = LayoutInflater.from(MainActivity.instance);

			if(config == null){
				// Names disc-cache files by hash code; it is handed to init on the shared
				// ImageLoader below.
				config = new ImageLoaderConfiguration.Builder(MainActivity.instance)
	            .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
	            .build();
			}
			if(options == null){
				// Defaults show no_image while loading, for an empty URI and on failure, with
				// corners rounded to 10 px.
				options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10))
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.no_image)
				.cacheInMemory()
				.cacheOnDisc()
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image)
				.build();
			}
			if(imageLoader==null){
				imageLoader = ImageLoader.getInstance();
				imageLoader.init(config);
			}
		}
		/**
		 * Count and items are read straight from the fragment's feedMenus, and each item id is
		 * simply its position.
		 */
		public int getCount() {
			return feedMenus.size();
		}

		@Override
		public NewsFeedMenu getItem(int position) {
			return feedMenus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null)
			{
				// Inflated without a parent, which is why the row's layout params are set
				// explicitly below.
				convertView = inflater.inflate(R.layout.home_news_item, null);

				holder = new ViewHolder();
				holder.newsItm_img = (ImageView) convertView.findViewById(R.id.news_itm_img);

				holder.newsItmTitle_tv = (CustomTextView) convertView.findViewById(R.id.news_itm_title);
				holder.newsItmUrl_tv = (CustomTextView) convertView.findViewById(R.id.news_itm_url);
				holder.newsItmDate_tv = (CustomTextView) convertView.findViewById(R.id.news_itm_date);

				RelativeLayout.LayoutParams image_layoutparams = (RelativeLayout.LayoutParams) holder.newsItm_img.getLayoutParams();
				// Sizes in dp: at density 1.5 the image is 105 px square and the row 132 px tall.
				image_layoutparams.height = (int) (Global.density * 70.0F);
				image_layoutparams.width = (int) (Global.density * 70.0F);

				convertView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (int) (Global.density * 88.0F)));

				holder.newsItmTitle_tv.setTextColor(Constants.newsFeedFontColor);
				holder.newsItmDate_tv.setTextColor(Constants.newsFeedFontColor);
				holder.newsItmUrl_tv.setTextColor(Constants.newsFeedFontColor);

				
				holder.newsItmTitle_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				holder.newsItmTitle_tv.setLineSpacing(1, (float)1.0);

				// The URL view is hidden but still receives the URL text on every bind.
				holder.newsItmUrl_tv.setVisibility(View.GONE);

 
				holder.newsItmTitle_tv.setLines(3);
				holder.newsItmTitle_tv.setTypeface(Typeface.DEFAULT_BOLD);
				holder.newsItmDate_tv.setTypeface(Typeface.DEFAULT_BOLD);
				holder.newsItmUrl_tv.setTypeface(Typeface.DEFAULT_BOLD);

				
				
				
				// Stored under a resource-id key so the position tag set at the end of getView can
				// sit beside it.
				convertView.setTag(R.string.holderTag, holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag(R.string.holderTag);
			}
			NewsFeedMenu newsFeed = feedMenus.get(position);
			holder.newsItmTitle_tv.setText(newsFeed.getmenu_item_name());
			String url = newsFeed.getMenu_item_url().toString();
			holder.newsItmUrl_tv.setText(url);
			holder.newsItmDate_tv.setText(newsFeed.getmenu_item_details());
			// When a placeholder bitmap exists, the options are rebuilt for each row to show it on
			// load, empty URI and failure; this replaces the no_image defaults for later rows too.
			if(Constants.urlPlaceholder!=null){
				options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnLoading(new BitmapDrawable(Constants.urlPlaceholder))
				.showImageForEmptyUri(new BitmapDrawable(Constants.urlPlaceholder))
				.showImageOnFail(new BitmapDrawable(Constants.urlPlaceholder))
				.displayer(new RoundedBitmapDisplayer(10))

				.build();
			}
			
			String icon = newsFeed.getmenu_item_icon();
			
			// The icon must be non-null; a blank icon skips the loader and shows the placeholder,
			// or no_image if there is none.
			if(!icon.equalsIgnoreCase("")){
				imageLoader.displayImage(icon, holder.newsItm_img, options);
			}else{
				if(Constants.urlPlaceholder!=null)
					holder.newsItm_img.setImageBitmap(Constants.urlPlaceholder);
				else
					holder.newsItm_img.setImageResource(R.drawable.no_image);
			}
			// Rewritten on every bind, so a recycled view always carries the position it currently
			// shows.
			convertView.setTag(R.string.positionTag, position);
			return convertView;
		}
		/**
		 * Caches the child views so findViewById runs once per inflated row rather than on every
		 * bind.
		 */
		private class ViewHolder
		{
			ImageView newsItm_img;
			CustomTextView newsItmTitle_tv;
			CustomTextView newsItmDate_tv;
			CustomTextView newsItmUrl_tv;
		}
	}
}
