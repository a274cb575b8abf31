/*
 * Shows calendar events as a sectioned list in which each CalendarParent in continentList is one
 * section: its name is the header, and the events in its getCalendarObj() list are the rows.
 * SectionAdapter sizes and fills the list through numberOfSections, numberOfRows and getRowItem,
 * and builds views through getSectionHeaderView and getRowView. Tapping a row's header layout
 * copies that section's events into Constants.calendarParents. It then opens
 * CalendarDetailFragment in R.id.content_frame of the host fragment's activity, passing the row
 * index as "eventPosition".
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.CalendarDetailFragment;
import com.my.city.app.R;
import com.my.city.app.beans.CalendarParent;
import com.my.city.app.beans.Event;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;

public class CalendarSliderAdapter extends SectionAdapter {

    Context context;
    String Studio_id = "";
    String business_name = "";
    String activityname = "";
    String[] dateArr;
    int diffInDays;
    /**
     * Supplies the FragmentManager when a row is tapped, so this fragment must still be attached
     * to an activity at click time.
     */
    Fragment frg;
    /**
     * The constructor stores the caller's list by reference, so later changes the caller makes
     * show up in section and row counts.
     */
    ArrayList<CalendarParent> continentList = new ArrayList<CalendarParent>();
    Event updts = null;

    public CalendarSliderAdapter(Context context, ArrayList<CalendarParent> continentList, Fragment currentFragment) {
        this.context = context;
        this.continentList = continentList;
        this.frg = currentFragment;

    }

    @Override
    public int numberOfSections() {
        return continentList.size();
    }

    @Override
    public int numberOfRows(int section) {
        // A null list or a section at or past the end gives 0 rows, and a negative section is read
        // as section 0.
        if (continentList != null && section < continentList.size()) {
            if (section < 0) section = 0;
            return continentList.get(section).getCalendarObj().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getRowItem(int section, int row) {

        // There is no bounds check here, so section and row must stay within numberOfSections and
        // numberOfRows.
        return continentList.get(section).getCalendarObj().get(row);
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        // A section index outside the list makes get throw, which is caught so the method returns
        // false.
        try {
            if (continentList.get(section) != null) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        try {
            updts = (Event) getRowItem(section, row);
        } catch (Exception e1) {
        }
        exp_child childrenItems = new exp_child();

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(
                    R.layout.ly_login_child_expand_data1, null);
        }

        // A new exp_child is filled on every call instead of being cached in the view's tag, so
        // each bind looks up the views again, recycled or not.
        childrenItems.header = (LinearLayout) convertView.findViewById(R.id.header);
        childrenItems.cal_iv_add = (ImageView) convertView.findViewById(R.id.cal_iv_add);
        childrenItems.cal_tv_date = (CustomTextView) convertView.findViewById(R.id.cal_tv_date);
        childrenItems.cal_tv_day_time = (CustomTextView) convertView.findViewById(R.id.cal_tv_day_time);
        childrenItems.cal_tv_title = (CustomTextView) convertView.findViewById(R.id.cal_tv_title);


        // The date label is the second comma-separated field of Utils.parseDate1's result, so that
        // result needs at least one comma or dateArr[1] throws.
        dateArr = Utils.parseDate1(updts.getEvent_startdate()).split(",");

        childrenItems.cal_tv_date.setText(dateArr[1]);
        childrenItems.cal_tv_date.setContentDescription("Date " + dateArr[1]);
        childrenItems.cal_tv_day_time.setText(updts.getEvent_OriginalStartDate().toString());
        childrenItems.cal_tv_title.setText(updts.getEvent_title());

        // tag holds "row-section" so the click handler can find the event list
        childrenItems.header.setTag(row + "-" + section);
        childrenItems.header.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // For row 3 in section 1 the tag is "3-1", which splits into {"3","1"}: "3" goes
                // into the bundle and section 1's events are copied.
                String[] values = v.getTag().toString().split("-");
                String tag = values[0];
                Bundle bundle = new Bundle();
                bundle.putString("eventPosition", tag);
                try {
                    String index = values[1];
                    // The copy of the section's event list is made before the detail fragment
                    // opens; a failed parse or lookup is swallowed, leaving the previous contents
                    // in place.
                    Constants.calendarParents = new ArrayList<>(continentList.get(Integer.parseInt(index)).getCalendarObj());
                } catch (Exception e) {
                }
                Fragment fragment = new CalendarDetailFragment();
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = frg.getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                // The back-stack entry is named after the class of the fragment now in
                // content_frame, read before commit so it names the screen being replaced; a
                // fragment must already be there.
                transaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
                transaction.commit();

            }
        });

        return convertView;
    }


    /**
     * Header view types alternate by parity, so sections 0 and 2 get type 0 and section 3 gets
     * type 1, staying within the two types from getSectionHeaderViewTypeCount; both types build
     * the same layout.
     */
    @Override
    public int getSectionHeaderItemViewType(int section) {
        // here we return the view type of a sub-view to recycle
        return section % 2;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        CalendarParent data = (CalendarParent) getSectionHeaderItem(section);
        exp_parent childrenItems = new exp_parent();
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.ly_custom_parent,
                    null);
        }
        childrenItems.lblListHeader = (CustomTextView) convertView
                .findViewById(R.id.txtexpandname);
        if (childrenItems.lblListHeader != null) {
            childrenItems.lblListHeader.setBackgroundColor(Constants.topBar_Color);
            childrenItems.lblListHeader.setTextColor(Constants.font_color);
            childrenItems.lblListHeader.setText(data.getName());

        }

        return convertView;
    }

    @Override
    public Object getSectionHeaderItem(int section) {
        try {
            return continentList.get(section);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed lookup returns a boxed Integer 0, which is neither null nor a CalendarParent.
        return 0;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
        super.onRowItemClick(parent, view, section, row, id);
    }

    public static class exp_parent {

        CustomTextView lblListHeader;
    }

    public static class exp_child {

        LinearLayout header;
        ImageView cal_iv_add;
        CustomTextView cal_tv_date, cal_tv_day_time, cal_tv_title;

    }

    @Override
    public int getSectionHeaderViewTypeCount() {
        // two views are recycled "main" and "alternate" views
        return 2;
    }


}
