/*
 * Shows one place's hotspots either on a map view or in a list, with two icons that switch between
 * the two children of a ViewFlipper. onCreateView reads the place id from the arguments, or from
 * the bundle kept in Constants when there are none, and loads the place's maps and the place
 * itself from the local database. onViewCreated takes the first map, queries its hotspot and
 * reference rows, and then calls init, setListeners, setData and initMap in that order. Listeners
 * must be attached before setData programmatically clicks an icon. If no map or no place is found,
 * the fragment backs out at once, and tapping a listed hotspot opens HotSpotDetailFr.
 */
package com.my.city.app.common.placehotspot;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gun0912.tedpermission.PermissionListener;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Map_Hotspot;
import com.my.city.app.beans.PlaceMap;
import com.my.city.app.beans.Places;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class PlaceHotSpotFragment extends BaseFragment {

    private View view;
    private ImageView ivListView, ivMapView;
    private PlaceMap placeMap;
    private ViewFlipper viewFlipper;
    private PlaceHotspotView placeHotspotView;
    /**
     * The "-1" defaults only last while no bundle is found; a bundle that lacks a key sets that
     * field to "" instead.
     */
    private String placeId = "-1", parentId = "-1", placeName = "", from = "";
    private LoadMoreListView mLoadMoreListView;
    private List<PlaceMap> placeMaps;
    /**
     * hotspots feed both the list adapter and the map view, while referenceHotSpot is passed only
     * to the map view.
     */
    private List<Map_Hotspot> hotspots, referenceHotSpot;
    private LinearLayout llNoResult;
    private CustomTextView tvNoResult;
    private Places place = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grant callback may run before onViewCreated has set placeHotspotView, so the null
        // check skips initMap in that case; any exception from initMap is swallowed.
        checkLocationPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    if (placeHotspotView != null)
                        placeHotspotView.initMap();
                }catch (Exception e){

                }

            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle extras = getArguments();
        if (extras == null)
            extras = Constants.hotspotBundle;

        if (extras != null) {
            placeId = extras.getString("place_id", "");
            parentId = extras.getString("place_parent_id", "");
            placeName = extras.getString("place_name", "");
            from = extras.getString("from", "");
            Constants.hotspotBundle = extras;
        }

        // An empty from, or an empty content id, takes the else branch and clears the shared
        // shortcut type and content fields; only "detail" (in any case) with a content id keeps
        // them and sets objType to 2.
        if (from.equalsIgnoreCase("detail") && !Constants.content_id.equals("")){
            Constants.objType = 2;
        }else {
            Constants.shortCutType = 0;
            Constants.content_id = "";
            Constants.content_name = "";
        }

        // placeId is formatted into the query template, so every map row returned belongs to this
        // place.
        placeMaps = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getPlaceMaps(String.format(DBParser.getPlaceMap_Some, placeId));
        // Takes the first matching place; a place id with no row leaves place null.
        List<Places> places = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getPlaces(String.format(DBParser.getPlaces_Specific, placeId),1,0);
        // Only the first matching place is used; an id with no matching row leaves place null.
        place = (places != null && places.size() > 0) ? places.get(0) : null;

        return inflater.inflate(R.layout.fragment_place_hotspot, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // Both a map and a place are required; missing either sends the user back through the
        // activity's back handling.
        if (placeMaps != null && placeMaps.size() > 0 && place != null){
            placeMap = placeMaps.get(0);
            // After the first map is kept in placeMap, the list is emptied, because only that
            // single map is used from here on.
            placeMaps.clear();
            // The hotspot_reference filter is appended to the template text before formatting, so
            // the map's server id fills the combined query; the two queries split this map's rows
            // into hotspot and reference sets.
            hotspots = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMap_HotSpot(
                    String.format(DBParser.getMapHotSpot_Some + "AND hotspot_reference = 'hotspot'", placeMap.getServer_id()));
            referenceHotSpot = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getMap_HotSpot(
                    String.format(DBParser.getMapHotSpot_Some + "AND hotspot_reference = 'reference'", placeMap.getServer_id()));
            init(savedInstanceState);
            setListeners();
            setData();
            // initMap also runs here because the permission callback in onCreate may have fired
            // while the view was still null.
            placeHotspotView.initMap();
        }else
            MainActivity.instance.onBackPressed();
    }

    private void init(Bundle savedInstanceState) {
        viewFlipper = view.findViewById(R.id.viewFliper);
        ivListView = view.findViewById(R.id.iv_ListView);
        ivMapView = view.findViewById(R.id.iv_mapView);
        mLoadMoreListView = view.findViewById(R.id.listview);
        llNoResult = view.findViewById(R.id.ll_noResult);
        tvNoResult = view.findViewById(R.id.noResult_Tv);

        placeHotspotView = view.findViewById(R.id.placeHotspotView);
        // The saved instance state is passed through to the hotspot view before it learns its
        // parent fragment.
        placeHotspotView.initView(savedInstanceState);
        placeHotspotView.setParentFragment(this);

        llNoResult.setVisibility(View.GONE);
        mLoadMoreListView.setVisibility(View.VISIBLE);
        // Header and footer views are removed so that list positions map one to one onto indexes
        // in hotspots.
        mLoadMoreListView.removeHeaderView();
        mLoadMoreListView.removeFooterView();
        tvNoResult.setText("No data found!");

        // The one-unit divider is scaled by screen density and truncated to whole pixels, so a
        // density of 2.0 gives 2 px and 1.5 gives 1 px.
        mLoadMoreListView.setDividerHeight((int) (1 * Global.density));
        mLoadMoreListView.setDivider(new ColorDrawable(getResources().getColor(R.color.light_grey)));
    }

    private void setData() {

        placeHotspotView.setData(placeMap, hotspots, referenceHotSpot, placeMap.getMap_type(),place);

        // openAs is trimmed and compared without case; "map" opens the map pane and any other
        // value opens the list pane. Because isMap starts false, the list click leaves the flipper
        // on its first child, while the map click flips to the next child.
        if (placeMap.getOpenAs().trim().toLowerCase().equalsIgnoreCase("map")) {
            ivMapView.callOnClick();
        } else {
            ivListView.callOnClick();
        }
        setListData();
    }

    private class HotSpotAdapter extends BaseAdapter {

        /**
         * hasHolder makes the placeholder display options get built only once per adapter, even
         * though getView runs for every row.
         */
        private boolean hasHolder;
        private DisplayImageOptions options;
        protected ImageLoader imageLoader = ImageLoader.getInstance();

        public HotSpotAdapter() {
            hasHolder = false;
            // The adapter configures the shared ImageLoader instance with the default
            // configuration each time it is constructed.
            imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.instance));
        }

        @Override
        public int getCount() {
            // getCount reads the fragment's hotspots list directly; the adapter is only created
            // when that list is non-empty.
            return hotspots.size();
        }

        @Override
        public Map_Hotspot getItem(int position) {
            return hotspots.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup group) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(MainActivity.instance, R.layout.rai_category_child, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.category_imgicon);
                holder.ivSelector = (ImageView) convertView.findViewById(R.id.category_sel);
                holder.textView = (CustomTextView) convertView.findViewById(R.id.category_title);
                convertView.findViewById(R.id.itemDivider).setVisibility(View.VISIBLE);
                holder.ivSelector.setVisibility(View.GONE);
                // The holder is stored under a resource-id key, so this tag slot is kept apart
                // from the view's plain tag.
                convertView.setTag(R.string.holderTag, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.string.holderTag);
            }

            holder.textView.setText(getItem(position).getTitle().toString());

            // With a placeholder URL set, the options use 85 and true; without one, they use 0 and
            // false. Each set of options is built once and then reused.
            if (Constants.urlPlaceholder != null) {
                if (!hasHolder) {
                    hasHolder = true;
                    options = Functions.getDisplayOptions(MainActivity.instance, 85, true);
                }
            } else {
                if (options == null)
                    options = Functions.getDisplayOptions(MainActivity.instance, 0, false);
            }

            holder.imageView.setVisibility(View.VISIBLE);
            // A null or blank image URL hides the icon, but displayImage is still called for that
            // row.
            if (getItem(position).getImage() == null || (getItem(position) != null && getItem(position).getImage().trim().length() == 0))
                holder.imageView.setVisibility(View.GONE);
            else
                holder.imageView.setVisibility(View.VISIBLE);


            imageLoader.displayImage(getItem(position).getImage(), holder.imageView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
                    if (view != null && bmp != null) {
                        ImageView imageView = (ImageView) view;
                        // Each loaded bitmap is replaced by a cropped copy sized to its own width
                        // before it is shown.
                        imageView.setImageBitmap(Functions.getCroppedBitmap(bmp, bmp.getWidth()));
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            return convertView;
        }

        private class ViewHolder {

            private ImageView imageView, ivSelector;
            private CustomTextView textView;
        }
    }

    private void setListData() {
        // A null or empty hotspot list hides the list and shows the no-result panel instead.
        if (hotspots != null && hotspots.size() > 0) {
            HotSpotAdapter categoryListAdapter = new HotSpotAdapter();
            mLoadMoreListView.setAdapter(categoryListAdapter);

            mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position indexes straight into hotspots, which is valid because
                    // the list has no header.
                    onHotSpotClick(hotspots.get(position));
                }
            });
            mLoadMoreListView.setVisibility(View.VISIBLE);
            llNoResult.setVisibility(View.GONE);
        } else {
            mLoadMoreListView.setVisibility(View.GONE);
            llNoResult.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        ivListView.setOnClickListener(buttonListener);
        ivMapView.setOnClickListener(buttonListener);
    }

    /**
     * isMap records which flipper child is showing: false means the list, which is the first
     * child.
     */
    private boolean isMap = false;

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The guards make repeated taps on the active icon do nothing. For example, tapping
            // the map icon twice calls showNext only once, so the flipper never moves past the
            // intended child.
            if (ivListView == v && isMap) {
                isMap = false;
                viewFlipper.showPrevious();
                ivListView.setImageResource(R.drawable.menu_selected_2);
                ivMapView.setImageResource(R.drawable.location_unselected_2);
            } else if (ivMapView == v && !isMap) {
                isMap = true;
                viewFlipper.showNext();
                ivListView.setImageResource(R.drawable.menu_unselected_2);
                ivMapView.setImageResource(R.drawable.location_selected_2);
            }
        }
    };

    public void onHotSpotClick(Map_Hotspot hotspot) {

        Bundle bundle = new Bundle();
        // The detail screen receives the hotspot id and the server id of the current map, which is
        // set in onViewCreated.
        bundle.putString("Map_Hotspot_id", hotspot.getId());
        bundle.putString("PlaceMap_server_Id", placeMap.getServer_id());

        Fragment fragment = new HotSpotDetailFr();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = MainActivity.instance.getSupportFragmentManager().beginTransaction();
        // The fragment's class name serves as both the tag and the back-stack entry name, so
        // pressing back returns to this screen.
        fragmentTransaction.replace(R.id.content_frame, fragment, fragment
                .getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // placeHotspotView stays null when onViewCreated backed out without data, so the lifecycle
        // calls are only forwarded once it has been set up.
        if (placeHotspotView != null)
            placeHotspotView.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (placeHotspotView != null)
            placeHotspotView.onDestroyView();
    }
}
