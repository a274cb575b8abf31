/*
 * Lists a profile's saved payment methods, each row showing the method's display name plus a
 * "Default payment method" line only for the default one. The caller supplies the list at
 * construction and can register an ItemClickListener, which receives the tapped row view and its
 * adapter position; getItem then maps that position back to the payment method.
 */
package com.my.city.app.utilitybilling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.utilitybilling.model.UBPaymentMethod;

import java.util.List;

public class ProfilePaymentMethodRecyclerViewAdapter extends RecyclerView.Adapter<ProfilePaymentMethodRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list is stored as given, not copied, so the caller's later changes show here
     * once notified.
     */
    private List<UBPaymentMethod> data;
    private LayoutInflater inflater;
    private Context context;
    private ItemClickListener itemClickListener;

    public ProfilePaymentMethodRecyclerViewAdapter(Context context, List<UBPaymentMethod> paymentMethodData) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = paymentMethodData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.payment_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // An exception while binding a row, for example from a null display name, is printed
            // and leaves the row with whatever text it held before.
            UBPaymentMethod paymentMethodData = this.data.get(position);
            String title = paymentMethodData.getDisplayName();
            boolean isDefault = paymentMethodData.isDefault();
            holder.cardDisplayDescription.setText(title);
            if (isDefault) {
                holder.cardSubInfo.setVisibility(View.VISIBLE);
                holder.cardSubInfo.setText("Default payment method");
            } else {
                // Hiding the sub-info line on non-default rows stops a recycled row from still
                // showing the default label.
                holder.cardSubInfo.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the stored list.
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView cardDisplayDescription, cardSubInfo;

        ViewHolder(View itemView) {
            super(itemView);
            cardDisplayDescription = itemView.findViewById(R.id.cardDisplayDescription);
            cardSubInfo = itemView.findViewById(R.id.cardSubInfo);
            // The click listener is attached once when the holder is created, not on every bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Without a registered listener taps are ignored; the position can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Looks up by position in the stored list, matching the position passed to onItemClick.
     */
    public UBPaymentMethod getItem(int id) {
        return this.data.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
