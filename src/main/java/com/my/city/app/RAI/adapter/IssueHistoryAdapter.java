/*
 * Recycler adapter over issue history entries that creates an IssueHistoryViewHolder for each row.
 * It also carries the IssueBean those entries belong to, set through setIssue and read back with
 * getIssue by any code holding the adapter. It can only be constructed from an activity.
 */
package com.my.city.app.RAI.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.beans.HistoryObject;
import com.my.city.app.beans.IssueBean;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class IssueHistoryAdapter extends ViewAdapter<HistoryObject> {
    /**
     * Null until setIssue is called.
     */
    private IssueBean issue;

    public IssueHistoryAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return IssueHistoryViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    public void setIssue(IssueBean issue) {
        this.issue = issue;
    }

    public IssueBean getIssue() {
        return issue;
    }

    @Override
    public String getTag() {
        return "IssueHistoryAdapter";
    }
}
