/*
 * Shows the comments on one opinion in a list with pull-to-refresh and load-more. The opinion id
 * comes from the fragment arguments. Comments are always read from the local database. When
 * nothing is cached, the server is asked for the first page. Each server response is parsed into
 * the database by the shared response parser, after which the list is re-read from the database
 * and the adapter refreshed. The parser's "has more" answer decides whether the load-more listener
 * stays attached. onViewCreated must run init before setData, since setData uses the views that
 * init finds.
 */
package com.my.city.app.opinion;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetCommentOpinionAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.OpinionComment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.List;

public class OpinionComment_Fr extends Fragment implements AdapterView.OnItemClickListener, LoadMoreListView.OnRefreshListener, LoadMoreListView.OnLoadMoreListener {
    private LayoutInflater inflater;
    private LoadMoreListView listView;
    private CommentAdapter adapter;
    private List<OpinionComment> comments = null;
    private int selectedPos = -1;
    private LinearLayout ll_noResultFound;
    private CustomTextView tv_noResult;
    /**
     * Index sent to the server; 0 means the first page and also makes the response handler clear
     * this opinion's cached comments.
     */
    private int offset = 0;
    /**
     * Page size sent as "count" with every request.
     */
    private int count = 15;
    /**
     * The server's answer, compared case-insensitively with "yes" to decide whether scrolling to
     * the end asks for more.
     */
    private String hasLoadMore = "yes";
    /**
     * Kept at "-1" when there are no arguments; arguments without the key give "0".
     */
    private String opinionId = "-1";
    private ImageView iv_leftArrow, iv_submitOpinion;
    /**
     * Set while a request is in flight so that pull-to-refresh does not start a second one; every
     * callback outcome resets it.
     */
    private boolean isApiCalling = false;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied.
        return inflater.inflate(R.layout.lyt_opinion_list_view, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        init();
        setData();
    }

    private void init() {
        inflater = LayoutInflater.from(getActivity());
        listView = (LoadMoreListView) view.findViewById(R.id.listview);
        ll_noResultFound = (LinearLayout) view.findViewById(R.id.ll_noResult);
        tv_noResult = (CustomTextView) view.findViewById(R.id.noResult_Tv);

        iv_leftArrow = (ImageView) view.findViewById(R.id.iv_leftArrow);
        iv_submitOpinion = (ImageView) view.findViewById(R.id.iv_submitOpinion);
    }

    private void setData() {
        listView.setBackgroundColor(Color.WHITE);
        listView.setDividerHeight(0);
        listView.setPadding(0, 0, 0, 0);
        // This later call overrides the white set above, so the list background ends up light
        // grey.
        listView.setBackgroundColor(getResources().getColor(R.color.light_grey));
        listView.setOnRefreshListener(this);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ll_noResultFound.setVisibility(View.GONE);
        tv_noResult.setText("No Comments Found!");

        iv_leftArrow.setVisibility(View.GONE);
        iv_submitOpinion.setVisibility(View.GONE);
        try {
            Bundle extra = getArguments();
            if (extra != null) {
                opinionId = extra.getString("selected_opinion_id", "0");
                selectedPos = extra.getInt("selected_position", 0);
            }
        } catch (Exception e) {
        }

        // The query template is filled with the opinion id, so only this opinion's stored comments
        // are returned.
        comments = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getOpinionComments(String.format(DBParser.getOpinionComment_Some, opinionId), 0, 0);
        // Cached comments are shown without any network call. Otherwise the first page is fetched,
        // and visibility is settled later by the response handler.
        if (comments != null && comments.size() != 0)
            checkComments();
        else
            getOpinionComments(offset);
        setAdapter();
    }

    private void setAdapter() {
        if (adapter == null) {
            adapter = new CommentAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
        }
        // Passing null detaches load-more once the server reports no further pages, so scrolling
        // to the end stops sending requests.
        if (hasLoadMore.equalsIgnoreCase("yes"))
            listView.setOnLoadMoreListener(this);
        else
            listView.setOnLoadMoreListener(null);
    }

