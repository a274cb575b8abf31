/*
 * Second connect page: prefills name and phone from the current user and formats phone and SSN as
 * they are typed. On next, once the required fields and the nine-digit SSN check pass, it copies
 * the person's details onto the current account.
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
import com.my.city.app.utilitybilling.custom.PhoneDashFormatTextWatcher;
import com.my.city.app.utilitybilling.custom.SSNTextWatcher;
import com.my.city.app.utilitybilling.model.UserInfo;

import static com.my.city.app.utilitybilling.fragment.UBConnectRequestFirstPageFragment.required;
import static com.my.city.app.utilitybilling.fragment.UBConnectRequestFirstPageFragment.text;

/** Second page of a connect request: who the account is for (name, phone, SSN, driver license). */
public class UBConnectRequestSecondPageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_ub_connect_second_page, container, false);
        final UBDisconnectRequestActivity parentActivity = (UBDisconnectRequestActivity) getActivity();
        UserInfo user = parentActivity.getCurrentUser();
        EditText phone = v.findViewById(R.id.ev_phoneNumber);
        EditText ssn = v.findViewById(R.id.ev_ssn);
        // The watchers are added before the phone text is set, so the prefilled number is
        // formatted too.
        phone.addTextChangedListener(new PhoneDashFormatTextWatcher(phone));
        ssn.addTextChangedListener(new SSNTextWatcher(ssn));
        ((EditText) v.findViewById(R.id.ev_firstName)).setText(user.getFirstName());
        ((EditText) v.findViewById(R.id.ev_lastName)).setText(user.getLastName());
        // Non-digits are stripped so the watcher formats from bare digits.
        phone.setText(user.getPhoneNumber().replaceAll("\\D", ""));
        v.findViewById(R.id.btn_back).setOnClickListener(view -> parentActivity.changeViewPagerPage(-1));
        v.findViewById(R.id.btn_next).setOnClickListener(view -> {
            // The driver license fields are not required and are saved even when empty.
            if (!required(v, R.id.ev_firstName, R.id.ev_lastName, R.id.ev_phoneNumber, R.id.ev_ssn)) return;
            // Counts digits only: "123-45-6789" has 9 and passes, while "123-45-678" has 8 and
            // fails.
            if (text(v, R.id.ev_ssn).replaceAll("\\D", "").length() != 9) {
                ((EditText) v.findViewById(R.id.ev_ssn)).setError("Enter the 9 digits of the SSN");
                return;
            }
            Account account = parentActivity.getCurrentAccount();
            account.setFirstName(text(v, R.id.ev_firstName));
            account.setLastName(text(v, R.id.ev_lastName));
            account.setPhoneNumber(text(v, R.id.ev_phoneNumber));
            // Saved as typed, dashes included, not as the bare digits checked above.
            account.setSSN(text(v, R.id.ev_ssn));
            account.setDriverLicenseNumber(text(v, R.id.ev_driverLicenseNumber));
            account.setDriverLicenseState(text(v, R.id.ev_driverLicenseState));
            parentActivity.changeViewPagerPage(1);
        });
        return v;
    }
}
