/*
 * Shows utility-billing payment methods as selectable cards in a RecyclerView and reports taps to
 * the adapter's interaction listener instead of changing the selection itself. The adapter only
 * creates holders through the nested holder's static factory, and all binding and click handling
 * live in that holder. Each bind stores the item, styles the card from the item's isSelected flag
 * and picks one of four card icons by row position. A tap sends a Bundle with the item, the
 * opposite of its current selection flag and the row position, so the card only changes look once
 * the listener updates the item and the row is bound again.
 */
package com.my.city.app.utilitybilling.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.utilitybilling.model.UBPaymentMethod;

public class PaymentMethodAdapter extends ViewAdapter<UBPaymentMethod> {

    /**
     * Card icons used in turn by row position modulo 4, so a row's icon depends on where it sits
     * in the list, not on the payment method; for example position 5 gives 5 % 4 = 1, the blue
     * card.
     */
    private static int[] cardImageArray = new int[]{R.drawable.ic_credit_amber_md, R.drawable.ic_credit_blue_md, R.drawable.ic_credit_light_green_md, R.drawable.ic_credit_red_md};

    public PaymentMethodAdapter(Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The factory inflates the row and hands the holder the activity, fragment, this adapter
        // and the view type, which the base holder needs for getContext and for finding the
        // interaction listener.
        return PaymentMethodViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    @Override
    public String getTag() {
        return "PaymentMethodAdapter";
    }

    private static class PaymentMethodViewHolder extends BaseViewHolder<UBPaymentMethod> implements View.OnClickListener {

        private final TextView mTitle;
        private final AppCompatImageView mIcon;
        private final View backgroundCardInner;
        private final MaterialCardView cardView;
        private final ImageView selectedMark;
        /**
         * Item from the latest bind; onClick reads it, and the click listener is attached in that
         * same bind, so a tap can only arrive after this field is set.
         */
        private UBPaymentMethod data;

        public PaymentMethodViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mIcon = itemView.findViewById(R.id.iv_accountTypeIcon);
            this.selectedMark = itemView.findViewById(R.id.selectedMark);
            this.mTitle = itemView.findViewById(R.id.tv_accountTypeLabel);
            this.cardView = itemView.findViewById(R.id.row);
            this.backgroundCardInner = itemView.findViewById(R.id.backgroundCardInner);
        }

        public static PaymentMethodViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches item views itself; passing the
            // parent still lets the row layout's own layout params apply.
            View view = inflater.inflate(R.layout.lyt_payment_method_selection, parent, false);
            PaymentMethodViewHolder holder = new PaymentMethodViewHolder(view);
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
                        // The bundle carries the requested new state rather than the current one,
                        // and the item is not changed here; a tap on a selected card sends
                        // isSelected=false.
                        boolean shouldSelect = !this.data.isSelected();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", this.data);
                        bundle.putBoolean("isSelected", shouldSelect);
                        // getAdapterPosition is the holder's current place in the adapter, which
                        // can differ from the bind-time position after inserts or removals, and is
                        // RecyclerView.NO_POSITION (-1) while the holder is being removed.
                        bundle.putInt("position", getAdapterPosition());
                        getInteractionListener().onInteraction((ViewAdapter<?>) getViewAdapter(), bundle);
                    }
                }
            } catch (Exception e) {
                // Any exception while building or sending the bundle is printed, so a tap cannot
                // crash the screen.
                Print.printMessage(e);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, UBPaymentMethod data) {
            try {
                this.data = data;
                cardView.setOnClickListener(this);
                // The two display names are joined by a newline to give a two-line label; string
                // concatenation turns a null part into the text "null".
                String title = data.getDisplayNameOne() + "\n" + data.getDisplayNameTwo();
                this.mTitle.setText(title);
                // Must run after setText, because the content description copies whatever text the
                // label holds at that moment.
                setAccessibilityText();
                int colorAccentDark = ContextCompat.getColor(getContext(), R.color.primary);
                int darkGray = ContextCompat.getColor(getContext(), R.color.default_gray_text);
                int lightBlue = ContextCompat.getColor(getContext(), R.color.light_blue);

                // Both branches set the same light blue stroke, so only the title color, the check
                // mark and the inner background tell a selected card apart.
                if (this.data.isSelected()) {
                    cardView.setStrokeColor(lightBlue);
                    mTitle.setTextColor(colorAccentDark);
                    selectedMark.setVisibility(View.VISIBLE);
                    backgroundCardInner.setBackgroundColor(lightBlue);
                } else {
                    cardView.setStrokeColor(lightBlue);
                    mTitle.setTextColor(darkGray);
                    selectedMark.setVisibility(View.GONE);
                    // Resetting to transparent clears the light blue that a recycled holder may
                    // still carry from a row that was selected earlier.
                    backgroundCardInner.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                }

                this.mIcon.setImageResource(cardImageArray[position % 4]);

            } catch (Exception e) {
                Print.log(e);
            }
        }

        /**
         * Screen readers announce the card with the same two-line text as the visible label.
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
