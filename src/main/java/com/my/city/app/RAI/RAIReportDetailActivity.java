/*
 * Shows one of the user's reports: title, subtype, colored status, description, address, date, a
 * horizontal photo strip and the report's history. The report comes either directly as the
 * "IssueBean" extra or from a push whose issue id is searched for. find fetches the user's report
 * list 20 at a time and calls itself with a larger offset while the server says more pages exist.
 * show fills the views once a report is known. Tapping a photo opens PhotoViewerActivity with the
 * report and the tapped position.
 */
package com.my.city.app.RAI;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.BaseActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.adapter.GalleryAdapter;
import com.my.city.app.RAI.adapter.IssueHistoryAdapter;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetReportListAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.IssueBean;
import com.my.city.app.beans.PushNotification;
import com.my.city.app.parser.ResponseParser;
import com.my.city.app.utils.Functions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A report of the user: number, type, status, notes, address, date, its photos (opening the photo
 * viewer) and its history. Given as "IssueBean", or by a push ("extra_push_data") naming its id,
 * which is then looked up among the user's reports.
 */
public class RAIReportDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rai_report_detail);
        findViewById(R.id.actionbar_left_back).setOnClickListener(v -> finish());
        // The serialized report takes priority, and the push data is only consulted when it is
        // absent.
        IssueBean issue = (IssueBean) getIntent().getSerializableExtra("IssueBean");
        if (issue != null) {
            show(issue);
        } else if (getIntent().getSerializableExtra("extra_push_data") != null) {
            // The push search starts at offset 0. With neither extra, the screen stays unfilled.
            find(((PushNotification) getIntent().getSerializableExtra("extra_push_data")).getIssueID(), 0);
        }
    }

    /** Pages through the user's reports until the one with this id turns up. */
    private void find(final String id, final int index) {
        // Each page uses a new controller with its own callback that captures the id and the
        // current offset.
        GetReportListAPIController controller = new GetReportListAPIController(this);
        controller.setWebControllerCallback(new WebControllerCallback<String>() {
            public void pre() {
            }

            public void postSuccess(String response) {
                try {
                    JSONObject reply = new JSONObject(response);
                    JSONArray issues = reply.optJSONArray("response_data");
                    // A missing "response_data" array is treated as an empty page.
                    for (IssueBean issue : ResponseParser.parseIssues_array(issues != null ? issues : new JSONArray())) {
                        // Reports are matched by exact report id, and the first match is shown and
                        // ends the search.
                        if (issue.getReport_id().equals(id)) {
                            show(issue);
                            return;
                        }
                    }
                    if (reply.optString("has_more").equalsIgnoreCase("yes")) {
                        // The next offset adds the number of items just received. For example,
                        // offset 0 with 20 items returned asks for offset 20 next.
                        find(id, index + issues.length());
                        return;
                    }
                } catch (Exception e) {
                    Print.log(e);
                }
                // Reached when no page held the id and "has_more" was not "yes", or when the reply
                // could not be parsed.
                Functions.showToast(RAIReportDetailActivity.this, getString(R.string.no_report_found));
            }

            public void postFail(APIController c, String error) {
                Functions.showToast(RAIReportDetailActivity.this, getString(R.string.rai_load_failed));
            }

            public void onNetworkError() {
                Functions.showToast(RAIReportDetailActivity.this, getString(R.string.no_internet));
            }

            public void onTokenExp() {
            }
        });
        // Offset and page size 20, with null for the two remaining arguments.
        controller.postData(index, 20, null, null).startWebService();
    }

    private void show(final IssueBean issue) {
        ((TextView) findViewById(R.id.tv_title)).setText(issue.getDisplayWo() + " - " + issue.getReport_type());
        ((TextView) findViewById(R.id.tv_subtype)).setText(issue.getSubtype());
        TextView status = findViewById(R.id.tv_status);
        status.setText(issue.getReport_status());
        // Functions.getParseColor gets the status color string together with opaque black
        // (0xFF000000) as its second argument.
        status.setTextColor(Functions.getParseColor(issue.getReport_statusColor(), 0xFF000000));
        ((TextView) findViewById(R.id.tv_des)).setText(issue.getDescription());
        ((TextView) findViewById(R.id.tv_location)).setText(issue.getReport_address());
        ((TextView) findViewById(R.id.tv_date)).setText(DateFormat.getDateInstance().format(new Date((long) Functions.getDouble(issue.getAdded_on()) * 1000)));

        GalleryAdapter gallery = new GalleryAdapter(this);
        try {
            // The image list is copied into a new ArrayList. Any failure, such as a missing list,
            // is logged and leaves the strip empty rather than ending show.
            gallery.setData(new ArrayList<>(issue.getIssue_image()));
        } catch (Exception e) {
            Print.log(e);
        }
        // The adapter's payload bundle carries the tapped photo's "position", which is forwarded
        // as a long so the viewer opens at that photo.
        gallery.setInteractionListener((adapter, payload) -> {
            Intent intent = new Intent(this, PhotoViewerActivity.class);
            intent.putExtra("IssueBean", issue);
            intent.putExtra("position", payload.getLong("position"));
            intent.putExtra(PhotoViewerActivity.TOOLBAR_TITLE, issue.getDisplayWo());
            startActivity(intent);
        });
        RecyclerView photos = findViewById(R.id.rv_gallery);
        photos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photos.setAdapter(gallery);

        IssueHistoryAdapter history = new IssueHistoryAdapter(this);
        // The adapter is given the whole issue before its history rows, and a failure reading the
        // history is logged while the empty list is still shown.
        history.setIssue(issue);
        try {
            history.setData(issue.getHistoryObjects());
        } catch (Exception e) {
            Print.log(e);
        }
        RecyclerView historyList = findViewById(R.id.rv_history);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setAdapter(history);
    }
}
