/*
 * Builds a home screen that shows the city name and, when enabled, its weather, above a
 * horizontally scrolling dock of dashboard menu tiles read from the local database. onCreateView
 * picks the image options, finds the views, then loads city, menu and weather rows in setData; the
 * tile grid is built later in CreateLL, once the scroll view has been laid out and has a size. On
 * click, each tile from getItemView writes the chosen menu into static state on MainActivity,
 * Constants and CommonFragment, then either opens a web target or replaces the content frame with
 * a new fragment.
 */
package com.my.city.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.opinion.OpinionMain_Fr;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeHorizontalFragment extends Fragment {
	View rootView;
	HorizontalScrollView horizontalScrollView;
	LinearLayout mainContainer;
	Holder holder;
	LayoutInflater inflator;
	/**
	 * Starts empty and is replaced by the database result in setData; CreateLL and the click
	 * handlers index into it by tile position.
	 */
	List<DashboardMenu> dashboardMenus = new ArrayList<DashboardMenu>();
	List<WeatherInfo> weatherInfo = new ArrayList<WeatherInfo>();
	List<CityInfo> cityInfo = new ArrayList<CityInfo>();
	private LinearLayout ll_cityDetail;
	private CustomTextView tv_cityName, tv_cityDay, tv_cityDate, tv_cityTemp;
	private ImageView iv_cityTempIcon;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageView home_h_mainiv;
	/**
	 * Set once the placeholder-aware display options have been built, so getDisplayOptions runs at
	 * most once per fragment instance, whether from onCreateView or later from getItemView.
	 */
	private boolean hasHolder=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_horizontal,
				container, false);
		// Without a placeholder, icons load with plain memory and disk caching; with one, the
		// options come from Functions.getDisplayOptions with size 60.
		if(Constants.urlPlaceholder==null){
			 options =  new DisplayImageOptions.Builder()
             .cacheInMemory(true)
             .cacheOnDisk(true)
               .build();
		}
		else{
			if(!hasHolder){
				hasHolder=true;
				options = Functions.getDisplayOptions(MainActivity.instance,60,true);
					
			}
		}
		MainActivity.instance.setHomeHeader();
		initComponent();
		// setData runs before the first layout pass, so dashboardMenus is already filled when the
		// layout callback calls CreateLL.
		setData();
		return rootView;
	}

	private void initComponent() {
		inflator = LayoutInflater.from(MainActivity.instance);

		horizontalScrollView = (HorizontalScrollView) rootView
				.findViewById(R.id.horizontalScrollView1);
		mainContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_mainMenuDock);
		ll_cityDetail = (LinearLayout) rootView
				.findViewById(R.id.ll_cityDetail);

		tv_cityName = (CustomTextView) rootView.findViewById(R.id.tv_cityName);
		tv_cityDay = (CustomTextView) rootView.findViewById(R.id.tv_cityDay);
		tv_cityDate = (CustomTextView) rootView.findViewById(R.id.tv_cityDate);
		tv_cityTemp = (CustomTextView) rootView.findViewById(R.id.tv_cityTemp);
		iv_cityTempIcon = (ImageView) rootView
				.findViewById(R.id.iv_cityTempIcon);

		// The scroll view reports zero width and height until it is laid out, so the tiles are
		// built in the first global layout callback rather than here.
		rootView.findViewById(R.id.rl_main)
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							public void onGlobalLayout() {
								CreateLL(horizontalScrollView.getWidth(),
										horizontalScrollView.getHeight());

								// Removing the listener keeps CreateLL to a single run; otherwise
								// every later layout pass would append another full set of pages
								// to mainContainer.
								rootView.findViewById(R.id.rl_main)
										.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							}
						});

	}

	/**
	 * Reads the city, the menu list and the weather in that order, because the menu query is
	 * filtered by the first city row that getCityInfo returns.
	 */
	private void setData() {
		cityInfo = new DBParser(((UILApplication) UILApplication.application)
				.getDbHelper().getReadableDatabase())
				.getCityInfo(MainActivity.instance);
		dashboardMenus = new DBParser(
				((UILApplication) UILApplication.application).getDbHelper()
						.getReadableDatabase()).getDashboardMenu(
				DBParser.getDashBoard_All, getCityInfo());
		weatherInfo = new DBParser(((UILApplication) UILApplication.application)
				.getDbHelper().getReadableDatabase())
				.getWeatherInfo(MainActivity.instance);

		tv_cityName.setTextColor(Constants.font_color);
		tv_cityDay.setTextColor(Constants.font_color);
		tv_cityDate.setTextColor(Constants.font_color);
		tv_cityTemp.setTextColor(Constants.font_color);

		if (cityInfo != null && cityInfo.size() > 0)
			tv_cityName.setText(cityInfo.get(0).getName());
		// Day and date fall back to the current day and date from Utils when the stored values are
		// empty strings.
		if (Utils.showWeather_info) {
			ll_cityDetail.setVisibility(View.VISIBLE);
			tv_cityDay
					.setText(!weatherInfo.get(0).getDay().equalsIgnoreCase("") ? weatherInfo
							.get(0).getDay() : Utils.getDay());
			tv_cityDate
					.setText(!weatherInfo.get(0).getDate().equalsIgnoreCase("") ? weatherInfo
							.get(0).getDate() : Utils.getCurDate());
			tv_cityTemp.setText(weatherInfo.get(0).getTemp());

			String weatherIconPath = Functions
					.has_weatherIcon(MainActivity.instance);
			// When offline, the icon is first filled from a local file path given by
			// Functions.has_weatherIcon, if that path is not empty.
			if (!Tools.isNetworkConnectionAvailable(MainActivity.instance)) {
				if (!weatherIconPath.equalsIgnoreCase("")) {
					Picasso.get().load(new File(weatherIconPath))
							.into(iv_cityTempIcon);
				}
			}

			// A non-empty icon URL is loaded through weatherIcon_Target, which also stores the
			// bitmap.
			if (!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase("")) {
				// set weather icon
				Picasso.get().load(weatherInfo.get(0).getTemp_icon()).into(weatherIcon_Target);
			} else {
				
				imageLoader.displayImage(weatherInfo.get(0).getTemp_icon(),
						iv_cityTempIcon);
			}
		} else {
			ll_cityDetail.setVisibility(View.GONE);
		}

	}

	/**
	 * Reloads the city list only when it is null or empty, then returns the first row; it returns
	 * null when no row exists or when loading throws.
	 */
	private CityInfo getCityInfo() {
		CityInfo cityInfo__ = null;
		try {
			if (cityInfo == null || cityInfo.size() == 0) {
				cityInfo = new DBParser(
						((UILApplication) UILApplication.application)
								.getDbHelper().getReadableDatabase())
						.getCityInfo(MainActivity.instance);
			}
			if (cityInfo != null && cityInfo.size() > 0) {
				return cityInfo.get(0);
			} else {
				return cityInfo__;
			}
		} catch (Exception e) {
			Print.printMessage(e);
		}
		return null;
		
	}
	/**
	 * Picasso keeps only a weak reference to a Target, so holding this one in a field keeps it
	 * alive until the load finishes.
	 */
	Target weatherIcon_Target =new Target() {

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			// A loaded bitmap is shown in the weather icon view and then saved with
			// Functions.save_weatherIcon; a NullPointerException from saving is ignored so the
			// shown icon stays.
			if (bitmap != null) {
				iv_cityTempIcon
				.setImageBitmap(bitmap);
			try {
				Functions.save_weatherIcon(
						MainActivity.instance
								.getBaseContext(), bitmap);
			} catch (NullPointerException ne) {
			}
			}
		}

		@Override
		public void onBitmapFailed(Exception e,
				Drawable errorDrawable) {

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Lays tiles out in pages of two columns, each tile half the scroll width, with as many rows
	 * per page as whole 70 dp tiles fit in the height. Example: width 1080, height 700, density
	 * 2.5 gives tile height 175 and mod 4.0, so each page holds 4 rows of 2 tiles; ten menus fill
	 * page one with 8 and page two with 2, and the rest of page two's rows are added empty. A mod
	 * of 3.4 gives 3 rows, since row must stay at or below mod.
	 */
	public void CreateLL(int scrollWidth, int scrollHeight) {
		int count = dashboardMenus.size();
		int tiledledWidth = scrollWidth / 2;
		float density = getResources().getDisplayMetrics().density;
		float tileHeight = 70 * density;
		float mod = (float) scrollHeight / tileHeight;
		float x = (float) count / mod;

		double numPages = Math.ceil(x);

		int cnt = 0;
		while (cnt < dashboardMenus.size()) {

			final LinearLayout page = new LinearLayout(MainActivity.instance);
			page.setOrientation(LinearLayout.VERTICAL);
			// If mod is below 1 (view shorter than one tile), one row is still added so cnt
			// advances and this while loop terminates.
			for (int row = 1; row <= Math.max(1, mod); row++) {
			final LinearLayout lr = new LinearLayout(MainActivity.instance);
			lr.setOrientation(LinearLayout.HORIZONTAL);

				for (int i = 1; i <= 2; i++) {

					// Guards the last page, where the menus can run out partway through a row.
					if (cnt < dashboardMenus.size()) {

						View view = getItemView(cnt);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								tiledledWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
						lr.addView(view, params);


						cnt++;

					}
				}
				page.addView(lr);
			}
			mainContainer.addView(page);
		}

	}

	/**
	 * Inflates one tile, sets its label and a launcher-icon default, then loads its real icon and
	 * attaches the click handler that opens the menu's target.
	 */
	public View getItemView(int position) {

		View v = inflator.inflate(R.layout.menu_item, null);
		holder = new Holder();

		holder.menu_item_tv = (CustomTextView) v.findViewById(R.id.menu_item_tv);
		holder.menu_item_iv = (ImageView) v.findViewById(R.id.menu_item_iv);
		v.setTag(holder);

		holder.menu_item_tv.setTextColor(Constants.font_color);
		holder.menu_item_tv.setText(dashboardMenus.get(position)
				.getmenu_item_name());
		holder.menu_item_iv.setImageResource(R.drawable.ic_launcher);
		// Same check as in onCreateView, for when a placeholder appears after the view was
		// created, so later tiles use placeholder-aware options.
		if(Constants.urlPlaceholder!=null &&!hasHolder){
			hasHolder = true;
			options = Functions.getDisplayOptions(MainActivity.instance,60,true);
		}
		// With a placeholder and no icon URL, the tile shows the placeholder cropped to 60 dp
		// instead of calling the image loader; loads that fail or are cancelled fall back to the
		// same cropped placeholder.
		if(Constants.urlPlaceholder!=null &&dashboardMenus.get(position).getmenu_item_icon().equals("")){
			holder.menu_item_iv.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder,(int) (Global.density*60)));

		}else{
		imageLoader.displayImage(
				dashboardMenus.get(position).getmenu_item_icon(),
				holder.menu_item_iv, options,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if(view!=null&& Constants.urlPlaceholder!=null)
						((ImageView)view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder,(int) (Global.density*60)));

					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if(view!=null&&loadedImage!=null)
							((ImageView)view).setImageBitmap(loadedImage);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if(view!=null&&
								Constants.urlPlaceholder!=null)
							((ImageView)view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder,(int) (Global.density*60)));

					}
				});}
		// This overwrites the Holder tag set above; it must come last because onClick parses the
		// tag as an integer position.
		v.setTag(Integer.valueOf((position)));
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean noAndroidUrl=false;
				Bundle bundle = null;
				FragmentTransaction ft;
				Fragment frag;
				// Category, subcategory and pager positions are reset so the opened screen starts
				// from its first entry.
				CommonFragment.selectedCategory = 0;
				CommonFragment.selectedSubCategory = 0;
				Constants.SubCat_Pos=0;
				Constants.Cat_Pos=0; 
				Constants.businessPager_Pos=0;
				MainActivity.menuSIndex = Integer.parseInt(v.getTag()
						.toString());
				// The checks below read Constants fields such as menuType and the URL values after
				// this call.
				MainActivity.identifyData(dashboardMenus.get(
						MainActivity.menuSIndex));

					MainActivity.openLoginPage(getActivity(),dashboardMenus.get(MainActivity.menuSIndex),"",true);
					// An HTML menu never reaches the fragment swap below: it opens an installed
					// app, an external browser or the in-app browser, and returns in each case.
					if (Constants.menuType.equalsIgnoreCase("html")) {

							// If a package name is given and that app is installed, it is opened
							// and nothing else happens.
							if (!Constants.android_app_url.equalsIgnoreCase("")) {
								if (Functions.appInstalledOrNot(
									MainActivity.instance, Constants.android_app_url)) {
									Functions.openApp(
											MainActivity.instance, Constants.android_app_url);
									return;
								}
							}

							// With no Android URL, menu_item_url keeps its current value and
							// noAndroidUrl is passed on to openWebURL.
							if (!Constants.android_url.equalsIgnoreCase("")) {
								Constants.menu_item_url = Constants.android_url;
							} else {
								noAndroidUrl = true;
							}

							if (dashboardMenus.get(MainActivity.menuSIndex).getDevice_id_needed().equalsIgnoreCase("yes")) {
								Constants.menu_item_url = Constants.menu_item_url +"?device_id:"+Constants.android_DeviceId;
								}

							if (dashboardMenus.get(MainActivity.menuSIndex)
									.getMenu_web_openExternalBrowser()
									.equalsIgnoreCase("yes")) {
							
								
								
								Functions.openWebURL(MainActivity.instance,
										Constants.menu_item_url,noAndroidUrl);
								return;
							}

							Constants.navigationCatch = dashboardMenus
									.get(MainActivity.menuSIndex)
									.getMenu_webCatch().equalsIgnoreCase("yes");

							Functions.setWebNavigationType(dashboardMenus
									.get(MainActivity.menuSIndex)
									.getMenu_web_navigationType().toString());

							Constants.showAlert = dashboardMenus
									.get(MainActivity.menuSIndex)
									.getShow_alert().equalsIgnoreCase("yes");

							MainActivity.instance.gotoDashboard();
							Functions.openBrowser_Act(MainActivity.instance,
									Constants.menu_item_url,
									Constants.parent_name,
									Constants.menu_item_data);
							return;

					}

					// Maps the trimmed menu type, ignoring case, to a category number; a type
					// matching none of these leaves current_OpenCategory unchanged.
					if (Functions.trim(Constants.menuType).equalsIgnoreCase(
							"cityhall")) {
						Constants.current_OpenCategory = 1;
					} else if (Functions.trim(Constants.menuType)
							.equalsIgnoreCase("places")) {
						Constants.current_OpenCategory = 2;
					} else if (Functions.trim(Constants.menuType)
							.equalsIgnoreCase("news")) {
						Constants.current_OpenCategory = 3;

					} else if (Functions.trim(Constants.menuType)
							.equalsIgnoreCase("businesses")) {
						Constants.current_OpenCategory = 4;

					} else if (Functions.trim(Constants.menuType)
							.equalsIgnoreCase("calendar")) {
						Constants.current_OpenCategory = 5;
					} else if (Functions.trim(Constants.menuType)
							.equalsIgnoreCase(
									Functions.trim("REPORTISSUE"))) {
						Constants.current_OpenCategory = 6;

					} else if (Functions.trim(Constants.menuType)
							.equalsIgnoreCase(
									Functions.trim("MYREPORT"))) {
						Constants.current_OpenCategory = 7;

					} else if (Functions.trim(Constants.menuType)
							.equalsIgnoreCase("OPINION")) {
						Constants.current_OpenCategory = 8;

					} else if (Functions.trim(Constants.menuType)
							.equalsIgnoreCase("HTMLTABBED")) {
						Constants.current_OpenCategory = 9;

					} else if (Functions.trim(Constants.menuType)
							.equalsIgnoreCase("noticebulletin")) {
						Constants.current_OpenCategory = 10;

					} else if (Functions.trim(Constants.menuType)
							.equalsIgnoreCase("peopleobject")) {
						Constants.current_OpenCategory = 11;

					} else if (Functions.trim(Constants.menuType)
							.equalsIgnoreCase("ONP")) {
						Constants.current_OpenCategory = 13;

					}else if(Functions.trim(Constants.menuType).equalsIgnoreCase("MYRECYCLE")){
						Constants.current_OpenCategory = 14;
					}

					// With entries present, popping back to the first entry inclusively clears the
					// whole back stack before the new screen is added.
					if (MainActivity.instance.getSupportFragmentManager()
							.getBackStackEntryCount() > 0) {
						FragmentManager manager = MainActivity.instance
								.getSupportFragmentManager();
						manager.popBackStack(
								manager.getBackStackEntryAt(0).getId(),
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
					} else {
						MainActivity.instance.getSupportFragmentManager()
								.popBackStack();

					}

					ft = MainActivity.instance.getSupportFragmentManager()
							.beginTransaction();

					// Clear all previous pager holder instance, so that new
					// fragment will always have
					// fresh reference.
					Fragment[] listFrags = MainActivity.instance.getSupportFragmentManager()
							.getFragments().toArray(new Fragment[]{});
					for (Fragment fragment : listFrags) {
						if(fragment!=null){
							if(fragment instanceof CommonFragment){
								((CommonFragment)fragment).mPager.setAdapter(null);
							}
						}
					}

					// MYREPORT opens MyReports_Fr, OPINION opens OpinionMain_Fr after clearing
					// opinion data, and every other type opens CategoryViewerFragment with the
					// common bundle.
					if (!Functions.trim(Constants.menuType).equalsIgnoreCase(
							Functions.trim("MYREPORT"))) {
						if (!Functions.trim(Constants.menuType)
								.equalsIgnoreCase("OPINION")) {

							CategoryViewerFragment mainFragment_ = new CategoryViewerFragment();

							bundle = Functions.getCommonBundle();

							mainFragment_.setArguments(bundle);
							frag = mainFragment_;

						} else {
							frag = new OpinionMain_Fr();
							MainActivity.instance.clearOpinionData();
						}

					} else {
						frag = new MyReports_Fr();
					}

					// Static view and listener references from earlier screens are cleared so the
					// new fragment starts without them.
					CommonFragment.v = null;
					BusinessFragment.v = null;
					CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
					ft.replace(R.id.content_frame, frag);
					// The back stack entry is named after the fragment currently in content_frame,
					// which is still the old one because the transaction has not been committed
					// yet.
					if (frag instanceof CommonFragment) {
						ft.addToBackStack(MainActivity.instance
								.getSupportFragmentManager()
								.findFragmentById(R.id.content_frame)
								.getClass().getName().toString());
					}
					ft.commit();

				

			}

		});

		return v;

	}

	/**
	 * Holds the icon and label views of one tile; getItemView fills a new one per tile.
	 */
	private class Holder {
		ImageView menu_item_iv;
		CustomTextView menu_item_tv;

	}

}
