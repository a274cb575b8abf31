/*
 * Offers two ways out of this screen: cancel pops it off the back stack, and the scan button opens
 * the QR scan screen in content_frame. The scan screen is added to the back stack, so Back from
 * the scanner returns here.
 */
package com.my.city.app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.my.city.app.BaseFragment;
import com.my.city.app.R;

/** How to add a utility account: scan the QR code from the bill (UBScanQRCodeFragment), or cancel. */
public class UBAddAccountSelectionFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ub_add_account_selection, container, false);
        v.findViewById(R.id.btn_scanQRCode).setOnClickListener(this);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel id is tested, so any other view using this listener opens the scanner.
        // Here that is only the scan button.
        if (v.getId() == R.id.btn_cancel) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new UBScanQRCodeFragment()).addToBackStack(null).commit();
        }
    }
}
