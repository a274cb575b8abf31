/*
 * Builds the accounts tab from the accounts the parent utility billing fragment holds. It shows
 * one list of account cards, a second list of the accounts with pending activity, and a
 * connect-service button that appears only when the Incode site setting enables it. Card taps come
 * back through onInteraction as a Bundle with an "index" into the parent's account list and an
 * "action" string that picks pay now, AutoPay, bill PDF, retry or the disconnect menu. Pay now and
 * AutoPay share one dialog: a payment must be calculated by the server before pay is enabled, and
 * success asks the parent to reload. Reply writes request failures into the dialog's summary line.
 */
package com.my.city.app.utilitybilling.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.AddUpdateAutoPayAPIController;
import com.my.city.app.apicontroller.CalculatePaymentAPIController;
import com.my.city.app.apicontroller.UBRequestAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.beans.PaymentDate;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.utilitybilling.UBDisconnectRequestActivity;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.utilitybilling.adapter.PaymentMethodAdapter;
import com.my.city.app.utilitybilling.adapter.PaymentSelectionDateAdapter;
import com.my.city.app.utilitybilling.adapter.UBAccountAdapter;
import com.my.city.app.utilitybilling.adapter.UBPendingActivityRecyclerViewAdapter;
import com.my.city.app.utilitybilling.model.UBAutoPay;
import com.my.city.app.utilitybilling.model.UBPayment;
import com.my.city.app.utilitybilling.model.UBPaymentMethod;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Accounts tab: each account's balance and due date with pay now, AutoPay, bill PDF and service requests
 * (as the Incode site settings allow), pending activity, and starting a new service.
 */
public class UBAccountFragment extends BaseFragment implements ViewAdapter.InteractionListener {

    /**
     * The parent owns the account list, the load message and reloading; this tab reads the list
     * and calls loadAccounts.
     */
    private final UtilityBillingMainFragment parent;

    public UBAccountFragment(BaseFragment parent) {
        // The cast requires a UtilityBillingMainFragment; any other BaseFragment throws
        // ClassCastException here.
        this.parent = (UtilityBillingMainFragment) parent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ub_account, container, false);
        ArrayList<Account> accounts = parent.getAccounts();
        UBAccountAdapter adapter = new UBAccountAdapter(getActivity(), this);
        // A failure in setData is only logged, so the list can stay empty while the rest of the
        // view still builds.
        try {
            adapter.setData(accounts);
        } catch (Exception e) {
            Print.printMessage(e);
        }
        adapter.setInteractionListener(this);
        RecyclerView list = v.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        TextView empty = v.findViewById(R.id.tv_empty);
        empty.setText(parent.getLoadMessage());
        // The empty message shows only when there are no accounts and the parent's message is
        // non-empty, so an empty list with a blank message shows nothing.
        empty.setVisibility(accounts.isEmpty() && !parent.getLoadMessage().isEmpty() ? View.VISIBLE : View.GONE);

        ArrayList<Account> pending = new ArrayList<>();
        // Accounts without financial data are skipped, and any non-zero pending activity, positive
        // or negative, adds the account.
        for (Account account : accounts)
            if (account.getAccountFinancial() != null && account.getAccountFinancial().getPendingActivity() != 0) pending.add(account);
        RecyclerView pendingList = v.findViewById(R.id.rv_pendingActivity);
        pendingList.setLayoutManager(new LinearLayoutManager(getContext()));
        pendingList.setAdapter(new UBPendingActivityRecyclerViewAdapter(getContext(), pending));
        // Hides the whole pending section, header included, when no account qualifies.
        v.findViewById(R.id.ll_pendingActivity).setVisibility(pending.isEmpty() ? View.GONE : View.VISIBLE);

