/*
 * Supplies Notification rows to a recycler list by building each row through
 * NotificationInfoViewHolder.getInstance, handing it the hosting activity, the fragment and this
 * adapter so the holder can reach them later.
 */
package com.my.city.app.notification.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.my.city.app.beans.Notification;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class NotificationAdapter extends ViewAdapter<Notification> {
    public NotificationAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return NotificationInfoViewHolder.getInstance(parent,viewType,getActivity(),getFragment(),this);
    }

    @Override
    public String getTag() {
        return "NotificationAdapter";
    }

}
