/*
 * Renders RPHistory entries through RPHistoryViewHolder. Its constructors mirror ViewAdapter's,
 * and onCreateViewHolder passes the activity, the fragment and this adapter into each holder it
 * creates.
 */
package com.my.city.app.requestpatrol.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.requestpatrol.model.RPHistory;
import com.my.city.app.rviewholder.BaseViewHolder;

public class RPNoteAdapter extends ViewAdapter<RPHistory> {
    public RPNoteAdapter(FragmentActivity activity) {
        super(activity);
    }

    public RPNoteAdapter(Fragment fragment) {
        super(fragment);
    }

    public RPNoteAdapter(FragmentActivity activity, Fragment fragment) {
        super(activity, fragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RPHistoryViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    /**
     * Fixed tag identifying this adapter.
     */
    @Override
    public String getTag() {
        return "RPNoteAdapter";
    }
}
