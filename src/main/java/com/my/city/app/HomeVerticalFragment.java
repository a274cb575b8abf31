/*
 * Builds a home screen that shows the first stored city's name, optional weather details and a
 * paged grid of dashboard menu items. onCreateView picks the image display options. initComponent
 * then binds the views and registers a one-shot layout listener, and setData fills the city and
 * weather views from the local database. Once layout is measured, the listener loads the menus
 * filtered by the first city, works out how many item rows fit in the pager, and hands the menus
 * and row count to VerticalDashboardAdapter. menuClick takes a position into that same menu list
 * and resets shared static selection state before opening the chosen menu's page or a login page.
 */
package com.my.city.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.my.city.app.adapter.VerticalDashboardAdapter;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeVerticalFragment extends HomePageBaseFragment {



    View[] innerViews;
    View[] view;
    View v;

    ViewPager mPager;
    CirclePageIndicator mCirclePageIndicator;
    Typeface tf;
    private DisplayImageOptions options;
    private LinearLayout ll_cityDetail;
    private CustomTextView tv_cityName, tv_cityDay, tv_cityDate, tv_cityTemp;
    private ImageView iv_cityTempIcon;
    private ImageView home_v_mainiv;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Loaded in the layout listener. menuClick indexes it by position, so positions are only
     * meaningful once the listener has filled it.
     */
    List<DashboardMenu> dashboardMenus = new ArrayList<>();
    List<WeatherInfo> weatherInfo = new ArrayList<>();
    /**
     * Cached city rows. setData replaces this list and getCityInfo reuses it when it is non-empty,
     * so the menu query in the listener normally does not reload cities.
     */
    List<CityInfo> cityInfo = new ArrayList<>();

    /**
     * Kept in a field because Picasso references targets weakly. A loaded bitmap is shown at once
     * and passed to Functions.save_weatherIcon; a NullPointerException from that call is ignored
     * so the icon still shows. The failure and preload callbacks do nothing, leaving whatever icon
     * is already set.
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

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Ensures the placeholder-based display options are built at most once per fragment instance,
     * even though both onCreateView and setData check for a placeholder.
     */
    private boolean hasHolder = false;
    /**
     * Number of item rows per pager page. It is 3 until the layout listener replaces it with the
     * measured fit.
     */
    private int row = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_home_vertical, container, false);
        imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.instance));
        MainActivity.instance.setHomeHeader();
        tf = Typeface.createFromAsset(MainActivity.instance.getAssets(), "fonts/museosans_300.otf");
        // With a placeholder bitmap, the options come from Functions.getDisplayOptions, built once
        // under hasHolder. Without one, plain options that cache in memory and on disk are used.
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        } else {
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        // initComponent must run first because setData writes into the views it looks up. The
        // listener it registers fires later, after setData has loaded the city list.
        initComponent();
        setData();

        return v;
    }

    private void initComponent() {
        home_v_mainiv = (ImageView) v.findViewById(R.id.home_v_mainiv);
        ll_cityDetail = (LinearLayout) v.findViewById(R.id.ll_cityDetail);
        tv_cityName = (CustomTextView) v.findViewById(R.id.tv_cityName);
        tv_cityDay = (CustomTextView) v.findViewById(R.id.tv_cityDay);
        tv_cityDate = (CustomTextView) v.findViewById(R.id.tv_cityDate);
        tv_cityTemp = (CustomTextView) v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = (ImageView) v.findViewById(R.id.iv_cityTempIcon);
        mPager = (ViewPager) v.findViewById(R.id.viewPagger);
        mCirclePageIndicator = (CirclePageIndicator) v.findViewById(R.id.feedIndicator);
        mCirclePageIndicator.setStrokeWidth(0.0f);
        mCirclePageIndicator.setFillColor(Color.WHITE);
        mCirclePageIndicator.setPageColor(Constants.topBar_Color);

        // The pager's size depends on its parent's measured height, which is only known after the
        // first layout pass, so this setup is deferred to a global layout listener.
        v.findViewById(R.id.rl_main).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Menus are queried only when the list is empty, so a recreated view
                            // reuses the menus this fragment instance already loaded.
                            if (dashboardMenus.size() <= 0) {
                                dashboardMenus = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                                        .getDashboardMenu(DBParser.getDashBoard_All, getCityInfo());
                            }
                            // Removing the listener makes this block run once. Otherwise every
                            // later layout pass, including the one caused by resizing the pager
                            // below, would rebuild the adapter.
                            v.findViewById(R.id.rl_main).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            View menuItem = LayoutInflater.from(MainActivity.instance).inflate(R.layout.lyt_home_typefour_item, null);
                            // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both sides, which
                            // yields one item's natural height without a parent.
                            menuItem.measure(0, 0);
                            // The available height is the pager parent's measured height minus the
                            // rating_bar dimension. That space is reserved below the rows and
                            // added back when the pager is resized.
                            int height = (int) (((RelativeLayout) mPager.getParent()).getMeasuredHeight()
                                    - getActivity().getResources().getDimension(R.dimen.rating_bar));
                            // Integer division already floors: a 1100 px area with 250 px items
                            // gives 4 rows. A zero item height throws ArithmeticException, which
                            // the catch below swallows, leaving the pager without an adapter.
                            row = (int) Math.floor((height / menuItem.getMeasuredHeight()));
                            mPager.setAdapter(new VerticalDashboardAdapter(HomeVerticalFragment.this,
                                    dashboardMenus, row));

                            // The page count assumes three items per row. For example, 14 menus
                            // with 4 rows give ceil(14 / 12) = 2 pages, so the indicator is shown;
                            // 12 or fewer menus give one page and hide it.
                            if ((int) Math.ceil(((double) dashboardMenus.size() / (row * 3))) > 1) {
                                mCirclePageIndicator.setVisibility(View.VISIBLE);
                                mCirclePageIndicator.setViewPager(mPager);
                            } else {
                                mCirclePageIndicator.setVisibility(View.GONE);
                            }
                            // Sets the pager to whole rows plus the reserved dimension, e.g. 4 ×
                            // 250 + 100 = 1100 px, so no partial row is cut off.
                            mPager.getLayoutParams().height = (menuItem.getMeasuredHeight() * row)
                                    + ((int) getActivity().getResources().getDimension(R.dimen.rating_bar));
                            mPager.requestLayout();


                        } catch (Exception ignore) {

                        }
                    }
                }
        );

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
     * Reloads weather and cities from the database on every call. Index 0 of the weather list is
     * read without a size check whenever weather is shown, and the city name is set only when at
     * least one city exists.
     */
    private void setData() {
        weatherInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getWeatherInfo(MainActivity.instance);
        cityInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getCityInfo(MainActivity.instance);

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
            // INVISIBLE keeps the detail block's space in the layout, while day and date collapse
            // with GONE.
            ll_cityDetail.setVisibility(View.INVISIBLE);
            tv_cityDay.setVisibility(View.GONE);
            tv_cityDate.setVisibility(View.GONE);
        }
        WindowManager windowManager = (WindowManager) MainActivity.instance.getSystemService(Context.WINDOW_SERVICE);
        int softBarHeight = Functions.getSoftButtonHeight(windowManager);
        // Stores the usable screen height, the total pixel height minus the soft button bar, in
        // the shared static Global.dh. This class never reads it back.
        Global.dh = getResources().getDisplayMetrics().heightPixels - softBarHeight;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, 10);
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        }
    }

    /**
     * The position must be valid for dashboardMenus, and type is not used. The work is posted to
     * the UI thread. It resets the static category, subcategory and pager positions to 0 and
     * records the index in MainActivity.menuSIndex. The app page is opened only when
     * MainActivity.openLoginPage returns false.
     */
    public void menuClick(String type, final int position) {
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
