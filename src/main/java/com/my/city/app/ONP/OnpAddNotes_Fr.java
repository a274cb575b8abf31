/*
 * Reads the vehicle form saved in preferences and the location from its arguments, adds the typed
 * notes and the user's details, and posts everything as one issue_details JSON part through
 * ReportAnIssueAPIController. Shared flags in Constants steer the back stack. goto_Addnotes marks
 * this page as open. After a reply with code 1, goto_OnpMyReport is set and the page pops itself,
 * and each earlier ONP page that sees the flag pops itself in turn until OnpHome_Fr clears it.
 */
package com.my.city.app.ONP;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.ReportAnIssueAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;
import com.my.city.app.utilitybilling.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Last ONP step: notes, then the request (saved vehicle form + location) is sent as an "onp"
 * issue. On success the wizard unwinds to OnpHome_Fr, which opens my requests.
 */
public class OnpAddNotes_Fr extends BaseFragment {
    /**
     * Assigned in onViewCreated and read only when submitting.
     */
    private EditText edtNotes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onp_add_notes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the back stack is unwinding through this page, it pops at once instead of showing.
        if (Constants.goto_OnpMyReport || Constants.goto_OnpHome) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        // Set while this page is open, and cleared here only after a successful submit.
        Constants.goto_Addnotes = true;
        edtNotes = view.findViewById(R.id.edt_addNotes);
        view.findViewById(R.id.rai_submitBt).setOnClickListener(v -> {
            Functions.hideKeyboard(getActivity(), view);
            submit();
        });
    }

    private void submit() {
        // Expects exactly 11 entries. Only indices 0, 1, 3, 5, 7, 9 and 10 are sent, as dates,
        // plate number, make, model, color, plate state and vin.
        String[] form = AppPreference.getInstance(getActivity()).getONPFormData();
        // A missing form, or one of any other length, stops the submit before anything is sent.
        if (form == null || form.length != 11) {
            Functions.showToast(getActivity(), "Please fill in the vehicle details");
            return;
        }
        JSONObject details = new JSONObject();
        try {
            details.put("city_id", Utils.city_UDID);
            details.put("menu_id", Constants.parent_id);
            details.put("type", "onp");
            details.put("deviceuid", Constants.android_DeviceId);
            details.put("device_id", Constants.android_DeviceId);
            details.put("api_version", "5.4");
            // Milliseconds since the epoch, sent as a string.
            details.put("timestamp", "" + System.currentTimeMillis());
            details.put("address", getArguments().getString("location", ""));
            details.put("dates", form[0]);
            details.put("notes", edtNotes.getText().toString().trim());
            details.put("car_info", new JSONArray().put(new JSONObject().put("plate_number", form[1]).put("make", form[3])
                    .put("model", form[5]).put("color", form[7]).put("plate_state", form[9]).put("vin", form[10])));
            AppPreference pref = AppPreference.getInstance(getActivity());
            UserInfo user = pref.getUserData();
            // Name, email and phone are added only for a logged-in user with stored user data.
            if (pref.isUserLogin() && user != null) {
                details.put("first_name", user.getFirstName()).put("last_name", user.getLastName())
                        .put("email", user.getEmail()).put("phone", user.getPhoneNumber());
            }
            // The web login session takes precedence over the stored session id. Neither is sent
            // when the user is logged out.
            if (pref.isUserLogin() && pref.isHasWebLoginSession()) {
                details.put("sessionkey", pref.getWebLoginSession());
            } else if (pref.isUserLogin() && pref.hasSessionData()) {
                details.put("sessionkey", pref.getSessionId());
            }
        } catch (Exception e) {
            Print.log(e);
        }
        ReportAnIssueAPIController controller = ReportAnIssueAPIController.getController(getActivity());
        // Every field travels as a single JSON string in the issue_details part.
        controller.addPart("issue_details", details.toString());
        controller.setWebControllerCallback(new WebControllerCallback<String>() {
            @Override
            public void pre() {
                showProgressDialog();
            }

            @Override
            public void postSuccess(String response) {
                dismissProgressDialog();
                onReply(response);
            }

            @Override
            public void postFail(APIController apiController, String errorMessage) {
                dismissProgressDialog();
                // An empty server message falls back to a generic text.
                Functions.showToast(getActivity(), errorMessage.length() > 0 ? errorMessage : "Something went wrong.");
            }

            @Override
            public void onNetworkError() {
                dismissProgressDialog();
                Functions.showToast(getActivity(), getString(R.string.no_internet));
            }

            @Override
            public void onTokenExp() {
                // A token expiry only closes the progress dialog, without any message.
                dismissProgressDialog();
            }
        });
        // The request is started only after the part and the callback are in place.
        controller.postData().startWebService();
    }

    private void onReply(String response) {
        try {
            // The reply must contain response_status. Its message is shown whatever the response
            // code.
            JSONObject status = new JSONObject(response).getJSONObject("response_status");
            Functions.showToast(getActivity(), status.optString("response_message", ""));
            // isAdded keeps the pop from running if the page was detached while the request was in
            // flight.
            if (status.optInt("response_code", 0) == 1 && isAdded()) {
                // The flags change before the pop, so each page below sees goto_OnpMyReport when
                // its view is recreated and pops too.
                Constants.goto_Addnotes = false;
                Constants.goto_OnpMyReport = true;
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            // Reached when the reply is not JSON or has no response_status.
            Print.log(e);
            Functions.showToast(getActivity(), "Something went wrong.");
        }
    }
}
