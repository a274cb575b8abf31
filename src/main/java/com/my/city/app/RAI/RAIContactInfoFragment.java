/*
 * Collects optional requester contact details for a report flow, prefilled from the logged-in
 * user's stored profile. The details are handed on through the shared static
 * Constants.RAI_CONTACT_INFO before the flow moves to the next report screen. onCreate clears that
 * static, reads the category and subcategories from the arguments and starts an asynchronous
 * city-settings fetch. Next validates the fields against the city's requirement flags; Skip
 * bypasses validation but still stores whatever was typed. The next fragment comes from
 * SubCategory_Fr.getAppropriateRAIFragment and replaces content_frame with a back-stack entry.
 */
package com.my.city.app.RAI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.beans.Tyler311Setting;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UsPhoneNumberFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class RAIContactInfoFragment extends BaseFragment implements View.OnClickListener {


    /**
     * The category and subcategories are passed through unchanged in the bundle for the next
     * screen.
     */
    private RaiCategory raiCategory;
    private ArrayList<RaiSubcategory> raiSubcategories;

    private EditText firstName;
    private EditText lastName;
    private EditText eMail;

    private EditText phoneNumber;

    /**
     * Snapshots of the field text taken by validateForm; createContactInfoJSONObject reads them,
     * so validateForm must run first.
     */
    private String first;
    private String last;
    private String email;
    private String phone;
    /**
     * Stays null until the fetch callback replies, in which case validation falls back to a
     * default Tyler311Setting.
     */
    private CityInfo cityInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on each creation so details from an earlier pass through the flow are not
        // carried forward.
        Constants.RAI_CONTACT_INFO = null;
        initArguments();
    }


    @SuppressWarnings("unchecked")
    private void initArguments() {
        try {
            // If the arguments are missing, the exception is caught and printed, which leaves both
            // fields null and skips the city fetch.
            raiCategory = (RaiCategory) getArguments().getSerializable("RAI_CAT");
            raiSubcategories = (ArrayList<RaiSubcategory>) getArguments().getSerializable("RAI_SUB_CAT");
            // The reply may arrive after the user presses Next; validateForm tolerates a null
            // cityInfo.
            MainActivity.fetchCityInfoDetail(getActivity(), new Callback<CityInfo>() {
                @Override
                public void reply(CityInfo _cityInfo) {
                    cityInfo = _cityInfo;
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root's layout params from the XML are not applied.
        return inflater.inflate(R.layout.rai_contact_info, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }


    private void initUI(View v) {
        try {
            v.findViewById(R.id.nextButton).setOnClickListener(this);
            v.findViewById(R.id.skipButton).setOnClickListener(this);

            firstName = v.findViewById(R.id.edt_firstName);
            lastName = v.findViewById(R.id.edt_lastName);
            eMail = v.findViewById(R.id.edt_email);
            phoneNumber = v.findViewById(R.id.edt_phoneNumber);
            // The formatter receives only a weak reference to the phone field.
            UsPhoneNumberFormatter addLineNumberFormatter = new UsPhoneNumberFormatter(
                    new WeakReference<>(phoneNumber));
            phoneNumber.addTextChangedListener(addLineNumberFormatter);

            UserInfo userInfo = AppPreference.getInstance(getContext()).getUserData();
            // Prefills only when stored user data exists and the user is logged in; otherwise the
            // fields start with the layout's content.
            if (userInfo != null && AppPreference.getInstance(getContext()).isUserLogin()) {
                firstName.setText(userInfo.getFirstName());
                lastName.setText(userInfo.getLastName());
                eMail.setText(userInfo.getEmail());
                phoneNumber.setText(userInfo.getPhoneNumber());
            }
        } catch (Exception e) {
            Print.log(e);
        }

    }


    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.nextButton) {
                openNextScreen(false);
            } else if (view.getId() == R.id.skipButton) {
                openNextScreen(true);
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void openNextScreen(boolean isSkip) {
        try {
            // Runs before validation, so the keyboard closes even when validation fails.
            Functions.hideKeyboard(getActivity());

            if (validateForm(isSkip)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("RAI_CAT", raiCategory);
                bundle.putSerializable("RAI_SUB_CAT", raiSubcategories);
                // Set before the next fragment is built; it is null when all four fields are
                // blank.
                Constants.RAI_CONTACT_INFO = createContactInfoJSONObject();
                Fragment nextFragment = SubCategory_Fr.getAppropriateRAIFragment(bundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, nextFragment);
                // The back-stack entry is named after the fragment currently in content_frame. If
                // none is found the exception is caught and printed, and the commit never happens.
                fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName());
                fragmentTransaction.commit();
            }

        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    /**
     * Adds only non-blank fields, keeping their untrimmed text. For example, first " Ann " with
     * the rest blank gives {"firstName":" Ann "}; if every field is blank, null is returned
     * instead of an empty object.
     */
    private JSONObject createContactInfoJSONObject() {
        JSONObject jsonObject = new JSONObject();
        boolean isOKForSubmit = false;
        try {
            if (first.trim().length() > 0) {
                jsonObject.put("firstName", first);
                isOKForSubmit = true;
            }
            if (last.trim().length() > 0) {
                jsonObject.put("lastName", last);
                isOKForSubmit = true;
            }
            if (email.trim().length() > 0) {
                jsonObject.put("email", email);
                isOKForSubmit = true;
            }
            if (phone.trim().length() > 0) {
                jsonObject.put("phoneNumber", phone);
                isOKForSubmit = true;
            }
            if (isOKForSubmit == false) {
                return null;
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return jsonObject;

    }

    /**
     * Resets and then re-reads all four snapshots on every call, so Skip still captures the typed
     * values. Checks run in order: first name, last name, email required, email format, phone
     * required, phone format. The first failure shows a toast and returns false. Required checks
     * apply only when login is required, but format checks apply whenever a value is present; for
     * example, an email of "abc" fails even when no login is needed.
     */
    private boolean validateForm(boolean isSkip) {
        first = "";
        last = "";
        email = "";
        phone = "";


        first = firstName.getText().toString();

        last = lastName.getText().toString();

        email = eMail.getText().toString();

        phone = phoneNumber.getText().toString();


        if (isSkip) {
            return true;
        }
        Tyler311Setting settings = null;
        boolean isCategoryNLoginReq = isLoginRequired();
        if (cityInfo != null) {
            settings = cityInfo.getTyler311Setting();
        }
        // After this, settings is never null; a fresh Tyler311Setting supplies the default
        // requirement flags.
        if (settings == null) {
            settings = new Tyler311Setting();
        }


        if (Functions.trim(first).length() == 0 && isCategoryNLoginReq
                && settings != null && settings.isFirstNameRequired()) {
            Functions.showToast(getContext(), getString(R.string.please_enter_first_name));

            return false;
        } else if (Functions.trim(last).length() == 0 && isCategoryNLoginReq
                && settings != null && settings.isLastNameRequired()) {
            Functions.showToast(getContext(), getString(R.string.please_enter_last_name));
            return false;
        } else if (Functions.trim(email).length() == 0 && isCategoryNLoginReq
                && settings != null && settings.isEmailAddressRequired()) {
            Functions.showToast(getContext(), getString(R.string.please_enter_email_address));
            return false;
        } else if (Functions.trim(email).length() > 0 && !Functions.validateEmail(email)) {
            Functions.showToast(getContext(), getString(R.string.plz_enter_valid_email));
            return false;
        } else if (Functions.trim(phone).length() == 0 && isCategoryNLoginReq
                && settings != null && settings.isPhoneNumberRequired()) {
            Functions.showToast(getContext(), getString(R.string.please_enter_phone_number));
            return false;
        } else if (Functions.trim(phone).length() > 0 && !Functions.chkPhoneNumber(phone)) {
            Functions.showToast(getContext(), getString(R.string.plz_enter_correct_phone));
            return false;
        } else {
            return true;
        }

    }

    /**
     * Reads the static Constants.selRaiCategory and mSubcategoryList, not the raiCategory and
     * raiSubcategories from the arguments. Returns true if the category flag is set or any listed
     * subcategory requires login.
     */
    private boolean isLoginRequired() {
        boolean isCategoryNLoginReq = Constants.selRaiCategory != null
                && Constants.selRaiCategory.getIsLoginRequired();
        try {
            // The loop condition rechecks null and size on each pass; a null or empty list leaves
            // only the category flag.
            for (int i = 0; Constants.mSubcategoryList != null
                    && Constants.mSubcategoryList.size() > 0 && i < Constants.mSubcategoryList
                    .size(); i++) {
                if (Constants.mSubcategoryList.get(i).isLoginRequired()) {
                    isCategoryNLoginReq = true;
                    break;
                }
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return isCategoryNLoginReq;
    }
}
