/*
 * Base class for RecyclerView holders that carry their host (activity or fragment), the owning
 * adapter, a view type and an optional interaction listener. Subclass factory methods fill these
 * through the setters right after construction. Each subclass implements onBindViewHolder for its
 * own item type.
 */
package com.my.city.app.rviewholder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.radapter.ViewAdapter;

/**
 * StructuredViewType is the item type handed to onBindViewHolder, for example DashboardMenu in the
 * home tiles.
 */
abstract public class BaseViewHolder<StructuredViewType> extends RecyclerView.ViewHolder {

    protected FragmentActivity activity;
    protected Fragment fragment;
    protected int viewType;
    private FrameLayout viewStub;
    private RecyclerView.Adapter<BaseViewHolder> viewAdapter;
    /**
     * Stays null until setInteractionListener is called, so callers must check it before use.
     */
    private ViewAdapter.InteractionListener interactionListener;

    public Fragment getFragment() {
        return this.fragment;
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return this.viewType;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentActivity getActivity() {
        return this.activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The activity is used first. The fragment is used only when no activity is set, and its
     * getContext() can be null while detached. If neither is set, the result is null.
     */
    public Context getContext() {
        Context c = null;
        if (activity != null) {
            c = activity;
        } else if (fragment != null) {
            c = fragment.getContext();
        }
        return c;
    }

    public RecyclerView.Adapter<BaseViewHolder> getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(RecyclerView.Adapter<BaseViewHolder> viewAdapter) {
        this.viewAdapter = viewAdapter;
    }

    /**
     * Receives the holder, the adapter position and the item to bind. Subclasses keep the item
     * when clicks need it later.
     */
    abstract public void onBindViewHolder(BaseViewHolder viewHolder, int position, StructuredViewType structuredViewType);

    public void setInteractionListener(ViewAdapter.InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public ViewAdapter.InteractionListener getInteractionListener() {
        return interactionListener;
    }
}
