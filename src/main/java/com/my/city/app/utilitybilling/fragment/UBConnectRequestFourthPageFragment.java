/*
 * Shows a review of the connect request built from the activity's current account. On submit, it
 * turns that account into a JSON request of type "connect" and hands it to the activity to send.
 * The view and activity are kept in fields because reloadReviewInformation can be called from
 * outside after onCreateView; before that, the view is null and the call returns at once.
 */
package com.my.city.app.utilitybilling.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.UBDisconnectRequestActivity;

import org.json.JSONObject;

/** Last page of a connect request: review, then send it; the confirmation shows the server's number. */
public class UBConnectRequestFourthPageFragment extends Fragment {

    /**
     * Null until onCreateView runs.
     */
    private View v;
    private UBDisconnectRequestActivity parentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_ub_connect_fourth_page, container, false);
        parentActivity = (UBDisconnectRequestActivity) getActivity();
        v.findViewById(R.id.btn_back).setOnClickListener(view -> parentActivity.changeViewPagerPage(-1));
        v.findViewById(R.id.btn_submit).setOnClickListener(view -> submitRequest());
        return v;
    }

    /**
     * Rebuilds the review text from whatever the earlier pages saved on the account.
     */
    public void reloadReviewInformation() {
        // Returns early for calls made before the view exists.
        if (v == null) return;
        Account a = parentActivity.getCurrentAccount();
        ((TextView) v.findViewById(R.id.tv_review)).setText("Service address\n" + a.getTwoLinesAddress()
                + "\n\nAccount holder\n" + a.getFirstName() + " " + a.getLastName() + "\n" + a.getPhoneNumber()
                + "\n\nMailing address\n" + a.getMailingAddress() + "\n" + a.getMailingAddressCity() + ", "
                + a.getMailingAddressState() + " " + a.getMailingAddressZip());
    }

    private void submitRequest() {
        Account a = parentActivity.getCurrentAccount();
        JSONObject request = new JSONObject();
        // The keys mirror the fields collected on the earlier pages, including SSN and driver
        // license.
        try {
            request.put("requestType", "connect").put("serviceAddress", a.getServiceAddress()).put("serviceAddressCity", a.getServiceAddressCity())
                    .put("serviceAddressState", a.getServiceAddressState()).put("serviceAddressZip", a.getServiceAddressZip())
                    .put("firstName", a.getFirstName()).put("lastName", a.getLastName()).put("phoneNumber", a.getPhoneNumber())
                    .put("ssn", a.getSSN()).put("driverLicenseNumber", a.getDriverLicenseNumber()).put("driverLicenseState", a.getDriverLicenseState())
                    .put("mailingAddress", a.getMailingAddress()).put("mailingAddressLine2", a.getMailingAddressLine2())
                    .put("mailingAddressCity", a.getMailingAddressCity()).put("mailingAddressState", a.getMailingAddressState())
                    .put("mailingAddressZip", a.getMailingAddressZip());
        } catch (Exception e) {
            // A JSON error is only logged, and the request is still sent with the keys added
            // before it.
            Print.printMessage(e);
        }
        // The activity sends the request; this page's view goes with it.
        parentActivity.sendServiceRequest(v, request);
    }
}
