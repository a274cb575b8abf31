/*
 * First disconnect page: the user picks a disconnect date, starting at tomorrow, and the picker
 * allows only days from 24 hours ahead. A forwarding address is required, and both values go onto
 * the activity's disconnect request model before the pager moves on.
 */
package com.my.city.app.utilitybilling.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.utilitybilling.UBDisconnectRequestActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** First page of the disconnect request: the day to disconnect (from tomorrow on) and where to send the final bill. */
public class UBDisconnectFirstPageFragment extends Fragment {

    /**
     * Created with the fragment, so "tomorrow" counts from construction, not from when the page is
     * shown.
     */
    private final Calendar disconnectDate = Calendar.getInstance();

    {
        // The instance initializer runs at construction and adds one day, keeping the current time
        // of day.
        disconnectDate.add(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_ub_disconnect_first_page, container, false);
        final UBDisconnectRequestActivity parentActivity = (UBDisconnectRequestActivity) getActivity();
        final TextView tv_date = v.findViewById(R.id.tv_disconnectDate);
        // Month, day and four-digit year, each month and day padded to two digits, in the default
        // locale.
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        tv_date.setText(sdf.format(disconnectDate.getTime()));
        tv_date.setOnClickListener(view -> {
            DatePickerDialog picker = new DatePickerDialog(getContext(), (dp, y, m, d) -> {
                // The picker's month is zero-based, like Calendar's, so it goes straight into set;
                // the time of day is kept.
                disconnectDate.set(y, m, d);
                tv_date.setText(sdf.format(disconnectDate.getTime()));
            }, disconnectDate.get(Calendar.YEAR), disconnectDate.get(Calendar.MONTH), disconnectDate.get(Calendar.DAY_OF_MONTH));
            // The minimum is exactly 24 hours from now, so today cannot be chosen.
            picker.getDatePicker().setMinDate(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
            picker.show();
        });
        ((TextView) v.findViewById(R.id.tv_accountNumber)).setText(String.format("Acct %s", parentActivity.getCurrentAccount().getAccountNumber()));
        v.findViewById(R.id.btn_back).setOnClickListener(view -> parentActivity.changeViewPagerPage(-1));
        v.findViewById(R.id.btn_next).setOnClickListener(view -> {
            if (!UBConnectRequestFirstPageFragment.required(v, R.id.ev_forwardingAddress)) return;
            // The model gets the date only on next; picking a date alone does not update it.
            parentActivity.getDisconnectRequestModel().setDisconnectDate(disconnectDate);
            parentActivity.getDisconnectRequestModel().setForwardingAddressLine1(UBConnectRequestFirstPageFragment.text(v, R.id.ev_forwardingAddress));
            parentActivity.changeViewPagerPage(1);
        });
        return v;
    }
}
