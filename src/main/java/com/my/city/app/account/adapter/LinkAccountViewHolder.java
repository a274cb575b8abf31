/*
 * Shows one linkable account type as a selectable card that carries a label and an icon.
 * getInstance inflates the row and wires it to its activity, fragment and adapter.
 * onBindViewHolder fills in the text and icon and resets the card to unselected. A tap toggles the
 * card's stroke and sends the bound Account and the new selection state to the interaction
 * listener in a Bundle. Selection is held only in the stroke colour, so every rebind clears it.
 */
package com.my.city.app.account.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.adapter.DisplayHelper;
import com.my.city.app.beans.Account;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class LinkAccountViewHolder extends BaseViewHolder<Account> implements View.OnClickListener {
    private final View mRow;
    private final TextView mTitle;
    private final ImageView mIcon;
    /**
     * The Account from the latest bind, sent with each click.
     */
    private Account data;

    public LinkAccountViewHolder(View view) {
        super(view);
        mIcon = view.findViewById(R.id.iv_accountTypeIcon);
        mTitle = view.findViewById(R.id.tv_accountTypeLabel);
        mRow = view.findViewById(R.id.row);
    }

    public static LinkAccountViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity mActivity,
                                                    Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_link_account_option_row, parent, false);
        LinkAccountViewHolder holder = new LinkAccountViewHolder(view);
        holder.setActivity(mActivity);
        holder.setFragment(fragment);
        holder.setViewAdapter(adapter);
        holder.setViewType(viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, Account object) {
        try {
            data = object;

            mRow.setOnClickListener(this);

            MaterialCardView card = (MaterialCardView) mRow;
            // Resetting the stroke on every bind keeps a recycled card from showing the previous
            // item's selection.
            card.setStrokeWidth(0);
            card.setStrokeColor(ContextCompat.getColor(mRow.getContext(), R.color.light_grey));

            // Example: an account type name of "Utility Billing" becomes "Link utility billing".
            String accountTypeLabel = "Link " + object.getAccountTypeName().toLowerCase();

            mTitle.setText(accountTypeLabel);
            String type = object.getAccountType();
            // Only type "WA", in any case, gets the waste icon; every other type gets the utility
            // billing icon. A null type throws and is logged, leaving the icon as it was.
            if (type.equalsIgnoreCase("WA")) {
                mIcon.setImageResource(R.drawable.waste_removal_spot);
            } else {
                mIcon.setImageResource(R.drawable.utility_billing);
            }

            setAccessibilityText();

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void setAccessibilityText() {
        try {
            // Reads the label back from the TextView, so it must run after setText.
            mRow.setContentDescription(mTitle.getText());
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            // With no listener attached, taps are ignored and the stroke is left unchanged.
            if ((id == R.id.row) && getInteractionListener() != null) {
                // Stays false on the deselect branch, so the listener is told about deselection
                // too.
                boolean isSelected = false;
                MaterialCardView card = (MaterialCardView) view;
                int primaryColor = ContextCompat.getColor(getContext(), R.color.primary);
                int lightGrey = ContextCompat.getColor(getContext(), R.color.light_grey);
                // Toggle selection: a primary-coloured stroke marks the card as selected
                if (card.getStrokeColor() != primaryColor) {
                    card.setStrokeColor(primaryColor);
                    // A 2dp stroke, converted to pixels for this screen's density.
                    card.setStrokeWidth(DisplayHelper.convertDpToPx(getContext(), 2.0F));
                    isSelected = true;
                } else {
                    card.setStrokeWidth(0);
                    card.setStrokeColor(lightGrey);
                }

                Bundle bundle = new Bundle();
                // The listener reads the keys "data" and "isSelected" and decides what the
                // selection means.
                bundle.putSerializable("data", data);
                bundle.putBoolean("isSelected", isSelected);
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
