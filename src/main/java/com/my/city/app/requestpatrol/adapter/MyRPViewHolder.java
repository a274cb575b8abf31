/*
 * Shows one swipeable list row per RequestPatrol: its id, leaving and return date-times, and
 * street address, plus a spoken description built from the same text. Tapping the row sends action
 * "VIEW" and tapping the delete action sends "REMOVE", each with the adapter position and the
 * bound item, to the interaction listener. getInstance inflates the row and attaches the activity,
 * fragment, adapter and view type.
 */
package com.my.city.app.requestpatrol.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.requestpatrol.model.RequestPatrol;
import com.my.city.app.rviewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyRPViewHolder extends BaseViewHolder<RequestPatrol> implements View.OnClickListener {

    private final View parentContainer;
    private final TextView mText1;
    private final TextView mText2;
    private final TextView mText3;
    private final TextView mText4;
    private SwipeLayout swipeLayout;

    private RequestPatrol data;

    public MyRPViewHolder(View itemView) {
        super(itemView);
        // The row view is both the tap target for "VIEW" and the container that carries the
        // accessibility description.
        itemView.findViewById(R.id.row).setOnClickListener(this);
        parentContainer = itemView.findViewById(R.id.row);
        mText1 = (TextView) itemView.findViewById(R.id.text1);
        mText2 = (TextView) itemView.findViewById(R.id.text2);
        mText3 = (TextView) itemView.findViewById(R.id.text3);
        mText4 = (TextView) itemView.findViewById(R.id.text4);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
        itemView.findViewById(R.id.delete).setOnClickListener(this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, RequestPatrol data) {
        try {
            // Closes the swipe first so a recycled holder does not keep the previous item's delete
            // action revealed.
            swipeLayout.close();
            this.data = data;
            mText1.setText(data.getID());
            mText2.setText(setDateTime(data.getDateOfLeaving(), data.getTimeOfLeaving()));
            mText3.setText(setDateTime(data.getDateOfReturn(), data.getTimeOfReturn()));
            mText4.setText(data.getStreetAddress());
            // Built from the TextViews after they are set, so the description reads the same
            // formatted strings shown on screen.
            parentContainer.setContentDescription("Request Patrol id is " + mText1.getText()
                    + "\nDate of leaving " + mText2.getText()
                    + "\nDate of returning " + mText3.getText()
                    + "\nAddress " + mText4.getText());
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Formats the date as yyyy-MM-dd and the time as 12-hour hh:mm with an AM/PM marker; a time
     * alone gives a leading space, e.g. " 09:30 PM", and both null give "".
     */
    private String setDateTime(Calendar date, Calendar time) {
        try {
            SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf_time = new SimpleDateFormat("hh:mm a");

            String dateStr = "";
            if (date != null) {
                dateStr = sdf_date.format(date.getTime());
            }

            if (time != null) {
                dateStr = dateStr + " " + sdf_time.format(time.getTime());
            }
            return dateStr;
        } catch (Exception e) {
            Print.log(e);
            return "";
        }
    }

    public static MyRPViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_myreqpatrol, parent, false);
        MyRPViewHolder pvh = new MyRPViewHolder(itemView);
        pvh.setActivity(activity);
        pvh.setFragment(fragment);
        pvh.setViewAdapter(adapter);
        pvh.setViewType(viewType);
        return pvh;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        if (v.getId() == R.id.row) {
            bundle.putString("action", "VIEW");
        } else if (v.getId() == R.id.delete) {
            bundle.putString("action", "REMOVE");
        }
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
        // removed or laid out.
        bundle.putInt("pos", getAdapterPosition());
        bundle.putSerializable("data", data);
        getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
    }
}
