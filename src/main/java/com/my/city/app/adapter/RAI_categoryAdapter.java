/*
 * Shows report subcategories, each with an icon and a name, and lets a text filter narrow them.
 * The adapter keeps the full list and a shown list, which start as the same list. getView reads
 * shown, while the Filter builds a new list from the full one and swaps it into shown. Each row is
 * tagged with its subcategory, and its tick mark shows whether that subcategory's id is in the
 * shared Constants.mSubcategoryList.
 */
package com.my.city.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.my.city.app.R;
import com.my.city.app.RAI.SubCategory_Fr;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The subcategories of a report category, filtered by name; a row carries its subcategory as tag
 * and shows category_sel when it is in the selection.
 */
public class RAI_categoryAdapter extends BaseAdapter implements Filterable {
    private final Activity activity;
    private final List<RaiSubcategory> all;
    /**
     * Only replaced by publishResults, never changed in place, so all keeps every subcategory for
     * later filtering.
     */
    private List<RaiSubcategory> shown;
    private final boolean isCustomBG;

    public RAI_categoryAdapter(Activity activity, List<RaiSubcategory> subcategories, RaiCategory category, SubCategory_Fr fragment, boolean isCustomBG) {
        this.activity = activity;
        this.all = subcategories;
        this.shown = subcategories;
        this.isCustomBG = isCustomBG;
    }

    @Override
    public int getCount() {
        return shown == null ? 0 : shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.rai_category_child, parent, false);
        RaiSubcategory item = shown.get(position);
        // The tag is set again on every bind, so a recycled row always carries the subcategory it
        // currently shows.
        row.setTag(item);
        CustomTextView title = row.findViewById(R.id.category_title);
        title.setText(item.getRaiSubcat_name());
        // With isCustomBG the configured font colour is used, otherwise black.
        title.setTextColor(isCustomBG ? Constants.font_color : Color.BLACK);
        ImageView icon = row.findViewById(R.id.category_imgicon);
        if (item.getRaiSubcat_image() != null && item.getRaiSubcat_image().trim().length() > 0) {
            Picasso.get().load(item.getRaiSubcat_image()).into(icon);
        }
        boolean selected = false;
        // Selection is matched by id, not by object identity, and the whole shared list is scanned
        // on each bind. Using |= keeps the result true once any id matches.
        for (RaiSubcategory s : Constants.mSubcategoryList) selected |= s.getRaiSubcat_id().equals(item.getRaiSubcat_id());
        ImageView sel = row.findViewById(R.id.category_sel);
        sel.setImageResource(R.drawable.rai_check_sign);
        sel.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                List<RaiSubcategory> hits = new ArrayList<>();
                for (RaiSubcategory s : all)
                    if (s.getRaiSubcat_name().toLowerCase().contains(text.toString().trim().toLowerCase())) hits.add(s);
                FilterResults results = new FilterResults();
                results.values = hits;
                results.count = hits.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Filter runs publishResults on the UI thread, so swapping shown and notifying
                // here safely updates the list.
                shown = (List<RaiSubcategory>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
