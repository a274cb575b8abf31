/*
 * Displays one tab of reported issues owned by a parent RaiListing, using that parent's
 * arrReportedIssue list and hasMore flag instead of keeping its own data. On start it binds a
 * fresh adapter to that list and asks the parent to fetch. Results are signalled through local
 * broadcasts, which sort the list newest first, refresh the adapter, toggle the empty-state text
 * and end the load-more and refresh indicators. Load-more, refresh and item taps are delegated
 * back to the parent, together with this tab's list view.
 */
package com.my.city.app.RAI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.adapter.RAI_ListingNewAdapter;
import com.my.city.app.beans.ReportedIssue;
import com.my.city.app.utils.LoadMoreListView;

import java.util.Collections;
import java.util.Comparator;

public class RAIListingTabFragment extends BaseFragment implements LoadMoreListView.OnLoadMoreListener,
        LoadMoreListView.OnRefreshListener {

    private LoadMoreListView listView;
    private RAI_ListingNewAdapter newAdapter;
    private View mLoadingLayout;
    private TextView rai_filer_result_status;
    /**
     * Owner of the data and network calls; every list operation reads or calls through it.
     */
    private final RaiListing parentFragment;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it can receive broadcasts while no
     * view exists.
     */
    private BroadcastReceiver receiver;

    public RAIListingTabFragment(RaiListing parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpBroadcastReceiver();
    }

    private void setUpBroadcastReceiver() {
        try {
            LocalBroadcastManager mBroadcastMgr = LocalBroadcastManager.getInstance(getContext());
            // Refreshes the list and toggles the loading layout on local broadcasts.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Action names are compared case-insensitively. A list update refreshes the UI
                    // first and then stops every loading indicator.
                    if (intent.getAction().equalsIgnoreCase("ACTION_RAI_LIST_GET")) {
                        updateUI();
                        callLoadMoreComplete();

                    } else if (intent.getAction().equalsIgnoreCase("ACTION_HIDE_PROGRESS_BAR")) {
                        dismissProgressDialog();
                    } else if (intent.getAction().equalsIgnoreCase("ACTION_SHOW_PROGRESS_BAR")) {
                        showProgressDialog();
                    }
                }
            };
            // register receiver
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_RAI_LIST_GET");
            intentFilter.addAction("ACTION_SHOW_PROGRESS_BAR");
            intentFilter.addAction("ACTION_HIDE_PROGRESS_BAR");
            mBroadcastMgr.registerReceiver(receiver, intentFilter);

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }


    /**
     * Stops the footer and header indicators and the activity-wide dialog together, whichever one
     * was started.
     */
    private void callLoadMoreComplete() {
        listView.onLoadMoreComplete();
        listView.onRefreshComplete();
        MainActivity.dismissProgressDialog();
    }


    private void updateUI() {
        try {
            // hasMore equal to "yes" in any case keeps paging on; any other value removes the
            // listener, so reaching the end no longer triggers a load.
            if (parentFragment.hasMore.equalsIgnoreCase("yes"))
                listView.setOnLoadMoreListener(this);
            else {
                listView.setOnLoadMoreListener(null);
            }
            // Sorts newest first. Equal dates compare as equal.
            Collections.sort(parentFragment.arrReportedIssue, new Comparator<ReportedIssue>() {
                @Override
                public int compare(ReportedIssue lhs, ReportedIssue rhs) {
                    return Long.compare(rhs.getIssue_submitted_date(), lhs.getIssue_submitted_date());
                }
            });
            newAdapter.notifyDataSetChanged();

            // A null list takes the else branch and hides the status text.
            if (parentFragment.arrReportedIssue != null && parentFragment.arrReportedIssue.size() == 0) {
                rai_filer_result_status.setVisibility(View.VISIBLE);
                rai_filer_result_status.setText(getString(R.string.no_report_found));
            } else {
                rai_filer_result_status.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregisters the same receiver instance that onCreate registered.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager attaches the returned view.
      return inflater.inflate(R.layout.fragment_rai_listing_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(View v) {
        try {
            listView = (LoadMoreListView) v.findViewById(R.id.listView);
            mLoadingLayout = (View) v.findViewById(R.id.loadinLayout);
            rai_filer_result_status = (TextView) v.findViewById(R.id.rai_filer_result_status);

            // Enables pull-to-refresh on the list.
            listView.blockOnRefresh(false);
            listView.setOnRefreshListener(this);
            listView.setOnLoadMoreListener(this);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Shifts the list view's position down by one before passing it to the parent,
                    // so position 1 becomes index 0.
                    parentFragment.moveToRaiDetail(position - 1, null);
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the tab rebinds a new adapter and fetches again.
        setReportListingAdapter();
        callGetReportIssueAPI();
    }

    private void callGetReportIssueAPI() {
        parentFragment.callGetReportIssueAPI();
    }

    private void setReportListingAdapter() {
        try {
            newAdapter = new RAI_ListingNewAdapter(getActivity(), parentFragment.arrReportedIssue);


            listView.setAdapter(newAdapter);

            if (parentFragment.arrReportedIssue != null && parentFragment.arrReportedIssue.size() == 0) {
                rai_filer_result_status.setVisibility(View.VISIBLE);
                rai_filer_result_status.setText(getString(R.string.no_report_found));
            } else {
                rai_filer_result_status.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    @Override
    public void onLoadMore() {
        // Passes this tab's list view so the parent can act on its indicators.
        parentFragment.onLoadMore(listView);
    }

    @Override
    public void onRefresh() {
        parentFragment.onRefresh(listView);
    }

    /**
     * Shows the local loading layout instead of a dialog; it does nothing before the view exists.
     */
    @Override
    public void showProgressDialog() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

}
