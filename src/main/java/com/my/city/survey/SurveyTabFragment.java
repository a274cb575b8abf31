/*
 * Lists a menu's surveys in two tabs: a survey counts as open while its close time is later than
 * now, and as closed otherwise. onViewCreated draws the open tab at once while it is still empty,
 * then getSurveys sends the request, and its reply replaces surveys and redraws. showTab filters
 * surveys into shown and into the list's rows in the same order, which is how a tapped position
 * maps back to its survey. Only rows on the open tab react to a tap, and the chosen tab, held in
 * showOpen, stays the same when the list reloads.
 */
package com.my.city.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.WebServiceController;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Survey;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The surveys of the survey menu in two tabs, open and closed (by close date); a tap on an open
 * survey opens it in the browser.
 */
public class SurveyTabFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Twelve characters from year down to minute, so String.compareTo on two such strings orders
     * them as times.
     */
    private static final String SORTABLE = "yyyyMMddHHmm";
    /**
     * Every survey from the last reply that passed the checks in postSuccess.
     */
    private final List<Survey> surveys = new ArrayList<>();
    /**
     * The surveys behind the current tab's rows, index for index, so onItemClick can look up a
     * tapped position.
     */
    private final List<Survey> shown = new ArrayList<>();
    private TextView tv_open, tv_closed, tv_noResult;
    private ListView listView;
    private View ll_noResult;
    /**
     * Starts on the open tab; postSuccess does not reset it.
     */
    private boolean showOpen = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lyt_survey_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_open = (TextView) view.findViewById(R.id.tv_openSurveys);
        tv_closed = (TextView) view.findViewById(R.id.tv_closedSurveys);
        listView = (ListView) view.findViewById(R.id.listview);
        ll_noResult = view.findViewById(R.id.ll_noResult);
        tv_noResult = (TextView) view.findViewById(R.id.noResult_Tv);
        tv_open.setOnClickListener(this);
        tv_closed.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Drawn before any data arrives, so the tab selection and the no-result text show while
        // the request runs.
        showTab();
        getSurveys();
    }

    @Override
    public void onClick(View v) {
        // Any click other than one on tv_open selects the closed tab; only the two tab views get
        // this listener.
        showOpen = v == tv_open;
        showTab();
    }

    private void showTab() {
        tv_open.setSelected(showOpen);
        tv_closed.setSelected(!showOpen);
        // The current time in the same twelve-character form as the close dates, so the two
        // compare as text.
        String now = new SimpleDateFormat(SORTABLE).format(new Date());
        shown.clear();
        List<String> rows = new ArrayList<>();
        for (Survey s : surveys) {
            String close = s.getCloseDate(SORTABLE);
            // Open means either a close date that does not come out as exactly twelve characters
            // or one later than now; a survey closing in the current minute compares equal and
            // already counts as closed.
            if (showOpen == (close.length() != SORTABLE.length() || close.compareTo(now) > 0)) {
                shown.add(s);
                // Row text is the title on the first line, then the open and close dates in the
                // MMM dd, yyyy pattern, joined by a dash.
                rows.add(s.getTitle() + "\n" + s.getOpenDate("MMM dd, yyyy") + " - " + s.getCloseDate("MMM dd, yyyy"));
            }
        }
        // A fresh adapter on each redraw, using the platform's one-line item layout for each row
        // string.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        tv_noResult.setText(showOpen ? "No open surveys" : "No closed surveys");
        // The no-result panel shows only when the chosen tab has no rows.
        ll_noResult.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the closed tab do nothing; on the open tab, the survey at the same position in
        // shown is opened by its URL.
        if (showOpen)
            Functions.openWebURL(getActivity(), shown.get(position).getUrl(), true);
    }

    private void getSurveys() {
        APIController<JsonObject> controller = new APIController<JsonObject>(getActivity()) {
            @Override
            public void queryList() {
                // Builds the GET call to the survey list endpoint and keeps it in the controller's
                // service field.
                service = WebServiceController.getInstance(context).createGetMainAPICaller()
                        .callURL(APIConstant.getSurveyListAPI(), createRequest());
            }

            @Override
            protected void postSuccess(JsonObject reply) {
                try {
                    // Re-parsed with org.json so the opt reads below give defaults instead of
                    // throwing when a key is absent.
                    JSONObject o = new JSONObject(reply.toString());
                    JSONArray list = o.optJSONArray("response_data");
                    // A code other than 1, or a missing response_data array, shows the server's
                    // message and leaves the current list and screen unchanged.
                    if (o.optInt("response_code") != 1 || list == null) {
                        Functions.showToast(context, o.optString("response_message"));
                        return;
                    }
                    // Cleared only after the checks pass; a parse failure further on leaves just
                    // the surveys added before it.
                    surveys.clear();
                    for (int i = 0; i < list.length(); i++)
                        surveys.add(new Survey(list.getJSONObject(i)));
                } catch (Exception e) {
                    // Errors are logged, and the tab is still redrawn from whatever surveys holds.
                    Print.log(e);
                }
                // The reply can arrive after the fragment has left its activity; showTab needs
                // getActivity() and the views, so it runs only while the fragment is attached.
                if (isAdded())
                    showTab();
            }
        };
        AppPreference pref = AppPreference.getInstance(getActivity());
        // The parameters are added before queryList, which builds the request through
        // createRequest().
        controller.addPart("menu_id", Constants.parent_id);
        controller.addPart("city_id", Utils.city_UDID);
        controller.addPart("api_version", "5.4");
        controller.addPart("device_id", Constants.android_DeviceId);
        // A web login session takes precedence over the stored session id; both require a
        // logged-in user, and when neither applies no sessionkey is sent.
        if (pref.isHasWebLoginSession() && pref.isUserLogin())
            controller.addPart("sessionkey", pref.getWebLoginSession());
        else if (pref.hasSessionData() && pref.isUserLogin())
            controller.addPart("sessionkey", pref.getSessionId());
        // queryList sets service, so it is called before startWebService.
        controller.queryList();
        controller.startWebService();
    }
}
