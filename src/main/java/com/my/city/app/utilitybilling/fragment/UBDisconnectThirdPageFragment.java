/*
 * Shows a read-only summary of the disconnect request and submits it. onCreateView pulls the
 * account, client, user and shared request model from the hosting UBDisconnectRequestActivity,
 * fills in the fixed account details and caches the views for the editable details.
 * reloadReviewInformation copies the date, forwarding address, notification type and phone number
 * from the shared model into those views, and it does nothing until initUI has run. Edit icons
 * move the pager back one or two pages, and Submit turns the model into a JSON request that the
 * activity sends.
 */
package com.my.city.app.utilitybilling.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.UBDisconnectRequestActivity;
import com.my.city.app.utilitybilling.model.UBClient;
import com.my.city.app.utilitybilling.model.UBDisconnectRequestData;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;

/**
 * Review page of the disconnect request: submitting sends it to the server, and the confirmation
 * shows the number the server returns.
 */
public class UBDisconnectThirdPageFragment extends Fragment implements View.OnClickListener {

    /**
     * Set at the end of initUI; it guards reloadReviewInformation, which is public and can be
     * reached before the cached views are assigned.
     */
    private boolean initializedUI;

    private LinearLayout ll_phoneSection;

    private CustomTextView tv_disconnectDate;
    private CustomTextView tv_forwardingAddress;
    private CustomTextView tv_phoneNumber;
    private CustomTextView tv_notificationType;

    private Account currentAccount;
    private UBClient currentClient;
    private UserInfo currentUser;

    private UBDisconnectRequestData disconnectRequestModel;

    private UBDisconnectRequestActivity parentActivity;

    private View v;

    public UBDisconnectThirdPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        v = inflater.inflate(R.layout.fragment_ub_disconnect_third_page, container, false);

        // The cast requires hosting by UBDisconnectRequestActivity, and initData must come first
        // because initUI reads the account and client.
        parentActivity = (UBDisconnectRequestActivity) getActivity();
        initData();
        initUI();

        return v;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_submit) {
            submitRequest();
        } else if (id == R.id.btn_back
                || id == R.id.iv_edit_phoneNumber
                || id == R.id.iv_edit_notificationType) {
            // The phone number and notification type are chosen on the previous page, so these
            // controls step back one page.
            parentActivity.changeViewPagerPage(-1);
        } else if (id == R.id.iv_edit_disconnectDate
                || id == R.id.iv_edit_forwardingAddress) {
            // Date and forwarding-address edits step back two pages.
            parentActivity.changeViewPagerPage(-2);
        }
    }

    private void initData() {
        currentAccount = parentActivity.getCurrentAccount();
        currentClient = parentActivity.getCurrentClient();
        currentUser = parentActivity.getCurrentUser();
        disconnectRequestModel = parentActivity.getDisconnectRequestModel();
    }

    private void initUI() {
        Button btn_submit = (Button) v.findViewById(R.id.btn_submit);
        btn_submit.setTextColor(Color.WHITE);
        GradientDrawable gd = (GradientDrawable) btn_submit.getBackground();
        gd.setColor(Constants.topBar_Color);
        btn_submit.setOnClickListener(this);

        Button btn_back = v.findViewById(R.id.btn_back);
        btn_back.setTextColor(Constants.topBar_Color);
        btn_back.setOnClickListener(this);

        CustomTextView tv_accountNumber = (CustomTextView) v.findViewById(R.id.tv_disconnectReview_accountNumber);
        CustomTextView tv_serviceAddressLine = (CustomTextView) v.findViewById(R.id.tv_disconnectReview_serviceAddressLine);
        CustomTextView tv_serviceAddressCity = (CustomTextView) v.findViewById(R.id.tv_disconnectReview_serviceAddressCity);

        tv_accountNumber.setText(String.format("Acct %s", currentAccount.getAccountNumber()));
        tv_serviceAddressLine.setText(currentAccount.getServiceAddress());
        // The client's toString output fills the service-address city view.
        tv_serviceAddressCity.setText(currentClient.toString());

        tv_disconnectDate = v.findViewById(R.id.tv_disconnectDate);
        tv_forwardingAddress = v.findViewById(R.id.tv_forwardingAddress);
        tv_phoneNumber = v.findViewById(R.id.tv_phoneNumber);
        tv_notificationType = v.findViewById(R.id.tv_notificationType);
        ll_phoneSection = v.findViewById(R.id.ll_reviewPhoneNumberSection);

        v.findViewById(R.id.iv_edit_disconnectDate).setOnClickListener(this);
        v.findViewById(R.id.iv_edit_forwardingAddress).setOnClickListener(this);
        v.findViewById(R.id.iv_edit_phoneNumber).setOnClickListener(this);
        v.findViewById(R.id.iv_edit_notificationType).setOnClickListener(this);

        // Set only after every field that reloadReviewInformation touches has been assigned.
        initializedUI = true;
    }

    private void submitRequest() {
        JSONObject request = new JSONObject();
        try {
            // JSONObject.put returns the same object, so the chain builds one request; the
            // disconnect date is written as zero-padded month/day/four-digit year.
            request.put("requestType", "disconnect").put("accountNumber", currentAccount.getAccountNumber())
                    .put("disconnectDate", new SimpleDateFormat("MM/dd/yyyy").format(disconnectRequestModel.getDisconnectDate().getTime()))
                    .put("forwardingAddress", disconnectRequestModel.getForwardingAddressLine1())
                    .put("notificationType", disconnectRequestModel.getCommunicationType())
                    .put("phoneNumber", disconnectRequestModel.getNotificationPhoneNumber());
        } catch (Exception e) {
            // Any failure, such as a null disconnect date, is only logged; the request below is
            // still sent with whatever fields were put before the failure.
            Print.printMessage(e);
        }
        parentActivity.sendServiceRequest(v, request);
    }

    public void reloadReviewInformation() {

        if (initializedUI) {

            // Uses the same pattern as submitRequest, so the review shows the date in the same
            // form that is sent.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

            tv_disconnectDate.setText(sdf.format(disconnectRequestModel.getDisconnectDate().getTime()));
            tv_forwardingAddress.setText(disconnectRequestModel.getForwardingAddressLine1());
            tv_notificationType.setText(disconnectRequestModel.getCommunicationType());

            String phoneNumber = disconnectRequestModel.getNotificationPhoneNumber();

            // The phone section is hidden when no number is stored, for example when Email was
            // chosen and the phone-call field was empty, and it is shown again once a number
            // exists.
            if (phoneNumber == null || phoneNumber.equalsIgnoreCase("")) {
                ll_phoneSection.setVisibility(View.GONE);
            } else {
                if (ll_phoneSection.getVisibility() == View.GONE) {
                    ll_phoneSection.setVisibility(View.VISIBLE);
                }

                tv_phoneNumber.setText(disconnectRequestModel.getNotificationPhoneNumber());
            }
        }
    }

}
