/*
 * Entry page of the ONP flow. Its two buttons open the disclaimer or the request list on top of
 * it. When the back stack unwinds to this page, it clears goto_OnpHome, and if goto_OnpMyReport
 * was set it clears that flag too and opens the request list.
 */
package com.my.city.app.ONP;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.city.app.BaseFragment;
import com.my.city.app.R;
import com.my.city.app.utils.Constants;

/**
 * ONP menu page: start a new vehicle request (disclaimer first) or see my requests. A submitted
 * request unwinds the wizard back here with Constants.goto_OnpMyReport set, which opens my requests.
 */
public class OnpHome_Fr extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.onp_home, container, false);
        ((TextView) v.findViewById(R.id.txt_title)).setText(Constants.parent_name);
        v.findViewById(R.id.btn_new_request).setOnClickListener(this);
        v.findViewById(R.id.btn_my_requests).setOnClickListener(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reaching this page ends an unwind to home, so pages opened from here show normally.
        Constants.goto_OnpHome = false;
        if (Constants.goto_OnpMyReport) {
            Constants.goto_OnpMyReport = false;
            // The flag is cleared first, so the list opens once. The transaction is posted to run
            // after view creation instead of committing during it.
            view.post(() -> open(new OnpMyReports_Fr()));
        }
    }

    @Override
    public void onClick(View v) {
        // Any click other than new request opens my requests.
        open(v.getId() == R.id.btn_new_request ? new OnpDisclaimer_Fr() : new OnpMyReports_Fr());
    }

    private void open(Fragment fragment) {
        // Skipped when the fragment is no longer added, for example when the posted open runs
        // after the user has left the page.
        if (!isAdded()) return;
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(getClass().getName()).commit();
    }
}
