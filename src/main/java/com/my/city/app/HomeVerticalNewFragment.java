/*
 * Builds a home screen that shows the first stored city's name, optional weather details and a
 * two-column grid of dashboard menu items. onCreateView picks the image display options, and
 * initComponent binds the views and registers a one-shot layout listener. setData then loads
 * cities, menus and weather from the local database and fills the header views. When layout
 * completes, the listener passes the container's width to setupMenus, which rebuilds the grid row
 * by row using getMenuView. Each item carries its list index as a tag, and a click hands that
 * index to menuClick, which resets shared static selection state before opening the menu's page or
 * a login page.
 */
package com.my.city.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeVerticalNewFragment extends HomePageBaseFragment {



    View[] innerViews;
    View[] view;
    View v;

    Typeface tf;
    /**
     * Container for the generated menu rows. Its width, known only after layout, sets each item's
     * width.
     */
    LinearLayout home_v_mainLL;
    private DisplayImageOptions options;
    private LinearLayout ll_cityDetail;
    private CustomTextView tv_cityName, tv_cityDay, tv_cityDate, tv_cityTemp;
    private ImageView iv_cityTempIcon;
    private ImageView home_v_mainiv;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Loaded in setData before the grid is built. Item tags and menuClick positions are indices
     * into this list, so replacing it without rebuilding the grid would make those indices point
     * at other entries.
     */
    List<DashboardMenu> dashboardMenus = new ArrayList<>();
    List<WeatherInfo> weatherInfo = new ArrayList<>();
    List<CityInfo> cityInfo = new ArrayList<>();

    /**
     * Kept in a field because Picasso references targets weakly. A loaded bitmap is shown and
     * passed to Functions.save_weatherIcon, and a NullPointerException from that call is ignored.
     * A failed load leaves the current icon.
     */
    Target weatherIcon_Target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap != null) {
                iv_cityTempIcon.setImageBitmap(bitmap);
                try {
                    Functions.save_weatherIcon(MainActivity.instance.getBaseContext(), bitmap);
                } catch (NullPointerException ignore) {

                }
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };


    /**
     * Set once the placeholder-based options are built, so onCreateView and each getMenuView call
     * build them at most once per instance. If no placeholder existed in onCreateView but one
     * appears later, the first menu item builds them.
     */
    private boolean hasHolder = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_home_vertical_new, container, false);
        imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.instance));
        MainActivity.instance.setHomeHeader();
        tf = Typeface.createFromAsset(MainActivity.instance.getAssets(), "fonts/museosans_300.otf");
        // With a placeholder bitmap, the options come from Functions.getDisplayOptions. Without
        // one, plain options that cache in memory and on disk are used, and getMenuView passes
        // these to every icon load.
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        } else {
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        // setData runs before the layout listener fires, so dashboardMenus is already loaded when
        // setupMenus reads it.
        initComponent();
        setData();

        return v;
    }

    private void initComponent() {
        home_v_mainLL = (LinearLayout) v.findViewById(R.id.home_v_mainLL);
        home_v_mainiv = (ImageView) v.findViewById(R.id.home_v_mainiv);
        ll_cityDetail = (LinearLayout) v.findViewById(R.id.ll_cityDetail);
        tv_cityName = (CustomTextView) v.findViewById(R.id.tv_cityName);
        tv_cityDay = (CustomTextView) v.findViewById(R.id.tv_cityDay);
        tv_cityDate = (CustomTextView) v.findViewById(R.id.tv_cityDate);
        tv_cityTemp = (CustomTextView) v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = (ImageView) v.findViewById(R.id.iv_cityTempIcon);

        // Item width comes from the container's width, which is zero until the first layout pass,
        // so the grid is built in this listener.
        v.findViewById(R.id.rl_main).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        setupMenus(home_v_mainLL.getWidth());
                        // Removed after building so the grid is built once. Adding rows triggers
                        // another layout pass, which would otherwise call setupMenus again and
                        // rebuild every item.
                        v.findViewById(R.id.rl_main).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
        );

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the first cached city, loading the list from the database only when it is null or
     * empty. It returns null when there are no cities, or when loading throws, after logging
     * through Print.
     */
    private CityInfo getCityInfo() {
        CityInfo cityInfo = null;
        try {
            if (this.cityInfo == null || this.cityInfo.size() == 0) {
                this.cityInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                        .getCityInfo(MainActivity.instance);
            }
            if (this.cityInfo != null && this.cityInfo.size() > 0) {
                cityInfo = this.cityInfo.get(0);

            }
        } catch (Exception e) {
            Print.printMessage(e);
            return null;
        }
        return cityInfo;
    }

    /**
     * Cities must load before menus, since the menu query is filtered by the first city. The city
     * name is set only when a city exists; index 0 of the weather list, when weather is shown, is
     * read without a size check.
     */
    private void setData() {
        cityInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getCityInfo(MainActivity.instance);
        // getCityInfo reuses the list loaded just above, so the menu query receives its first
        // entry, or null when there are no cities.
        dashboardMenus = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getDashboardMenu(DBParser.getDashBoard_All, getCityInfo());
        weatherInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getWeatherInfo(MainActivity.instance);

        tv_cityName.setTextColor(Constants.font_color);
        tv_cityDay.setTextColor(Constants.font_color);
        tv_cityDate.setTextColor(Constants.font_color);
        tv_cityTemp.setTextColor(Constants.font_color);
        if (cityInfo != null && cityInfo.size() > 0)
            tv_cityName.setText(cityInfo.get(0).getName());
        if (Utils.showWeather_info) {
            ll_cityDetail.setVisibility(View.VISIBLE);
            tv_cityDay.setVisibility(View.VISIBLE);
            tv_cityDate.setVisibility(View.VISIBLE);
            // An empty stored day or date falls back to Utils.getDay or Utils.getCurDate.
            tv_cityDay.setText(weatherInfo.get(0).getDay().equalsIgnoreCase("") ?
                    Utils.getDay() : weatherInfo.get(0).getDay());
            tv_cityDate.setText(weatherInfo.get(0).getDate().equalsIgnoreCase("") ?
                    Utils.getCurDate() : weatherInfo.get(0).getDate());
            tv_cityTemp.setText(weatherInfo.get(0).getTemp());
            String weatherIcon = Functions.has_weatherIcon(MainActivity.instance);
            // When offline, a previously stored icon file is shown immediately. A non-empty icon
            // URL is still requested below, and a successful load through weatherIcon_Target
            // replaces that icon.
            if (!Tools.isNetworkConnectionAvailable(MainActivity.instance)
                    && !weatherIcon.equalsIgnoreCase("")) {
                Picasso.get().load(new File(weatherIcon)).into(iv_cityTempIcon);
            }
            if (!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase(""))
                Picasso.get().load(weatherInfo.get(0).getTemp_icon()).into(weatherIcon_Target);
            else
                imageLoader.displayImage(weatherInfo.get(0).getTemp_icon(), iv_cityTempIcon);
        } else {
            // GONE removes the whole detail block from the layout rather than only hiding its
            // contents.
            ll_cityDetail.setVisibility(View.GONE);
            tv_cityDay.setVisibility(View.GONE);
            tv_cityDate.setVisibility(View.GONE);
        }
        WindowManager windowManager = (WindowManager) MainActivity.instance.getSystemService(Context.WINDOW_SERVICE);
        int softBarHeight = Functions.getSoftButtonHeight(windowManager);
        // Stores the usable screen height, the total pixel height minus the soft button bar, in
        // the shared static Global.dh. This class never reads it back.
        Global.dh = getResources().getDisplayMetrics().heightPixels - softBarHeight;
    }

    /**
     * Clears existing rows first so a repeat call does not duplicate items. Each row takes up to
     * two items, and i advances only when an item is added, so 5 menus give rows [0, 1], [2, 3],
     * [4]; an empty menu list adds no rows.
     */
    private void setupMenus(int viewGroupWidth) {
        home_v_mainLL.removeAllViews();
        final int menuCount = dashboardMenus.size();

        // Integer halving drops any odd pixel: a 1081 px container gives 540 px items.
        int menuWidth = viewGroupWidth / 2;

        for (int i = 0; i < menuCount; ) {
            // Create LinearLayout
            LinearLayout ll = new LinearLayout(MainActivity.instance);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < 2; column++) {
                if(i < menuCount) {
                    LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(menuWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll.addView(getMenuView(i, menuParams));
                    i++;
                }
            }
            home_v_mainLL.addView(ll);
        }
    }

    /**
     * Inflates one item with no parent, so the given layout params are set explicitly. The
     * launcher icon is shown first and is later replaced by the placeholder or the loaded image.
     */
    private View getMenuView(int index, LinearLayout.LayoutParams layoutParams) {
        final View menuItem = LayoutInflater.from(MainActivity.instance).inflate(R.layout.menu_item, null);
        menuItem.setLayoutParams(layoutParams);
        CustomTextView tv_MenuName = (CustomTextView) menuItem.findViewById(R.id.menu_item_tv);
        ImageView iv_MenuIcon = (ImageView) menuItem.findViewById(R.id.menu_item_iv);
        tv_MenuName.setTextColor(Constants.font_color);
        tv_MenuName.setText(dashboardMenus.get(index).getmenu_item_name());
        iv_MenuIcon.setImageResource(R.drawable.ic_launcher);
        // If the placeholder became available after onCreateView, the first item built builds the
        // placeholder options here.
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        }
        // With a placeholder and an empty icon URL, the placeholder is shown without starting a
        // load. Every other case, including an empty URL with no placeholder, goes through
        // imageLoader.
        if (Constants.urlPlaceholder != null && dashboardMenus.get(index).getmenu_item_icon().equals("")) {
            iv_MenuIcon.setImageBitmap(Constants.urlPlaceholder);
        } else {
            imageLoader.displayImage(dashboardMenus.get(index).getmenu_item_icon(), iv_MenuIcon, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure or cancellation the placeholder replaces the launcher icon when
                    // one exists; otherwise the launcher icon stays.
                    if (view != null && Constants.urlPlaceholder != null) {
                        ImageView imageView = (ImageView) view;
                        imageView.setImageBitmap(Constants.urlPlaceholder);
                    }

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view != null && loadedImage != null) {
                        ImageView imageView = (ImageView) view;
                        imageView.setImageBitmap(loadedImage);
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (view != null && Constants.urlPlaceholder != null) {
                        ImageView imageView = (ImageView) view;
                        imageView.setImageBitmap(Constants.urlPlaceholder);
                    }
                }
            });
        }

        // The index is stored as a boxed Integer. The click handler turns it back into an int
        // through toString and parseInt.
        menuItem.setTag(index);
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());
                menuClick(position);
            }
        });
        return menuItem;
    }

    /**
     * Posted to the UI thread. It resets the static category, subcategory and pager positions to 0
     * and records the index in MainActivity.menuSIndex. It then opens the app page for that menu
     * only when MainActivity.openLoginPage returns false.
     */
    private void menuClick(final int position) {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonFragment.selectedCategory = 0;
                CommonFragment.selectedSubCategory = 0;
                Constants.SubCat_Pos = 0;
                Constants.Cat_Pos = 0;
                Constants.businessPager_Pos = 0;
                MainActivity.menuSIndex = position;
                MainActivity.identifyData(dashboardMenus.get(position));
                boolean is_Login_Page = MainActivity.openLoginPage(getActivity(), dashboardMenus.get(position), dashboardMenus.get(position).getmenu_item_id(), true);
                if (!is_Login_Page) {
                    ((MainActivity) getActivity()).openAppPage(position, dashboardMenus.get(position));
                }
            }
        });


    }

}
