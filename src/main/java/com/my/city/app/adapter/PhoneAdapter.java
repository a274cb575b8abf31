/*
 * Binds each CityPhoneDetails to the platform two-line list row, with the name on top and the
 * number below. Tapping the row opens the dialer with that number.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.city.app.beans.CityPhoneDetails;

import java.util.List;

/** The city's phone numbers in the call dialog: name and number; a tap dials the number. */
public class PhoneAdapter extends BaseAdapter {
    private final Context context;
    private final List<CityPhoneDetails> phones;

    public PhoneAdapter(Context context, List<CityPhoneDetails> phones) {
        this.context = context;
        this.phones = phones;
    }

    @Override
    public int getCount() {
        return phones == null ? 0 : phones.size();
    }

    @Override
    public Object getItem(int position) {
        return phones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and its texts, colours and click listener are all set
        // again for the current position below.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        final CityPhoneDetails phone = phones.get(position);
        TextView name = convertView.findViewById(android.R.id.text1);
        TextView number = convertView.findViewById(android.R.id.text2);
        name.setText(phone.getName());
        number.setText(phone.getPhoneNumber());
        // Both lines are set to white on every bind, overriding the platform row's theme colour.
        name.setTextColor(Color.WHITE);
        number.setTextColor(Color.WHITE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer and places no call, so no call
                // permission is involved. The stored context has to be able to start an activity.
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.getPhoneNumber())));
            }
        });
        return convertView;
    }
}
