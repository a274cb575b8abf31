/*
 * Shows a row of selectable payment-day cards in a RecyclerView and passes taps to the adapter's
 * interaction listener, leaving the actual selection change to that listener. The adapter only
 * creates holders through the holder's static factory, while binding and click handling sit in the
 * holder. Each bind keeps the PaymentDate, shows its day number as the card label and styles the
 * card from the item's isSelected flag. A tap builds a Bundle with the item, the opposite of its
 * current flag and the row position, so the card changes look only after the listener updates the
 * item and the row is bound again.
 */
package com.my.city.app.utilitybilling.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.PaymentDate;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class PaymentSelectionDateAdapter extends ViewAdapter<PaymentDate> {

    public PaymentSelectionDateAdapter(Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The factory inflates the date card layout and gives the holder the activity, fragment,
        // adapter and view type that the base holder uses for context and listener lookup.
        return PaymentSelectionDateViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    @Override
    public String getTag() {
        // Tag string handed to the base adapter.
        return "PaymentMethodAdapter";
    }

    private static class PaymentSelectionDateViewHolder extends BaseViewHolder<PaymentDate> implements View.OnClickListener {

        private final TextView mTitle;
        private final View backgroundCardInner;
        private final MaterialCardView cardView;
        private final ImageView selectedMark;
        /**
         * Item from the latest bind; the click listener is set in the same bind, so onClick always
         * finds this field set.
         */
        private PaymentDate data;

        public PaymentSelectionDateViewHolder(@NonNull View itemView) {
            super(itemView);
            this.selectedMark = itemView.findViewById(R.id.selectedMark);
            this.mTitle = itemView.findViewById(R.id.tv_accountTypeLabel);
            this.cardView = itemView.findViewById(R.id.row);
            this.backgroundCardInner = itemView.findViewById(R.id.backgroundCardInner);
        }

        public static PaymentSelectionDateViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches item views itself, while passing
            // the parent keeps the layout params of the card XML.
            View view = inflater.inflate(R.layout.lyt_payment_date_selection, parent, false);
            PaymentSelectionDateViewHolder holder = new PaymentSelectionDateViewHolder(view);
            holder.setActivity(activity);
            holder.setFragment(fragment);
            holder.setViewAdapter(adapter);
            holder.setViewType(viewType);
            return holder;
        }

        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == R.id.row) {
                    if (getInteractionListener() != null) {
                        MaterialCardView v = (MaterialCardView) view;
                        // Sends the requested state, not the current one; the item is not changed
                        // here, so a tap on an unselected day sends isSelected=true.
                        boolean shouldSelect = !this.data.isSelected();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", this.data);
                        bundle.putBoolean("isSelected", shouldSelect);
                        // getAdapterPosition reflects later inserts or removals and is
                        // RecyclerView.NO_POSITION (-1) while the holder is being removed.
                        bundle.putInt("position", getAdapterPosition());
                        getInteractionListener().onInteraction((ViewAdapter<?>) getViewAdapter(), bundle);
                    }
                }
            } catch (Exception e) {
                // Exceptions from the tap are printed, so a click never crashes the screen.
                Print.printMessage(e);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, PaymentDate data) {
            try {
                this.data = data;
                cardView.setOnClickListener(this);
                // Appending an empty string turns the numeric day into label text, so day 15 is
                // shown as "15".
                String title = data.getDayNumber() + "";
                this.mTitle.setText(title);
                // Runs after setText because the content description copies the label's current
                // text.
                setAccessibilityText();
                int colorAccentDark = ContextCompat.getColor(getContext(), R.color.primary);
                int darkGray = ContextCompat.getColor(getContext(), R.color.default_gray_text);
                int transparent = ContextCompat.getColor(getContext(), R.color.transparent);
                int lightBlue = ContextCompat.getColor(getContext(), R.color.light_blue);

                // The stroke color is the same in both branches; the title color, the check mark
                // and the inner background mark the selected day.
                if (this.data.isSelected()) {
                    cardView.setStrokeColor(lightBlue);
                    mTitle.setTextColor(colorAccentDark);
                    selectedMark.setVisibility(View.VISIBLE);
                    backgroundCardInner.setBackgroundColor(lightBlue);
                } else {
                    cardView.setStrokeColor(lightBlue);
                    mTitle.setTextColor(darkGray);
                    selectedMark.setVisibility(View.GONE);
                    // Transparent background removes the light blue a recycled holder may keep
                    // from a previously selected day.
                    backgroundCardInner.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                }
            } catch (Exception e) {
                Print.log(e);
            }
        }

        /**
         * Gives screen readers the same day text the card shows.
         */
        private void setAccessibilityText() {
            try {
                cardView.setContentDescription(mTitle.getText());
            } catch (Exception e) {
                Print.printMessage(e);
            }
        }

    }
}
