/*
 * The report listing shown when the menu lists all issues. It holds the loaded reports and the
 * has-more flag for the tab fragment it hosts, which drives refresh, load-more and row taps
 * through its public methods. fetch asks the server for 20 reports near the last known location
 * starting at an offset. It broadcasts progress-bar show and hide, and every reply path ends by
 * announcing that the list was updated. The new-report button replaces the content with the
 * category list, LogIntoIssue.
 */
package com.my.city.app.RAI;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetReportListAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.ReportedIssue;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Report an issue when the menu shows all issues: the public reports nearest to the user, a page
 * at a time (shown by RAIListingTabFragment), and a button that starts a new report.
 */
public class RaiListing extends Fragment {
    /**
     * Page size sent with every list request.
     */
    private static final int PAGE = 20;
    /**
     * Public so the tab fragment can read the rows it displays; appended to page by page.
     */
    public ArrayList<ReportedIssue> arrReportedIssue = new ArrayList<>();
    /**
     * Copied from the server's "has_more" reply, defaulting to "no".
     */
    public String hasMore = "no";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_rai_listing, container, false);
        v.findViewById(R.id.btn_new_report).setOnClickListener(view -> getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new LogIntoIssue()).addToBackStack(getClass().getName()).commit());
        // The tab fragment is only added on first creation; after recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.tab_container, new RAIListingTabFragment(this)).commit();
        }
        return v;
    }

    public void callGetReportIssueAPI() {
        // Clearing first means a refresh starts from an empty list and offset 0.
        arrReportedIssue.clear();
        fetch(0);
    }

    public void onLoadMore(LoadMoreListView listView) {
        // The offset is the number already loaded. For example, 40 rows loaded asks for items from
        // 40.
        fetch(arrReportedIssue.size());
    }

    public void onRefresh(LoadMoreListView listView) {
        callGetReportIssueAPI();
    }

    /**
     * Positions outside the loaded rows are ignored.
     */
    public void moveToRaiDetail(int position, View view) {
        if (position < 0 || position >= arrReportedIssue.size()) return;
        Fragment detail = new RaiListingDetail();
        Bundle args = new Bundle();
        args.putSerializable("reportedIssue", arrReportedIssue.get(position));
        detail.setArguments(args);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, detail)
                .addToBackStack(getClass().getName()).commit();
    }

    private void send(String action) {
        // Skipped once the fragment has no context, such as after it is detached.
        if (getContext() != null) LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(action));
    }

    private void fetch(final int index) {
        send("ACTION_SHOW_PROGRESS_BAR");
        // Without a stored location, the request is sent with 0, 0 as latitude and longitude.
        LatLng at = AppPreference.getInstance(getContext()).getUserLastLocation();
        GetReportListAPIController controller = new GetReportListAPIController(getContext());
        controller.setWebControllerCallback(new WebControllerCallback<String>() {
            public void pre() {
            }

            public void postSuccess(String response) {
                try {
                    JSONObject reply = new JSONObject(response);
                    JSONArray issues = reply.optJSONArray("response_data");
                    // A first-page reply replaces the list rather than appending to it.
                    if (index == 0) arrReportedIssue.clear();
                    // A missing "response_data" array adds nothing.
                    for (int i = 0; issues != null && i < issues.length(); i++) arrReportedIssue.add(new ReportedIssue(issues.getJSONObject(i)));
                    hasMore = reply.optString("has_more", "no");
                } catch (Exception e) {
                    Print.log(e);
                }
                // Every callback ends in done, so the progress bar is hidden on success, failure,
                // network error and token expiry alike.
                done();
            }

            public void postFail(APIController c, String error) {
                // The server's error text is only toasted when it is non-empty and the fragment is
                // still attached.
                if (getContext() != null && error != null && error.length() > 0) Functions.showToast(getContext(), error);
                done();
            }

            public void onNetworkError() {
                if (getContext() != null) Functions.showToast(getContext(), getString(R.string.no_internet));
                done();
            }

            public void onTokenExp() {
                done();
            }
        });
        controller.postData(index, PAGE, at != null ? at.latitude : 0d, at != null ? at.longitude : 0d).startWebService();
    }

    private void done() {
        send("ACTION_HIDE_PROGRESS_BAR");
        // Sent after the hide broadcast, telling listeners to read arrReportedIssue and hasMore
        // again.
        send("ACTION_RAI_LIST_GET");
    }
}
