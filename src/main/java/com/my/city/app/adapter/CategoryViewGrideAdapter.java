/*
 * Feeds a grid of categories in which each cell shows the category's name under a round icon
 * loaded from its image URL. Styling and view lookup happen once, when a cell is inflated. Later
 * binds of a recycled cell only set the name and the image, reaching them through the ViewHolder
 * kept in the cell's tag.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.my.city.app.R;
import com.my.city.app.beans.Category;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CategoryViewGrideAdapter extends BaseAdapter {
    private List<Category> peopleObjects = new ArrayList<Category>();
    private Context mContext;

    public CategoryViewGrideAdapter(Context context, List<Category> people) {
        mContext = context;
        peopleObjects = people;
    }

    @Override
    public int getCount() {
        return peopleObjects.size();
    }

    @Override
    public Category getItem(int position) {
        return peopleObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // The holder is stored under the R.string.holderTag key, so a recycled view reaches its
        // children without findViewById and its plain tag stays free.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.round_menu_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivPeople = (ImageView) view.findViewById(R.id.business_icon_img);
            viewHolder.tvPeopleName = (CustomTextView) view.findViewById(R.id.rnd_tv);
            viewHolder.tvPeopleName.setTextColor(Constants.font_color);
            // This padding is in pixels, while the text size below is in dip.
            viewHolder.tvPeopleName.setPadding(0,8,0,0);
            viewHolder.tvPeopleName.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.tvPeopleName.setTypeFace("gotham_medium.ttf");
            viewHolder.tvPeopleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            // Each side of the icon is 60 times Global.density pixels, for example 120 when it is
            // 2.0; the int cast drops any fraction.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (Global.density * 60), (int) (Global.density * 60));
            viewHolder.ivPeople.setLayoutParams(params);
            view.setTag(R.string.holderTag, viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.string.holderTag);
        }

        Category people = getItem(position);
        viewHolder.tvPeopleName.setText(people.getCategory_name());
        String url = people.getCategory_image_url();
        // A null or empty URL skips Picasso and shows the placeholder at once; otherwise Picasso
        // shows the placeholder until the download lands in the icon.
        if (url != null && !url.equalsIgnoreCase("")) {
            // The placeholder is the shared Constants.urlPlaceholder bitmap when one is set and
            // the launcher icon otherwise, and the no-URL branch below makes the same choice.
            if (Constants.urlPlaceholder != null) {

                Picasso.get()
                        .load(url)

                        .placeholder(new BitmapDrawable(mContext.getResources(), Constants.urlPlaceholder))
                        .into(viewHolder.ivPeople);
            }
            else{
                Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.ic_launcher)
                        .into(viewHolder.ivPeople);
            }
        } else {
            if (Constants.urlPlaceholder != null) {
                viewHolder.ivPeople.setImageDrawable(new BitmapDrawable(mContext.getResources(), Constants.urlPlaceholder));
            }
            else{
                viewHolder.ivPeople.setImageResource(R.drawable.ic_launcher);
            }



        }
        return view;
    }

    private class ViewHolder {
        public ImageView ivPeople;
        public CustomTextView tvPeopleName;

    }

}
