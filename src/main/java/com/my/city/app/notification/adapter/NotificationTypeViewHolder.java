/*
 * Builds and binds one filter-type row in a list. Binding shows the label, mirrors it into the
 * row's content description and attaches the click listener. It then picks the selected or plain
 * background by comparing the bound index with the adapter's selected position. A tap reports the
 * row's current adapter position to the interaction listener in a Bundle under the key "pos".
 * Holders must come from getInstance so that the adapter and fragment links are set before
 * binding.
 */
package com.my.city.app.notification.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class NotificationTypeViewHolder extends BaseViewHolder<String> implements View.OnClickListener {
    private final ImageView mIcon;
    private final TextView mTitle;
    private final View mRow;

    public NotificationTypeViewHolder(View view) {
        super(view);
        mIcon = view.findViewById(R.id.icon);
        mTitle = view.findViewById(R.id.title);
        mRow = view.findViewById(R.id.row);
    }

    /**
     * Inflates without attaching, because RecyclerView adds the row itself, and injects the
     * activity, fragment, adapter and view type that later binding and click handling depend on.
     */
    public static NotificationTypeViewHolder getInstance(ViewGroup viewGroup, int viewType, FragmentActivity fragmentActivity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> baseViewHolderAdapter) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_holder_notification_type, viewGroup, false);
        NotificationTypeViewHolder holder = new NotificationTypeViewHolder(view);
        holder.setActivity(fragmentActivity);
        holder.setFragment(fragment);
        holder.setViewAdapter(baseViewHolderAdapter);
        holder.setViewType(viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder parentHolder, int i, String title) {
        try {
            mTitle.setText(title);
            setAccessibleText();
            mRow.setOnClickListener(this);
            // The cast requires the holder's adapter to be a NotificationTypeAdapter; any other
            // adapter throws, and the exception is only printed. For example, with selected
            // position 2 only the row bound at index 2 gets the selected drawable. The else branch
            // is needed because a recycled row would otherwise keep the highlight from its earlier
            // position.
            if (((NotificationTypeAdapter) getViewAdapter()).getSelectedPosition() == i) {
                mRow.setBackground(getContext().getDrawable(R.drawable.filter_btn_bg_select));
            } else {
                mRow.setBackgroundResource(R.drawable.filter_btn_bg);
            }
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    private void setAccessibleText() {
        try {
            mRow.setContentDescription(mTitle.getText());
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {

            switch (view.getId()) {

                case R.id.row:
                    Bundle bundle = new Bundle();
                    // Reads the position at click time rather than the index from binding, so the
                    // value follows later inserts and removals; RecyclerView reports NO_POSITION
                    // (-1) for a row that is no longer laid out.
                    bundle.putInt("pos", getAdapterPosition());
                    // Any exception raised while reporting the click is swallowed without logging.
                    getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
                    break;

            }
        } catch (Exception ignored) {
        }
    }
}
