/*
 * Supplies notification filter-type labels to a recycler list, building each row through
 * NotificationTypeViewHolder. It also remembers which row is selected, and each holder reads that
 * value while binding to pick its highlighted or plain background.
 */
package com.my.city.app.notification.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class NotificationTypeAdapter extends ViewAdapter<String> {
    /**
     * The default of -1 matches no adapter position, so no row starts out highlighted.
     */
    private int mSelectedPosition = -1;

    public NotificationTypeAdapter(Fragment fragment) {
        super(fragment);
    }

    public NotificationTypeAdapter(FragmentActivity activity) {
        super(activity);
    }

    public NotificationTypeAdapter(FragmentActivity activity, Fragment fragment) {
        super(activity, fragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return NotificationTypeViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    /**
     * Only stores the index; rows show the new highlight once they are rebound, so callers must
     * notify the adapter afterwards.
     */
    public void setSelectedPosition(int filterPos) {
        mSelectedPosition = filterPos;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public String getTag() {
        return "NotificationTypeAdapter";
    }
}
