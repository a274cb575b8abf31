/*
 * Lets the user scan a QR code and link an existing account from the query parameters the code
 * carries. Tapping scan starts the ZXing scanner bound to this fragment, so the scanned text comes
 * back through onActivityResult. There it is parsed as a URI, its non-empty query parameters are
 * collected under lowercased keys, checked for a clientid, and posted through
 * RegisterExistingUBAccountAPIController. A returned Account opens AccountFoundFragment. While
 * this page is shown it rewrites MainActivity's static toolbar views and clears
 * MainActivity.automaticallyChangeNavBarIcons, which onDestroy sets back to true.
 */
package com.my.city.app.account;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.my.city.app.BaseFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.analytics.Analytics;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.RegisterExistingUBAccountAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.utils.Functions;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UBScanQRCodeFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qr_scanner_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        updateToolbarUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the false set in updateToolbarUI, so the shared flag is restored once this page
        // is gone.
        MainActivity.automaticallyChangeNavBarIcons = true;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in initUI reach here. Any exception, for example from
        // getActivity() after the fragment is detached, is logged instead of crashing.
        try {
            int id = v.getId();
            if (id == R.id.btn_scan) {
                openScanQRCode();
            } else if (id == R.id.btn_cancel) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            Print.printMessage(e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's, so other
        // results are ignored. Null contents means the scan was cancelled, and the user stays on
        // this page.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            parseQRCodeResult(result.getContents());
        }
    }

    private void openScanQRCode() {
        // forSupportFragment sends the scan result to this fragment's onActivityResult, not only
        // to the hosting activity.
        IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(UBScanQRCodeFragment.this);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        // Uses camera 0, shows no prompt text, plays no beep, saves no barcode image and keeps the
        // orientation fixed.
        intentIntegrator.setCameraId(0);
        intentIntegrator.setPrompt("");
        intentIntegrator.setBeepEnabled(false);
        intentIntegrator.setBarcodeImageEnabled(false);
        intentIntegrator.setOrientationLocked(true);
        intentIntegrator.initiateScan();
    }

    private void parseQRCodeResult(String scannedQR) {
        // A null or empty scan does nothing: no toast and no navigation. A URI with a scheme but
        // no slash is opaque, so getQueryParameterNames throws; the catch then shows the
        // invalid-code toast and leaves the page.
        try {
            if (scannedQR != null && !scannedQR.equalsIgnoreCase("")) {
                Uri uri = Uri.parse(scannedQR);

                Set<String> paramSet = uri.getQueryParameterNames();

                // Example: a query of ClientId=42&Acct=&X=7 gives {clientid=42, x=7}. Acct is
                // dropped because its value is empty.
                HashMap<String, String> paramMap = new HashMap<>();
                for (String param : paramSet) {
                    String value = uri.getQueryParameter(param);
                    if (value != null && !value.equalsIgnoreCase("")) {
                        // Lowercasing lets validateQRCode's "clientid" lookup match any casing. If
                        // two names differ only in case, the one iterated later overwrites the
                        // other.
                        paramMap.put(param.toLowerCase(), value);
                    }
                }
                registerExistingAccount(paramMap);
            }
        } catch (Exception e) {
            Print.printMessage(e);
            Functions.showToast(getActivity(), getString(R.string.invalid_qr_code));
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void registerExistingAccount(Map<String, String> paramMap) {
        // validateQRCode has already shown the invalid-code toast, so this only leaves the page.
        if (!validateQRCode(paramMap)) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }

        try {
            RegisterExistingUBAccountAPIController controller = RegisterExistingUBAccountAPIController.newInstance(getContext());
            // The whole filtered map is posted, not just the clientid.
            controller.postData(paramMap);
            controller.startWebService(new WebControllerCallback<Account>() {

                @Override
                public void pre() {
                    // Every outcome below dismisses the progress dialog shown here.
                    showProgressDialog();
                }

                @Override
                public void postSuccess(Account account) {
                    dismissProgressDialog();
                    // A null account on success dismisses the dialog but neither navigates nor
                    // logs the success event, so the user stays on the scanner.
                    if (account != null) {
                        openAccountFoundPage(account);
                        Analytics.logEvent(getActivity(), "LINK_UB_PAYMENT_SUCCESS", null);
                    }
                }

                @Override
                public void postFail(APIController controller, String errorMessage) {
                    dismissProgressDialog();
                    // On failure the user stays on this page and can scan again.
                    showToast(getString(R.string.invalid_qr_code));
                    Analytics.logEvent(getActivity(), "LINK_UB_PAYMENT_FAIL", null);
                }

                @Override
                public void onNetworkError() {
                    dismissProgressDialog();
                    showToast(getString(R.string.something_wrong_try_again_later));
                }

                @Override
                public void onTokenExp() {
                    dismissProgressDialog();
                    showToast(getString(R.string.something_wrong_try_again_later));
                }
            });
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private boolean validateQRCode(Map<String, String> paramMap) {
        // Because empty values were dropped during parsing, a clientid parameter that is present
        // but blank also fails here.
        if (!paramMap.isEmpty() && paramMap.containsKey("clientid")) {
            return true;
        } else {
            showToast(getString(R.string.invalid_qr_code));
            return false;
        }
    }

    private void openAccountFoundPage(Account account) {
        try {
            Fragment accountFoundFrag = new AccountFoundFragment();
            Bundle args = new Bundle();
            // The Account travels as a Serializable under the key "account".
            args.putSerializable("account", account);
            accountFoundFrag.setArguments(args);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, accountFoundFrag);
            // Adding to the back stack means pressing back from the found page returns to this
            // scanner.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            Print.printMessage(e);
        }
    }

    private void initUI(View view) {
        Button btnScan = view.findViewById(R.id.btn_scan);
        // Recolours the button's existing drawable with the primary colour, so the shape from the
        // layout is kept.
        GradientDrawable gradientDrawable = (GradientDrawable) btnScan.getBackground();
        gradientDrawable.setColor(ContextCompat.getColor(getContext(), R.color.primary));
        btnScan.setBackground(gradientDrawable);

        Button btnCancel = view.findViewById(R.id.btn_cancel);
        btnScan.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void updateToolbarUI() {
        // Skipped entirely when MainActivity.instance is null. Otherwise it hides the slider, back
        // and phone icons, clears the title, colours the bar and locks the drawer.
        if (MainActivity.instance != null) {
            com.my.city.app.MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            MainActivity.instance.lockSlidingDrawer();
            com.my.city.app.MainActivity.actionbar_tv_title.setText("");
            com.my.city.app.MainActivity.topbar_rl_bg.setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.primary));
            com.my.city.app.MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);

            // Stays false until onDestroy sets it back to true.
            MainActivity.automaticallyChangeNavBarIcons = false;
            com.my.city.app.MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        }
    }
}
