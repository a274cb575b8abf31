/*
 * Builds and binds one swipeable notification row. The factory inflates the row layout, and the
 * constructor caches its child views. Binding sets up the swipe so that dragging from the right
 * edge pulls out the bottom wrapper panel. It wires that panel's click back to this holder and
 * composes an accessibility description from the text currently shown in the date, title and
 * description views. Each binding step is wrapped so that a failure is printed instead of breaking
 * the list.
 */
package com.my.city.app.notification.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Notification;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.utils.Functions;

public class NotificationInfoViewHolder extends BaseViewHolder<Notification> implements View.OnClickListener{
    private final FrameLayout mIcon;
    private final TextView mTitle;
    private final TextView mDateAgo;
    private final TextView description;
    private final View mRow;
    private final SwipeLayout swipeLayout;
    private final View bottomWrapper;

    public NotificationInfoViewHolder(View itemView) {
        super(itemView);
        mIcon = itemView.findViewById(R.id.icon);
        mTitle = itemView.findViewById(R.id.title);
        mDateAgo = itemView.findViewById(R.id.date);
        description = itemView.findViewById(R.id.description);
        mRow = itemView.findViewById(R.id.row);
        swipeLayout = itemView.findViewById(R.id.swipe);
        bottomWrapper = itemView.findViewById(R.id.bottom_wrapper);
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself. It then
     * injects the activity, fragment, adapter and view type that BaseViewHolder helpers such as
     * getContext rely on, so holders should be created here rather than through the bare
     * constructor.
     */
    public static NotificationInfoViewHolder getInstance(ViewGroup viewGroup, int viewType, FragmentActivity fragmentActivity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> baseViewHolderAdapter) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lyt_notification_info_view_holder, viewGroup, false);
        NotificationInfoViewHolder holder = new NotificationInfoViewHolder(view);
        holder.setActivity(fragmentActivity);
        holder.setFragment(fragment);
        holder.setViewAdapter(baseViewHolderAdapter);
        holder.setViewType(viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder parentHolder, int i, Notification notification) {
        try {
            // PullOut mode slides the bottom wrapper in beside the row as it is dragged, instead
            // of revealing it underneath.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, bottomWrapper);
            bottomWrapper.setOnClickListener(this);
            setAccessibleText();
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    private void setAccessibleText() {
        try {
            // The description reads date, then title, then description, each on its own line, so a
            // screen reader announces the row as one item.
            mRow.setContentDescription(mDateAgo.getText() + "\n" + mTitle.getText() + "\n  " + description.getText());
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {

            // Only the bottom wrapper's id is handled; any other view id falls through. Any
            // exception thrown while showing the toast is dropped silently.
            switch (v.getId()) {

                case R.id.bottom_wrapper:
                    Functions.showToast(getContext(), "Mail button clicked");
                    break;

            }
        } catch (Exception ignored) {
        }
    }
}
