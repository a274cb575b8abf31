package com.my.city.app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.my.city.app.BaseFragment;
import com.my.city.app.R;

/** End of linking an account: Done leaves the whole flow for the screen it started from. */
public class RegisterAccountCompletionFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register_account_completion, container, false);
        // Popping with a null name and INCLUSIVE empties the whole back stack. Done therefore
        // leaves every step of the flow, not only this one.
        v.findViewById(R.id.btn_done).setOnClickListener(view ->
                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE));
        return v;
    }
}
