/*
 * Fetches the user's utility accounts, parses each with parseAccount, and serves the list and the
 * chosen account to the three tab fragments through getters. Every change of state ends in
 * refreshTabs, which rebuilds the tabs' views: loading starting, a reply arriving, a load failing
 * or another account being chosen. The accounts live in a field, so they outlast a recreated view,
 * and a request is sent from onCreateView only while the list is empty.
 */
package com.my.city.app.utilitybilling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.AddUpdateAutoPayAPIController;
import com.my.city.app.apicontroller.UBRequestAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.AccountFinancial;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.utilitybilling.adapter.UBDetailViewPagerAdapter;
import com.my.city.app.utilitybilling.custom.UBCustomViewPager;
import com.my.city.app.utilitybilling.model.UBAccountService;
import com.my.city.app.utilitybilling.model.UBAccountTransaction;
import com.my.city.app.utils.UILApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Utility billing home: the user's utility accounts (fetched from the server) in three tabs, Accounts,
 * Usage and History. The tabs read the accounts and the account picked for usage/history from here.
 */
public class UtilityBillingMainFragment extends BaseFragment {

    /**
     * One list for the fragment's life: it is cleared and refilled in place on success, so a tab
     * holding the getAccounts reference sees the new contents.
     */
    private final ArrayList<Account> accounts = new ArrayList<>();
    /**
     * Can exceed the list's size after a reload; getSelectedAccount clamps it.
     */
    private int selectedAccountPosition;
    private String loadMessage = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_utility_billing_main, container, false);
        UBCustomViewPager viewPager = v.findViewById(R.id.viewPager);
        UBDetailViewPagerAdapter adapter = new UBDetailViewPagerAdapter(getChildFragmentManager(), 3);
        adapter.setParentFragment(this);
        viewPager.setAdapter(adapter);
        ((TabLayout) v.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // A view recreated after the accounts arrived reuses them instead of fetching again.
        if (accounts.isEmpty()) loadAccounts();
        return v;
    }

    public ArrayList<Account> getAccounts() {
        return accounts;
    }

    /** Why the list is empty: the server's message, or "" while loading. */
    public String getLoadMessage() {
        return loadMessage;
    }

    public Account getSelectedAccount() {
        // With 2 accounts and position 4, Math.min gives index 1, the last account; an empty list
        // gives null.
        return accounts.isEmpty() ? null : accounts.get(Math.min(selectedAccountPosition, accounts.size() - 1));
    }

    public void setSelectedAccountPosition(int position) {
        selectedAccountPosition = position;
        refreshTabs();
    }

    /** (Re)loads the accounts; each shows as loading until the reply comes. */
    public void loadAccounts() {
        loadMessage = "";
        // Accounts from a previous load stay listed but show as loading; on the first load the
        // list is empty and only the message resets.
        for (Account account : accounts) account.setLoadStatus(Account.LoadStatus.LOADING);
        refreshTabs();
        UBRequestAPIController.newInstance(getContext()).postData(APIConstant.getUBAccountsAPI(), new JSONObject())
                .startWebService(new WebControllerCallback<JsonElement>() {
                    public void pre() {
                    }

                    public void postSuccess(JsonElement data) {
                        accounts.clear();
                        try {
                            // The reply must be a JSON array. A parse error stops at the failing
                            // entry, keeps the accounts read before it, and is logged.
                            JSONArray array = new JSONArray(data.toString());
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                // Keeps entries whose accountType matches UB_ACCOUNT, ignoring
                                // case; an entry without accountType counts as one.
                                if (Account.UB_ACCOUNT.equalsIgnoreCase(o.optString("accountType", Account.UB_ACCOUNT)))
                                    accounts.add(parseAccount(o));
                            }
                        } catch (Exception e) {
                            Print.printMessage(e);
                        }
                        if (accounts.isEmpty()) loadMessage = "No utility accounts are linked to you yet.";
                        refreshTabs();
                    }

                    public void postFail(APIController controller, String message) {
                        // On failure the old accounts remain but are marked as failed, and the
                        // server's message explains the empty or stale tabs.
                        for (Account account : accounts) account.setLoadStatus(Account.LoadStatus.LOADED_FAIL);
                        loadMessage = message;
                        showToast(message);
                        refreshTabs();
                    }

                    public void onNetworkError() {
                        // A network error takes the failure path with the no_internet text, read
                        // from the application so no attached context is needed.
                        postFail(null, UILApplication.application.getString(R.string.no_internet));
                    }

                    public void onTokenExp() {
                    }
                });
    }

    /** Rebuilds the tabs' views so they show the current accounts. */
    private void refreshTabs() {
        // getChildFragmentManager throws when the fragment is not attached, and replies can arrive
        // after it has left.
        if (!isAdded()) return;
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f.getView() == null) continue;
            // Detach destroys the tab's view and attach builds it again, so its onCreateView reads
            // the current accounts. commitNow runs both at once, and allowing state loss lets this
            // happen after state is saved.
            getChildFragmentManager().beginTransaction().detach(f).commitNowAllowingStateLoss();
            getChildFragmentManager().beginTransaction().attach(f).commitNowAllowingStateLoss();
        }
    }

    public static Account parseAccount(JSONObject o) throws Exception {
        Account account = new Account();
        account.setAccountType(Account.UB_ACCOUNT);
        account.setAccountNumber(o.optString("accountNumber"));
        account.setAccountIdentifier(o.optString("accountIdentifier"));
        account.setStatus(o.optString("status"));
        account.setUserEmail(o.optString("userEmail"));
        account.setFirstName(o.optString("firstName"));
        account.setLastName(o.optString("lastName"));
        account.setPhoneNumber(o.optString("phoneNumber"));
        account.setCityOfService(o.optString("cityOfService"));
        account.setServiceAddress(o.optString("serviceAddress"));
        account.setServiceAddressCity(o.optString("serviceAddressCity"));
        account.setServiceAddressState(o.optString("serviceAddressState"));
        account.setServiceAddressZip(o.optString("serviceAddressZip"));
        account.setPdfInfo(o.optString("pdfInfo"));
        IncodeSiteSetting settings = UILApplication.application.getIncodeUtilitySiteSetting();
        // False when the app-wide site setting is absent.
        account.setHasServiceRequests(settings != null && settings.isShowServiceRequests());
        if (o.has("autoPayInfo"))
            account.setAutoPayInfo(AddUpdateAutoPayAPIController.parseAutoPayInfo(o.getJSONObject("autoPayInfo").toString()));
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        ArrayList<UBAccountTransaction> transactions = new ArrayList<>();
        JSONArray array = o.optJSONArray("transactions");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject t = array.getJSONObject(i);
            // The date is required and must match MM/dd/yyyy; otherwise the exception aborts this
            // account and, in loadAccounts, the rest of the reply. optDouble gives NaN for a
            // missing amount.
            transactions.add(new UBAccountTransaction(sdf.parse(t.getString("date")), t.optString("type"),
                    t.optDouble("amount"), t.optBoolean("bill"), t.optString("pdfInfo")));
        }
        account.setUbAccountTransactions(transactions);
        ArrayList<UBAccountService> services = new ArrayList<>();
        array = o.optJSONArray("services");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject s = array.getJSONObject(i);
            services.add(new UBAccountService(s.optString("name"), s.optString("usage"), s.optString("unit")));
        }
        account.setUBAccountServices(services);
        // A balance marks the account as loaded with financials; without one it counts as a failed
        // load. An empty dueDate becomes null, and pendingActivity defaults to 0.
        if (o.has("balance")) {
            String due = o.optString("dueDate");
            Date dueDate = due.isEmpty() ? null : sdf.parse(due);
            account.setAccountFinancial(new AccountFinancial(o.getDouble("balance"), dueDate,
                    !o.optString("pdfInfo").isEmpty(), o.optDouble("pendingActivity", 0)));
            account.setLoadStatus(Account.LoadStatus.LOADED_SUCCESS);
        } else {
            account.setLoadStatus(Account.LoadStatus.LOADED_FAIL);
        }
        return account;
    }
}
