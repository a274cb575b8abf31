/*
 * Shows the confirmation number passed in the fragment's arguments under the key
 * "confirmationNumber", and closes the hosting activity when Done is pressed.
 */
package com.my.city.app.utilitybilling.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;

/** Shown over the request pages once a service request is sent: its confirmation number, and Done. */
public class UBServiceRequestConfirmationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ub_service_request_confirmation, container, false);
        ((TextView) v.findViewById(R.id.tv_confirmationNumber)).setText(getArguments().getString("confirmationNumber"));
        // Finishing the activity, rather than popping this fragment, also removes every screen the
        // activity was holding beneath it.
        v.findViewById(R.id.btn_done).setOnClickListener(view -> getActivity().finish());
        return v;
    }
}
