/*
 * A RecyclerView adapter for Report rows, built on the app's ViewAdapter base, which copies the
 * given list into the inherited data list at construction. Each row holder comes from
 * MyReportRowViewHolder.getInstance with the activity, fragment and this adapter, and binding is
 * left to the base class. removeItem and restoreItem edit data at one position and send the
 * matching single-item notification, so restoring with the same position puts a removed report
 * back where it was.
 */
package com.my.city.app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.beans.Report;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.rviewholder.MyReportRowViewHolder;

import java.util.List;

public class PendingReportAdapter extends ViewAdapter<Report> {

    public PendingReportAdapter(FragmentActivity activity, Fragment fragment, List<Report> dataList) {
        super(activity, fragment);
        // The elements are added to the inherited list, so later adds or removes on dataList do
        // not reach the adapter.
        this.data.addAll(dataList);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return MyReportRowViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder myViewHolder, int position) {
        super.onBindViewHolder(myViewHolder, position);
    }

    public void removeItem(int position) {
        // The position must lie within data; only that row is notified as removed.
        this.data.remove(position);
        notifyItemRemoved(position);
    }

    public void restoreItem(Report item, int position) {
        // The position may equal the current size, which appends the report at the end.
        this.data.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public String getTag() {
        return "PendingReportAdapter";
    }
}
