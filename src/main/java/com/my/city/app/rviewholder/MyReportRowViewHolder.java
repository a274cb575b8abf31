/*
 * Fills one My Reports row from a Report and, on a tap, hands the row's position and that Report
 * to the interaction listener in a Bundle. getInstance inflates the row and wires the activity,
 * fragment, adapter and view type. onBindViewHolder stores the report that a later click sends, so
 * each rebind of a recycled row replaces it.
 */
package com.my.city.app.rviewholder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.R;
import com.my.city.app.beans.Report;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utils.Functions;

import java.text.DateFormat;
import java.util.Date;

/** A row of My Reports: number and type, subtype, status (a queued report shows "OFFLINE #n") and date. */
public class MyReportRowViewHolder extends BaseViewHolder<Report> implements View.OnClickListener {
    private Report data;
    private final TextView title, subtype, status, date;

    public MyReportRowViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_title);
        subtype = itemView.findViewById(R.id.tv_subtype);
        status = itemView.findViewById(R.id.tv_status);
        date = itemView.findViewById(R.id.tv_date);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position, Report report) {
        data = report;
        title.setText(report.getDisplayWo() + " - " + report.getReport_Category());
        subtype.setText(report.getReport_SubCategory());
        status.setText(report.getReport_status());
        // Opaque black, 0xFF000000 in ARGB, is passed along with the report's colour string.
        status.setTextColor(Functions.getParseColor(report.getReport_status_color(), 0xFF000000));
        // added_on is in seconds while Date takes milliseconds, hence the factor of 1000:
        // 1,700,000,000 becomes 1,700,000,000,000. The default locale's date style formats the
        // result.
        date.setText(DateFormat.getDateInstance().format(new Date(report.getAdded_on() * 1000)));
    }

    public static MyReportRowViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_my_report, parent, false);
        MyReportRowViewHolder holder = new MyReportRowViewHolder(view);
        holder.setActivity(activity);
        holder.setFragment(fragment);
        holder.setViewAdapter(adapter);
        holder.setViewType(viewType);
        return holder;
    }

    @Override
    public void onClick(View v) {
        if (getInteractionListener() != null) {
            Bundle bundle = new Bundle();
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the row is being
            // removed or is not yet laid out.
            bundle.putInt("position", getAdapterPosition());
            bundle.putSerializable("data", data);
            getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
        }
    }
}
