/*
 * Shows one bulletin at a time as a fragment screen with previous and next arrows. onCreateView
 * reads a notice id from the arguments, loads the matching bulletins from the database and finds
 * the index of that notice. onViewCreated then binds the views, fills them from the bulletin at
 * that index and registers the arrow listeners, in that order. Each arrow click moves the shared
 * index by one, refills the screen through setData and scrolls back to the top.
 */
package com.my.city.app.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.beans.NoticeBulletin;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.CivicWebViewChromeClient;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.List;

public class BulletinDetailScreen extends Fragment implements
        View.OnClickListener {

    private LinearLayout ll_noResult;
    private RelativeLayout rl_webParent;
    /**
     * Built once in init and reused for every WebView that setData creates.
     */
    private RelativeLayout.LayoutParams webLayoutParams;
    private View screenView;
    private ImageView ivNext, ivPrev;
    private CustomTextView tvHeaderTitle, tvDateTitle, tv_titlePlaceholder, tv_subTitlePlaceholder, tv_title, tv_subTitle;

    private WebView bulletin_web;
    /**
     * Index into bulletins of the item on screen; init, setData and onClick all read it, and only
     * onCreateView and onClick change it.
     */
    private int currId = 0;
    private List<NoticeBulletin> bulletins;
    private View headerDivider_1, headerDivider_2;
    private ScrollView scrollView;
    private View divider1, divider2;


    /**
     * The list and index are prepared here, before the view exists, because init and setData in
     * onViewCreated both depend on them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Constants.content_id = "";
        Bundle bnd = getArguments();
        String notice_id = bnd.getString("content_Id", "");
        bnd.getString("parent_Id", "");
        // The query text is DBParser.getBulletin with notice_id formatted into it.
        bulletins = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getBulletins(String.format(DBParser.getBulletin, notice_id), 0, 0);
        // The first bulletin whose id matches, ignoring case, becomes current; if none matches,
        // currId keeps its value of 0.
        for (int i = 0; i < bulletins.size(); i++) {
            if (bulletins.get(i).getNotice_id().equalsIgnoreCase(notice_id)) {
                currId = i;
                break;
            }
        }
        return inflater.inflate(R.layout.lyt_bulletin_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screenView = view;
        init();
        setData();
        setListener();
    }

    private void init() {
        webLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollView = screenView.findViewById(R.id.scrollView);
        ll_noResult = screenView.findViewById(R.id.ll_noResult);
        rl_webParent = screenView.findViewById(R.id.rl_webParent);

        headerDivider_1 = screenView.findViewById(R.id.headerDivider_1);
        headerDivider_2 = screenView.findViewById(R.id.headerDivider_2);
        headerDivider_1.setVisibility(View.GONE);
        headerDivider_2.setVisibility(View.VISIBLE);
        headerDivider_2.setBackgroundColor(getResources().getColor(R.color.grey));

        tvHeaderTitle = screenView.findViewById(R.id.tvHeaderTitle);
        tvDateTitle = screenView.findViewById(R.id.tvDateText);
        //---------Header
        View header = (View) tvHeaderTitle.getParent();
        header.setPadding(0, 0, 0, 0);

        tv_titlePlaceholder = screenView.findViewById(R.id.tv_titlePlaceholder);
        tv_title = screenView.findViewById(R.id.tv_title);
        tv_subTitlePlaceholder = screenView.findViewById(R.id.tv_subTitlePlaceholder);
        tv_subTitle = screenView.findViewById(R.id.tv_subTitle);

        divider1 = screenView.findViewById(R.id.divider_1);
        divider2 = screenView.findViewById(R.id.divider_2);
        divider1.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);

        ivNext = screenView.findViewById(R.id.bulletin_img_next);
        ivPrev = screenView.findViewById(R.id.bulletin_img_prev);
        // Arrow visibility is set from the starting index: at index 0 there is nothing earlier,
        // and at the last index nothing later, so a one-item list hides both arrows.
        if (currId == 0) {
            ivPrev.setVisibility(View.INVISIBLE);
        }
        if (currId == bulletins.size() - 1) {
            ivNext.setVisibility(View.INVISIBLE);
        }
    }

    private void setData() {
        // Reads the bulletin at currId, so currId must lie between 0 and size minus 1 when this
        // runs.
        NoticeBulletin currentBulletin = bulletins.get(currId);
        tvHeaderTitle.setText(currentBulletin.getTitle());
        // The stored timestamp is in seconds and is multiplied by 1000 for the millisecond
        // formatter; for example, 1,500 becomes 1,500,000.
        tvDateTitle.setText(Utils.getMilli2BulletinFormat(Long.parseLong(currentBulletin.getDate_timestamp().toString()) * 1000));
        tv_titlePlaceholder.setText(currentBulletin.getTitle_placeholder());
        tv_title.setText(currentBulletin.getTitle());
        tv_subTitlePlaceholder.setText(currentBulletin.getSubtitle_placeholder());
        tv_subTitle.setText(currentBulletin.getSubtitle());

        // A new WebView is created on every call and replaces the previous one in rl_webParent.
        // The MATCH_PARENT params make it fill the parent.
        bulletin_web = new WebView(getActivity());
        bulletin_web.setBackgroundColor(Color.WHITE);
        bulletin_web.setLayoutParams(webLayoutParams);
        bulletin_web.getSettings().setJavaScriptEnabled(true);
        bulletin_web.getSettings().setSupportMultipleWindows(true);
        bulletin_web.getSettings().setPluginState(WebSettings.PluginState.ON);
        bulletin_web.setWebChromeClient(new CivicWebViewChromeClient());
        // An empty description loads a blank page and shows the no-result layout instead; any
        // other text is wrapped by Functions.getHtmlData and loaded with no base URL.
        if (!currentBulletin.getHtml_description().equalsIgnoreCase("")) {
            String html_data = Functions.getHtmlData(currentBulletin.getHtml_description().toString(), false, false, "-1");
            bulletin_web.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", null);
            ll_noResult.setVisibility(View.GONE);
        } else {
            bulletin_web.loadData("", "text/html", "UTF-8");
            ll_noResult.setVisibility(View.VISIBLE);
        }
        // Clearing the parent first leaves only the newly created WebView in it, rather than
        // stacking one per navigation.
        rl_webParent.removeAllViews();
        rl_webParent.addView(bulletin_web);
    }

    private void setListener() {
        ivNext.setOnClickListener(this);
        ivPrev.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bulletin_img_next:
                // The index moves before the bounds check, and both arrows are shown before the
                // end one is hidden again; with three bulletins, going from index 1 to 2 hides
                // next because 2 >= 2.
                currId++;
                if (currId < bulletins.size()) {
                    ivPrev.setVisibility(View.VISIBLE);
                    ivNext.setVisibility(View.VISIBLE);
                    setData();
                    if (currId >= bulletins.size() - 1) {
                        ivNext.setVisibility(View.INVISIBLE);
                    }
                }
                // Each arrow click returns the scroll view to the top, so the new bulletin is
                // shown from its header.
                scrollView.fullScroll(View.FOCUS_UP);
                scrollView.smoothScrollTo(0, 0);
                break;
            case R.id.bulletin_img_prev:
                // Mirrors the next branch: moving from index 1 to 0 refills the screen and then
                // hides the previous arrow because 0 <= 0.
                currId--;
                if (currId >= 0) {
                    ivPrev.setVisibility(View.VISIBLE);
                    ivNext.setVisibility(View.VISIBLE);
                    setData();
                    if (currId <= 0) {
                        ivPrev.setVisibility(View.INVISIBLE);
                    }
                }
                scrollView.fullScroll(View.FOCUS_UP);
                scrollView.smoothScrollTo(0, 0);
                break;
        }
    }
}
