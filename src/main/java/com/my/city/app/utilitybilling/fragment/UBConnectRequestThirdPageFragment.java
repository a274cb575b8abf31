/*
 * Third connect page: sets the mailing address on the current account. It either copies the
 * service address saved on the first page or takes a hand-entered address.
 */
package com.my.city.app.utilitybilling.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.UBDisconnectRequestActivity;

import static com.my.city.app.utilitybilling.fragment.UBConnectRequestFirstPageFragment.required;
import static com.my.city.app.utilitybilling.fragment.UBConnectRequestFirstPageFragment.text;

/** Third page of a connect request: where bills go, the service address or another one. */
public class UBConnectRequestThirdPageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_ub_connect_third_page, container, false);
        final UBDisconnectRequestActivity parentActivity = (UBDisconnectRequestActivity) getActivity();
        final CheckBox same = v.findViewById(R.id.cb_sameAsService);
        final View mailing = v.findViewById(R.id.ll_mailingAddress);
        // Checking the box hides the mailing fields, and unchecking shows them again.
        same.setOnCheckedChangeListener((button, checked) -> mailing.setVisibility(checked ? View.GONE : View.VISIBLE));
        v.findViewById(R.id.btn_back).setOnClickListener(view -> parentActivity.changeViewPagerPage(-1));
        v.findViewById(R.id.btn_next).setOnClickListener(view -> {
            Account account = parentActivity.getCurrentAccount();
            if (same.isChecked()) {
                account.setMailingAddressLine1(account.getServiceAddress());
                account.setMailingAddressLine2("");
                account.setMailingAddressCity(account.getServiceAddressCity());
                account.setMailingAddressState(account.getServiceAddressState());
                account.setMailingAddressZip(account.getServiceAddressZip());
            } else {
                if (!required(v, R.id.ev_mailingAddress, R.id.ev_mailingCity, R.id.ev_mailingState, R.id.ev_mailingZip)) return;
                account.setMailingAddressLine1(text(v, R.id.ev_mailingAddress));
                account.setMailingAddressLine2(text(v, R.id.ev_mailingAddressLine2));
                account.setMailingAddressCity(text(v, R.id.ev_mailingCity));
                account.setMailingAddressState(text(v, R.id.ev_mailingState));
                account.setMailingAddressZip(text(v, R.id.ev_mailingZip));
            }
            // Both branches that get this far move to the next page.
            parentActivity.changeViewPagerPage(1);
        });
        return v;
    }
}
