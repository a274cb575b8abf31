/*
 * Lists the recycling guide's materials for one menu id, reloading from index 0 on every search
 * edit and appending further pages when the list scrolls to its end. materials holds the Recycle
 * objects in the same order as the adapter's title strings, so a tapped row maps back to its
 * material. requestSeq tags each request so only the newest reply updates the screen, and
 * controller holds that newest request's controller, which is read for paging and for account
 * information. The waste address comes first from the "account" argument and is replaced by the
 * account information returned with the list when there is any. toWasteAccount is also used by
 * ProfileFragment to build waste accounts.
 */
package com.my.city.app.recycle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetMaterialAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.Recycle;
import com.my.city.app.beans.WasteNotificationInfo;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.LoadMoreListView;
import com.my.city.app.utils.UILApplication;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The recycling guide (MYRECYCLE menu): the user's waste address, a searchable, paged list of
 * materials; a tap opens the material's detail.
 */
public class RecycleFragment extends BaseFragment {
    /**
     * Kept in the same order as the adapter's titles; cleared only when a page-0 reply is
     * accepted.
     */
    private final ArrayList<Recycle> materials = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private LoadMoreListView listView;
    private TextView tvNoResult, tvWasteAddress;
    private EditText edtSearch;
    /**
     * Defaults to Constants.ITEM_MENU_ID; "menu_dash" overrides that, and "menu" overrides both
     * when present.
     */
    private String menuId;
    private GetMaterialAPIController controller;
    /**
     * Incremented for each request. Example: typing two letters sends requests 1 and 2; if reply 1
     * arrives after reply 2 its seq no longer matches and it is dropped.
     */
    private int requestSeq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recycle, container, false);
        // Missing arguments are treated as an empty bundle so the defaults below apply.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        menuId = Constants.ITEM_MENU_ID;
        if (args.getSerializable("menu_dash") != null) menuId = ((DashboardMenu) args.getSerializable("menu_dash")).getmenu_item_id();
        if (args.getSerializable("menu") != null) menuId = ((Menus) args.getSerializable("menu")).getmenu_item_id();
        tvWasteAddress = v.findViewById(R.id.tv_wasteAddress);
        showWasteAccount((Account) args.getSerializable("account"));
        tvNoResult = v.findViewById(R.id.tv_noResult);
        edtSearch = v.findViewById(R.id.edt_search);
        listView = v.findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.blockOnRefresh(true);
        listView.setOnLoadMoreListener(() -> {
            // The next page starts at the number of materials already held, e.g. after 20
            // materials the request asks for index 20. isHasMore reads the latest request's
            // controller.
            if (controller.isHasMore()) loadMaterials(materials.size());
            else listView.onLoadMoreComplete();
        });
        // The list has a header row, so rows start at position 1
        listView.setOnItemClickListener((parent, view, position, id) -> openDetail(materials.get(position - 1)));
        edtSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                // Each edit restarts the list from index 0; the sequence check keeps only the
                // reply to the last edit.
                loadMaterials(0);
            }
        });
        loadMaterials(0);
        return v;
    }

    /** A linked waste account as the server sends it (accountInformation / ub_accounts). */
    public static Account toWasteAccount(JSONObject o) {
        Account account = new Account();
        account.setAccountType(Account.WASTE_ACCOUNT);
        account.setAccountNumber(o.optString("accountNumber"));
        account.setAccountIdentifier(o.optString("accountIdentifier"));
        account.setServiceAddress(o.optString("serviceAddress"));
        account.setServiceAddressCity(o.optString("serviceAddressCity"));
        account.setServiceAddressState(o.optString("serviceAddressState"));
        account.setServiceAddressZip(o.optString("serviceAddressZip"));
        account.setLatitude(o.optDouble("latitude", 0));
        account.setLongitude(o.optDouble("longitude", 0));
        if (o.optJSONObject("wasteNotification") != null)
            account.setWasteNotificationInfo(new WasteNotificationInfo(o.optJSONObject("wasteNotification")));
        account.setRawData(o);
        return account;
    }

    /**
     * A null account hides the address line entirely.
     */
    private void showWasteAccount(Account account) {
        tvWasteAddress.setVisibility(account == null ? View.GONE : View.VISIBLE);
        if (account != null) tvWasteAddress.setText(account.getTwoLinesAddress());
    }

    private void loadMaterials(final int index) {
        // Captured for the callbacks below so each can tell whether it still belongs to the newest
        // request.
        final int seq = ++requestSeq;
        // A new controller is made per request and stored in the field; while a reply's seq
        // matches, this field is that request's own controller.
        controller = GetMaterialAPIController.getMaterialList(getContext());
        controller.postData(index, edtSearch.getText().toString(), menuId);
        controller.startWebService(new WebControllerCallback<ArrayList<Recycle>>() {
            public void pre() {
                // Only the first page shows a progress dialog; later pages end through
                // onLoadMoreComplete.
                if (index == 0) showProgressDialog();
            }

            public void postSuccess(ArrayList<Recycle> result) {
                // A stale reply leaves even the dialog alone; the newer request's reply dismisses
                // it.
                if (seq != requestSeq) return;
                dismissProgressDialog();
                listView.onLoadMoreComplete();
                // Page 0 replaces the list, later pages append.
                if (index == 0) materials.clear();
                materials.addAll(result);
                // The adapter is rebuilt from the whole materials list each time so row positions
                // stay aligned with it.
                adapter.clear();
                for (Recycle r : materials) adapter.add(r.getTitle());
                tvNoResult.setVisibility(materials.isEmpty() ? View.VISIBLE : View.GONE);
                // Account information returned with the list overrides the address taken from the
                // arguments.
                if (controller.getAccountInformation() != null) showWasteAccount(toWasteAccount(controller.getAccountInformation()));
            }

            public void postFail(APIController c, String message) {
                if (seq != requestSeq) return;
                dismissProgressDialog();
                listView.onLoadMoreComplete();
                showToast(message);
            }

            public void onNetworkError() {
                // Network errors take the failure path, including its staleness check.
                postFail(null, UILApplication.application.getString(R.string.no_internet));
            }

            // Token expiry has no sequence check and does not end the load-more state.
            public void onTokenExp() {
                dismissProgressDialog();
            }
        });
    }

    private void openDetail(Recycle recycle) {
        // Any exception while opening, such as getActivity() returning null, is logged and the
        // navigation is skipped.
        try {
            MaterialDetailFragment fragment = new MaterialDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("material_id", recycle.getMaterialId());
            bundle.putString("menu_id", menuId);
            fragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                    .addToBackStack(null).commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }
}
