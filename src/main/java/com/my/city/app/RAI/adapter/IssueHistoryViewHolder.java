/*
 * Shows one history entry of a report in a list row: title, date, staff name and details, each set
 * as plain text from the bean. getInstance inflates the row layout, builds the holder and sets the
 * activity, fragment, adapter and view type on it for BaseViewHolder.
 */
package com.my.city.app.RAI.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.R;
import com.my.city.app.beans.HistoryObject;
import com.my.city.app.rviewholder.BaseViewHolder;

/** One entry of a report's history: title, date, staff and details. */
public class IssueHistoryViewHolder extends BaseViewHolder<HistoryObject> {
    /**
     * Looked up once in the constructor, so binding only sets text.
     */
    private final TextView title, date, staff, details;

    public IssueHistoryViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_historyTitle);
        date = itemView.findViewById(R.id.tv_historyDisplayDate);
        staff = itemView.findViewById(R.id.tv_historyStaffName);
        details = itemView.findViewById(R.id.tv_historyDetails);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position, HistoryObject item) {
        title.setText(item.getHistoryTitle());
        date.setText(item.getDateOfUpdate());
        staff.setText(item.getHistorystaffName());
        details.setText(item.getHistoryDetails());
    }

    public static IssueHistoryViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {
        // Inflated against the parent for layout params but not attached (false), since the
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_issue_history, parent, false);
        IssueHistoryViewHolder holder = new IssueHistoryViewHolder(view);
        holder.setActivity(activity);
        holder.setFragment(fragment);
        holder.setViewAdapter(adapter);
        holder.setViewType(viewType);
        return holder;
    }
}
