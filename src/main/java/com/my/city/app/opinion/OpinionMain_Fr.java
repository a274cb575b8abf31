/*
 * Shows the opinion topics of the current menu in a pull-to-refresh list. onViewCreated either
 * fetches them from the server or, once a successful fetch has cleared Constants.canGetOpinions,
 * reads them straight from the database. Every request outcome except token expiry ends in
 * showOpinions, which renders from the database, so the reply matters only through what
 * ResponseParser stored. A tapped row passes its topic to OpinionSingleView_Fr both as arguments
 * and through the static Constants.opinionPos and Constants.opinionId. The submit icon pushes
 * OpinionSubmission_view onto the back stack.
 */
package com.my.city.app.opinion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetOpinionAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Opinion;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

/**
 * The opinion home: the topics of the opinion menu, fetched once per visit and then read from the
 * database. A tap opens the topic, the submit icon opens the form for a new one.
 */
public class OpinionMain_Fr extends Fragment implements AdapterView.OnItemClickListener, LoadMoreListView.OnRefreshListener, View.OnClickListener {
    /**
     * Taken from the activity in onViewCreated; the adapter inflates its rows with it, so the
     * adapter must not be used before then.
     */
    private LayoutInflater inflater;
    private LoadMoreListView listView;
    private List<Opinion> opinions;
    private LinearLayout ll_noResultFound;
    private CustomTextView tv_noResult;
    private ImageView iv_leftArrow, iv_submitOpinion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lyt_opinion_list_view, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inflater = LayoutInflater.from(getActivity());
        listView = (LoadMoreListView) view.findViewById(R.id.listview);
        ll_noResultFound = (LinearLayout) view.findViewById(R.id.ll_noResult);
        tv_noResult = (CustomTextView) view.findViewById(R.id.noResult_Tv);
        iv_leftArrow = (ImageView) view.findViewById(R.id.iv_leftArrow);
        iv_submitOpinion = (ImageView) view.findViewById(R.id.iv_submitOpinion);
        iv_leftArrow.setVisibility(View.GONE);
        iv_submitOpinion.setOnClickListener(this);
        tv_noResult.setText("No Opinions Found!");
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The flag stays true until a fetch is parsed successfully. A failed or offline fetch is
        // therefore tried again on the next visit, while visits after a success show the stored
        // list without a request.
        if (Constants.canGetOpinions)
            getOpinions();
        else
            showOpinions();
    }

    /**
     * Renders whatever the opinion table holds, setting a new adapter on each call so the rows
     * match the latest read. A null or empty result hides the list and shows the no-result panel
     * instead.
     */
    private void showOpinions() {
        opinions = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getOpinions(DBParser.getOpinion_All);
        listView.setAdapter(new OpinionAdapter());
        boolean empty = opinions == null || opinions.isEmpty();
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        ll_noResultFound.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        // The pull indicator is closed at once rather than after the reply; getOpinions then
        // refetches and redraws.
        listView.onRefreshComplete();
        getOpinions();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list puts its refresh header above the items.
        int pos = position - listView.getHeaderViewsCount();
        // Taps on the header, or anywhere outside the items, give an index out of range and are
        // ignored. With one header, a tap at position 1 selects opinions[0].
        if (pos < 0 || pos >= opinions.size())
            return;
        // The selection is also kept in the shared Constants fields, which OpinionSingleView_Fr
        // sets again from its arguments.
        Constants.opinionPos = pos;
        Constants.opinionId = opinions.get(pos).getOpinionId();
        Bundle bundle = new Bundle();
        bundle.putInt("selected_position", pos);
        bundle.putString("selected_opinion_id", Constants.opinionId);
        Fragment fragment = new OpinionSingleView_Fr();
        fragment.setArguments(bundle);
        // Replaced without a back-stack entry, unlike the submission form below.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Only the submit icon registers this listener. Its back-stack entry lets Back return from
        // the form to this list.
        if (v == iv_submitOpinion)
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new OpinionSubmission_view())
                    .addToBackStack(OpinionSubmission_view.class.getName()).commit();
    }

    private class OpinionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return opinions == null ? 0 : opinions.size();
        }

        @Override
        public Opinion getItem(int position) {
            return opinions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field is set again below and nothing from the previous
            // item remains.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.lyt_opinion_item, parent, false);
            Opinion bean = getItem(position);
            ((CustomTextView) convertView.findViewById(R.id.tv_opinionTitle)).setText(bean.getTitle());
            ((CustomTextView) convertView.findViewById(R.id.tv_opinionDate)).setText(bean.getStartDate() + " - " + bean.getEndDate());
            ((CustomTextView) convertView.findViewById(R.id.tv_likes)).setText(bean.getTotalLikes());
            ((CustomTextView) convertView.findViewById(R.id.tv_dislikes)).setText(bean.getTotalDislikes());
            ((CustomTextView) convertView.findViewById(R.id.tv_comments)).setText(bean.getTotalComments() + " Comments");
            ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_opinionBg);
            // Without a thumbnail URL the color drawable is set directly, which also replaces any
            // image a recycled row still showed. Picasso shows the same drawable as a placeholder
            // while it loads.
            if (bean.getBackgroundThumb().length() > 0)
                Picasso.get().load(bean.getBackgroundThumb()).placeholder(R.drawable.opinion_color_1).into(thumb);
            else
                thumb.setImageResource(R.drawable.opinion_color_1);
            return convertView;
        }
    }

    //########## Get Opinion API ###############

    private void getOpinions() {
        GetOpinionAPIController controller = GetOpinionAPIController.getController(getActivity());
        AppPreference pref = AppPreference.getInstance(getActivity());
        try {
            controller.addPart("menu_id", Constants.parent_id);
            controller.addPart("app", "mycity");
            controller.addPart("session_id", "");
            controller.addPart("device_id", Constants.android_DeviceId);
            controller.addPart("city_id", pref.getCityId());
            controller.addPart("api_version", "5.4");
            // A web login session key takes precedence over the app session id, and neither is
            // sent unless the user is logged in.
            if (pref.isHasWebLoginSession() && pref.isUserLogin())
                controller.addPart("sessionkey", pref.getWebLoginSession());
            else if (pref.hasSessionData() && pref.isUserLogin())
                controller.addPart("sessionkey", pref.getSessionId());
        } catch (Exception e) {
            // If adding a part throws, the error is logged and the request is still sent with the
            // parts added before it.
            Print.log(e);
        }
        controller.setWebControllerCallback(new WebControllerCallback<String>() {
            @Override
            public void pre() {
                MainActivity.showProgressDialog();
            }

            @Override
            public void postSuccess(String result) {
                MainActivity.dismissProgressDialog();
                // The reply can arrive after the user has left this screen. With no attached
                // activity, the toast and list update are skipped and only the dialog is closed.
                if (!isAdded())
                    return;
                // On success the parser has already replaced the stored table; clearing the flag
                // makes later visits skip the request.
                if (UILApplication.application.responseParser.parse_getOpinions(result))
                    Constants.canGetOpinions = false;
                else
                    try {
                        // Shows the server's own message when it refused the list; a reply that is
                        // not JSON is only logged.
                        Functions.showToast(getActivity(), new JSONObject(result).optString("response_message"));
                    } catch (Exception e) {
                        Print.log(e);
                    }
                // Runs on success and refusal alike, so a refused fetch still shows the previously
                // stored topics.
                showOpinions();
            }

            @Override
            public void postFail(APIController apiController, String error) {
                MainActivity.dismissProgressDialog();
                if (!isAdded())
                    return;
                if (error != null && error.length() > 0)
                    Functions.showToast(getActivity(), error);
                showOpinions();
            }

            @Override
            public void onNetworkError() {
                MainActivity.dismissProgressDialog();
                if (isAdded())
                    showOpinions();
            }

            @Override
            public void onTokenExp() {
                // Only the dialog is closed here; the list keeps what it showed before.
                MainActivity.dismissProgressDialog();
            }
        });
        // When offline, the request is skipped and the stored topics are shown after the
        // no-internet toast.
        if (Constants.isOnline(getActivity()))
            controller.postData().startWebService();
        else {
            Functions.showToast(getActivity(), getActivity().getString(R.string.no_internet));
            showOpinions();
        }
    }
}
