/*
 * Recycler adapter for Account items whose rows are LinkAccountViewHolder cards. Each holder gets
 * this adapter's activity, fragment and view type, and getTag returns a fixed name.
 */
package com.my.city.app.account.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.my.city.app.beans.Account;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class LinkAccountAdapter extends ViewAdapter<Account> {

    public LinkAccountAdapter(Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return LinkAccountViewHolder.getInstance(parent, viewType, getActivity(),
                getFragment(), this);
    }

    @Override
    public String getTag() {
        return "LinkAccountAdapter";
    }
}
