/*
 * Lists a blank Account for each account type the city enables, and both types when no city info
 * is stored. The ticked types are tracked through the adapter's interaction callbacks. Continue
 * needs at least one type: utility billing goes first when it is ticked, and otherwise the waste
 * address form opens in its waste-account mode. Skip pops back.
 */
package com.my.city.app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.account.adapter.LinkAccountAdapter;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.database.DBParser;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Offered after the first sign-in: which of the city's account types (utility billing, waste
 * address) to link. Continue goes on with the utility account if chosen, else the waste address.
 */
public class LinkAccountFragment extends BaseFragment implements View.OnClickListener, ViewAdapter.InteractionListener {
    /**
     * Never holds a type twice, because onInteraction removes a type before it may add it.
     */
    private final ArrayList<String> selectedTypes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_link_account, container, false);
        RecyclerView list = v.findViewById(R.id.recyclerView);
        LinkAccountAdapter adapter = new LinkAccountAdapter(this);
        // City info is read from the local database each time the view is built; only the first
        // row is used.
        List<CityInfo> cityInfo = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).getCityInfo(getContext());
        CityInfo city = cityInfo == null || cityInfo.isEmpty() ? null : cityInfo.get(0);
        // Each enabled type gets an Account carrying only its type, as a row to tick.
        if (city == null || city.isUtilityBillingEnabled()) adapter.setData(accountOfType(Account.UB_ACCOUNT));
        if (city == null || city.isWasteAddressEnable()) adapter.setData(accountOfType(Account.WASTE_ACCOUNT));
        adapter.setInteractionListener(this);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        v.findViewById(R.id.btn_continue).setOnClickListener(this);
        v.findViewById(R.id.tv_skip).setOnClickListener(this);
        return v;
    }

    private static Account accountOfType(String type) {
        Account account = new Account();
        account.setAccountType(type);
        return account;
    }

    @Override
    public void onInteraction(ViewAdapter adapter, Bundle payload) {
        // The payload carries the row's Account under "data" and its new state under "isSelected".
        // Ticking UB gives [UB], unticking gives [], and ticking again gives [UB] once.
        String type = ((Account) payload.getSerializable("data")).getAccountType();
        selectedTypes.remove(type);
        if (payload.getBoolean("isSelected")) selectedTypes.add(type);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.tv_skip) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else if (selectedTypes.isEmpty()) {
                showToast(getString(R.string.select_account_type));
            } else if (selectedTypes.contains(Account.UB_ACCOUNT)) {
                open(new UBAddAccountSelectionFragment());
            } else {
                // The waste address screen, as MainActivity.openWasteAddressScreen opens it
                Constants.goto_Addnotes = false;
                // This makes RaiLocation_Fr.onClick demand a street or a map point, and the "from"
                // value below switches it to building a waste account.
                Constants.isLocation_required = true;
                Fragment fragment = new RaiLocation_Fr();
                Bundle bundle = new Bundle();
                bundle.putString("from", "ADD_WASTE_ACCOUNT_FRAGMENT");
                fragment.setArguments(bundle);
                open(fragment);
            }
        } catch (Exception e) {
            // Any exception is only logged, and the click then has no effect.
            Print.printMessage(e);
        }
    }

    private void open(Fragment fragment) {
        // Added to the back stack with no name, so back returns to this list.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(null).commit();
    }
}
