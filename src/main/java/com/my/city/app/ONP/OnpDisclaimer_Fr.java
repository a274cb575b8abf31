/*
 * Shows the selected menu's details as html. Accept opens the vehicle form on top of this page and
 * adds a back stack entry, so back returns here. Like the other ONP pages, it pops itself when an
 * unwind flag is set.
 */
package com.my.city.app.ONP;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.city.app.BaseFragment;
import com.my.city.app.R;
import com.my.city.app.utils.Constants;

/**
 * The ONP menu's terms (its menu details), accepted before the vehicle form opens.
 */
public class OnpDisclaimer_Fr extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onp_disclaimer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // While unwinding to home or to my requests, the page pops itself instead of showing.
        if (Constants.goto_OnpMyReport || Constants.goto_OnpHome) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        // The text is set only when a menu is selected and its details are non-empty; otherwise
        // the layout's own text stays.
        if (Constants.selectedMenu != null && Constants.selectedMenu.getmenu_item_details().length() > 0)
            ((TextView) view.findViewById(R.id.txt_disclaimer)).setText(Html.fromHtml(Constants.selectedMenu.getmenu_item_details()));
        // The entry is named after this class, so back from the form returns to the disclaimer.
        view.findViewById(R.id.btn_accept).setOnClickListener(v -> getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new OnpDetailForm_Fr()).addToBackStack(getClass().getName()).commit());
    }
}
