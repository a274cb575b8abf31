/*
 * Builds the Usage tab: the shared account picker fills the top of the view, then one plain text
 * row is added per service of the chosen account, each showing that service's toString text.
 */
package com.my.city.app.utilitybilling.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.city.app.BaseFragment;
import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.utilitybilling.model.UBAccountService;

/** Usage tab: the services of the picked account with their latest usage. */
public class UBUsageFragment extends BaseFragment {

    private final UtilityBillingMainFragment parent;

    /**
     * The parent must be a UtilityBillingMainFragment; any other BaseFragment makes the cast throw
     * ClassCastException.
     */
    public UBUsageFragment(BaseFragment parent) {
        this.parent = (UtilityBillingMainFragment) parent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ub_usage, container, false);
        Account account = UBHistoryFragment.bindAccountPicker(this, parent, v);
        LinearLayout rows = v.findViewById(R.id.ll_usage);
        // With no account picked, or an account whose service list is null, the list stays empty
        // and no row is added.
        if (account != null && account.getUBAccountServices() != null) {
            for (UBAccountService service : account.getUBAccountServices()) {
                TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, rows, false);
                row.setText(service.toString());
                rows.addView(row);
            }
        }
        return v;
    }
}
