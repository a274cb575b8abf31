/*
 * Shows the Account passed as the "account" argument: its type name, number and two-line address.
 * Cancel pops back one screen, and Continue opens NotificationPreferencesFragment with the same
 * account, kept on the back stack so back returns here.
 */
package com.my.city.app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.city.app.BaseFragment;
import com.my.city.app.R;
import com.my.city.app.beans.Account;

/** The account found for the user (QR code or sign-in): confirm it to go on to its notification preferences. */
public class AccountFoundFragment extends BaseFragment implements View.OnClickListener {
    private Account account;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_account_found, container, false);
        // An "account" argument is required; the view cannot be built without one.
        account = (Account) getArguments().getSerializable("account");
        ((TextView) v.findViewById(R.id.tv_accountType)).setText(account.getAccountTypeName());
        ((TextView) v.findViewById(R.id.tv_accountNumber)).setText(account.getAccountNumber());
        ((TextView) v.findViewById(R.id.tv_accountAddress)).setText(account.getTwoLinesAddress());
        v.findViewById(R.id.btn_continue).setOnClickListener(this);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            // Pops this screen and returns to the one that added it.
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        NotificationPreferencesFragment fragment = new NotificationPreferencesFragment();
        Bundle bundle = new Bundle();
        // The same Account object is handed on; unlike the waste flow in RaiLocation_Fr, no
        // flowEndFragment is set.
        bundle.putSerializable("account", account);
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(null).commit();
    }
}
