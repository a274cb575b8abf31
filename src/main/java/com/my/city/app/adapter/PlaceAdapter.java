/*
 * Binds a list of Places to place_item rows showing the title, the trimmed address and an optional
 * thumbnail. The thumbnail URL comes from thumb, which returns "" here, so the base rows show no
 * image. A subclass overrides thumb to supply one.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.beans.Places;
import com.my.city.app.utils.Functions;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of a places page (display type "2"): the place's title and address. Taps are handled by the page's list.
 */
public class PlaceAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<Places> places;

    public PlaceAdapter(Context context, int pagerPosition, List<Places> places, Fragment fragment) {
        this.context = context;
        this.places = places;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Places getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.place_item, parent, false);
        Places place = places.get(position);
        ((TextView) convertView.findViewById(R.id.place_item_title)).setText(place.getPlace_title());
        TextView address = convertView.findViewById(R.id.place_item_address);
        address.setText(Functions.trim(place.getPlace_address()));
        // The address view collapses when the trimmed address is empty, so rows without an address
        // are shorter.
        address.setVisibility(address.length() > 0 ? View.VISIBLE : View.GONE);
        ImageView image = convertView.findViewById(R.id.place_item_img);
        String thumb = thumb(place);
        // Visibility is set on every bind, so a recycled row that showed a picture hides it when
        // the new place has none. Picasso is called only for a non-empty URL.
        image.setVisibility(thumb.length() > 0 ? View.VISIBLE : View.GONE);
        if (thumb.length() > 0)
            Picasso.get().load(thumb).placeholder(R.drawable.no_image).into(image);
        return convertView;
    }

    /** The picture shown in the row, "" for none. */
    protected String thumb(Places place) {
        // Base rows have no picture. An override that returns a URL makes getView show and load
        // the image view.
        return "";
    }
}