    private void checkComments() {
        if (comments != null && comments.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            ll_noResultFound.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            ll_noResultFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the count already loaded as the next index, so 15 loaded comments request from
        // index 15.
        listView.onLoadMoreComplete();
        offset = comments.size();
        getOpinionComments(offset);
    }

    @Override
    public void onRefresh() {
        // Restarting at index 0 makes the response handler delete the cached comments first, so a
        // refresh replaces the list instead of appending to it.
        listView.onRefreshComplete();
        if (!isApiCalling) {
            isApiCalling = true;
            offset = 0;
            getOpinionComments(offset);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        performClick(position - 1);
    }

    private class CommentAdapter extends BaseAdapter {
        private ViewHolder holder;


        @Override
        public int getCount() {
            // Requires comments to be non-null when the list asks for its size.
            return comments.size();
        }

        @Override
        public OpinionComment getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard view-holder reuse: the holder is stored on the row under the holderTag key
            // and read back when Android hands in a recycled row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lyt_opinion_comment_item, null);
                holder = new ViewHolder();
                holder.rlMainContainer = (RelativeLayout) convertView.findViewById(R.id.rl_opinionRat_container);
                holder.rlDetailContainer = (LinearLayout) convertView.findViewById(R.id.rl_detailContainer);
                holder.tv_description = (CustomTextView) convertView.findViewById(R.id.rateDescription);
                holder.tv_cmntBy = (CustomTextView) convertView.findViewById(R.id.rateSender);
                holder.tv_time = (CustomTextView) convertView.findViewById(R.id.rateTime);
                holder.iv_rateSign = (ImageView) convertView.findViewById(R.id.rateSign);

                convertView.setTag(R.string.holderTag, holder);
            } else
                holder = (ViewHolder) convertView.getTag(R.string.holderTag);


            final OpinionComment bean = getItem(position);
            holder.tv_description.setText(bean.getCmnt().toString());
            holder.tv_cmntBy.setText(bean.getUserName().toString());

            String strTime = "";
            try {
                strTime = Utils.getOpinion_Dateformate(bean.getCmntDisplayDate().toString());
                String[] splitTime = Utils.getFDate(strTime);
                // Builds a short date from the parts returned by getFDate; a four-character third
                // part keeps only its last two characters. If any step throws, strTime keeps
                // whatever it held at that point, either empty or the reformatted string.
                strTime = splitTime[0] + " " + splitTime[1] + ", " + splitTime[2].substring(2, 4);
            } catch (Exception e) {
            }
            holder.tv_time.setText(strTime);

            // Each branch leaves the icon invisible, which still reserves its space. A value other
            // than these three leaves a recycled row's previous image and visibility untouched.
            if (bean.getUserLikes().equalsIgnoreCase("yes")) {
                holder.iv_rateSign.setImageResource(R.drawable.opinion_thumbup);
                holder.iv_rateSign.setVisibility(View.INVISIBLE);
            } else if (bean.getUserLikes().equalsIgnoreCase("no")) {
                holder.iv_rateSign.setImageResource(R.drawable.opinion_thumbdown);
                holder.iv_rateSign.setVisibility(View.INVISIBLE);
            } else if (bean.getUserLikes().equalsIgnoreCase("nothing")) {
                holder.iv_rateSign.setVisibility(View.INVISIBLE);
            }

            String rateByName = "";
            // Without a user name the "Comment by" phrase is left out of the spoken description.
            rateByName = (bean.getUserName() != null && bean.getUserName().trim().length() > 0) ? "Comment by " + bean.getUserName() : "";

            convertView.setContentDescription(holder.tv_description.getText() + "\n" + rateByName + "\nDate " + holder.tv_time.getText());
            return convertView;
        }


        private class ViewHolder {
            protected ImageView iv_rateSign;
            private LinearLayout rlDetailContainer;
            protected RelativeLayout rlMainContainer;
            protected CustomTextView tv_description, tv_cmntBy, tv_time;
        }

    }

    private void performClick(int pos) {
    }

    //########## Get Opinion Comment API ###############

    private void getOpinionComments(final int index) {
        GetCommentOpinionAPIController controller = GetCommentOpinionAPIController.getController(getActivity());
        try {
            controller.addPart("index", "" + index);
            controller.addPart("count", "" + count);
            controller.addPart("app", "mycity");
            controller.addPart("ref_id", opinionId);
            controller.addPart("ref_type", "opinion");

            // The session keys below are added only for a logged-in user, preferring the web login
            // session over the app session id.
            controller.addPart("session_id", "");
            controller.addPart("device_id", Constants.android_DeviceId);
            controller.addPart("city_id", AppPreference.getInstance(getActivity()).getCityId());
            controller.addPart("api_version", "5.4");
            if (AppPreference.getInstance(getActivity()).isHasWebLoginSession() && AppPreference.getInstance(getActivity()).isUserLogin())
                controller.addPart("sessionkey", AppPreference.getInstance(getActivity()).getWebLoginSession());
            else if (AppPreference.getInstance(getActivity()).hasSessionData() && AppPreference.getInstance(getActivity()).isUserLogin())
                controller.addPart("sessionkey", AppPreference.getInstance(getActivity()).getSessionId());

        } catch (Exception e) {
            // A failure while adding parts is only logged, and the request is still sent with
            // whatever parts were added.
            Print.log(e);
        }

        controller.setWebControllerCallback(getCommentOpinionAPICallback(index));
        // When offline, no request is sent and no progress dialog is shown; the user sees a toast
        // and the flag is cleared.
        if (Constants.isOnline(getActivity())) {
            isApiCalling = true;
            controller.postData().startWebService();
        } else {
            isApiCalling = false;
            Functions.showToast(getActivity(), getActivity().getString(R.string.no_internet));
        }

    }

    /**
     * Captures the requested index so that the response handler knows whether this was the first
     * page.
     */
    private WebControllerCallback getCommentOpinionAPICallback(final int index) {
        return new WebControllerCallback<String>() {
            @Override
            public void pre() {
                // Every outcome other than success dismisses this dialog and clears the in-flight
                // flag; success does so after parsing.
                MainActivity.showProgressDialog();
            }

            @Override
            public void postSuccess(final String result) {
                parseGetCommentAPIResponse(result, index);
            }

            @Override
            public void postFail(APIController apiController, String error) {
                isApiCalling = false;
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onNetworkError() {
                isApiCalling = false;
                MainActivity.dismissProgressDialog();
            }

            @Override
            public void onTokenExp() {
                isApiCalling = false;
                MainActivity.dismissProgressDialog();
            }
        };
    }

    private void parseGetCommentAPIResponse(String result, int index) {
        // An empty or null result skips both clearing and parsing. The list is still re-read from
        // the database and the dialog dismissed, and hasLoadMore keeps its last value.
        if (result != null && result.length() > 0) {
            if (index == 0)
                new DBParser(UILApplication.application.getDbHelper().getWritableDatabase())
                        .removeSome_OpinionComment(opinionId);
            hasLoadMore = UILApplication.application.responseParser.parse_getOpinionComment(result);
        }
        // Re-reads every stored comment for the opinion, so the adapter sees all pages received so
        // far, not just the newest one.
        comments = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getOpinionComments(String.format(DBParser.getOpinionComment_Some, opinionId), 0, 0);
        setAdapter();
        checkComments();
        isApiCalling = false;
        MainActivity.dismissProgressDialog();
    }
}
