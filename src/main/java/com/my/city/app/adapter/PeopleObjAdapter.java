/*
 * Feeds a grid of people from a list. getView inflates round_menu_item only when no recycled view
 * is given, styles it and keeps its views in a ViewHolder stored under a keyed tag. It then binds
 * each person's name and photo. A null list counts as empty.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.my.city.app.R;
import com.my.city.app.beans.PeopleObject;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid adapter for the people directory: each cell shows the person's photo and name.
 */
public class PeopleObjAdapter extends BaseAdapter {
    private List<PeopleObject> peopleObjects;
    private Context mContext;

    public PeopleObjAdapter(Context context, List<PeopleObject> people) {
        mContext = context;
        peopleObjects = people;
    }

    @Override
    public int getCount() {
        return peopleObjects == null ? 0 : peopleObjects.size();
    }

    @Override
    public PeopleObject getItem(int position) {
        return peopleObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Styling and the 90dp image size are applied only when a view is first inflated. Recycled
        // views keep them and are only rebound below.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.round_menu_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivPeople = (ImageView) view.findViewById(R.id.business_icon_img);
            viewHolder.tvPeopleName = (CustomTextView) view.findViewById(R.id.rnd_tv);
            viewHolder.tvPeopleName.setTextColor(Color.BLACK);
            viewHolder.tvPeopleName.setPadding(0, 8, 0, 0);
            viewHolder.tvPeopleName.setTypeFace("gotham_medium.ttf");
            viewHolder.tvPeopleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Global.density converts dp to pixels, so at a density of 2.0 the image is 180 by 180
            // px.
            viewHolder.ivPeople.setLayoutParams(new LinearLayout.LayoutParams((int) (Global.density * 90), (int) (Global.density * 90)));
            // The holder is stored under the holderTag key rather than the plain tag, so it must
            // be read back with the same key.
            view.setTag(R.string.holderTag, viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.string.holderTag);
        }

        PeopleObject people = getItem(position);
        viewHolder.tvPeopleName.setText(people.getName());
        // A null or empty image URL shows no_image straight away. Otherwise Picasso loads the URL
        // with no_image shown until it arrives. Both paths replace any picture left on a recycled
        // view.
        if (people.getImage() != null && !people.getImage().equalsIgnoreCase("")) {
            Picasso.get().load(people.getImage()).placeholder(R.drawable.no_image).into(viewHolder.ivPeople);
        } else {
            viewHolder.ivPeople.setImageResource(R.drawable.no_image);
        }
        return view;
    }

    private class ViewHolder {
        public ImageView ivPeople;
        public CustomTextView tvPeopleName;
    }
}
