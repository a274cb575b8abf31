/*
 * Binds each ReportedIssue to a view_holder_my_report row. The row shows a title built from the
 * report id and issue name, the subtype, the status tinted by its colour code, and the submission
 * date in the device's default date format.
 */
package com.my.city.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.city.app.R;
import com.my.city.app.beans.ReportedIssue;
import com.my.city.app.utils.Functions;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Rows of the report list: number and type, subtype, status in its colour, date. */
public class RAI_ListingNewAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<ReportedIssue> issues;

    public RAI_ListingNewAdapter(Activity activity, ArrayList<ReportedIssue> issues) {
        this.activity = activity;
        this.issues = issues;
    }

    @Override
    public int getCount() {
        return issues == null ? 0 : issues.size();
    }

    @Override
    public Object getItem(int position) {
        return issues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.view_holder_my_report, parent, false);
        // The title reads "#" + report id + " - " + issue name, so report 42 named Pothole shows
        // "#42 - Pothole".
        ReportedIssue issue = issues.get(position);
        ((TextView) row.findViewById(R.id.tv_title)).setText("#" + issue.getReport_id() + " - " + issue.getIssue_name());
        ((TextView) row.findViewById(R.id.tv_subtype)).setText(issue.getSubtype());
        TextView status = row.findViewById(R.id.tv_status);
        status.setText(issue.getIssue_status());
        // The status colour comes from the issue's colour code, with opaque black (0xFF000000)
        // passed as the second argument. The date line after it reads the submitted date as
        // seconds and multiplies it by 1000 for Date's milliseconds.
        status.setTextColor(Functions.getParseColor(issue.getIssue_status_colorcode(), 0xFF000000));
        ((TextView) row.findViewById(R.id.tv_date)).setText(DateFormat.getDateInstance().format(new Date(issue.getIssue_submitted_date() * 1000)));
        return row;
    }
}
