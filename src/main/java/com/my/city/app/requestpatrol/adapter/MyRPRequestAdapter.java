/*
 * Binds RequestPatrol items to MyRPViewHolder rows. Each constructor hands its activity and/or
 * fragment to ViewAdapter, and onCreateViewHolder passes those plus this adapter into every holder
 * it creates.
 */
package com.my.city.app.requestpatrol.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.requestpatrol.model.RequestPatrol;
import com.my.city.app.rviewholder.BaseViewHolder;

public class MyRPRequestAdapter extends ViewAdapter<RequestPatrol> {
    public MyRPRequestAdapter(FragmentActivity activity) {
        super(activity);
    }

    public MyRPRequestAdapter(Fragment fragment) {
        super(fragment);
    }

    public MyRPRequestAdapter(FragmentActivity activity, Fragment fragment) {
        super(activity, fragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return MyRPViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    /**
     * Fixed tag identifying this adapter.
     */
    @Override
    public String getTag() {
        return "MyRPRequestAdapter";
    }
}
