/*
 * Shows the signed-in user's name, email and phone from stored preferences, then fetches the
 * linked accounts and lists them through UserAccountAdapter. toAccount turns each account object
 * in the reply into an Account bean: waste accounts go to RecycleFragment.toWasteAccount and every
 * other type is built as a UB_ACCOUNT. A row action "view" opens the notification preferences
 * screen for that account, and the two buttons open account linking or the reports list. Every
 * navigation goes through open, which replaces the content frame and adds a back-stack entry so
 * Back returns here.
 */
package com.my.city.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.account.LinkAccountFragment;
import com.my.city.app.account.NotificationPreferencesFragment;
import com.my.city.app.account.adapter.UserAccountAdapter;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.UBRequestAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.recycle.RecycleFragment;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.UILApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * My profile: the signed-in user's details, the accounts linked to them (a tap edits the account's
 * notification preferences), linking another account, and the user's reports.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Also sent as the "from" argument when the reports screen is opened.
     */
    public static final String TAG = "ProfileFragment";
    private UserAccountAdapter adapter;
    /**
     * Made visible when the fetched list is empty or the request fails.
     */
    private TextView tvNoAccounts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        // With no stored user the three text views keep whatever the layout gives them.
        UserInfo user = AppPreference.getInstance(getContext()).getUserData();
        if (user != null) {
            ((TextView) v.findViewById(R.id.tv_userName)).setText(user.getFullName());
            ((TextView) v.findViewById(R.id.tv_userEmail)).setText(user.getEmail());
            ((TextView) v.findViewById(R.id.tv_userPhone)).setText(user.getPhoneNumber());
        }
        tvNoAccounts = v.findViewById(R.id.tv_noAccounts);
        adapter = new UserAccountAdapter(this);
        // The payload is a Bundle; only the "view" action is handled and any other action is
        // ignored.
        adapter.setInteractionListener((a, payload) -> {
            if ("view".equals(payload.getString("action"))) {
                Bundle bundle = new Bundle();
                // The row's "data" object is passed on unchanged under the "account" key, together
                // with the action below.
                bundle.putSerializable("account", payload.getSerializable("data"));
                bundle.putString("action", "EDIT_NOTIFICATION_PREFERENCES");
                open(new NotificationPreferencesFragment(), bundle);
            }
        });
        RecyclerView list = v.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        v.findViewById(R.id.btn_linkAccount).setOnClickListener(this);
        v.findViewById(R.id.btn_myReports).setOnClickListener(this);
        // onCreateView runs again when this fragment is popped back from the back stack, so the
        // account list is fetched again each time.
        loadAccounts();
        return v;
    }

    private void loadAccounts() {
        // The request body is an empty JSON object.
        UBRequestAPIController.newInstance(getContext()).postData(APIConstant.getUBAccountsAPI(), new JSONObject())
                .startWebService(new WebControllerCallback<JsonElement>() {
                    // No progress indicator is shown for this load.
                    public void pre() {
                    }

                    public void postSuccess(JsonElement data) {
                        ArrayList<Account> accounts = new ArrayList<>();
                        try {
                            // The reply must be a JSON array; its Gson text is re-parsed with
                            // org.json, so a non-array reply throws here, the adapter keeps its
                            // old data and accounts stays empty.
                            JSONArray array = new JSONArray(data.toString());
                            for (int i = 0; i < array.length(); i++) accounts.add(toAccount(array.getJSONObject(i)));
                            adapter.setData(accounts);
                        } catch (Exception e) {
                            Print.printMessage(e);
                        }
                        // Runs even after a parse error, so the empty label follows however many
                        // accounts were parsed before the exception, e.g. none at all for a reply
                        // that is not an array.
                        adapter.notifyDataSetChanged();
                        tvNoAccounts.setVisibility(accounts.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    // controller is null when this is reached from onNetworkError.
                    public void postFail(APIController controller, String message) {
                        tvNoAccounts.setVisibility(View.VISIBLE);
                        showToast(message);
                    }

                    public void onNetworkError() {
                        // Network errors reuse the failure path with the localized no-internet
                        // text.
                        postFail(null, UILApplication.application.getString(R.string.no_internet));
                    }

                    // Token expiry is ignored here; the list simply stays as it was.
                    public void onTokenExp() {
                    }
                });
    }

    /**
     * optString yields an empty string for a missing key, so absent fields become "" rather than
     * null. The type check ignores case, and status is set only on non-waste accounts.
     */
    private static Account toAccount(JSONObject o) {
        if (Account.WASTE_ACCOUNT.equalsIgnoreCase(o.optString("accountType"))) return RecycleFragment.toWasteAccount(o);
        Account account = new Account();
        account.setAccountType(Account.UB_ACCOUNT);
        account.setAccountNumber(o.optString("accountNumber"));
        account.setAccountIdentifier(o.optString("accountIdentifier"));
        account.setStatus(o.optString("status"));
        account.setServiceAddress(o.optString("serviceAddress"));
        account.setServiceAddressCity(o.optString("serviceAddressCity"));
        account.setServiceAddressState(o.optString("serviceAddressState"));
        account.setServiceAddressZip(o.optString("serviceAddressZip"));
        return account;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // Only the two buttons register this listener, so any other id is treated as the reports
        // button.
        if (v.getId() == R.id.btn_linkAccount) {
            open(new LinkAccountFragment(), bundle);
        } else {
            // Only the reports screen gets a "from" argument; account linking gets an empty
            // bundle.
            bundle.putString("from", TAG);
            open(new MyReports_Fr(), bundle);
        }
    }

    /**
     * getActivity() must be non-null, so this may only run while the fragment is attached.
     */
    private void open(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        // A plain commit throws if the activity has already saved its state, so this must run from
        // user interaction while the screen is active.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(null).commit();
    }
}
