package com.my.city.app.utilitybilling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.utils.Functions;

import java.util.List;

/**
 * Lists accounts with their pending activity amounts; the list is held by reference, not copied.
 */
public class UBPendingActivityRecyclerViewAdapter extends RecyclerView.Adapter<UBPendingActivityRecyclerViewAdapter.ViewHolder> {

    private List<Account> data;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    private Context context;

    // data is passed into the constructor
    public UBPendingActivityRecyclerViewAdapter(Context context, List<Account> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ub_pending_activity_row_item_layout, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A failure in one row, such as an account with no financial data, is logged and leaves
        // that row's labels unchanged instead of crashing the list.
        try {
            Account currentAccountObj = data.get(position);
            holder.accountNumberLabel.setText(currentAccountObj.getAccountNumber());
            holder.pendingActivityLabel.setText(Functions.formatAsCurrency(currentAccountObj.getAccountFinancial().getPendingActivity()));
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView accountNumberLabel, pendingActivityLabel;

        ViewHolder(View itemView) {
            super(itemView);
            accountNumberLabel = (TextView) itemView.findViewById(R.id.tv_accountNumber);
            pendingActivityLabel = (TextView) itemView.findViewById(R.id.tv_accountPendingActivity);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored until a listener is set; the position may be NO_POSITION if the
            // row is being removed.
            if (itemClickListener != null) itemClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public Account getItem(int id) {
        // Throws if the index is outside the current list.
        return data.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // implemented to respond to click events on a row
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
