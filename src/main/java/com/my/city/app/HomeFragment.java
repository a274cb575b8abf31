/*
 * Builds the home screen. onCreateView inflates the layout and finds the views, then setData reads
 * city, dashboard menu and weather rows from the database, fills the header and creates the
 * circular menu adapter. onViewCreated then posts a task that runs after layout, sizes each menu
 * row from the measured container height, and attaches the adapter to the circular list. Tapping
 * an item resets shared category and pager positions in CommonFragment, Constants and
 * MainActivity, then opens a login page or the item's page. When offline, the weather icon comes
 * from a saved file; an icon URL is downloaded through Picasso and saved back.
 */
package com.my.city.app;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.my.city.app.RAI.adapter.DisplayHelper;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.circularlist.CircleListView;
import com.my.city.app.circularlist.CircularViewModifier;
import com.my.city.app.circularlist.PackageAdapter;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends HomePageBaseFragment {

    public static final int REQUEST_CODE_UNINSTALL = 1;
    private static final String DRAG_LABEL_SHORTCUT = "Dragging shortcut";
    View rootView;
    private static final String SP_KEY_IS_FIRST_RUN = "isFirstRun";
    public int pos = 0;
    ImageView actionbar_left_phone;
    CustomTextView tv_cityName, tv_cityDay, tv_cityDate, tv_cityTemp;
    ImageView iv_cityTempIcon;
    /**
     * Shared singleton. It is configured in onCreateView before setData may call displayImage on
     * it.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private static final String TAG = "HomeFragment";
    private static final boolean DEBUG = false;
    private long mHoverStartTime;
    private DisplayImageOptions options;


    private static final long HOVER_TIME_TRIGGER = 500;
    LinearLayout ll_cityDetail;
    /**
     * Replaced wholesale in setData. The posted sizing task and the click handler both read
     * whichever list is current at the time they run.
     */
    List<DashboardMenu> dashboardMenus = new ArrayList<DashboardMenu>();
    List<WeatherInfo> weatherInfo = new ArrayList<WeatherInfo>();
    List<CityInfo> cityInfo = new ArrayList<CityInfo>();

    /**
     * Both are created in setData, so they exist only if setData got past the city and menu
     * queries without throwing.
     */
    private PackageAdapter mPackageAdapter;
    private int mLastPosition;
    private CircleListView mCircleListView;
    private FrameLayout mainlayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated without a parent, only to measure the natural height of one circle row.
        final View dummyView = LayoutInflater.from(getActivity()).inflate(R.layout.circle_list_item, null);
        // Posted so it runs after the layout pass, when mainlayout has a real measured height to
        // divide.
        mainlayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int totalAppsCount = dashboardMenus.size();
                    // With no menu items the adapter is never attached, which also avoids dividing
                    // by zero below.
                    if (totalAppsCount > 0) {
                        // Zero specs are UNSPECIFIED, so the row reports its wrap-content height.
                        dummyView.measure(0, 0);
                        int desiredViewHeight = dummyView.getMeasuredHeight();
                        int desiredHalfCircleHeight = mainlayout.getMeasuredHeight();
                        // The count includes the blank item appended in setData. Example: a 1200
                        // px container and 8 entries give 150 px. A 120 px row is raised to 150,
                        // while a 200 px row stays 200 because rows are never shrunk.
                        int maxItemSize = desiredHalfCircleHeight / totalAppsCount;
                        if (maxItemSize > desiredViewHeight) {
                            desiredViewHeight = maxItemSize;
                        }
                        mPackageAdapter.setItemHeight(desiredViewHeight);
                        mCircleListView.setAdapter(mPackageAdapter);
                        mCircleListView.setViewModifier(new CircularViewModifier(getContext()));
                        // Starts the list at the first item with no offset.
                        mCircleListView.setSelectionFromTop(0, 0);
                    }
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // rootView must be assigned first because initComponent and setData look up their
            // views in it.
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            // Publishes this instance through a static field.
            Constants.homeFrg = this;
            imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.instance));
            MainActivity.instance.setHomeHeader();
            initComponent();
            setData();
        } catch (Exception e) {

        }
        return rootView;
    }

    /**
     * Must run before setData, which sets text and colours on these views.
     */
    private void initComponent() {
        ll_cityDetail = (LinearLayout) rootView.findViewById(R.id.ll_cityDetail);
        tv_cityName = (CustomTextView) rootView.findViewById(R.id.tv_cityName);
        tv_cityDay = (CustomTextView) rootView.findViewById(R.id.tv_cityDay);
        tv_cityDate = (CustomTextView) rootView.findViewById(R.id.tv_cityDate);
        tv_cityTemp = (CustomTextView) rootView.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = (ImageView) rootView.findViewById(R.id.iv_cityTempIcon);
        mainlayout = (FrameLayout) rootView.findViewById(R.id.mainlayout);
    }


    public void setData() {
        try {
            // If no city row comes back, cityInfo.get(0) throws. The catch at the end then skips
            // everything that follows, including adapter creation.
            DBParser dbParser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
            cityInfo = dbParser.getCityInfo(MainActivity.instance);
            dashboardMenus = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All, cityInfo.get(0));
            if (dashboardMenus.size() > 0) {
                // The empty DashboardMenu is added only after at least one real item, and it
                // counts toward the row-height division.
                dashboardMenus.add(new DashboardMenu());
            }
            weatherInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getWeatherInfo(MainActivity.instance);
            mCircleListView = (CircleListView) rootView.findViewById(R.id.circle_list);
            mPackageAdapter = new PackageAdapter(MainActivity.instance, dashboardMenus);
            mPackageAdapter.setOnCircleItemClickListener(new PackageAdapter.OnCircleItemClickListener() {
                @Override
                public void onClick(View view, BaseAdapter baseAdapter) {
                    // The adapter position is read from the key_position tag on the clicked view,
                    // not from a list callback.
                    int position = (Integer) view.getTag(R.id.key_position);
                    DashboardMenu mRecentApp = (DashboardMenu) mPackageAdapter.getItem(position);
                    if (mRecentApp != null) {
                        String submenuType = mRecentApp.getmenu_item_subtype();
                        // Items whose subtype is null, such as a blank DashboardMenu if its
                        // subtype is unset, do nothing on tap.
                        if (submenuType != null) {
                            // The shared selection indices are reset to 0 before navigating.
                            CommonFragment.selectedCategory = 0;
                            CommonFragment.selectedSubCategory = 0;
                            Constants.SubCat_Pos = 0;
                            Constants.Cat_Pos = 0;
                            Constants.businessPager_Pos = 0;
                            MainActivity.menuSIndex = position;
                            // openLoginPage is checked next, and openAppPage runs only when it
                            // returns false.
                            MainActivity.identifyData(dashboardMenus.get(position));
                            //check for menu login
                            if (!MainActivity.openLoginPage(getActivity(), dashboardMenus.get(position), dashboardMenus.get(position).getmenu_item_id(), true)) {
                                ((MainActivity) getActivity()).openAppPage(position, mRecentApp);
                            }
                        }
                    }
                }
            });
            tv_cityName.setTextColor(Constants.font_color);
            tv_cityDay.setTextColor(Constants.font_color);
            tv_cityDate.setTextColor(Constants.font_color);
            tv_cityTemp.setTextColor(Constants.font_color);
            String cityName = cityInfo.get(0).getName();
            // Shrinks the name to 20sp only when its first word is too wide for the inner circle
            // (see shouldDecreaseFontSize).
            if (shouldDecreaseFontSize(cityName)) {
                tv_cityName.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            }
            tv_cityName.setText(cityName);
            //----- Weather data --------
            if(Utils.showWeather_info) {
                ll_cityDetail.setVisibility(View.VISIBLE);
                // A blank day or date from the database falls back to the current value from
                // Utils. An empty weather list throws here and is swallowed.
                tv_cityDay.setText((!weatherInfo.get(0).getDay().equalsIgnoreCase("") ? weatherInfo.get(0).getDay() : Utils.getDay()));
                tv_cityDate.setText((!weatherInfo.get(0).getDate().equalsIgnoreCase("") ? weatherInfo.get(0).getDate() : Utils.getCurDate()));
                tv_cityTemp.setText(weatherInfo.get(0).getTemp());
                String savedFile=Functions.has_weatherIcon(MainActivity.instance);
                // Offline with a saved file path shows the cached icon at once. The network branch
                // below can still overwrite it.
                if(!Tools.isNetworkConnectionAvailable(MainActivity.instance)&&!savedFile.equalsIgnoreCase("")){
                    Picasso.get().load(new File(savedFile)).into(iv_cityTempIcon);
                }

                // A non-empty URL goes through weatherIcon_Target so the bitmap is also saved. An
                // empty URL is handed to ImageLoader instead.
                if (!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase("")){
                    Picasso.get().load(weatherInfo.get(0).getTemp_icon()).into(weatherIcon_Target);
                }else {
                    imageLoader.displayImage(weatherInfo.get(0).getTemp_icon(), iv_cityTempIcon);
                }
            }else{
                ll_cityDetail.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Measures the first word plus a trailing "/" using the name view's current paint. It compares
     * that width with the screen width times HalfCircle.INNER_RADIUS_WIDTH_RADIO, minus 25dp.
     * Example: a 1080 px screen with a ratio of 0.5 gives 540. At density 3 that becomes 540 − 75
     * = 465, so a 480 px word returns true.
     */
    private boolean shouldDecreaseFontSize(String cityName) {
        if(TextUtils.isEmpty(cityName)){
            return false;
        }

        String[] langData = cityName.split(" ");
        // A name made only of spaces splits to an empty array because trailing empty strings are
        // dropped.
        if (langData.length==0){
            return false;
        }

        String firstWord = langData[0]+"/";
        Rect rect = new Rect();
        Paint paintText = tv_cityName.getPaint();
        paintText.getTextBounds(firstWord, 0, firstWord.length(),rect);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The cast truncates toward zero before the margin is subtracted.
        int percentWith = (int)(displayMetrics.widthPixels*HalfCircle.INNER_RADIUS_WIDTH_RADIO);
        percentWith = percentWith - DisplayHelper.convertDpToPx(getContext(),25);
        if (rect.width()>percentWith){
            return true;
        }
        return false;
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to targets. A local Target could
     * be collected before the callback fires.
     */
    Target weatherIcon_Target = new Target() {
        @Override public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from){
            if (bitmap != null) {
                iv_cityTempIcon.setImageBitmap(bitmap);
                try {
                    // A failed save is ignored because the icon is already on screen.
                    // Functions.has_weatherIcon reads this saved file on later offline starts.
                    Functions.save_weatherIcon(MainActivity.instance.getApplicationContext(), bitmap);
                }catch (Exception e){

                }
            }
        }
        @Override public void onPrepareLoad (android.graphics.drawable.Drawable errorDrawable){}
        // On failure nothing changes, so any icon already loaded from the saved file stays
        // visible.
        @Override public void onBitmapFailed (Exception e, android.graphics.drawable.Drawable errorDrawable){}
    };

    /**
     * Only delegates to the base class, so the data is not reloaded on resume.
     */
    public void onResume() {
        super.onResume();
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
