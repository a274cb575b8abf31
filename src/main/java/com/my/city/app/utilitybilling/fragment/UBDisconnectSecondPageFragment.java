/*
 * Collects how the user wants to hear about the disconnect request through an
 * email/text/phone-call radio group, with two phone fields that start prefilled with the user's
 * formatted number and are editable only for their own option. onCreateView fetches the user and
 * the shared request model from the hosting UBDisconnectRequestActivity before building the UI,
 * because initUI reads the user. The radio listener keeps lastSelectedRadioButtonId current, and
 * validate uses it to choose both the communication type and which phone field is required. Next
 * writes the choice into the shared model only when validation passes, then moves the pager
 * forward one page; Back moves it back one.
 */
package com.my.city.app.utilitybilling.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.utilitybilling.UBDisconnectRequestActivity;
import com.my.city.app.utilitybilling.custom.UBConstants;
import com.my.city.app.utilitybilling.model.UBDisconnectRequestData;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomEditView;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Second page of the disconnect request, where the user picks how to be notified.
 *
 */
public class UBDisconnectSecondPageFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Id of the checked radio button, assigned at the end of onCheckedChanged; it starts at 0 and
     * becomes rb_email once initUI checks the email option, and validate and the carry-over logic
     * read it as the current choice.
     */
    private int lastSelectedRadioButtonId;

    private View v;

    private CustomEditView ev_phoneNumberText;
    private CustomEditView ev_phoneNumberPhoneCall;

    private UBDisconnectRequestActivity parentActivity;

    /**
     * Shared with the other pages through the parent activity; this page fills in the notification
     * email, the phone number and the communication type.
     */
    private UBDisconnectRequestData disconnectRequestModel;
    private UserInfo currentUser;

    public UBDisconnectSecondPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        v = inflater.inflate(R.layout.fragment_ub_disconnect_second_page, container, false);

        // The cast requires this fragment to be hosted by UBDisconnectRequestActivity; initData
        // must run before initUI because initUI reads currentUser.
        parentActivity = (UBDisconnectRequestActivity) getActivity();
        initData();
        initUI(v);

        return v;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_next) {

            if (validate()) {
                // Relative step: +1 advances only after validate has stored the choices in the
                // shared model.
                parentActivity.changeViewPagerPage(1);
            }
        } else if (id == R.id.btn_back) {

            parentActivity.changeViewPagerPage(-1);

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Both fields are disabled first so that only the field matching the new option ends up
        // editable; choosing email leaves both disabled.
        ev_phoneNumberText.setEnabled(false);
        ev_phoneNumberPhoneCall.setEnabled(false);

        if (checkedId == R.id.rb_text) {
            ev_phoneNumberText.setEnabled(true);
        } else if (checkedId == R.id.rb_phoneCall) {
            ev_phoneNumberPhoneCall.setEnabled(true);
        }

        // Carry the number typed for the previous option over to the other field
        if (!ev_phoneNumberPhoneCall.getText().toString().equalsIgnoreCase(ev_phoneNumberText.getText().toString())) {

            // Copies from the field of the option being left: leaving Text with a number typed
            // fills the phone-call field with it, and leaving Email copies nothing.
            if (lastSelectedRadioButtonId == R.id.rb_text) {
                ev_phoneNumberPhoneCall.setText(ev_phoneNumberText.getText().toString());
            } else if (lastSelectedRadioButtonId == R.id.rb_phoneCall) {
                ev_phoneNumberText.setText(ev_phoneNumberPhoneCall.getText().toString());
            }

        }

        // Recorded last so the carry-over above still sees the previous option.
        lastSelectedRadioButtonId = checkedId;
    }

    private void initData() {
        currentUser = parentActivity.getCurrentUser();
        disconnectRequestModel = parentActivity.getDisconnectRequestModel();
    }

    private void initUI(View v) {
        Button btn_next = v.findViewById(R.id.btn_next);
        btn_next.setTextColor(Color.WHITE);
        // Requires the button background to be a GradientDrawable, which is recolored to the
        // shared top-bar color.
        GradientDrawable gd = (GradientDrawable) btn_next.getBackground();
        gd.setColor(Constants.topBar_Color);
        btn_next.setOnClickListener(this);

        Button btn_back = v.findViewById(R.id.btn_back);
        btn_back.setTextColor(Constants.topBar_Color);
        btn_back.setOnClickListener(this);

        CustomTextView tv_email = v.findViewById(R.id.tv_userEmail);
        tv_email.setText(currentUser.getEmail());

        ev_phoneNumberText = v.findViewById(R.id.ev_phoneNumberText);
        ev_phoneNumberPhoneCall = v.findViewById(R.id.ev_phoneNumberPhoneCall);

        ev_phoneNumberText.setEnabled(false);
        ev_phoneNumberPhoneCall.setEnabled(false);

        // Reformats the digits as they are typed, using the device's default locale.
        ev_phoneNumberText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        ev_phoneNumberPhoneCall.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // Both fields start with the user's number, so either phone option is ready without
        // typing.
        ev_phoneNumberText.setText(PhoneNumberUtils.formatNumber(currentUser.getPhoneNumber()));
        ev_phoneNumberPhoneCall.setText(PhoneNumberUtils.formatNumber(currentUser.getPhoneNumber()));

        RadioGroup rg_communicationOptions = v.findViewById(R.id.rg_communicationOptions);
        // The listener is attached before rb_email is checked so that the check fires
        // onCheckedChanged and sets lastSelectedRadioButtonId; with the order reversed it would
        // stay 0, and validate would fall back to DisconnectCommunicationNone.
        rg_communicationOptions.setOnCheckedChangeListener(this);

        RadioButton rb_email = v.findViewById(R.id.rb_email);
        rb_email.setChecked(true);
    }

    private boolean validate() {
        List<String> errorMessages = new ArrayList<>();

        // These are the same views held in ev_phoneNumberText and ev_phoneNumberPhoneCall, looked
        // up again from the root view.
        String phoneNumberText = ((CustomEditView) v.findViewById(R.id.ev_phoneNumberText)).getText().toString();
        String phoneNumberPhoneCall = ((CustomEditView) v.findViewById(R.id.ev_phoneNumberPhoneCall)).getText().toString();

        // Remains DisconnectCommunicationNone only when no known radio id is recorded.
        String communicationType = UBConstants.DisconnectCommunicationNone;

        if (lastSelectedRadioButtonId == R.id.rb_email) {
            communicationType = UBConstants.DisconnectCommunicationEmail;
        } else if (lastSelectedRadioButtonId == R.id.rb_text) {
            communicationType = UBConstants.DisconnectCommunicationText;
        } else if (lastSelectedRadioButtonId == R.id.rb_phoneCall) {
            communicationType = UBConstants.DisconnectCommunicationPhoneCall;
        }

        // Only the field for the chosen phone option must be non-empty, and email needs no phone
        // number; because of the else-if, at most one message is added.
        if (lastSelectedRadioButtonId == R.id.rb_text &&
                (phoneNumberText == null ||
                        phoneNumberText.equalsIgnoreCase(""))) {
            errorMessages.add("Phone number is required to receive text communication");
        } else if (lastSelectedRadioButtonId == R.id.rb_phoneCall &&
                (phoneNumberPhoneCall == null ||
                        phoneNumberPhoneCall.equalsIgnoreCase(""))) {
            errorMessages.add("Phone number is required to receive phone call communication");
        }

        if (errorMessages.size() > 0) {

            // Messages are joined with line breaks so that one dialog can show all of them.
            String combinedErrorMessage = errorMessages.get(0);
            for (int i = 1; i < errorMessages.size(); i++) {
                combinedErrorMessage += "\n" + errorMessages.get(i);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Error")
                    .setMessage(combinedErrorMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            di.dismiss();
                        }
                    })
                    .show();

            // On failure the shared model is left unchanged and the pager stays on this page.
            return false;
        }

        // The email is always the user's account email, whatever option is chosen.
        disconnectRequestModel.setNotificationEmail(currentUser.getEmail());

        // Any option other than Text, including Email, stores the contents of the phone-call
        // field.
        if (lastSelectedRadioButtonId == R.id.rb_text) {
            disconnectRequestModel.setNotificationPhoneNumber(phoneNumberText);
        } else {
            disconnectRequestModel.setNotificationPhoneNumber(phoneNumberPhoneCall);
        }

        // The third page reads this to display the notification type and to build the submitted
        // request.
        disconnectRequestModel.setCommunicationType(communicationType);

        return true;
    }

}
