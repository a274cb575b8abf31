/*
 * Shows the user's utility accounts as cards, each with name and service address, and, once
 * financial details have loaded, the balance, due date, a pay button and a bill PDF icon. Each
 * account's load status decides whether a card shows a progress bar, a retry message or the
 * financial details. Site settings from the application object decide whether the autopay and
 * pay-now controls are offered. Every tap on a card control is turned into one Bundle with the row
 * index, the account and an action string from the constants below, and handed to the adapter's
 * interaction listener, which performs the action.
 */
package com.my.city.app.utilitybilling.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.AccountFinancial;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UBAccountAdapter extends ViewAdapter<Account> {

    /**
     * Action values stored under the "action" key of the bundle sent from onClick; the listener
     * switches on them.
     */
    public static final String PAY_NOW = "pay_now";
    public static final String RETRY_LOADING = "retry_loading";
    public static final String MORE_ACTION = "more_action";
    public static final String OPEN_PDF = "open_pdf";
    public static final String OPEN_AUTOPAY = "open_autopay";

    public UBAccountAdapter(FragmentActivity activity, Fragment fragment) {
        super(activity, fragment);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The factory inflates the account card and gives the holder the activity, fragment,
        // adapter and view type the base holder needs.
        return UBAccountViewHolder.getInstance(parent, viewType, getActivity(), getFragment(), this);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Adds nothing; the base adapter's binding, which ends in the holder's three-argument
        // onBindViewHolder, runs unchanged.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public String getTag() {
        return "UBAccountAdapter";
    }

    private static class UBAccountViewHolder extends BaseViewHolder<Account> implements View.OnClickListener {

        private final TextView mText1;
        private final TextView mAccountNameTxtV;
        private final TextView mAmountTxtV;
        private final TextView mAddressTxtV;
        private final TextView mDueDateTxtV;
        private final TextView mPayNowTxtV;
        private final TextView mMoreOptionTxtV;
        private final ImageView mPdfIcon;
        private final ProgressBar mAccountDetailProgressBar;
        private final TextView mRetryTextView;
        private final LinearLayout mRetryErrorLayout;
        private Account data;

        /**
         * Each holder has its own formatter giving a two-digit month, a slash and a two-digit day,
         * with no year.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");

        public UBAccountViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mText1 = itemView.findViewById(R.id.text1);
            this.mAccountNameTxtV = itemView.findViewById(R.id.text2);
            this.mAmountTxtV = itemView.findViewById(R.id.text3);
            this.mAddressTxtV = itemView.findViewById(R.id.text4);
            this.mDueDateTxtV = itemView.findViewById(R.id.text5);
            this.mPayNowTxtV = itemView.findViewById(R.id.text6);
            this.mMoreOptionTxtV = itemView.findViewById(R.id.text7);
            this.mPdfIcon = itemView.findViewById(R.id.iv_pdf);

            this.mAccountDetailProgressBar = itemView.findViewById(R.id.accountDetailProgressBar);
            this.mRetryTextView = itemView.findViewById(R.id.retryTextView);
            this.mRetryErrorLayout = itemView.findViewById(R.id.retryErrorLayout);
        }

        public static UBAccountViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.ub_account_view_holder, parent, false);
            UBAccountViewHolder holder = new UBAccountViewHolder(view);
            holder.setActivity(activity);
            holder.setFragment(fragment);
            holder.setViewAdapter(adapter);
            holder.setViewType(viewType);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, Account data) {
            try {
                // Stored for onClick, which sends this account in its bundle.
                this.data = data;

                mMoreOptionTxtV.setOnClickListener(this);
                mPdfIcon.setOnClickListener(this);
                // The site setting is read from the application object on every bind, so a setting
                // change shows when rows are bound again.
                IncodeSiteSetting mIncodeUtiliySiteSetting = UILApplication.application.getIncodeUtilitySiteSetting();
                // Autopay is reachable only when a site setting exists and allows it; a null
                // setting hides the control as if autopay were off.
                if (mIncodeUtiliySiteSetting != null && mIncodeUtiliySiteSetting.isAllowAutoPayments()) {
                    mText1.setOnClickListener(this);
                } else {
                    mText1.setVisibility(View.GONE);
                }

                mAccountNameTxtV.setText(this.data.getDisplayName());
                mAddressTxtV.setText(this.data.getServiceAddress());

                // Initial visibility
                mPayNowTxtV.setVisibility(View.INVISIBLE);
                // INVISIBLE keeps the space of these financial views while the load state is
                // unknown; the success branch below makes them visible again.
                mAmountTxtV.setVisibility(View.INVISIBLE);
                mDueDateTxtV.setVisibility(View.INVISIBLE);
                mPdfIcon.setVisibility(View.INVISIBLE);
                // The more-options control appears only for accounts that report service requests.
                if (this.data.haServiceRequests()) {
                    mMoreOptionTxtV.setVisibility(View.VISIBLE);
                } else {
                    mMoreOptionTxtV.setVisibility(View.GONE);
                }

                // Branch order matters: any account that is not LOADING and has no financial data,
                // even one marked LOADED_SUCCESS, falls into the retry branch; if a status matches
                // none of the three branches, the progress bar and retry layout keep their
                // previous visibility.
                if (this.data.getLoadStatus() == Account.LoadStatus.LOADING) {
                    mAccountDetailProgressBar.setVisibility(View.VISIBLE);
                    mRetryErrorLayout.setVisibility(View.GONE);
                } else if (this.data.getLoadStatus() == Account.LoadStatus.LOADED_FAIL || this.data.getAccountFinancial() == null) {
                    mAccountDetailProgressBar.setVisibility(View.GONE);
                    mRetryErrorLayout.setVisibility(View.VISIBLE);
                    // The retry listener is attached only when the retry message is visible, so
                    // the retry control reports taps only in this state.
                    mRetryTextView.setOnClickListener(this);
                } else if (this.data.getLoadStatus() == Account.LoadStatus.LOADED_SUCCESS && this.data.getAccountFinancial() != null) {
                    mAccountDetailProgressBar.setVisibility(View.GONE);
                    mRetryErrorLayout.setVisibility(View.GONE);
                    mPayNowTxtV.setVisibility(View.VISIBLE);
                    mAmountTxtV.setVisibility(View.VISIBLE);
                    mDueDateTxtV.setVisibility(View.VISIBLE);
                    // Shown here but decided again further down by the current-bill and PDF-info
                    // check.
                    mPdfIcon.setVisibility(View.VISIBLE);
                    AccountFinancial accountFinancial = this.data.getAccountFinancial();
                    // The balance is formatted as currency by the shared helper.
                    mAmountTxtV.setText(Functions.formatAsCurrency(accountFinancial.getBalance()));
                    // Pay now is offered only when a site setting exists and allows online
                    // payments; otherwise it is removed from the layout.
                    if (mIncodeUtiliySiteSetting != null && mIncodeUtiliySiteSetting.isAllowOnlinePayments()) {
                        mPayNowTxtV.setOnClickListener(this);
                    } else {
                        mPayNowTxtV.setVisibility(View.GONE);
                    }
                    Date dueDate = accountFinancial.getDueDate();
                    if (dueDate != null) {
                        mDueDateTxtV.setText(sdf.format(dueDate));
                    } else {
                        // An empty text for a missing due date clears any date a recycled holder
                        // still shows.
                        mDueDateTxtV.setText("");
                    }
                    // The PDF icon needs both a current-bill transaction on the financial data and
                    // non-empty PDF info on the account.
                    if (accountFinancial.isCurrentBillTransactionId() && !TextUtils.isEmpty(data.getPdfInfo())) {
                        mPdfIcon.setVisibility(View.VISIBLE);
                    } else {
                        mPdfIcon.setVisibility(View.GONE);
                    }
                }


            } catch (Exception e) {
                // Any binding error is logged and leaves the card partly bound instead of crashing
                // the list.
                Print.log(e);
            }
        }

        @Override
        public void onClick(View view) {
            try {
                Bundle bundle = new Bundle();
                // The index is the holder's current adapter position, which is
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                bundle.putInt("index", getAdapterPosition());
                bundle.putSerializable("data", this.data);

                // Views are compared by reference to the holder's fields; a view matching none of
                // them leaves the bundle without an action, and it is still sent.
                if (view == mPayNowTxtV) {
                    bundle.putString("action", PAY_NOW);
                } else if (view == mMoreOptionTxtV) {
                    bundle.putString("action", MORE_ACTION);
                } else if (view == mPdfIcon) {
                    bundle.putString("action", OPEN_PDF);
                } else if (view == mText1) {
                    bundle.putString("action", OPEN_AUTOPAY);
                } else if (view == mRetryTextView) {
                    bundle.putString("action", RETRY_LOADING);
                }
                // Without a listener the tap is dropped after the bundle is built.
                if (this.getInteractionListener() != null) {
                    getInteractionListener().onInteraction((ViewAdapter<?>) getViewAdapter(), bundle);
                }
            } catch (Exception e) {
                Print.printMessage(e);
            }
        }
    }
}
