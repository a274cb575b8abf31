/*
 * Recycler adapter over image location strings that creates a GalleryViewHolder for each row. It
 * passes on its activity, fragment and itself so holders can report taps through the adapter.
 * getTag returns a fixed name identifying this adapter.
 */
package com.my.city.app.RAI.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class GalleryAdapter extends ViewAdapter<String> {

    public GalleryAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public GalleryAdapter(Fragment fragment) {
        super(fragment);
    }

    public GalleryAdapter(FragmentActivity fragmentActivity, Fragment fragment) {
        super(fragmentActivity, fragment);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GalleryViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);

    }

    @Override
    public String getTag() {
        return "GalleryAdapter";
    }
}
