/*
 * Asks for the vehicle's address. On next, it opens the notes page with the address as its
 * location argument and keeps this page on the back stack. Like the other ONP pages, it pops
 * itself during an unwind.
 */
package com.my.city.app.ONP;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.my.city.app.BaseFragment;
import com.my.city.app.R;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

/**
 * Where the vehicle is parked; the address goes on to the notes step as "location".
 */
public class OnpLocation_Fr extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onp_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // While unwinding to home or to my requests, the page pops itself instead of showing.
        if (Constants.goto_OnpMyReport || Constants.goto_OnpHome) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        EditText edtLocation = view.findViewById(R.id.edt_location);
        view.findViewById(R.id.rai_nextBt).setOnClickListener(v -> {
            // The text is trimmed, so an address of only spaces counts as empty and nothing opens.
            String location = Functions.trim(edtLocation.getText().toString());
            if (location.isEmpty()) {
                Functions.showToast(getActivity(), "Please enter the vehicle location");
                return;
            }
            Functions.hideKeyboard(getActivity(), view);
            // OnpAddNotes_Fr reads the address back from its arguments under the key "location".
            OnpAddNotes_Fr notes = new OnpAddNotes_Fr();
            Bundle args = new Bundle();
            args.putString("location", location);
            notes.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, notes)
                    .addToBackStack(getClass().getName()).commit();
        });
    }
}
