/*
 * Shows account transactions as rows of date, type and amount. A tap on a bill row is passed to
 * the interaction listener as an "open_pdf" action carrying the transaction. The adapter builds
 * each row through the nested holder's getInstance, which gives it the activity, fragment, adapter
 * and view type. Binding stores the row's transaction so that a later tap can send it on.
 */
package com.my.city.app.utilitybilling.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.utilitybilling.model.UBAccountTransaction;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class UBTransactionAdapter extends ViewAdapter<UBAccountTransaction> {

    /**
     * Stored under the "action" key of the click payload so the listener can tell a PDF request
     * from other actions.
     */
    public static final String OPEN_PDF = "open_pdf";

    public UBTransactionAdapter(FragmentActivity activity, Fragment fragment) {
        super(activity, fragment);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return UBTransactionViewHolder.getInstance(parent, viewType, this.getActivity(), this.getFragment(), this);
    }

    @Override
    public String getTag() {
        return "UBTransactionAdapter";
    }

    private static class UBTransactionViewHolder extends BaseViewHolder<UBAccountTransaction> implements View.OnClickListener {

        public View dividerOne;

        private final View mRow;
        TextView tv_ub_row_transactionDate, tv_ub_row_transactionType, tv_ub_row_balanceAmount;
        ImageView iv_ub_row_transactionPdf;

        private UBAccountTransaction data;

        public UBTransactionViewHolder(View itemView) {
            super(itemView);
            this.mRow = itemView;
            tv_ub_row_transactionDate = itemView.findViewById(R.id.tv_ub_row_transactionDate);
            tv_ub_row_transactionType = itemView.findViewById(R.id.tv_ub_row_transactionType);
            tv_ub_row_balanceAmount = itemView.findViewById(R.id.tv_ub_row_balanceAmount);
            iv_ub_row_transactionPdf = itemView.findViewById(R.id.iv_ub_row_transactionPdf);
            dividerOne = itemView.findViewById(R.id.divider1);
        }

        /**
         * Inflates the row with attachToRoot false, leaving attachment to the RecyclerView. It
         * then hands the holder the adapter that onPDFClick later passes back to the listener.
         */
        public static BaseViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, UBTransactionAdapter viewAdapter){
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.ub_transaction_history_row
                    , parent, false);
            UBTransactionViewHolder viewHolder = new UBTransactionViewHolder(view);
            viewHolder.setActivity(activity);
            viewHolder.setFragment(fragment);
            viewHolder.setViewAdapter(viewAdapter);
            viewHolder.setViewType(viewType);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int adapterPosition, UBAccountTransaction data) {
            try {
                this.data = data;
                // The PDF icon shows only for a bill transaction whose pdfInfo is non-empty. A
                // bill with empty pdfInfo, or any non-bill row, hides it.
                if (!data.isBillTransaction() || TextUtils.isEmpty(data.getPdfInfo())) {
                    this.iv_ub_row_transactionPdf.setVisibility(View.GONE);
                } else {
                    this.iv_ub_row_transactionPdf.setVisibility(View.VISIBLE);
                }

                // The date reads full month name, two-digit day and four-digit year. Amounts use
                // US currency format, so 12.5 becomes "$12.50".
                SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy");
                NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);

                tv_ub_row_transactionDate.setText(formatter.format(data.getTransactionDate()));
                tv_ub_row_transactionType.setText(data.getTransactionType());
                tv_ub_row_balanceAmount.setText(nf.format(data.getTransactionAmount()));

                // Only the first row shows the top divider, so it appears once at the head of the
                // list.
                if (adapterPosition == 0) {
                    dividerOne.setVisibility(View.VISIBLE);
                } else {
                    dividerOne.setVisibility(View.GONE);
                }

                // The listener is attached after data is stored, so a tap always sees this row's
                // current transaction.
                this.mRow.setOnClickListener(this);
            } catch (Exception ex) {
                // Any binding error is logged, and the row keeps whatever was set before the
                // failure.
                Print.log(ex);
            }
        }

        @Override
        public void onClick(View view) {
            try {
                //For handling all views on the row
                if (view == this.mRow) {
                    // Checks only isBillTransaction, so a bill row whose icon is hidden still
                    // sends the request.
                    if(this.data.isBillTransaction()){
                        onPDFClick();
                    }
                }
            } catch (Exception e) {
                Print.printMessage(e);
            }
        }

        private void onPDFClick() {
            try {
                // With no listener the tap is dropped. Otherwise the payload carries "action" set
                // to OPEN_PDF and "data" set to the serialized transaction.
                if (this.getInteractionListener() != null) {
                    Bundle payload = new Bundle();
                    payload.putString("action", OPEN_PDF);
                    payload.putSerializable("data", this.data);
                    this.getInteractionListener().onInteraction((ViewAdapter<?>) this.getViewAdapter(), payload);
                }
            } catch (Exception e) {
                Print.printMessage(e);
            }
        }
    }

}
