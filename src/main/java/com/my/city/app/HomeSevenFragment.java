/*
 * Builds a home screen that lists the city's dashboard menu as a grid with the city name and an
 * optional weather block above it. onCreateView inflates the layout, sets up the image loader and
 * header, and then calls initComponent followed by setData. setData reads the city, menu and
 * weather rows through DBParser, hands the menus to a HomeSevenMenuAdapter and fills the header
 * views. A tap on a tile resets shared static category and pager positions before handing the tile
 * to MainActivity. The weather icon comes from a saved file, Picasso or the Universal Image
 * Loader, depending on connectivity and the icon URL.
 */
package com.my.city.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.radapter.HomeSevenMenuAdapter;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.ItemDecorationAlbumColumns;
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

public class HomeSevenFragment extends HomePageBaseFragment {

    CustomTextView tv_cityName, tv_cityTemp;
    ImageView iv_cityTempIcon;
    ImageView actionbar_left_phone;
    View rootView;

    /**
     * While this is false, exceptions caught in setData and in the tile click listener are dropped
     * without printing.
     */
    private static final boolean DEBUG = false;
    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Filled by setData and read again by position in the click listener. It is cleared before
     * each fill, so repeated setData calls do not stack duplicate tiles.
     */
    ArrayList<DashboardMenu> dashboardMenus = new ArrayList<DashboardMenu>();
    List<WeatherInfo> weatherInfo = new ArrayList<WeatherInfo>();
    /**
     * Loaded in setData; getCityInfo reloads it from the database only while it is null or empty.
     */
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
    private View cityNameContainer;
    private static final long HOVER_TIME_TRIGGER = 500;
    private static final String DRAG_LABEL_SHORTCUT = "Dragging shortcut";

    public int pos=0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final View dummyView = LayoutInflater.from(getActivity()).inflate(R.layout.circle_list_item, null);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A loader or header setup failure is logged and the view is still built.
        rootView = inflater.inflate(R.layout.layout_fragment_home_seven, container, false);
        try {

            imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.instance));

            MainActivity.instance.setHomeHeader();

        } catch (Exception e) {
            Print.printMessage(e);
        }
        // initComponent must run before setData, because setData writes into the views and
        // RecyclerView that initComponent looks up. Both calls run even when the try block above
        // failed.
        initComponent();
        setData();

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
        cityNameContainer = rootView.findViewById(R.id.cityNameContainer);

        dashBoardMenuList = rootView.findViewById(R.id.listView);

        // The grid gets three columns here, while the decoration takes its spacing and column
        // count from resources, so the two column counts are set in separate places.
        GridLayoutManager layoutManager =
                new GridLayoutManager(getActivity(), 3);
        dashBoardMenuList.setLayoutManager(layoutManager);
        dashBoardMenuList.addItemDecoration(new ItemDecorationAlbumColumns(
                getResources().getDimensionPixelSize(R.dimen.photos_list_spacing),
                getResources().getInteger(R.integer.photo_list_preview_columns)));


    }

    /**
     * Reads the city, menu and weather rows, binds the adapter and fills the header views. Any
     * exception, such as get(0) on an empty city or weather list, ends the method in the catch at
     * its end, and the views after the failing step keep their previous state.
     */
    public void setData() {

        try {

            DBParser db_parser = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase());
            cityInfo = db_parser.getCityInfo(MainActivity.instance);

            dashboardMenus.clear();

            // getCityInfo() finds cityInfo already loaded by the lines above and passes its first
            // entry, or null when there is none, to the menu query.
            dashboardMenus.addAll(new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All, getCityInfo()));
            weatherInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getWeatherInfo(MainActivity.instance);

            HomeSevenMenuAdapter adapter = new HomeSevenMenuAdapter(getActivity());
            adapter.setInteractionListener(new ViewAdapter.InteractionListener() {
                @Override
                public void onInteraction(ViewAdapter adapter, Bundle bundle) {
                    try {
                        // The bundle's menu object only gates the action; the tile actually opened
                        // is looked up by this position in dashboardMenus, so adapter positions
                        // must match that list's order. An out-of-range position throws and is
                        // caught below.
                        int index = bundle.getInt("position");
                        DashboardMenu dashboardMenu = (DashboardMenu) bundle.getSerializable("data");
                        if (dashboardMenu != null) {
                            if (dashboardMenu.getmenu_item_subtype() != null) {

                                // These shared static positions are zeroed before navigating, so
                                // the next page reads 0 rather than values left from an earlier
                                // visit.
                                CommonFragment.selectedCategory = 0;
                                CommonFragment.selectedSubCategory = 0;

                                Constants.SubCat_Pos = 0;
                                Constants.Cat_Pos = 0;
                                Constants.businessPager_Pos = 0;

                                MainActivity.menuSIndex = index;
                                MainActivity.identifyData(dashboardMenus.get(index));


                                // openAppPage runs only when openLoginPage returns false.
                                if (!MainActivity.openLoginPage(getActivity(), dashboardMenus.get(index), dashboardMenus.get(index).getmenu_item_id(), true)) {
                                    ((MainActivity) getActivity()).openAppPage(index,dashboardMenus.get(index));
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

            tv_cityName.setTextColor(Constants.font_color);
            tv_cityTemp.setTextColor(Constants.font_color);

            tv_cityName.setText(cityInfo.get(0).getName());
            // The two dividers and the container's accessibility description all repeat the city
            // name just set.
            divider1.setText(tv_cityName.getText());
            divider2.setText(tv_cityName.getText());
            cityNameContainer.setContentDescription(tv_cityName.getText());

            //weather
            if (Utils.showWeather_info) {
                ll_cityDetail.setVisibility(View.VISIBLE);

                // Only the first weather row is used. When Utils.showWeather_info is off, the
                // block is hidden and the weather list is never indexed.
                tv_cityTemp.setText(weatherInfo.get(0).getTemp());

                String weatherIconPath = Functions.has_weatherIcon(MainActivity.instance);
                // When offline with a non-empty saved icon path, the stored file is shown at once.
                // The URL branch below still runs afterwards, whatever the connectivity.
                if (!Tools.isNetworkConnectionAvailable(MainActivity.instance)) {
                    if (!weatherIconPath.equalsIgnoreCase("")) {
                        Picasso.get()
                                .load(new File(weatherIconPath))
                                .into(iv_cityTempIcon);
                    }
                }

                // A non-empty icon URL goes through Picasso into weatherIcon_Target; an empty one
                // is passed to the Universal Image Loader instead.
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
     * Kept in a field so the fragment holds the target while Picasso, which references targets
     * weakly, loads it. A loaded bitmap is shown and then saved through
     * Functions.save_weatherIcon; a save failure is printed and the icon stays shown. Failed loads
     * and placeholders are ignored.
     */
    Target weatherIcon_Target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap != null) {
                iv_cityTempIcon.setImageBitmap(bitmap);

                try {
                    Functions.save_weatherIcon(MainActivity.instance.getApplicationContext(), bitmap);

                } catch (Exception e) {
                    Print.printMessage(e);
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
     * Returns the first city, loading the list from the database first when it is null or empty.
     * Returns null when the list stays empty or the load throws, after printing the exception.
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
