/*
 * Shows the signed-in user's ONP reports in a paged list that supports pull-to-refresh and
 * load-more, and opens a detail screen when a row is tapped. getReports checks connectivity first.
 * When online, it requests one page from the web service at offset index with page size
 * countPerRequest; when offline, it falls back to a cached response from SyncDBHelper. Both paths
 * end in parseMyONPRequestResponse, which appends to arrONPReport. ReportAdapter holds that same
 * list, so notifyDataSetChanged is all that is needed to redraw. Failed load-more requests roll
 * index back one page so the same offset can be retried.
 */
package com.my.city.app.ONP;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetONPMyRequestAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.OnpReport;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.SyncDBHelper;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OnpMyReports_Fr extends Fragment {
    private LoadMoreListView listView;
    private ReportAdapter adapter;
    private View view;
    private LayoutInflater inflater;
    /**
     * This is the same list object handed to ReportAdapter in init, so every clear or addAll here
     * is what the adapter renders.
     */
    private ArrayList<OnpReport> arrONPReport = new ArrayList<>();
    private boolean isPaused = false;
    /**
     * Offset of the most recently requested page. Load-more raises it by countPerRequest, refresh
     * resets it to 0, and stopLoadingAfterFailure undoes a failed step.
     */
    private int index = 0;
    /**
     * Page size sent to the server. It is also the test for whether another page may exist,
     * because a full page suggests more rows remain.
     */
    private int countPerRequest = 20;

    public OnpMyReports_Fr() {

    }

    @Override
    public void onResume() {
        isPaused = false;
        // The first page is fetched only when nothing is loaded yet, so resuming with rows already
        // in the list does not append a duplicate first page.
        if (arrONPReport.size() == 0) {
            getReports(index);
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.list_view, null);

        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
        if (MainActivity.instance != null) {
            MainActivity.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.instance.unlockSlidingDrawer();
        }
        Utils.setCityNumber(MainActivity.btn_city_no, false);
        MainActivity.actionbar_tv_title.setText(Constants.parent_name);
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);

        try {
            init();
        } catch (NullPointerException e) {

        }

        return view;
    }

    @Override
    public void onPause() {


        super.onPause();
    }

    public void init() {
        listView = (LoadMoreListView) view.findViewById(R.id.listview);
        listView.setBackgroundColor(Color.WHITE);
        // Horizontal padding of 16 units scaled by Global.density on each side; vertical padding
        // stays zero.
        listView.setPadding((int) (16 * Global.density), 0, (int) (16 * Global.density), 0);
        // Kept in a field because ReportAdapter.getView inflates rows with it.
        inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        adapter = new ReportAdapter(arrONPReport);
        listView.setVisibility(View.VISIBLE);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment fragment = new OnpMyReportDetail_Fr();
                Bundle bundle = new Bundle();
                // The click position is treated as one ahead of the adapter index, so position 1
                // maps to arrONPReport element 0.
                bundle.putSerializable("ONPRequest", (Serializable) arrONPReport.get(position - 1));
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = (getActivity()).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                // The back-stack entry is named after the fragment currently in content_frame.
                // This lookup runs before commit, so it still finds this list fragment.
                fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
                fragmentTransaction.commit();
            }
        });

        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and resetting the offset makes the reloaded first page replace
                // the rows instead of being appended after them.
                arrONPReport.clear();
                adapter.notifyDataSetChanged();
                index = 0;
                getReports(index);
            }
        });

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Another page is requested only if the list holds at least index +
                // countPerRequest rows, meaning the last page came back full. For example, with
                // index 0 and 20 rows it fetches offset 20; with 15 rows it just stops the
                // spinners.
                if (arrONPReport != null && arrONPReport.size() >= (index + countPerRequest)) {
                    index = index + countPerRequest;
                    getReports(index);
                } else {
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                }
            }
        });


    }

    private void getReports(final int index) {

        // The connectivity check answers through a callback, and the outcome decides between the
        // network request and the cache.
        Constants.isOnline(getContext(), new Callback<Boolean>() {
            @Override
            public void reply(Boolean isOnline) {
                try {
                    if (isOnline != null && isOnline) {
                        callGetONPMyRequestAPIController(index);
                    } else {
                        loadDataFromCacheIfRequired(index);
                    }
                } catch (Exception e) {
                    Print.printMessage(e);
                }
            }
        });

    }

    /**
     * Offline data is used only for the first page (index 0); load-more requests end as failures.
     * With offline storing disabled, only a no-internet toast is shown.
     */
    private void loadDataFromCacheIfRequired(final int index) {
        if (AppPreference.getInstance(getContext()).isOfflineStoringEnable()) {
            if (index == 0) {
                loadDataFromCache();
            } else {
                stopLoadingAfterFailure(index);
            }
        } else {
            Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
        }
    }

    private void stopLoadingAfterFailure(int failedIndex) {
        // The parameter is the offset that failed, and index is the field. The rollback happens
        // only if no later request has moved the field and the failure was not the first page. For
        // example, a failure at 20 with index 20 sets index back to 0, so the next load-more
        // retries offset 20.
        if (failedIndex > 0 && index == failedIndex) {
            index = failedIndex - countPerRequest;
        }
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
    }

    private void loadDataFromCache() {
        try {
            // The cached response arrives asynchronously. A null reply means nothing was stored,
            // and the user is told there is no internet.
            SyncDBHelper.getInstance(getContext()).fetchONPResponse(new Callback<String>() {
                @Override
                public void reply(String response) {
                    try {
                        if (response != null) {
                            parseResponseAndUpdateUI(response);
                        } else {
                            Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
                        }
                    } catch (Exception e) {
                        Print.printMessage(e);
                    }
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void parseResponseAndUpdateUI(String response) {
        parseMyONPRequestResponse(response);
    }


    private void callGetONPMyRequestAPIController(final int index) {
        try {
            // Offset and page size are sent as decimal strings, for example "20" and "20" for the
            // second page.
            GetONPMyRequestAPIController.getController(getActivity()).postData("" + index, "" + countPerRequest).startWebService(new WebControllerCallback<String>() {
                @Override
                public void pre() {
                    MainActivity.showProgressDialog();
                }

                @Override
                public void postSuccess(String response) {
                    /** Save response for Offline Storing **/
                    SyncDBHelper.getInstance(getContext()).saveONPMyReports(response);
                    parseMyONPRequestResponse(response);
                    MainActivity.dismissProgressDialog();
                }

                @Override
                public void postFail(APIController apiController, String errorMessage) {
                    MainActivity.dismissProgressDialog();
                    stopLoadingAfterFailure(index);
                }

                @Override
                public void onNetworkError() {
                    MainActivity.dismissProgressDialog();
                    // A network error takes the same path as being offline, so the first page can
                    // still come from the cache.
                    loadDataFromCacheIfRequired(index);
                }

                @Override
                public void onTokenExp() {
                    MainActivity.dismissProgressDialog();
                    stopLoadingAfterFailure(index);
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Reads response_status.response_code. A code of 1 appends the parsed reports, 0 shows
     * response_message as a toast, and any other code changes neither. The empty-state view and
     * the spinner completion then run in every case where the JSON parses.
     */
    private void parseMyONPRequestResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject responseStatusObject = jsonObject.getJSONObject("response_status");
            int responseCode = responseStatusObject.optInt("response_code", 0);
            String responseMessage = responseStatusObject.optString("response_message", "");

            switch (responseCode) {
                case 0:
                    Functions.showToast(getActivity(), responseMessage);
                    break;
                case 1:
                    arrONPReport.addAll(UILApplication.application.responseParser.parseONPReport_Response(response));
                    adapter.notifyDataSetChanged();
                    break;
            }

            // adapter.getCount is arrONPReport.size, so the no-result panel appears whenever the
            // shared list is still empty after this response.
            if (adapter.getCount() == 0) {
                listView.setVisibility(View.GONE);
                view.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.ll_noResult).setVisibility(View.INVISIBLE);
            }

            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
        } catch (JSONException jsonException) {
            System.out.println(jsonException.getMessage());
        }
    }

    /**
     * Renders arrONPReport rows. getItem returns the position rather than the report, which is why
     * the click handler reads the list directly.
     */
    private class ReportAdapter extends BaseAdapter {

        ArrayList<OnpReport> arrONPReport;

        ReportAdapter(ArrayList<OnpReport> arrONPReport) {
            this.arrONPReport = arrONPReport;
        }

        @Override
        public int getCount() {
            return arrONPReport.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int rowID, View v, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when no recycled view is offered. Recycled views
            // reuse the ViewHolder stored in their tag and skip the findViewById lookups.
            if (v == null) {
                v = inflater.inflate(R.layout.my_onp_reports_item, null);

                holder = new ViewHolder();

                holder.id = (CustomTextView) v.findViewById(R.id.report_id);
                holder.date = (CustomTextView) v.findViewById(R.id.report_date);

                holder.txt_address = (CustomTextView) v.findViewById(R.id.txt_address);
                holder.txt_plateNo = (CustomTextView) v.findViewById(R.id.txt_plateNo);
                holder.txt_made = (CustomTextView) v.findViewById(R.id.txt_made);
                holder.txt_State = (CustomTextView) v.findViewById(R.id.txt_State);
                holder.txt_Model = (CustomTextView) v.findViewById(R.id.txt_Model);
                holder.txt_Vin = (CustomTextView) v.findViewById(R.id.txt_Vin);
                holder.txt_Color = (CustomTextView) v.findViewById(R.id.txt_Color);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            OnpReport report = arrONPReport.get(rowID);

            holder.id.setText("# " + report.getId());

            // record_timestamp is treated as seconds and multiplied by 1000 for Date, which
            // expects milliseconds; for example "90" becomes 90000 ms. It is then formatted as a
            // short month, day and year.
            String date = new SimpleDateFormat("MMM dd, yyyy").format(new Date(Long.valueOf(report.getRecord_timestamp()) * 1000L));

            holder.date.setText(date);

            holder.txt_address.setText(report.getLocation());
            holder.txt_plateNo.setText(report.getPlate_number());
            holder.txt_made.setText(report.getVehicle_make());
            holder.txt_State.setText(report.getPlate_state());
            holder.txt_Model.setText(report.getVehicle_model());
            // An empty VIN is shown as "-" so the field never appears blank.
            holder.txt_Vin.setText(report.getVin().length() > 0 ? report.getVin() : "-");
            holder.txt_Color.setText(report.getVehicle_color());

            return v;
        }
    }

    /**
     * Caches the row's text views so getView looks them up once per inflated view, not on every
     * bind.
     */
    private class ViewHolder {
        CustomTextView id; // ID
        CustomTextView date; // Date
        CustomTextView txt_address; // Location Details
        CustomTextView txt_plateNo; //  Plate Number
        CustomTextView txt_made; // Make
        CustomTextView txt_State; // Plate State
        CustomTextView txt_Model; // Vehicle Model
        CustomTextView txt_Vin; // Vin

        CustomTextView txt_Color; // Color
    }
}
