/*
 * Lists the bulletins of one notice category, which setData loads from the local database into the
 * bulletins field that the inner adapter reads on each call. A tap on a row opens
 * BulletinDetailScreen in place of the current screen, after recording this page's tab index in
 * Constants.Cat_Pos.
 */
package com.my.city.app.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.NoticeBulletin;
import com.my.city.app.beans.NoticeCategory;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The bulletins of one notice category (all of the menu's for the local "All" category): title, date and short
 * text; a tap opens BulletinDetailScreen.
 */
public class BulletinListView extends LinearLayout {

    private final MainActivity activity;
    private final int position;
    private final LoadMoreListView listView;
    /**
     * setData replaces this list rather than changing it; the adapter reads the field each time,
     * so the new list shows after notifyDataSetChanged.
     */
    private List<NoticeBulletin> bulletins = new ArrayList<>();

    public BulletinListView(MainActivity activity, int position) {
        super(activity);
        this.activity = activity;
        this.position = position;
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.list_view, this, true);
        listView = findViewById(R.id.listview);
        // adapter is a field initializer, and field initializers run before the constructor body,
        // so it is already set here despite being declared further down.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Row 0 is the list's pull header.
                if (pos > 0) openBulletin(bulletins.get(pos - 1));
            }
        });
    }

    public void setData(NoticeCategory category) {
        // The local "All" category switches to the query for the whole menu; both queries are
        // formatted with the category id.
        bulletins = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .getBulletins(String.format(Functions.isLocalNoticeCategoryObject(category) ? DBParser.getBulletin_All : DBParser.getBulletin_Some, category.getNotice_cat_id()), 0, 0);
        adapter.notifyDataSetChanged();
        // An empty result hides the list and shows the no-result view instead.
        listView.setVisibility(bulletins.isEmpty() ? GONE : VISIBLE);
        findViewById(R.id.ll_noResult).setVisibility(bulletins.isEmpty() ? VISIBLE : GONE);
    }

    private void openBulletin(NoticeBulletin bulletin) {
        Constants.Cat_Pos = position;
        Bundle args = new Bundle();
        args.putString("content_Id", bulletin.getNotice_id());
        args.putString("parent_Id", bulletin.getCategory_id());
        BulletinDetailScreen screen = new BulletinDetailScreen();
        screen.setArguments(args);
        FragmentManager fm = activity.getSupportFragmentManager();
        // Needs a fragment already in content_frame: its class name names the back stack entry,
        // and with none getClass would throw.
        fm.beginTransaction().replace(R.id.content_frame, screen)
                .addToBackStack(fm.findFragmentById(R.id.content_frame).getClass().getName()).commit();
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return bulletins.size();
        }

        @Override
        public Object getItem(int i) {
            return bulletins.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int i, View row, ViewGroup parent) {
            // Reuses a recycled row when one is given, so every field below is set on each call,
            // replacing old values.
            if (row == null) row = LayoutInflater.from(activity).inflate(R.layout.lyt_bulletin_item, parent, false);
            NoticeBulletin bulletin = bulletins.get(i);
            // The timestamp text is read as a number of seconds and truncated: "1500.9" gives
            // 1500, or 1,500,000 ms; a value of 0 or less leaves the date blank.
            long time = (long) Functions.getDouble(bulletin.getDate_timestamp());
            ((TextView) row.findViewById(R.id.tv_bulletinTitle)).setText(bulletin.getTitle());
            ((TextView) row.findViewById(R.id.tv_bulletinDate)).setText(time > 0 ? Utils.getMilli2BulletinFormat(time * 1000) : "");
            TextView desc = row.findViewById(R.id.tv_bulletinDesc);
            desc.setText(Functions.trim(bulletin.getHtml_short_description()));
            // The description is hidden when it is empty after trimming, so a row without one
            // leaves no blank line.
            desc.setVisibility(desc.getText().length() > 0 ? VISIBLE : GONE);
            return row;
        }
    };
}
