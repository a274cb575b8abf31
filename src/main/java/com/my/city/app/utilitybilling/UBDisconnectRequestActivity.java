package com.my.city.app.utilitybilling;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.my.city.app.BaseActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.adapter.UBConnectViewPagerAdapter;
import com.my.city.app.utilitybilling.adapter.UBDisconnectViewPagerAdapter;
import com.my.city.app.utilitybilling.custom.UBCustomViewPager;
import com.my.city.app.utilitybilling.fragment.UBConnectRequestFourthPageFragment;
import com.my.city.app.utilitybilling.fragment.UBDisconnectThirdPageFragment;
import com.my.city.app.utilitybilling.model.UBClient;
import com.my.city.app.utilitybilling.model.UBDisconnectRequestData;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;

/**
 * Hosts a service request as pages that move only by their buttons: disconnecting the "account" extra's
 * service (three pages), or, with the "connect" extra, connecting a new one (four pages, filling a new
 * Account). The request's confirmation replaces the pages in content_frame.
 */
public class UBDisconnectRequestActivity extends BaseActivity {

    private UBCustomViewPager viewPager;
    private Account currentAccount;
    private final UBDisconnectRequestData disconnectRequestModel = new UBDisconnectRequestData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ub_disconnect_request);
        boolean connect = getIntent().getBooleanExtra("connect", false);
        currentAccount = connect ? new Account() : (Account) getIntent().getSerializableExtra("account");
        viewPager = findViewById(R.id.viewPager);
        viewPager.setEnabledSwiping(false);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(connect ? new UBConnectViewPagerAdapter(getSupportFragmentManager(), 4)
                : new UBDisconnectViewPagerAdapter(getSupportFragmentManager(), 3));
    }

    /** Moves by relative pages; before the first page the request is left. The last page shows a fresh review. */
    public void changeViewPagerPage(int relative) {
        int page = viewPager.getCurrentItem() + relative;
        if (page < 0) {
            finish();
            return;
        }
        viewPager.setCurrentItem(page);
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof UBDisconnectThirdPageFragment) ((UBDisconnectThirdPageFragment) f).reloadReviewInformation();
            if (f instanceof UBConnectRequestFourthPageFragment) ((UBConnectRequestFourthPageFragment) f).reloadReviewInformation();
        }
    }

    public UserInfo getCurrentUser() {
        UserInfo user = AppPreference.getInstance(this).getUserData();
        return user == null ? new UserInfo("", "", "", "") : user;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    public UBClient getCurrentClient() {
        return new UBClient(currentAccount.getServiceAddressCity(), currentAccount.getServiceAddressState(), currentAccount.getServiceAddressZip());
    }

    public UBDisconnectRequestData getDisconnectRequestModel() {
        return disconnectRequestModel;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
