/*
 * On each start it rebuilds the list from the reports queued in SyncDBHelper, which go first and
 * are counted in pending, and then asks the server for the first page. Each server reply replaces
 * or extends the server part after pending, updates nextIndex and hasMore, and redraws through
 * show(). Scrolling to the bottom asks for the next page. The loading flag keeps two requests from
 * running at once, and failed() clears it again. A row turns its saved raw JSON back into an
 * IssueBean for the detail screen.
 */
package com.my.city.app.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.RAIReportDetailActivity;
import com.my.city.app.adapter.PendingReportAdapter;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetReportListAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.IssueBean;
import com.my.city.app.beans.Report;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.parser.ResponseParser;
import com.my.city.app.utils.Functions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's reports: those still queued on the device ("OFFLINE #n") first, then the ones the
 * server has, a page at a time as the list is scrolled. A row opens the report's detail.
 */
public class MyReports_Fr extends Fragment {
    /**
     * Page size sent with each request.
     */
    private static final int PAGE = 20;
    /**
     * Queued reports occupy indexes 0 to pending - 1; the server's reports follow in the order
     * they arrived.
     */
    private final ArrayList<Report> reports = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView status;
    /**
     * pending is the number of queued rows at the front; nextIndex is the server offset for the
     * next page.
     */
    private int pending, nextIndex;
    /**
     * hasMore comes from the last reply; loading is true while a request is in flight.
     */
    private boolean hasMore, loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_my_reports, container, false);
        status = v.findViewById(R.id.rai_filer_result_status);
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) is false once the bottom is reached, so each scroll event
                // there asks for the next page unless one is still loading or the server said
                // there is no more.
                if (hasMore && !loading && !view.canScrollVertically(1)) fetch(nextIndex);
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after returning from the detail screen, so the whole list is rebuilt
        // each time.
        reports.clear();
        List<JSONObject> queued = SyncDBHelper.getInstance(getContext()).getRAIReports();
        for (int i = 0; i < queued.size(); i++) {
            try {
                // issue_details holds a JSON object stored as text. An entry that fails to parse
                // is skipped, but numbering uses i, so the labels can read OFFLINE #1 and then #3.
                JSONObject details = new JSONObject(queued.get(i).optString("issue_details"));
                Report r = new Report();
                r.setIsSync(false);
                r.setSyncId(queued.get(i).optString("id"));
                r.setDisplayWo("OFFLINE #" + (i + 1));
                r.setReport_Category(details.optString("name"));
                r.setReport_SubCategory(details.optString("subtype"));
                r.setReport_status("PENDING");
                // The timestamp is in milliseconds; it is stored in seconds, e.g. 1700000000123
                // becomes "1700000000".
                r.setAdded_on(String.valueOf(details.optLong("timestamp") / 1000));
                r.setZipFilePath(queued.get(i).optString("zip"));
                r.setRawText(details.toString());
                reports.add(r);
            } catch (Exception e) {
                Print.log(e);
            }
        }
        // Counted after the loop, so skipped entries are not included.
        pending = reports.size();
        // Queued reports appear at once, before the server answers.
        show();
        fetch(0);
    }

    private void show() {
        PendingReportAdapter adapter = new PendingReportAdapter(getActivity(), this, reports);
        // The adapter passes the tapped Report under the key "data".
        adapter.setInteractionListener((a, payload) -> openDetail((Report) payload.getSerializable("data")));
        // Setting a new adapter would reset the scroll, so the layout manager's state is saved
        // first and restored afterwards.
        Parcelable position = recyclerView.getLayoutManager().onSaveInstanceState();
        recyclerView.setAdapter(adapter);
        recyclerView.getLayoutManager().onRestoreInstanceState(position);
        status.setText(R.string.no_report_found);
        // "No report" is shown only when the list is empty and no request is pending.
        status.setVisibility(reports.isEmpty() && !loading ? View.VISIBLE : View.GONE);
    }

    private void fetch(final int index) {
        loading = true;
        GetReportListAPIController controller = new GetReportListAPIController(getContext());
        controller.setWebControllerCallback(new WebControllerCallback<String>() {
            public void pre() {
            }

            public void postSuccess(String response) {
                loading = false;
                try {
                    JSONObject reply = new JSONObject(response);
                    JSONArray issues = reply.optJSONArray("response_data");
                    // Page 0 is a full reload: the server rows after the queued ones are dropped,
                    // e.g. with pending 2 and 25 rows, 23 are removed and the queued two stay.
                    if (index == 0) reports.subList(pending, reports.size()).clear();
                    for (int i = 0; issues != null && i < issues.length(); i++) {
                        JSONObject o = issues.getJSONObject(i);
                        Report r = new Report();
                        r.setReport_id(o.optString("id"));
                        // Falls back to the id when display_wo is missing, e.g. id "57" gives
                        // "#57".
                        r.setDisplayWo("#" + o.optString("display_wo", o.optString("id")));
                        r.setReport_Category(o.optString("type"));
                        r.setReport_SubCategory(o.optString("subtype"));
                        r.setReport_description(o.optString("description"));
                        r.setReport_status(o.optString("status"));
                        r.setReport_status_color(o.optString("statuscolorcode"));
                        r.setAdded_on(o.optString("added_on"));
                        r.setRawText(o.toString());
                        reports.add(r);
                    }
                    // Example: a request at index 20 that returns 20 issues sets nextIndex to 40;
                    // a reply without an array leaves it at 20.
                    nextIndex = index + (issues == null ? 0 : issues.length());
                    // Anything but "yes", including a missing field, stops further paging.
                    hasMore = reply.optString("has_more").equalsIgnoreCase("yes");
                } catch (Exception e) {
                    Print.log(e);
                }
                // The reply can arrive after the fragment is detached; the list is only redrawn
                // while it still has a context.
                if (getContext() != null) show();
            }

            public void postFail(APIController c, String error) {
                failed(error);
            }

            public void onNetworkError() {
                // getString needs an attached fragment, so a detached one passes null and no toast
                // is shown.
                failed(getContext() == null ? null : getString(R.string.no_internet));
            }

            public void onTokenExp() {
                failed(null);
            }
        });
        controller.postData(index, PAGE, null, null).startWebService();
    }

    /**
     * loading is cleared before the context check, so a later scroll can try again; nextIndex and
     * hasMore are left unchanged for that retry.
     */
    private void failed(String message) {
        loading = false;
        if (getContext() == null) return;
        if (message != null && message.length() > 0) Functions.showToast(getContext(), message);
        show();
    }

    private void openDetail(Report report) {
        try {
            // Synced reports are parsed from the server JSON, wrapped in a one-element array;
            // queued ones are rebuilt from their cached details, using the number in the label, so
            // "OFFLINE #3" gives "3".
            IssueBean issue = report.getIsSync()
                    ? ResponseParser.parseIssues_array(new JSONArray().put(new JSONObject(report.getRawText()))).get(0)
                    : IssueBean.createIssueBeanFromRAICacheReport(getContext(), new JSONObject(report.getRawText()), "[]",
                    report.getDisplayWo().replace("OFFLINE #", ""), report.getZipFilePath());
            Intent intent = new Intent(getContext(), RAIReportDetailActivity.class);
            intent.putExtra("IssueBean", issue);
            startActivity(intent);
        } catch (Exception e) {
            Print.log(e);
        }
    }
}
