/*
 * Loads the businesses of the category named in the arguments once per view creation; show() then
 * sorts that one list in place and rebuilds the list adapter and, in map mode, a child map
 * fragment from it. The sort and map buttons flip the static choices and call show() again, and a
 * row click records the scroll position before opening the business. The list, its adapter and the
 * map all read the same list, so a clicked position names the business drawn in that row.
 */
package com.my.city.app.common.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.BaseFragment;
import com.my.city.app.BusinessDetailFragment;
import com.my.city.app.BusinessMapFragment;
import com.my.city.app.R;
import com.my.city.app.beans.Business;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.Collections;
import java.util.List;

/**
 * The businesses of one business category (content_id, named content_parent_name) as a list or as markers on a
 * map (isMap), A to Z or nearest first (isAlphabeticSorting); a row opens the business. The choices, and the
 * list's first row (selectedPage), are kept for the next opening.
 */
public class BusinessFragment extends BaseFragment {

    /**
     * Static, so it holds the view of the most recent onCreateView and outlives the fragment
     * instance.
     */
    public static View v;
    public static boolean isMap = false, isAlphabeticSorting = false;
    public static int selectedPage = 0;
    private List<Business> businesses;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Constants.isInList = true;
        // getArguments() must not be null here; a missing "content_id" gives "" and so a query for
        // an empty parent id.
        businesses = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getBusinesses(getArguments().getString("content_id", ""));
        v = inflater.inflate(R.layout.fr_business, container, false);
        ((TextView) v.findViewById(R.id.business_category)).setText(getArguments().getString("content_parent_name", ""));
        listView = v.findViewById(R.id.business_list);
        // With no businesses the ll_noResult view is shown in place of the list.
        listView.setEmptyView(v.findViewById(R.id.ll_noResult));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so that show() can scroll back to this row with setSelection when the
                // fragment is built again.
                selectedPage = listView.getFirstVisiblePosition();
                BusinessDetailFragment.open(getActivity(), businesses.get(position));
            }
        });
        v.findViewById(R.id.business_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAlphabeticSorting = !isAlphabeticSorting;
                // The old first row belonged to the old order, so the list starts from the top
                // after a re-sort.
                selectedPage = 0;
                show();
            }
        });
        v.findViewById(R.id.business_mapToggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike a sort change, switching between list and map keeps selectedPage.
                isMap = !isMap;
                show();
            }
        });
        show();
        return v;
    }

    private void show() {
        // Sorts in place on every show(), so the adapter and the map fragment both get the new
        // order.
        sort(businesses, isAlphabeticSorting, AppPreference.getInstance(getActivity()).getUserLastLocation());
        ((Button) v.findViewById(R.id.business_sort)).setText(isAlphabeticSorting ? R.string.sort_az : R.string.sort_loc);
        ((Button) v.findViewById(R.id.business_mapToggle)).setText(isMap ? R.string.business_list : R.string.business_map);
        // A new adapter each time, and setSelection must follow it because setting an adapter
        // returns the list to the top.
        listView.setAdapter(new BusinessAdapter());
        listView.setSelection(selectedPage);
        // Exactly one of the list and the map container is visible.
        listView.setVisibility(isMap ? View.GONE : View.VISIBLE);
        v.findViewById(R.id.business_mapLayout).setVisibility(isMap ? View.VISIBLE : View.GONE);
        if (isMap) {
            // A fresh map fragment replaces the old one on each show() in map mode, so it always
            // gets the current list.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.business_mapLayout, BusinessMapFragment.newInstance(businesses)).commit();
        }
    }

    /** A to Z; nearest first instead when A to Z is not chosen and a last location is known. */
    static void sort(List<Business> list, boolean alphabetic, final LatLng from) {
        // Name order comes first even for distance sorting: Collections.sort is stable, so
        // businesses at equal distance stay A to Z.
        Collections.sort(list, (a, b) -> a.getBusiness_name().compareToIgnoreCase(b.getBusiness_name()));
        // A location of exactly (0, 0) counts as unknown; with it, or with no location, the list
        // stays A to Z even when nearest first is chosen.
        if (!alphabetic && from != null && (from.latitude != 0 || from.longitude != 0))
            Collections.sort(list, (a, b) -> Float.compare(distance(from, a), distance(from, b)));
    }

    private static float distance(LatLng from, Business business) {
        // distanceBetween writes the distance in metres to index 0 and writes bearings only when
        // the array is longer, so one slot is enough.
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, Functions.getDouble(business.getBusiness_latitude()),
                Functions.getDouble(business.getBusiness_longitude()), result);
        return result[0];
    }

    private class BusinessAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return businesses.size();
        }

        @Override
        public Business getItem(int position) {
            return businesses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // A recycled row is reused as it is; only a missing one is inflated.
            if (row == null)
                row = LayoutInflater.from(getActivity()).inflate(R.layout.place_item, parent, false);
            // Set on every bind, recycled row or new, since the shared row layout has an image
            // that this list does not use.
            row.findViewById(R.id.place_item_img).setVisibility(View.GONE);
            ((TextView) row.findViewById(R.id.place_item_title)).setText(getItem(position).getBusiness_name());
            ((TextView) row.findViewById(R.id.place_item_address)).setText(getItem(position).getBusiness_address());
            return row;
        }
    }
}
