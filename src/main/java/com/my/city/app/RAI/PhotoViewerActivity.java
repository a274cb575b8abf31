/*
 * Shows a swipeable gallery of image strings that come from a serialized history record or
 * reported issue in the launching intent, opened at a requested page. onCreate reads the extras,
 * builds the pager adapter over the chosen list and jumps to the start index. initAppHeader then
 * styles the top bar with the shared Constants colors and wires the back button, and onClick
 * closes the activity when that button is tapped.
 */
package com.my.city.app.RAI;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.my.city.app.BaseActivity;
import com.my.city.app.R;
import com.my.city.app.RAI.adapter.PhotoViewerPagerAdapter;
import com.my.city.app.beans.HistoryObject;
import com.my.city.app.beans.IssueBean;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;

public class PhotoViewerActivity extends BaseActivity implements View.OnClickListener {


    private CustomTextView actionbar_tv_title;
    private String title;
    /**
     * Starts empty, so the adapter gets an empty list when neither extra is present; a matching
     * extra replaces this list rather than adding to it.
     */
    private ArrayList<String> photoGalleryList = new ArrayList<>();
    private ImageView backBt;
    private RelativeLayout topbar_rl_bg;
    private AppBarLayout appBarLayout;
    private String mTitle = "";
    /**
     * Held as a long because it is read with getLongExtra, then narrowed to int for the pager. An
     * int stored under the key yields the default 0, because Bundle returns the default on a type
     * mismatch.
     */
    private long currentPosition = 0;
    public static final String GALLERY_LIST = "galleryList";
    public static final String DEFAULT_POSITION = "defaultPosition";
    /**
     * Intent key for the header text, which is shown after a "#" prefix.
     */
    public static final String TOOLBAR_TITLE = "toolbarTitle";

    ViewPager vpPhotoViewer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_photoviewpager);

        vpPhotoViewer = (ViewPager) findViewById(R.id.vpPhotoViewer);


        Intent data = getIntent();
        if (data != null) {
            // The history record wins; the issue extra is only looked at when no usable history
            // extra exists.
            if (data.hasExtra("HistoryObject") && data.getSerializableExtra("HistoryObject") != null) {
                HistoryObject historyObject = (HistoryObject) data.getSerializableExtra("HistoryObject");
                photoGalleryList = historyObject.getArrStaffUpload();

            } else if (data.hasExtra("IssueBean") && data.getSerializableExtra("IssueBean") != null) {
                IssueBean reportedIssue = (IssueBean) data.getSerializableExtra("IssueBean");
                photoGalleryList = reportedIssue.getIssue_image();

            }

            title = data.getStringExtra(TOOLBAR_TITLE);
        }

        // Read from the literal key "position"; when it is absent the gallery opens at page 0.
        if (data != null && data.hasExtra("position")) {
            currentPosition = data.getLongExtra("position", 0);
        }

        PhotoViewerPagerAdapter pagerAdapter = new PhotoViewerPagerAdapter(photoGalleryList);
        vpPhotoViewer.setAdapter(pagerAdapter);
        // Must follow setAdapter so the pager has pages to move to; ViewPager clamps an index past
        // the last page to the last page.
        vpPhotoViewer.setCurrentItem((int) currentPosition);
        initAppHeader();


    }


    /**
     * Any exception while finding or styling views is swallowed, which can leave the header partly
     * set up.
     */
    @SuppressWarnings("ConstantConditions")
    private void initAppHeader() {
        try {
            actionbar_tv_title = (CustomTextView) findViewById(R.id.actionbar_tv_title);
            actionbar_tv_title.setText("#" + title);
            actionbar_tv_title.setTextColor(Constants.font_color);
            topbar_rl_bg = (RelativeLayout) findViewById(R.id.topbar_rl_bg);
            appBarLayout = findViewById(R.id.appBar);

            topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
            appBarLayout.setBackgroundColor(Constants.topBar_Color);
            // navigationType is stored as an int and compared with the enum ordinal; full-screen
            // mode hides both bars entirely.
            if (Constants.navigationType == Constants.NavigationType.FULL_SCREEN.ordinal()) {
                topbar_rl_bg.setVisibility(View.GONE);
                appBarLayout.setVisibility(View.GONE);
            }

            backBt = (ImageView) findViewById(R.id.actionbar_left_phone);
            backBt.setImageResource(R.drawable.back);
            backBt.setVisibility(View.VISIBLE);
            // MULTIPLY tints the back icon toward the configured font color.
            backBt.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
            backBt.setOnClickListener(this);

            ((LinearLayout) findViewById(R.id.linear)).setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }


    }

    @Override
    public void onClick(View view) {
        // Identity check against the stored back button; clicks from other views are ignored.
        if (view == backBt) {
            finish();
        }
    }
}