        IncodeSiteSetting settings = UILApplication.application.getIncodeUtilitySiteSetting();
        View connect = v.findViewById(R.id.btn_connectService);
        // A null site setting hides the button, the same as a disabled one.
        connect.setVisibility(settings != null && settings.isEnableConnectService() ? View.VISIBLE : View.GONE);
        // The "connect" extra starts the request activity in its connect flow, with no account
        // passed.
        connect.setOnClickListener(view -> startActivity(new Intent(getActivity(), UBDisconnectRequestActivity.class).putExtra("connect", true)));
        return v;
    }

    @Override
    public void onInteraction(ViewAdapter adapter, Bundle payload) {
        // The index is looked up in the parent's current list, so it must still match the order
        // the adapter received in onCreateView.
        final Account account = parent.getAccounts().get(payload.getInt("index"));
        // A missing or unknown action matches no branch and does nothing.
        String action = payload.getString("action", "");
        if (UBAccountAdapter.PAY_NOW.equals(action)) {
            openPaymentDialog(account, false);
        } else if (UBAccountAdapter.OPEN_AUTOPAY.equals(action)) {
            openPaymentDialog(account, true);
        } else if (UBAccountAdapter.OPEN_PDF.equals(action)) {
            Functions.openWebURL(getContext(), account.getPdfInfo(), true);
        } else if (UBAccountAdapter.RETRY_LOADING.equals(action)) {
            parent.loadAccounts();
        } else if (UBAccountAdapter.MORE_ACTION.equals(action)) {
            IncodeSiteSetting settings = UILApplication.application.getIncodeUtilitySiteSetting();
            // Disconnect is the only request offered, so when it is off or settings are absent a
            // toast replaces the menu.
            if (settings == null || !settings.isEnableDisconnectService()) {
                showToast("No service requests are available for this account.");
                return;
            }
            new AlertDialog.Builder(getContext()).setTitle(account.getDisplayName())
                    .setItems(new String[]{"Disconnect service"}, (dialog, which) -> startActivity(
                            new Intent(getActivity(), UBDisconnectRequestActivity.class).putExtra("account", account)))
                    .show();
        }
    }

    /** Pay now (amount, method, totals from the server, then pay) or AutoPay (method and day of the month). */
    private void openPaymentDialog(final Account account, final boolean autoPay) {
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.ub_payment_dialog, null);
        final IncodeSiteSetting settings = UILApplication.application.getIncodeUtilitySiteSetting();
        final TextView summary = v.findViewById(R.id.tv_paymentSummary);
        final EditText amount = v.findViewById(R.id.et_amount);
        final Button calculate = v.findViewById(R.id.btn_calculate);
        final Button pay = v.findViewById(R.id.btn_pay);
        final PaymentMethodAdapter methods = new PaymentMethodAdapter(this);
        final PaymentSelectionDateAdapter days = new PaymentSelectionDateAdapter(this);
        // Single-element array so the lambdas and callbacks can replace the last calculated
        // payment; null means there is nothing current to pay, and pay stays disabled in pay-now
        // mode.
        final UBPayment[] calculated = new UBPayment[1];
        // Makes each list single-select: the tapped position is marked only when the payload says
        // isSelected, and every other item is cleared, so tapping a selected item again can leave
        // none selected. Any item that is not a UBPaymentMethod is treated as a PaymentDate.
        ViewAdapter.InteractionListener selectOne = (adapter, payload) -> {
            for (int i = 0; i < adapter.getData().size(); i++) {
                boolean on = i == payload.getInt("position") && payload.getBoolean("isSelected");
                Object item = adapter.getData().get(i);
                if (item instanceof UBPaymentMethod) ((UBPaymentMethod) item).setSelected(on);
                else ((PaymentDate) item).setSelected(on);
            }
            adapter.notifyDataSetChanged();
            // In pay-now mode any selection change voids the totals, because the calculation was
            // posted with the previous method's sourceId; the user must calculate again.
            if (!autoPay) {
                calculated[0] = null;
                pay.setEnabled(false);
            }
        };
        methods.setInteractionListener(selectOne);
        days.setInteractionListener(selectOne);
        RecyclerView methodList = v.findViewById(R.id.rv_paymentMethods);
        methodList.setLayoutManager(new LinearLayoutManager(getContext()));
        methodList.setAdapter(methods);
        RecyclerView dayList = v.findViewById(R.id.rv_paymentDates);
        dayList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        dayList.setAdapter(days);
        // Read once when the dialog opens, for the button label and the preselected day and
        // method. The pay click reads account.getAutoPayInfo() again, so a set-up made in this
        // dialog turns the next tap into an update.
        final UBAutoPay current = account.getAutoPayInfo();
        if (autoPay) {
            amount.setVisibility(View.GONE);
            calculate.setVisibility(View.GONE);
            pay.setText(current == null ? "Set up AutoPay" : "Update AutoPay");
            // restrict is true only with non-null settings, so the getters in the loop run only
            // when settings exist.
            boolean restrict = settings != null && settings.isRestrictDraftDateRange();
            // Without a restriction the days run from 1 to 28. With a min of 5 and a max of 20, it
            // adds sixteen days, 5 through 20, and marks only the one equal to the current AutoPay
            // day.
            for (int d = restrict ? settings.getDraftDateMinPaymentDay() : 1; d <= (restrict ? settings.getDraftDateMaxPaymentDay() : 28); d++)
                days.setData(new PaymentDate(d, current != null && current.getPaymentDay() == d));
        } else {
            dayList.setVisibility(View.GONE);
            // Prefills the balance with two decimals in US format so the decimal separator is a
            // dot; for example, 42.5 becomes "42.50".
            amount.setText(String.format(java.util.Locale.US, "%.2f", account.getAccountFinancial().getBalance()));
            pay.setEnabled(false);
        }
        // Methods load asynchronously, so until they arrive the list is empty and calculate
        // reports that no method is chosen.
        loadPaymentMethods(methods, current, summary);

        calculate.setOnClickListener(view -> {
            // Clearing first means a rejected or failed calculation never leaves older totals
            // payable.
            calculated[0] = null;
            pay.setEnabled(false);
            String error = validateAmount(account, amount.getText().toString(), settings);
            UBPaymentMethod method = selected(methods.getData());
            // An amount error is reported before a missing method.
            if (error == null && method == null) error = "Choose a payment method.";
            if (error != null) {
                summary.setText(error);
                return;
            }
            Map<String, Double> items = new HashMap<>();
            // The map is keyed by account number and holds only this account; the server's reply
            // carries the amounts that pay later sends.
            items.put(account.getAccountNumber(), Functions.parseDouble(amount.getText().toString()));
            CalculatePaymentAPIController.newInstance(getContext()).postData(items, method.getSourceId())
                    .startWebService(new Reply<UBPayment>(summary) {
                        public void postSuccess(UBPayment payment) {
                            // Stored so the pay click sends exactly what the server calculated.
                            calculated[0] = payment;
                            summary.setText("Amount: " + Functions.formatAsCurrency(payment.getPaymentAmount())
                                    + "\nFee: " + Functions.formatAsCurrency(payment.getTransactionFee())
                                    + "\nTotal: " + Functions.formatAsCurrency(payment.getTotalPaymentAmount()));
                            pay.setEnabled(true);
                        }
                    });
        });
        pay.setOnClickListener(view -> {
            UBPaymentMethod method = selected(methods.getData());
            // Checks the method first, then the day, and shows one message at a time.
            if (autoPay) {
                PaymentDate day = selected(days.getData());
                if (method == null || day == null) {
                    summary.setText(method == null ? "Choose a payment method." : "Choose a payment day.");
                    return;
                }
                AddUpdateAutoPayAPIController controller = AddUpdateAutoPayAPIController.newInstance(getContext());
                // Add or update depends on the account's live AutoPay info, which postSuccess
                // below sets.
                controller.setMode(account.getAutoPayInfo() == null ? AddUpdateAutoPayAPIController.MODE_ADD : AddUpdateAutoPayAPIController.MODE_UPDATE);
                controller.postData(day.getDayNumber(), method.getSourceId(), account).startWebService(new Reply<UBAutoPay>(summary) {
                    public void postSuccess(UBAutoPay result) {
                        // Saving the result on the account makes the next tap an update.
                        account.setAutoPayInfo(result);
                        pay.setText("Update AutoPay");
                        summary.setText("AutoPay will pay on day " + result.getPaymentDay() + " of each month.");
                    }
                });
                // Keeps AutoPay out of the one-time payment code below.
                return;
            }
            // Only pay-now mode reaches this point, and there pay is enabled only after a
            // successful calculation with a chosen method; any selection change disables it again.
            try {
                JSONArray items = new JSONArray();
                // Each calculated entry becomes an object with "accountNumber" and "amount", sent
                // together with the chosen method's sourceId.
                for (Map.Entry<String, Double> e : calculated[0].getAccountsPaymentAmount().entrySet())
                    items.put(new JSONObject().put("accountNumber", e.getKey()).put("amount", e.getValue()));
                UBRequestAPIController.newInstance(getContext()).postData(APIConstant.getMakePaymentAPI(),
                        new JSONObject().put("items", items).put("sourceId", method.getSourceId()))
                        .startWebService(new Reply<JsonElement>(summary) {
                            public void postSuccess(JsonElement result) {
                                summary.setText("Payment received. Confirmation number "
                                        + result.getAsJsonObject().get("confirmationNumber").getAsString());
                                // Disabling pay keeps this dialog from sending the same payment
                                // twice, and the reload refreshes balances.
                                pay.setEnabled(false);
                                parent.loadAccounts();
                            }
                        });
            } catch (Exception e) {
                // A JSON error is only logged: nothing is sent and the summary stays as it was.
                Print.printMessage(e);
            }
        });
        new AlertDialog.Builder(getContext()).setTitle((autoPay ? "AutoPay for " : "Pay ") + account.getAccountNumber())
                .setView(v).setNegativeButton("Close", (DialogInterface.OnClickListener) null).show();
    }

    /**
     * Posts an empty JSON body to the payment-methods endpoint and adds one UBPaymentMethod per
     * array element. The method matching the account's AutoPay source is preselected when AutoPay
     * exists, in both modes; otherwise the one flagged isDefault is preselected.
     */
    private void loadPaymentMethods(final PaymentMethodAdapter methods, final UBAutoPay current, TextView summary) {
        UBRequestAPIController.newInstance(getContext()).postData(APIConstant.getUBPaymentMethodsAPI(), new JSONObject())
                .startWebService(new Reply<JsonElement>(summary) {
                    public void postSuccess(JsonElement data) {
                        for (JsonElement e : data.getAsJsonArray()) {
                            com.google.gson.JsonObject o = e.getAsJsonObject();
                            UBPaymentMethod method = new UBPaymentMethod(o.get("sourceId").getAsString(), o.get("displayNameOne").getAsString(),
                                    o.get("displayNameTwo").getAsString(), o.get("isDefault").getAsBoolean());
                            // If no method matches the AutoPay source, none is selected.
                            method.setSelected(current != null ? method.getSourceId().equals(current.getSourceId()) : method.isDefault());
                            methods.setData(method);
                        }
                        methods.notifyDataSetChanged();
                    }
                });
    }

    /** Null when the amount may be paid, else why not (the site settings' limits). */
    private static String validateAmount(Account account, String text, IncodeSiteSetting settings) {
        double amount = Functions.parseDouble(text);
        double balance = account.getAccountFinancial().getBalance();
        // Checked before the settings, so a non-positive amount is rejected even without site
        // settings.
        if (amount <= 0) return "Enter an amount to pay.";
        // Without settings, only the positive-amount check applies.
        if (settings == null) return null;
        // A maximum of 0 or less means no limit. With a maximum of 500, an amount of 600 returns
        // this message.
        if (settings.getMaxAllowedPayment() > 0 && amount > settings.getMaxAllowedPayment())
            return "The most you can pay at once is " + Functions.formatAsCurrency(settings.getMaxAllowedPayment()) + ".";
        // With a balance of 100, an amount of 120 fails here when over-payments are off, and 80
        // fails the next check when partial payments are off. With both off, only exactly 100
        // passes.
        if (!settings.isAllowOverPayments() && amount > balance)
            return "You can pay at most the balance of " + Functions.formatAsCurrency(balance) + ".";
        if (!settings.isAllowPartialPayments() && amount < balance)
            return "Please pay the full balance of " + Functions.formatAsCurrency(balance) + ".";
        return null;
    }

    /**
     * Returns the first selected item or null, treating any item that is not a UBPaymentMethod as
     * a PaymentDate.
     */
    private static <T> T selected(ArrayList<T> items) {
        for (T item : items)
            if (item instanceof UBPaymentMethod ? ((UBPaymentMethod) item).isSelected() : ((PaymentDate) item).isSelected()) return item;
        return null;
    }

    /** A reply whose failure is shown in the dialog's summary line. */
    private abstract class Reply<T> implements WebControllerCallback<T> {
        /**
         * The dialog line where each reply writes its messages.
         */
        private final TextView summary;

        Reply(TextView summary) {
            this.summary = summary;
        }

        public void pre() {
        }

        public void postFail(APIController controller, String message) {
            // The server's message replaces any earlier totals, and pay stays disabled because
            // calculate cleared it before the request.
            summary.setText(message);
        }

        public void onNetworkError() {
            // A network failure shows the app's no-internet string.
            summary.setText(R.string.no_internet);
        }

        /**
         * Token expiry gets no handling in this dialog.
         */
        public void onTokenExp() {
        }
    }
}
