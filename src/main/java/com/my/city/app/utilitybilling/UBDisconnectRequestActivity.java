/*
 * Runs a paged connect or disconnect request. onCreate picks the mode and adapter from the intent,
 * and the page fragments read the shared account, user, client and request model through the
 * getters and move with changeViewPagerPage. sendServiceRequest posts the finished request:
 * success puts a confirmation fragment over the pages, while failures are written into the calling
 * page's tv_error.
 */
package com.my.city.app.utilitybilling;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.my.city.app.BaseActivity;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.UBRequestAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.adapter.UBConnectViewPagerAdapter;
import com.my.city.app.utilitybilling.adapter.UBDisconnectViewPagerAdapter;
import com.my.city.app.utilitybilling.custom.UBCustomViewPager;
import com.my.city.app.utilitybilling.fragment.UBConnectRequestFourthPageFragment;
import com.my.city.app.utilitybilling.fragment.UBDisconnectThirdPageFragment;
import com.my.city.app.utilitybilling.fragment.UBServiceRequestConfirmationFragment;
import com.my.city.app.utilitybilling.model.UBClient;
import com.my.city.app.utilitybilling.model.UBDisconnectRequestData;
import com.my.city.app.utilitybilling.model.UserInfo;
import com.my.city.app.utils.AppPreference;

import org.json.JSONObject;

/**
 * Hosts a service request as pages that move only by their buttons: disconnecting the "account" extra's
 * service (three pages), or, with the "connect" extra, connecting a new one (four pages, filling a new
 * Account). The request's confirmation replaces the pages in content_frame.
 */
public class UBDisconnectRequestActivity extends BaseActivity {

    private UBCustomViewPager viewPager;
    private Account currentAccount;
    /**
     * Created once with the activity; every getDisconnectRequestModel call returns this same
     * object, so what one page sets the others see.
     */
    private final UBDisconnectRequestData disconnectRequestModel = new UBDisconnectRequestData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ub_disconnect_request);
        boolean connect = getIntent().getBooleanExtra("connect", false);
        // Disconnect mode reads the Serializable Account stored under "account"; getCurrentClient
        // relies on it being present.
        currentAccount = connect ? new Account() : (Account) getIntent().getSerializableExtra("account");
        viewPager = findViewById(R.id.viewPager);
        viewPager.setEnabledSwiping(false);
        // A limit of three keeps every page of the four-page flow alive, so entered values survive
        // moving between pages, and the review fragment exists when changeViewPagerPage refreshes
        // it.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(connect ? new UBConnectViewPagerAdapter(getSupportFragmentManager(), 4)
                : new UBDisconnectViewPagerAdapter(getSupportFragmentManager(), 3));
    }

    /** Moves by relative pages; before the first page the request is left. The last page shows a fresh review. */
    public void changeViewPagerPage(int relative) {
        // From the first page, a relative move of -1 gives -1 and finishes the activity; ViewPager
        // clamps a target past the last page to the last one.
        int page = viewPager.getCurrentItem() + relative;
        if (page < 0) {
            finish();
            return;
        }
        viewPager.setCurrentItem(page);
        // Every move refreshes whichever review fragment this mode uses, so it reflects the latest
        // input even before it is shown.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof UBDisconnectThirdPageFragment) ((UBDisconnectThirdPageFragment) f).reloadReviewInformation();
            if (f instanceof UBConnectRequestFourthPageFragment) ((UBConnectRequestFourthPageFragment) f).reloadReviewInformation();
        }
    }

    public UserInfo getCurrentUser() {
        UserInfo user = AppPreference.getInstance(this).getUserData();
        // With no stored user, a UserInfo of four empty strings is returned so callers need no
        // null check.
        return user == null ? new UserInfo("", "", "", "") : user;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    public UBClient getCurrentClient() {
        // Built anew on each call from the account's service city, state and zip, so later edits
        // to the account show up.
        return new UBClient(currentAccount.getServiceAddressCity(), currentAccount.getServiceAddressState(), currentAccount.getServiceAddressZip());
    }

    public UBDisconnectRequestData getDisconnectRequestModel() {
        return disconnectRequestModel;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Sends a connect or disconnect request; the confirmation shows the server's number, a refusal its message. */
    public void sendServiceRequest(final View page, JSONObject request) {
        // The page must contain an R.id.tv_error TextView; it is cleared in pre and receives any
        // failure text.
        final TextView error = page.findViewById(R.id.tv_error);
        UBRequestAPIController.newInstance(this).postData(APIConstant.getUBServiceRequestAPI(), request)
                .startWebService(new WebControllerCallback<JsonElement>() {
                    public void pre() {
                        error.setText("");
                    }

                    public void postSuccess(JsonElement result) {
                        // Hides the page and the pager beneath from accessibility services, so screen readers
                        // focus on the confirmation fragment placed over them.
                        page.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                        viewPager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                        UBServiceRequestConfirmationFragment fragment = new UBServiceRequestConfirmationFragment();
                        Bundle bundle = new Bundle();
                        // The reply must be a JSON object with a confirmationNumber string, which
                        // the fragment receives as an argument.
                        bundle.putString("confirmationNumber", result.getAsJsonObject().get("confirmationNumber").getAsString());
                        fragment.setArguments(bundle);
                        // commitAllowingStateLoss lets the swap run even when the reply arrives
                        // after the activity has saved its state, where commit would throw
                        // IllegalStateException.
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                    }

                    public void postFail(APIController controller, String message) {
                        error.setText(message);
                    }

                    public void onNetworkError() {
                        error.setText(R.string.no_internet);
                    }

                    public void onTokenExp() {
                    }
                });
    }
}
