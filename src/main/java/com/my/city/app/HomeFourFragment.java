/*
 * Builds a home screen with a paged grid of dashboard menu tiles, an optional news-feed pager and
 * an optional city weather strip, all read from the local database. onViewCreated binds the views
 * and registers a one-shot layout listener in initComponent. It then loads the city, dashboard,
 * weather and news lists in initList and fills the weather strip in setData. The layout listener
 * runs after those lists are loaded and then builds the news feed, the bottom two tiles and the
 * dashboard pager, sizing the pager from one measured tile. Flags in Utils and Constants decide
 * which sections appear, and tile taps go through menuClick to MainActivity.
 */
package com.my.city.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.my.city.app.adapter.FourDashboardAdapter;
import com.my.city.app.adapter.HomeNewsAdapter;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.NewsFeedMenu;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The four list fields are replaced as whole lists by initList and getCityInfo, not changed in
 * place, so any reference taken earlier keeps the old list.
 */
public class HomeFourFragment extends HomePageBaseFragment {

    /**
     * Backs both the dashboard pager adapter and the bottom tiles, which show the last two entries
     * of this list.
     */
    private List<DashboardMenu> dashboardMenus = new ArrayList<>();
    private List<WeatherInfo> weatherInfos = new ArrayList<>();
    private List<CityInfo> cityInfos = new ArrayList<>();
    private List<NewsFeedMenu> newsFeeds = new ArrayList<>();
    /**
     * Set by setNewsFeed to record whether any feed items were found and the feed section was
     * shown.
     */
    private boolean isNewsVisible = false;
    ;
    private ImageView home_h_mainiv;
    private int column = 3;
    private int row = 2;
    private int pos = 0;
    private LinearLayout linearLayout_parent, llTop_container, ll_bottomTwoMenu_container, ll_newsFeedContainer,
            ll_cityDetail;
    private LayoutParams textLayoutparams;
    private LayoutInflater inflator;
    private int parent_h = 0;
    private int bottom_h = 0;
    private int horiHeigh = 0;
    private int newsFeed_h = 0;
    /**
     * Natural height of the weather strip, filled by setData only when the strip is shown; it
     * stays 0 otherwise.
     */
    private int detail_h = 0;
    /**
     * Makes the placeholder display options be built once per fragment instance, both in
     * onCreateView and in getBottom_view.
     */
    private boolean hasHolder = false;
    /**
     * Alpha for a news arrow that cannot move further; alphaVisible marks an arrow that can be
     * tapped.
     */
    private float alpha = 0.5F;
    private float alphaVisible = 1.0f;
    private ViewPager newsFeedPager;
    private ImageView pagerLeft_img, pagerRight_img;
    private HomeNewsAdapter homeNewsAdapter;
    private CustomTextView tv_cityName, tv_cityTemp;
    private ImageView iv_cityTempIcon;
    private View v;
    CirclePageIndicator mCirclePageIndicator;
    ViewPager mPager;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private int totalMenusInView;
    /**
     * Display options passed to imageLoader for every tile icon loaded in getBottom_view.
     */
    private DisplayImageOptions options;
    /**
     * Held in a field so it stays referenced while Picasso loads, since Picasso keeps targets only
     * weakly; a loaded bitmap is shown and saved through Functions.save_weatherIcon for later
     * offline use in setData.
     */
    Target weather_Target = new Target() {
        @Override
        public void onPrepareLoad(Drawable arg0) {

        }

        @Override
        public void onBitmapFailed(Exception arg0, Drawable arg1) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom arg1) {
            if (bmp != null) {
                iv_cityTempIcon.setImageBitmap(bmp);
                try {
                    // A NullPointerException while saving is swallowed, so the icon still shows
                    // even if it is not stored.
                    Functions.save_weatherIcon(MainActivity.instance.getBaseContext(), bmp);
                } catch (NullPointerException e) {

                }
            }
        }
    };


    /**
     * Left and Right anchor a tile to the bottom-left or bottom-right, Normal centres it, and
     * Blank makes getBottom_view return the bare tile without icon, title or click handling.
     */
    public enum C_gravity {
        Left, Right, Normal, Blank;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When a placeholder bitmap exists, options come from Functions.getDisplayOptions, built
        // only once; otherwise plain options caching in memory and on disk are used.
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        } else {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }


        MainActivity.instance.setHomeHeader();
        return inflater.inflate(R.layout.fragment_home_four, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // v must be stored first because initComponent finds every view through it.
        v = view;
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views must exist before setData writes to them, and setData reads
        // cityInfos and weatherInfos filled by initList.
        initComponent();
        initList();
        setData();

    }

    private void initComponent() {
        inflator = LayoutInflater.from(MainActivity.instance);
        home_h_mainiv = v.findViewById(R.id.home_h_mainiv);
        linearLayout_parent = v.findViewById(R.id.linearLayout1);
        llTop_container = v.findViewById(R.id.llTop_container);
        ll_cityDetail = v.findViewById(R.id.ll_cityDetail);
        tv_cityName = v.findViewById(R.id.tv_cityName);
        tv_cityTemp = v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = v.findViewById(R.id.iv_cityTempIcon);

        ll_newsFeedContainer = v.findViewById(R.id.ll_newsFeed);
        newsFeedPager = v.findViewById(R.id.pager);
        pagerLeft_img = v.findViewById(R.id.pagerLeft_iv);
        pagerRight_img = v.findViewById(R.id.pagerRight_iv);
        mPager = v.findViewById(R.id.viewPagger);
        mCirclePageIndicator = v.findViewById(R.id.feedIndicator);
        mCirclePageIndicator.setStrokeWidth(0f);
        mCirclePageIndicator.setFillColor(Color.WHITE);
        mCirclePageIndicator.setPageColor(Constants.topBar_Color);
        ll_bottomTwoMenu_container = v.findViewById(R.id.ll_bottomTwoButton);

        View relativeLayout_parent = v.findViewById(R.id.rl_main);


        // Size the dashboard pager once the layout has been measured, then stop listening
        ViewTreeObserver vto = relativeLayout_parent.getViewTreeObserver();
        // The callback runs only after a layout pass, so initList has already loaded
        // dashboardMenus and newsFeeds by the time the pager is built.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                // measure(0, 0) uses unspecified specs, while parent_h is taken from the laid-out
                // height, not the measured one.
                linearLayout_parent.measure(0, 0);
                parent_h = linearLayout_parent.getHeight();
                synchronized (dashboardMenus) {
                    try {
                        if (dashboardMenus.size() < 0) {
                            initList();
                        }

                        if(Utils.showNewsFeed_info){
                            setNewsFeed();
                        }
                        // This tile is inflated only to measure one item's natural height and is
                        // never added to the screen.
                        View child = LayoutInflater.from(MainActivity.instance).inflate(R.layout.lyt_home_typefour_item, null);
                        child.measure(0, 0);
                        // With the bottom two tiles shown, the pager is built with 2 as its last
                        // argument and gets two tile rows; otherwise it gets 3 and three rows.
                        if (Utils.showBottomTwo) {

                            ll_bottomTwoMenu_container.setVisibility(View.VISIBLE);
                            show_bottomTwo_menu();

                            mPager.setAdapter(new FourDashboardAdapter(HomeFourFragment.this, dashboardMenus, 2));
                            // The dot indicator is attached only for more than 6 menus here; with
                            // 6 or fewer it is hidden.
                            if (dashboardMenus.size() > 6) {
                                mCirclePageIndicator.setVisibility(View.VISIBLE);
                                mCirclePageIndicator.setViewPager(mPager);
                            } else {
                                mCirclePageIndicator.setVisibility(View.GONE);
                            }


                            // For example, a measured tile height of 120 px gives 120 × 2 = 240 px
                            // plus the rating_bar dimension.
                            mPager.getLayoutParams().height = (child.getMeasuredHeight() * 2) + (int) getActivity().getResources().getDimension(R.dimen.rating_bar);
                            mPager.requestLayout();
                        } else {
                            ll_bottomTwoMenu_container.setVisibility(View.GONE);
                            mPager.setAdapter(new FourDashboardAdapter(HomeFourFragment.this, dashboardMenus, 3));


                            // In this branch the indicator threshold is more than 9 menus.
                            if (dashboardMenus.size() > 9) {
                                mCirclePageIndicator.setVisibility(View.VISIBLE);
                                mCirclePageIndicator.setViewPager(mPager);
                            } else {
                                mCirclePageIndicator.setVisibility(View.GONE);
                            }




                            // A tile height of 120 px gives 120 × 3 = 360 px plus the rating_bar
                            // dimension.
                            mPager.getLayoutParams().height = (child.getMeasuredHeight() * 3) + (int) getActivity().getResources().getDimension(R.dimen.rating_bar);
                            mPager.requestLayout();

                        }


                    } catch (Exception e) {
                        // Any failure while building these sections is logged, and the listener is
                        // still removed below.
                        Print.logMint("NullPointer", "NullPointer", e);
                    }
                }

                // Removing the listener makes this setup run once; otherwise every later layout
                // pass would rebuild the adapters and reset the pagers.
                v.findViewById(R.id.rl_main).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });


        // Full width, wrapped height and 10 px vertical margins.
        textLayoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textLayoutparams.setMargins(0, 10, 0, 10);
    }

    /**
     * Each list comes from a new DBParser over the readable database.
     */
    private synchronized void initList() {
        cityInfos = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityInfo(MainActivity.instance);
        // Must follow the city read above, because getCityInfo uses cityInfos to choose the city
        // whose dashboard menus are loaded.
        dashboardMenus = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All, getCityInfo());
        weatherInfos = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getWeatherInfo(MainActivity.instance);
        newsFeeds = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getNewsFeedMenu(DBParser.getNewsFeed_All);

    }

    /**
     * Returns the first stored city, reloading cityInfos when it is null or empty. It returns null
     * when no city exists or the read throws, in which case the error is printed.
     */
    private CityInfo getCityInfo() {
        CityInfo cityInfo = null;
        try {

            if (cityInfos == null || cityInfos.size() == 0) {
                cityInfos = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityInfo(MainActivity.instance);

            }

            if (cityInfos != null && cityInfos.size() > 0) {
                cityInfo = cityInfos.get(0);
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }

        return cityInfo;

    }


    private synchronized void setData() {

        // Weather is shown only when the Utils flag is set and both lists have entries; only the
        // first entry of each is used.
        if (Utils.showWeather_info && !cityInfos.isEmpty() && !weatherInfos.isEmpty()) {
            ll_cityDetail.setVisibility(View.VISIBLE);
            // Weather is shown only when at least one city and one weather row exist.
            tv_cityName.setText(cityInfos.get(0).getName());
            tv_cityTemp.setText(weatherInfos.get(0).getTemp());

            tv_cityName.setTextColor(Constants.font_color);
            tv_cityTemp.setTextColor(Constants.font_color);

            // The returned string is used as a file path of a saved icon, and an empty string
            // means none.
            String weather = Functions.has_weatherIcon(MainActivity.instance);
            // Offline, the saved icon file is shown at once.
            if (!Tools.isNetworkConnectionAvailable(MainActivity.instance)) {
                if (!weather.equalsIgnoreCase("")) {

                    Picasso.get().load(new File(weather)).into(iv_cityTempIcon);

                }
            }

            // The remote icon is requested whenever its URL is non-empty, whatever the connection
            // state, and goes through weather_Target so it is also saved.
            if (!weatherInfos.get(0).getTemp_icon().equalsIgnoreCase("")) {
                Picasso.get().load(weatherInfos.get(0).getTemp_icon()).into(weather_Target);
            }

            // Measured with unspecified specs so detail_h gets the strip's natural height even
            // before layout.
            ll_cityDetail.measure(0, 0);
            detail_h = ll_cityDetail.getMeasuredHeight();
        } else {
            // INVISIBLE keeps the strip's space in the layout, unlike GONE.
            ll_cityDetail.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the news pager only when feed items exist, and otherwise hides the whole section with
     * GONE.
     */
    private synchronized void setNewsFeed() {
        if (newsFeeds != null && newsFeeds.size() > 0) {
            isNewsVisible = true;
            ll_newsFeedContainer.setVisibility(View.VISIBLE);
            // 90 dp converted to pixels; at density 2.0 the pager becomes 180 px tall.
            newsFeedPager.getLayoutParams().height = (int) (Global.density * 90);
            homeNewsAdapter = new HomeNewsAdapter(this, newsFeeds);
            newsFeedPager.setAdapter(homeNewsAdapter);
            setFeedController();
            // The pager sits inside a scrolling parent, so it blocks the parent from intercepting
            // touches from finger down until finger up.
            newsFeedPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Disallow ScrollView to intercept touch events.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;

                        case MotionEvent.ACTION_UP:
                            // Allow ScrollView to intercept touch events.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }

                    // Handle pager on its own. Don't let the parent ScrollView interept.
                    v.onTouchEvent(event);
                    // Every event is fed to the pager by hand and reported as consumed, so other
                    // listeners on this view do not see it.
                    return true;
                }
            });
        } else {
            isNewsVisible = false;
            ll_newsFeedContainer.setVisibility(View.GONE);
        }

    }


    /**
     * Adds the second-to-last menu and then the last one; with 5 menus these are indices 3 and 4,
     * and with 1 menu only index 0 appears. Each call clears earlier tiles first.
     */
    private synchronized void show_bottomTwo_menu() {

        ll_bottomTwoMenu_container.removeAllViews();
        if (dashboardMenus.size() >= 2) {
            ll_bottomTwoMenu_container.addView(getBottom_view(C_gravity.Left, dashboardMenus.size() - 2, LayoutParams.MATCH_PARENT, true, true));
        }
        if (dashboardMenus.size() >= 1) {
            ll_bottomTwoMenu_container.addView(getBottom_view(C_gravity.Left, dashboardMenus.size() - 1, LayoutParams.MATCH_PARENT, true, true));
        }

    }

    /**
     * bottom is the index into dashboardMenus, width is the tile's layout width, weighted gives it
     * weight 1, and isImage widens the icon to full width.
     */
    private View getBottom_view(final C_gravity gravity, int bottom, int width, boolean weighted, boolean isImage) {
        View child = inflator.inflate(R.layout.lyt_home_typefour_item, null);
        LinearLayout typeFourMain = child.findViewById(R.id.typeFourMain);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);


        if (weighted) {
            // Weight 1 on both bottom tiles makes them share the row width equally.
            llp.weight = 1;
        }
        switch (gravity) {
            case Left:
                llp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case Right:
                llp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                llp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        typeFourMain.setPadding(10, 5, 10, 8);
        typeFourMain.setLayoutParams(llp);

        // The icon is always 60 dp tall; at density 3.0 that is 180 px, and its width is 180 px
        // too unless isImage makes it full width.
        LayoutParams si = new LayoutParams(isImage ? LayoutParams.MATCH_PARENT : (int) (60 * Global.density), (int) (60 * Global.density));
        final ImageView iv = (ImageView) child.findViewById(R.id.iconImg);
        iv.setLayoutParams(si);
        // A Blank tile gets only its layout and icon size, with no image, text or click handling.
        if (gravity == C_gravity.Blank) {
            return typeFourMain;
        }

        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        }

        // An empty icon URL shows the placeholder directly. Any other URL is loaded, and the
        // placeholder is used if loading fails or is cancelled.
        if (Constants.urlPlaceholder != null && dashboardMenus.get(bottom).getSidemenu_icon().equalsIgnoreCase("")) {
            iv.setImageBitmap(Constants.urlPlaceholder);
        } else {


            imageLoader.displayImage(dashboardMenus.get(bottom).getSidemenu_icon(), iv, options, new ImageLoadingListener() {


                @Override
                public void onLoadingFailed(String imageUri,
                                            View view, FailReason failReason) {
                    if (view != null) {
                        if (Constants.urlPlaceholder != null) {
                            ((ImageView) view).setImageBitmap(Constants.urlPlaceholder);
                        }
                    }
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String arg0, View view,
                                              Bitmap arg2) {
                    if (view != null && arg2 != null) {
                        ((ImageView) view).setImageBitmap(arg2);
                    }
                }

                @Override
                public void onLoadingCancelled(String arg0, View view) {
                    if (view != null) {
                        if (Constants.urlPlaceholder != null) {
                            ((ImageView) view).setImageBitmap(Constants.urlPlaceholder);
                        }
                    }
                }
            });
        }

        final CustomTextView title = (CustomTextView) child.findViewById(R.id.titleTxt);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setText(dashboardMenus.get(bottom).getmenu_item_name());
        title.setTextColor(Constants.font_color);
        // The menu index is stored on the tile so the click handler can read back which menu was
        // tapped.
        typeFourMain.setTag(R.string.positionTag, bottom);

        typeFourMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // A missing tag or an index no longer in dashboardMenus throws here and the
                    // tap is ignored.
                    int tag_pos = Integer.parseInt(v.getTag(R.string.positionTag).toString());
                    menuClick(dashboardMenus.get(tag_pos).getmenu_item_name(), tag_pos, false);
                } catch (Exception e) {

                }
            }
        });

        return typeFourMain;
    }


    /**
     * Runs on the UI thread because it changes shared navigation state and opens pages. When
     * isfirsttime is true, position indexes newsFeeds instead of dashboardMenus.
     */
    public void menuClick(String menuTitle, final int position, final boolean isfirsttime) {

        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Resets the shared category, subcategory and pager positions so the opened page
                // starts from its first entries.
                CommonFragment.selectedCategory = 0;
                CommonFragment.selectedSubCategory = 0;
                Constants.SubCat_Pos = 0;
                Constants.Cat_Pos = 0;
                Constants.businessPager_Pos = 0;

                MainActivity.menuSIndex = position;
                boolean isLogin = false;
                if (!isfirsttime) {
                    MainActivity.identifyData(dashboardMenus.get(position));
                    // A true result from openLoginPage means the login page handles this item, and
                    // openAppPage below is skipped.
                    isLogin = MainActivity.openLoginPage(getActivity(), dashboardMenus.get(position), dashboardMenus.get(position).getmenu_item_id(), true);
                } else {
                    // On the first-time path the item is identified from newsFeeds and has no
                    // dashboard entry, so the page opens with none.
                    MainActivity.identifyData(newsFeeds.get(position));
                }
                if (!isLogin) {
                    ((MainActivity) getActivity()).openAppPage(position, isfirsttime ? null : dashboardMenus.get(position));
                }
            }
        });
    }

    /**
     * With one feed item both arrows are hidden and disabled. With more, the pager starts on the
     * first page, so the left arrow is dimmed and the right one is fully visible.
     */
    private void setFeedController() {
        if (newsFeeds != null && newsFeeds.size() > 0) {

            if (newsFeeds.size() == 1) {
                pagerLeft_img.setClickable(false);
                pagerRight_img.setClickable(false);
                pagerLeft_img.setVisibility(View.GONE);
                pagerRight_img.setVisibility(View.GONE);
            } else {
                pagerLeft_img.setClickable(true);
                pagerRight_img.setClickable(true);
                pagerLeft_img.setAlpha(alpha);
                pagerRight_img.setAlpha(alphaVisible);

                // Arrow states are refreshed whenever the scroll state changes, which covers both
                // swipes and arrow taps.
                newsFeedPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {

                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                        setFeedControllVisibility();
                    }
                });

                pagerLeft_img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Moves one page back with animation; from the first page the state update
                        // marks this arrow not clickable.
                        setPagerScreen(newsFeedPager.getCurrentItem() - 1);
                    }
                });

                pagerRight_img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Moves one page forward; on the last page the state update marks this
                        // arrow not clickable.
                        setPagerScreen(newsFeedPager.getCurrentItem() + 1);
                    }
                });
            }
        }
    }

    /**
     * Dims and disables the left arrow on the first page and the right arrow on the last. For
     * example, with 3 feeds, position 2 is the last page, position 1 enables both, and a single
     * feed changes nothing.
     */
    private void setFeedControllVisibility() {
        if (newsFeeds.size() > 1) {

            int pager_pos = newsFeedPager.getCurrentItem();
            int pageCount = newsFeeds.size();

            if (pager_pos == 0) {
                pagerLeft_img.setAlpha(alpha);
                pagerRight_img.setAlpha(alphaVisible);
                pagerLeft_img.setClickable(false);
                pagerRight_img.setClickable(true);
            } else if (pager_pos == pageCount - 1) {
                pagerLeft_img.setAlpha(alphaVisible);
                pagerRight_img.setAlpha(alpha);
                pagerLeft_img.setClickable(true);
                pagerRight_img.setClickable(false);
            } else {
                pagerLeft_img.setAlpha(alphaVisible);
                pagerRight_img.setAlpha(alphaVisible);
                pagerLeft_img.setClickable(true);
                pagerRight_img.setClickable(true);
            }
        }
    }

    /**
     * Scrolls the news pager with animation, which ends in a scroll-state change that updates the
     * arrows.
     */
    private void setPagerScreen(int next_screen) {
        newsFeedPager.setCurrentItem(next_screen, true);
    }


}
