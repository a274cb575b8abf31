/*
 * Displays one linked account as a row with a title, an icon and the full service address.
 * getInstance inflates and wires the holder. onBindViewHolder picks the title and icon by account
 * type. A click reports the adapter position, the bound Account and an action string, "view" or
 * "remove", to the interaction listener. The foreground and background layouts are public fields
 * that outside code can reach.
 */
package com.my.city.app.account.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class UserAccountInfoViewHolder extends BaseViewHolder<Account> implements View.OnClickListener {
    private final TextView mTitle;
    private final TextView address;
    private final View mRow;
    private final View deleteAccount;
    /**
     * Public so that code outside the holder can work with the two layered layouts directly.
     */
    public final LinearLayout viewForeground;
    public final LinearLayout viewBackground;
    private final ImageView mIcon;
    private Account data;

    public UserAccountInfoViewHolder(View view) {
        super(view);
        mTitle = view.findViewById(R.id.title);
        mIcon = view.findViewById(R.id.icon);
        address = view.findViewById(R.id.address);
        mRow = view.findViewById(R.id.row);
        deleteAccount = view.findViewById(R.id.deleteAccount);
        viewForeground = view.findViewById(R.id.view_foreground);
        viewBackground = view.findViewById(R.id.view_background);
    }

    public static UserAccountInfoViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity mActivity,
                                                        Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_user_account_info_view_holder, parent, false);
        UserAccountInfoViewHolder holder = new UserAccountInfoViewHolder(view);
        holder.setActivity(mActivity);
        holder.setFragment(fragment);
        holder.setViewAdapter(adapter);
        holder.setViewType(viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, Account object) {
        try {
            // The delete control is hidden on every bind, so "remove" is sent only if something
            // else makes it visible.
            deleteAccount.setVisibility(View.GONE);
            data = object;
            mRow.setOnClickListener(this);
            deleteAccount.setOnClickListener(this);
            // Type "UB", in any case, shows the display name and home icon. Any other type is
            // titled "Waste Address".
            if (object.getAccountType().equalsIgnoreCase("UB")) {
                mTitle.setText(object.getDisplayName());
                mIcon.setImageResource(R.drawable.ic_home_assistant);
            } else {
                mTitle.setText("Waste Address");
                mIcon.setImageResource(R.drawable.ic_waste);
            }

            // Example: "12 Main St", "Springfield", "IL" and "62701" become "12 Main St
            // Springfield IL 62701". A null part shows as the text "null".
            address.setText(object.getServiceAddress() + " " +
                    object.getServiceAddressCity() + " " +
                    object.getServiceAddressState() + " " +
                    object.getServiceAddressZip());

            setAccessibleText();

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void setAccessibleText() {
        try {
            // Example: a title of Home reads as "Home", a line break, then " address " followed by
            // the address text.
            mRow.setContentDescription(mTitle.getText() + "\n" + " address " + address.getText());
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            // Any clicked view except the delete control, in practice the row, counts as "view".
            if (id != R.id.deleteAccount) {
                Bundle bundle = new Bundle();
                // The listener can pass this position to UserAccountAdapter.removeItem. It is
                // RecyclerView.NO_POSITION (-1) if the row is no longer bound to an item.
                bundle.putInt("pos", getAdapterPosition());
                bundle.putSerializable("data", data);
                bundle.putString("action", "view");
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("pos", getAdapterPosition());
                bundle.putSerializable("data", data);
                bundle.putString("action", "remove");
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
