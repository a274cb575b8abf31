/*
 * History tab for one account. bindAccountPicker shows the parent's selected account and lets the
 * user pick another, and the list shows that account's transactions, where a tap opens the
 * transaction's PDF. The static picker helper takes the hosting fragment so another tab can reuse
 * it, and it changes the selection only through the parent.
 */
package com.my.city.app.utilitybilling.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.utilitybilling.adapter.UBTransactionAdapter;
import com.my.city.app.utilitybilling.dialog.UBDialogFragment;
import com.my.city.app.utilitybilling.model.UBAccountTransaction;
import com.my.city.app.utils.Functions;

import java.util.ArrayList;

/** History tab: the picked account's transactions; a bill opens its PDF. */
public class UBHistoryFragment extends BaseFragment {

    /**
     * Source of the selected account, the account list and the load message.
     */
    private final UtilityBillingMainFragment parent;

    public UBHistoryFragment(BaseFragment parent) {
        // Must be a UtilityBillingMainFragment, or the cast throws.
        this.parent = (UtilityBillingMainFragment) parent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ub_history, container, false);
        Account account = bindAccountPicker(this, parent, v);
        // A missing account or missing transaction list shows as an empty list with the empty
        // message.
        ArrayList<UBAccountTransaction> transactions = account == null || account.getUbAccountTransactions() == null
                ? new ArrayList<UBAccountTransaction>() : account.getUbAccountTransactions();
        UBTransactionAdapter adapter = new UBTransactionAdapter(getActivity(), this);
        try {
            adapter.setData(transactions);
        } catch (Exception e) {
            Print.printMessage(e);
        }
        // The adapter's payload carries the tapped transaction under "data".
        adapter.setInteractionListener((a, payload) -> Functions.openWebURL(getContext(),
                ((UBAccountTransaction) payload.getSerializable("data")).getPdfInfo(), true));
        RecyclerView list = v.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Sets visibility only; the message text comes from the layout.
        v.findViewById(R.id.tv_empty).setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
        return v;
    }

    /** Shows the account picked for the usage and history tabs; tapping it opens the account picker. */
    static Account bindAccountPicker(final Fragment tab, final UtilityBillingMainFragment parent, View v) {
        final TextView picker = v.findViewById(R.id.tv_account);
        // Read once when the view binds; after a pick, only the picker's text is updated here.
        final Account account = parent.getSelectedAccount();
        // With no selected account, the parent's load message stands in.
        picker.setText(account == null ? parent.getLoadMessage() : account.getDisplayName());
        picker.setOnClickListener(view -> {
            ArrayList<String> names = new ArrayList<>();
            for (Account a : parent.getAccounts()) names.add(a.getDisplayName());
            // With no accounts, the tap does nothing.
            if (names.isEmpty()) return;
            UBDialogFragment dialog = new UBDialogFragment();
            dialog.setData(names, "Account");
            // Marks the current account's position, which is -1 when the account is null or not in
            // the list.
            dialog.setTextViewRefAndLastPosition(picker, parent.getAccounts().indexOf(account));
            dialog.setOnItemSelectedListener(new UBDialogFragment.OnItemSelectedListener() {
                public void onItemSelected(int position, Object data) {
                    // The parent handles the new position; this tab does not rebuild its list
                    // here.
                    parent.setSelectedAccountPosition(position);
                }

                public void onNothingSelected() {
                }
            });
            // The child fragment manager ties the dialog to the tab that opened it.
            dialog.show(tab.getChildFragmentManager(), "ubAccountDialog");
        });
        return account;
    }
}
