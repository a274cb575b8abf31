/*
 * Collects the service address for a new connection, copies it onto the activity's current
 * account, then moves the pager forward. The static helpers are reused by the other request pages:
 * text reads a field trimmed, and required stops at the first blank field.
 */
package com.my.city.app.utilitybilling.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.UBDisconnectRequestActivity;

/** First page of a connect request: the address to start service at. */
public class UBConnectRequestFirstPageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_ub_connect_first_page, container, false);
        final UBDisconnectRequestActivity parentActivity = (UBDisconnectRequestActivity) getActivity();
        // changeViewPagerPage takes a relative step: -1 goes back and 1 goes forward.
        v.findViewById(R.id.btn_back).setOnClickListener(view -> parentActivity.changeViewPagerPage(-1));
        v.findViewById(R.id.btn_next).setOnClickListener(view -> {
            // Nothing is written to the account until all four fields have text.
            if (!required(v, R.id.ev_serviceAddress, R.id.ev_serviceCity, R.id.ev_serviceState, R.id.ev_serviceZip)) return;
            Account account = parentActivity.getCurrentAccount();
            account.setServiceAddress(text(v, R.id.ev_serviceAddress));
            account.setServiceAddressCity(text(v, R.id.ev_serviceCity));
            account.setServiceAddressState(text(v, R.id.ev_serviceState));
            account.setServiceAddressZip(text(v, R.id.ev_serviceZip));
            parentActivity.changeViewPagerPage(1);
        });
        return v;
    }

    static String text(View page, int id) {
        // Trimmed, so a field holding only spaces counts as empty in required.
        return ((EditText) page.findViewById(id)).getText().toString().trim();
    }

    /** False, with the first empty field marked, unless every field has text. */
    static boolean required(View page, int... ids) {
        // Checks the ids in the given order and marks and focuses only the first blank one; later
        // blanks are marked on later taps.
        for (int id : ids) {
            if (text(page, id).isEmpty()) {
                EditText field = page.findViewById(id);
                field.setError("Required");
                field.requestFocus();
                return false;
            }
        }
        return true;
    }
}
