/*
 * Builds a home screen with the city's dashboard menu shown as a grid of mixed-size tiles, plus
 * the city name and an optional weather block. onCreateView inflates the layout, sets up the image
 * loader, runs initComponent and then setData, and finally puts the first city's name into the
 * activity header. setData reads the city, menu and weather rows through DBParser, binds a
 * HomeSixMenuAdapter and attaches an ItemTouchHelper to the list. A tile tap resets shared static
 * category and pager positions and then opens the tile through MainActivity. The weather icon is
 * taken from a saved file, Picasso or the Universal Image Loader.
 */
package com.my.city.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.radapter.HomeSixMenuAdapter;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.SpannedGridLayoutManager;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.my.city.helper.SimpleItemTouchHelperCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeSixFragment extends HomePageBaseFragment {

    CustomTextView tv_cityName, tv_cityTemp;
    ImageView iv_cityTempIcon;
    ImageView actionbar_left_phone;
    View rootView;

    /**
     * While this is false, exceptions caught in setData and in the tile click listener are not
     * printed.
     */
    private static final boolean DEBUG = false;
    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Cleared and refilled by setData, then indexed by tap position in the click listener;
     * clearing first keeps repeated setData calls from duplicating tiles.
     */
    ArrayList<DashboardMenu> dashboardMenus = new ArrayList<DashboardMenu>();
    List<WeatherInfo> weatherInfo = new ArrayList<WeatherInfo>();
    List<CityInfo> cityInfo = new ArrayList<CityInfo>();

    private RecyclerView dashBoardMenuList;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    private TextView divider1;
    private TextView divider2;

    public static final int REQUEST_CODE_UNINSTALL = 1;

    private LinearLayout ll_cityDetail;

    private static final String SP_KEY_IS_FIRST_RUN = "isFirstRun";

    private FrameLayout mainlayout;

    private int mLastPosition;
    private long mHoverStartTime;
    private static final long HOVER_TIME_TRIGGER = 500;
    private static final String DRAG_LABEL_SHORTCUT = "Dragging shortcut";
    /**
     * Created in setData from a SimpleItemTouchHelperCallback that is given the adapter, and
     * replaced on every setData call.
     */
    private ItemTouchHelper mItemTouchHelper;

    public int pos = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final View dummyView = LayoutInflater.from(getActivity()).inflate(R.layout.circle_list_item, null);
        // mainlayout is assigned only in initComponent, so it stays null when onCreateView failed
        // before reaching that call.
        if (mainlayout != null) {
            mainlayout.post(new Runnable() {
                @Override
                public void run() {

                    int num = dashboardMenus.size();
                    if (num > 0) {
                        dummyView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        int h = dummyView.getMeasuredHeight();

                        int h1 = mainlayout.getMeasuredHeight() / num;
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every step sits in one try with an empty catch, so a failure silently skips the
        // remaining steps. Whatever rootView holds is then returned, which is null if inflating
        // failed.
        try {
            rootView = inflater.inflate(R.layout.layout_fragment_home_six, container, false);

            imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.instance));

            initComponent();
            setData();

            // This runs after setData, so cityInfo is already loaded. If the city list is empty,
            // get(0) throws, the header is left unset and the view is still returned.
            MainActivity.instance.setHomeHeader(cityInfo.get(0).getName(), Color.parseColor("#C0ffffff"));

        } catch (Exception e) {
        }

        return rootView;
    }

    private void initComponent() {

        ll_cityDetail = rootView.findViewById(R.id.ll_cityDetail);
        tv_cityName = rootView.findViewById(R.id.tv_cityName);
        tv_cityTemp = rootView.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = rootView.findViewById(R.id.iv_cityTempIcon);
        mainlayout = rootView.findViewById(R.id.mainlayout);
        divider1 = rootView.findViewById(R.id.divider1);
        divider2 = rootView.findViewById(R.id.divider2);

        dashBoardMenuList = rootView.findViewById(R.id.listView);

        // In each run of six positions, the first and the fifth (position % 6 equal to 0 or 4) get
        // a 2 by 2 span and the rest get 1 by 1. For example, positions 0, 4, 6 and 10 are large,
        // while 1, 2, 3 and 5 are small.
        SpannedGridLayoutManager layoutManager = new SpannedGridLayoutManager(
                new SpannedGridLayoutManager.GridSpanLookup() {
                    @Override
                    public SpannedGridLayoutManager.SpanInfo getSpanInfo(int position) {
                        // Conditions for 2x2 items
                        if (position % 6 == 0 || position % 6 == 4) {
                            return new SpannedGridLayoutManager.SpanInfo(2, 2);
                        } else {
                            return new SpannedGridLayoutManager.SpanInfo(1, 1);
                        }
                    }
                }, 3, 1f);
        dashBoardMenuList.setLayoutManager(layoutManager);


    }

    /**
     * Reads the city, menu and weather rows, binds the adapter and touch helper, and fills the
     * header views. The catch at the end stops the method at the first exception, such as get(0)
     * on an empty list, leaving the later views unchanged.
     */
    public void setData() {

        try {

            DBParser db_parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
            cityInfo = db_parser.getCityInfo(MainActivity.instance);

            dashboardMenus.clear();

            // getCityInfo() reuses the cityInfo list loaded just above and supplies its first
            // entry, or null, as the city for the menu query.
            dashboardMenus.addAll(new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All, getCityInfo()));
            weatherInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getWeatherInfo(MainActivity.instance);

            HomeSixMenuAdapter adapter = new HomeSixMenuAdapter(getActivity());
            adapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                @Override
                public void onInteraction(ViewAdapter adapter, Bundle bundle) {
                    try {
                        // The bundle's menu object only decides whether to act; the tile opened is
                        // taken from dashboardMenus at this position, so adapter order must match
                        // that list. A bad position throws and is caught below.
                        int index = bundle.getInt("position");
                        DashboardMenu dashboardMenu = (DashboardMenu) bundle.getSerializable("data");
                        if (dashboardMenu != null) {
                            if (dashboardMenu.getmenu_item_subtype() != null) {

                                // These static positions are shared with other screens and are
                                // zeroed so the page opened next does not reuse earlier
                                // selections.
                                CommonFragment.selectedCategory = 0;
                                CommonFragment.selectedSubCategory = 0;

                                Constants.SubCat_Pos = 0;
                                Constants.Cat_Pos = 0;
                                Constants.businessPager_Pos = 0;

                                MainActivity.menuSIndex = index;
                                MainActivity.identifyData(dashboardMenus.get(index));


                                // The app page opens only when openLoginPage returns false.
                                if (!MainActivity.openLoginPage(getActivity(), dashboardMenus.get(index), dashboardMenus.get(index).getmenu_item_id(), true)) {
                                    ((MainActivity) getActivity()).openAppPage(index, dashboardMenus.get(index));
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (DEBUG) Print.printMessage(e);
                    }
                }
            });
            adapter.setData(dashboardMenus);

            dashBoardMenuList.setAdapter(adapter);

            // The callback is attached after setAdapter and is built around the same adapter
            // instance that the list displays.
            ItemTouchHelper.Callback callback =
                    new SimpleItemTouchHelperCallback(adapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(dashBoardMenuList);


            tv_cityName.setTextColor(Constants.font_color);
            tv_cityTemp.setTextColor(Constants.font_color);

            tv_cityName.setText(cityInfo.get(0).getName());
            // Both dividers repeat the city name text set just above.
            divider1.setText(tv_cityName.getText());
            divider2.setText(tv_cityName.getText());

            //weather
            if (Utils.showWeather_info) {
                ll_cityDetail.setVisibility(View.VISIBLE);

                // Only the first weather row is read, and only while Utils.showWeather_info is on;
                // otherwise the block is hidden.
                tv_cityTemp.setText(weatherInfo.get(0).getTemp());

                String weatherIconPath = Functions.has_weatherIcon(MainActivity.instance);
                // When offline with a non-empty saved icon path, that file is shown immediately,
                // and the URL branch below still runs in every case.
                if (!Tools.isNetworkConnectionAvailable(MainActivity.instance)) {
                    if (!weatherIconPath.equalsIgnoreCase("")) {
                        Picasso.get()
                                .load(new File(weatherIconPath))
                                .into(iv_cityTempIcon);
                    }
                }

                // A non-empty icon URL is loaded by Picasso into weatherIcon_Target; an empty one
                // goes to the Universal Image Loader.
                if (!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase("")) {

                    Picasso.get()
                            .load(weatherInfo.get(0).getTemp_icon())
                            .into(weatherIcon_Target);

                } else {
                    imageLoader.displayImage(weatherInfo.get(0).getTemp_icon(), iv_cityTempIcon);
                }

            } else {
                ll_cityDetail.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            if (DEBUG) Print.printMessage(e);
        }
    }

    /**
     * Held as a field so the target stays reachable, since Picasso references targets weakly. A
     * loaded bitmap is shown and then saved through Functions.save_weatherIcon. Failed loads and
     * placeholders are ignored.
     */
    Target weatherIcon_Target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap != null) {
                iv_cityTempIcon.setImageBitmap(bitmap);

                try {
                    // Only a NullPointerException from saving is swallowed; any other exception
                    // propagates out of the callback.
                    Functions.save_weatherIcon(MainActivity.instance.getApplicationContext(), bitmap);

                } catch (NullPointerException e) {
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

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Returns the first city, reloading the list from the database first when it is null or empty.
     * Returns null when no city is found or the load throws.
     */
    private CityInfo getCityInfo() {
        CityInfo cityInfo = null;
        try {
            if (this.cityInfo == null || this.cityInfo.size() == 0) {
                this.cityInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityInfo(MainActivity.instance);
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
}
