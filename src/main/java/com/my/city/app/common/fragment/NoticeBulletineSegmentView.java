/*
 * Builds a horizontally scrolling radio group above one bulletin list. setData creates one button
 * per category, with the ids starting at 1, and then checks the first. The change listener maps
 * the checked id back to its category and loads it into the list.
 */
package com.my.city.app.common.fragment;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.my.city.app.MainActivity;
import com.my.city.app.beans.NoticeCategory;

import java.util.List;

/**
 * All notice categories of a menu as a row of segments over one bulletin list; picking a segment shows that
 * category's bulletins.
 */
public class NoticeBulletineSegmentView extends LinearLayout {

    private final MainActivity activity;
    private final RadioGroup segments;
    private final BulletinListView listView;

    public NoticeBulletineSegmentView(MainActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        segments = new RadioGroup(activity);
        segments.setOrientation(HORIZONTAL);
        scroll.addView(segments);
        addView(scroll);
        listView = new BulletinListView(activity, 0);
        // Height 0 with weight 1 lets the list fill the space below the segment row.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setData(final List<NoticeCategory> categories) {
        segments.removeAllViews();
        // The old listener is removed first, so clearCheck cannot call it with the old category
        // list.
        segments.setOnCheckedChangeListener(null);
        segments.clearCheck();
        for (int i = 0; i < categories.size(); i++) {
            RadioButton segment = new RadioButton(activity);
            // Ids start at 1 because clearCheck reports -1; button i + 1 stands for category i.
            segment.setId(i + 1);
            segment.setText(categories.get(i).getName());
            segments.addView(segment);
        }
        segments.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId > 0) listView.setData(categories.get(checkedId - 1));
            }
        });
        // Checked after the listener is set, so the first category loads at once; an empty list
        // leaves the bulletin list as it was.
        if (categories.size() > 0) segments.check(1);
    }
}
