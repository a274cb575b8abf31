/*
 * Tests the utility-billing screens with a signed-in user whose two accounts are already linked.
 * Sign-in and linking are done through the same API calls that WebLoginActivity and
 * UBScanQRCodeFragment make, not through their screens. openHome then loads the site settings and
 * taps the dashboard tile. The tests work through UtilityBillingMainFragment's account, usage and
 * history tabs, the pay and AutoPay dialogs and the pages of UBDisconnectRequestActivity. The
 * tests also cover site settings that hide actions and signing in from the tile. Almost every step
 * waits with waitFor, which polls a condition while running the main looper, because replies come
 * from background requests.
 */
package com.my.city.app.utilitybilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.my.city.app.CityServerRule;
import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.account.AccountScreensTest;
import com.my.city.app.account.UBAddAccountSelectionFragment;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.Connection;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.apicontroller.RegisterExistingUBAccountAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.IncodeSiteSetting;
import com.my.city.app.login.LoginActivity;
import com.my.city.app.utilitybilling.dialog.UBDialogFragment;
import com.my.city.app.utilitybilling.fragment.UBAccountFragment;
import com.my.city.app.utilitybilling.fragment.UBHistoryFragment;
import com.my.city.app.utilitybilling.fragment.UBUsageFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Utility billing against the city server stand-in, from the app's start: the user signed in and linked two accounts
 * in an earlier session, then taps the "Pay My Bill" tile (MainActivity's MOBILEUTILITYBILLING menu).
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityBillingTest {
    /**
     * Its server is also used directly, to switch payment acceptance on.
     */
    @Rule public CityServerRule city = new CityServerRule();
    private MainActivity main;
    /**
     * Set by openHome. The other helpers read it.
     */
    private UtilityBillingMainFragment home;

    /**
     * Signs in with WebLoginActivity's call.
     */
    private void signIn() throws Exception {
        final AppPreference pref = AppPreference.getInstance(UILApplication.application);
        // Posts the login with the city id. Only a successful reply saves the session, so a failed
        // login makes waitFor time out.
        Connection.getController(UILApplication.application).addPart("city_id", Utils.city_UDID)
                .addPart("login", "alex@millbrook.example").addPart("password", "millbrook1")
                .post(APIConstant.getUserLoginAPI(), new Connection.Callback() {
                    public void onFailure() {}
                    public void onSuccess(String response) {
                        try {
                            JSONObject user = new JSONObject(response).getJSONObject("response_data");
                            // Saves the user's name and contact details. The connect-service form
                            // later shows the first name from here.
                            pref.saveUserInfoForDefaultLoginType(user.optString("first_name"), user.optString("last_name"),
                                    user.optString("email"), user.optString("phone"));
                            pref.saveWebLoginSession(user.getString("session_key"));
                            // Set last, so isUserLogin turning true means everything above has
                            // been saved.
                            pref.setUserLogin(true);
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                    }
                });
        waitFor(pref::isUserLogin);
    }

    /** Links the user's two utility accounts as their QR codes do (UBScanQRCodeFragment's call). */
    private void linkAccounts() throws Exception {
        for (String number : new String[]{"B15-000004-000", "MB1-112500-000"}) {
            // The map is both the request body and the completion signal. A successful reply
            // clears it, and a failure leaves it full until waitFor times out.
            final HashMap<String, String> qrCode = new HashMap<>();
            qrCode.put("clientid", "MB-UTIL");
            qrCode.put("accountnumber", number);
            RegisterExistingUBAccountAPIController.newInstance(UILApplication.application).postData(qrCode)
                    .startWebService(new WebControllerCallback<Account>() {
                        public void pre() {}
                        public void postSuccess(Account account) { qrCode.clear(); }
                        public void postFail(APIController c, String message) {}
                        public void onNetworkError() {}
                        public void onTokenExp() {}
                    });
            waitFor(qrCode::isEmpty);
        }
    }

    /**
     * Starts the app, signs in (with the accounts linked or not), fetches the site settings as MainActivity does when
     * it comes back to the front, and opens the billing home from its dashboard tile; waits for the accounts.
     */
    private void openHome(boolean linked) throws Exception {
        main = AccountScreensTest.startApp();
        signIn();
        if (linked) linkAccounts();
        // Uses the first city's info, then waits until the settings object has been stored.
        UILApplication.application.fetchIncodeSiteSettings(MainActivity.cityInfo.get(0));
        waitFor(() -> UILApplication.application.getIncodeUtilitySiteSetting() != null);
        AccountScreensTest.tapTile(main, "Pay My Bill");
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof UtilityBillingMainFragment);
        home = (UtilityBillingMainFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // With no linked accounts the list stays empty, so a load message also ends the wait.
        waitFor(() -> !home.getAccounts().isEmpty() || !home.getLoadMessage().isEmpty());
        idle(10);
    }

    private <T extends Fragment> T tab(Class<T> type) {
        // Finds a tab among the home's child fragments. The test fails if the pager has not
        // created that tab yet.
        for (Fragment f : home.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private View accountRow(int position) {
        RecyclerView rows = tab(UBAccountFragment.class).getView().findViewById(R.id.recyclerView);
        // Scrolling first gives the row a view holder. Without it,
        // findViewHolderForAdapterPosition returns null.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private AlertDialog openDialog(int rowPosition, int link) throws Exception {
        accountRow(rowPosition).findViewById(link).performClick();
        idle(5);
        // Takes the most recent alert dialog, which is the one the link just opened.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void clickCard(AlertDialog dialog, int list, int position) throws Exception {
        ((RecyclerView) dialog.findViewById(list)).getChildAt(position).performClick();
        idle(3);
    }

    private static String awaitSummary(AlertDialog dialog, String before) throws Exception {
        // Waits until the summary differs from the given text. Passing the current text waits for
        // the next reply, and a reply with the same text times out.
        waitFor(() -> !text(dialog.getWindow().getDecorView(), R.id.tv_paymentSummary).equals(before));
        return text(dialog.getWindow().getDecorView(), R.id.tv_paymentSummary);
    }

    @Test
    public void homeShowsAccountsUsageAndHistoryForThePickedAccount() throws Exception {
        openHome(true);
        assertEquals(2, home.getAccounts().size());
        // Row 0 shows the first account's balance of $84.37 and its date field.
        assertEquals("$84.37", text(accountRow(0), R.id.text3));
        assertEquals("05/20", text(accountRow(0), R.id.text5));
        // Only the first account shows the PDF icon.
        assertEquals(View.VISIBLE, accountRow(0).findViewById(R.id.iv_pdf).getVisibility());
        assertEquals(View.GONE, accountRow(1).findViewById(R.id.iv_pdf).getVisibility());
        // The first pending-activity row of the account tab shows $25.00.
        assertEquals("$25.00", text(((RecyclerView) tab(UBAccountFragment.class).getView().findViewById(R.id.rv_pendingActivity)).getChildAt(0), R.id.tv_accountPendingActivity));

        LinearLayout usage = tab(UBUsageFragment.class).getView().findViewById(R.id.ll_usage);
        assertEquals("Water: 4,200 gal", ((TextView) usage.getChildAt(0)).getText().toString());

        ((ViewPager) home.getView().findViewById(R.id.viewPager)).setCurrentItem(2);
        idle(5);
        RecyclerView history = tab(UBHistoryFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(3, history.getAdapter().getItemCount());
        // The second history row shows a negative amount.
        assertEquals("-$79.10", text(history.getChildAt(1), R.id.tv_ub_row_balanceAmount));

        tab(UBHistoryFragment.class).getView().findViewById(R.id.tv_account).performClick();
        idle(5);
        // Tapping the account name opens the picker under the history tab's own fragment manager,
        // with the tag ubAccountDialog.
        UBDialogFragment picker = (UBDialogFragment) tab(UBHistoryFragment.class).getChildFragmentManager().findFragmentByTag("ubAccountDialog");
        ListView accounts = picker.getView().findViewById(R.id.listView);
        // Picks the second account. History then reloads with that account's two rows.
        accounts.performItemClick(accounts.getChildAt(1), 1, 1);
        idle(5);
        history = tab(UBHistoryFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals("Payment (pending)", text(history.getChildAt(1), R.id.tv_ub_row_transactionType));
    }

    @Test
    public void paymentIsTotalledWithFeesByTheServerAndLeftUnpaid() throws Exception {
        openHome(true);
        AlertDialog pay = openDialog(0, R.id.text6);
        waitFor(() -> ((RecyclerView) pay.findViewById(R.id.rv_paymentMethods)).getChildCount() == 2);
        // The amount is prefilled with the balance.
        assertEquals("84.37", ((EditText) pay.findViewById(R.id.et_amount)).getText().toString());
        pay.findViewById(R.id.btn_calculate).performClick();
        // The server totals the amount and its fee: 84.37 + 2.11 = 86.48.
        assertEquals("Amount: $84.37\nFee: $2.11\nTotal: $86.48", awaitSummary(pay, ""));
        // Another method must be totalled before it pays.
        clickCard(pay, R.id.rv_paymentMethods, 1);
        // Picking another card disables Pay until Calculate is run again.
        assertFalse(pay.findViewById(R.id.btn_pay).isEnabled());
        clickCard(pay, R.id.rv_paymentMethods, 0);
        pay.findViewById(R.id.btn_calculate).performClick();
        waitFor(() -> pay.findViewById(R.id.btn_pay).isEnabled());

        pay.findViewById(R.id.btn_pay).performClick();
        // With payments not accepted by the server, the reply says the bill stays unpaid.
        assertTrue(awaitSummary(pay, "Amount: $84.37\nFee: $2.11\nTotal: $86.48").contains("bill stays unpaid"));

        city.server.acceptPayments(true);
        pay.findViewById(R.id.btn_pay).performClick();
        // The current summary is passed as the text to wait past, so the test waits for this
        // reply.
        assertTrue(awaitSummary(pay, text(pay.getWindow().getDecorView(), R.id.tv_paymentSummary)).startsWith("Payment received."));
        // Polls the first account until its balance reads 0.
        waitFor(() -> home.getAccounts().get(0).getAccountFinancial().getBalance() == 0);
    }

    @Test
    public void autoPayIsRegisteredThenEdited() throws Exception {
        openHome(true);
        AlertDialog autoPay = openDialog(0, R.id.text1);
        waitFor(() -> ((RecyclerView) autoPay.findViewById(R.id.rv_paymentMethods)).getChildCount() == 2);
        clickCard(autoPay, R.id.rv_paymentMethods, 1);
        // Date card at position 2 gives day 3, and position 3 gives day 4 below.
        clickCard(autoPay, R.id.rv_paymentDates, 2);
        autoPay.findViewById(R.id.btn_pay).performClick();
        assertEquals("AutoPay will pay on day 3 of each month.", awaitSummary(autoPay, ""));
        // Once AutoPay exists, the button offers to update it.
        assertEquals("Update AutoPay", text(autoPay.getWindow().getDecorView(), R.id.btn_pay));

        clickCard(autoPay, R.id.rv_paymentDates, 3);
        autoPay.findViewById(R.id.btn_pay).performClick();
        assertEquals("AutoPay will pay on day 4 of each month.", awaitSummary(autoPay, "AutoPay will pay on day 3 of each month."));
        // A reload is needed before the accounts show the saved AutoPay.
        home.loadAccounts();
        waitFor(() -> home.getAccounts().get(0).getAutoPayInfo() != null);
        assertEquals(4, home.getAccounts().get(0).getAutoPayInfo().getPaymentDay());
        // The saved source is the payment method that was picked at position 1.
        assertEquals("pm-alex-bank", home.getAccounts().get(0).getAutoPayInfo().getSourceId());
    }

    @Test
    public void connectServiceInFourPages() throws Exception {
        openHome(true);
        tab(UBAccountFragment.class).getView().findViewById(R.id.btn_connectService).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The activity is built by hand from the intent that the connect button requested.
        UBDisconnectRequestActivity request = Robolectric.buildActivity(UBDisconnectRequestActivity.class, started).setup().get();
        fill(request, R.id.ev_serviceAddress, "9 Oak Lane", R.id.ev_serviceCity, "Millbrook", R.id.ev_serviceState, "CO", R.id.ev_serviceZip, "80120");
        next(request, 0, R.id.btn_next);
        // The second page is filled in from the signed-in user's saved first name.
        assertEquals("Alex", ((EditText) page(request, 1).findViewById(R.id.ev_firstName)).getText().toString());
        next(request, 1, R.id.btn_next);
        // Next without an SSN leaves the pager on page index 1.
        assertEquals(1, request.getViewPager().getCurrentItem());
        fill(request, R.id.ev_ssn, "123456789");
        next(request, 1, R.id.btn_next);
        // This checkbox copies the service address, so this page needs no typing.
        page(request, 2).findViewById(R.id.cb_sameAsService).performClick();
        next(request, 2, R.id.btn_next);
        // The review page starts with the service address entered on the first page.
        assertTrue(text(page(request, 3), R.id.tv_review).startsWith("Service address\n9 Oak Lane\nMillbrook, CO 80120"));
        next(request, 3, R.id.btn_submit);
        // A confirmation view appears only after the request has been submitted.
        waitFor(() -> request.findViewById(R.id.tv_confirmationNumber) != null);
        assertTrue(text(request.getWindow().getDecorView(), R.id.tv_confirmationNumber).startsWith("SR-"));
    }

    @Test
    public void disconnectServiceWithReviewAndConfirmation() throws Exception {
        openHome(true);
        AlertDialog more = openDialog(0, R.id.text7);
        // The first item of the account's "more" dialog starts the disconnect request.
        shadowOf(more).clickOnItem(0);
        Intent started = shadowOf(main).getNextStartedActivity();
        UBDisconnectRequestActivity request = Robolectric.buildActivity(UBDisconnectRequestActivity.class, started).setup().get();
        next(request, 0, R.id.btn_next);
        // Next is refused while the forwarding address is empty.
        assertEquals(0, request.getViewPager().getCurrentItem());
        fill(request, R.id.ev_forwardingAddress, "77 New Road, Denver");
        next(request, 0, R.id.btn_next);
        // Choosing text notification needs a phone number for texts.
        page(request, 1).findViewById(R.id.rb_text).performClick();
        ((EditText) page(request, 1).findViewById(R.id.ev_phoneNumberText)).setText("3035550199");
        next(request, 1, R.id.btn_next);
        View review = page(request, 2);
        assertEquals("Acct B15-000004-000", text(review, R.id.tv_disconnectReview_accountNumber));
        assertEquals("Millbrook, CO 80120", text(review, R.id.tv_disconnectReview_serviceAddressCity));
        assertEquals("77 New Road, Denver", text(review, R.id.tv_forwardingAddress));
        // The review page reflects the account, the city line, the forwarding address and the
        // chosen notification type.
        assertEquals("Text", text(review, R.id.tv_notificationType));
        next(request, 2, R.id.btn_submit);
        waitFor(() -> request.findViewById(R.id.tv_confirmationNumber) != null);
        assertTrue(text(request.getWindow().getDecorView(), R.id.tv_confirmationNumber).startsWith("SR-"));
    }

    @Test
    public void signingInFromThePayMyBillTileOpensTheLinkedAccountsOrAddAnAccount() throws Exception {
        main = AccountScreensTest.startApp();
        signIn();
        linkAccounts();
        // Login and password pairs. The first user has no linked accounts, and the second has the
        // two linked above.
        String[] users = {"sam@millbrook.example", "millbrook2", "alex@millbrook.example", "millbrook1"};
        Class<?>[] landsOn = {UBAddAccountSelectionFragment.class, UtilityBillingMainFragment.class};
        for (int u = 0; u < landsOn.length; u++) {
            // Marks the user signed out so that the tile asks for a sign-in.
            AppPreference.getInstance(main).setUserLogin(false);
            main.gotoDashboard();
            idle(5);
            AccountScreensTest.tapTile(main, "Pay My Bill");
            // The tile starts LoginActivity for a result. That request is then completed by hand
            // as in AccountScreensTest.
            Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
            ((EditText) login.findViewById(R.id.edt_login)).setText(users[2 * u]);
            ((EditText) login.findViewById(R.id.edt_password)).setText(users[2 * u + 1]);
            login.findViewById(R.id.btn_sign_in).performClick();
            waitFor(login::isFinishing);
            shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(login).getResultIntent());
            AccountScreensTest.idle(main);
            // A user without accounts lands on adding one. A user with accounts lands on the
            // billing home.
            assertTrue(users[2 * u], landsOn[u].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        }
    }

    @Test
    public void amountRulesAndFailedReplies() throws Exception {
        openHome(false);
        // With no linked accounts, the account tab shows the empty text.
        assertEquals("No utility accounts are linked to you yet.", text(tab(UBAccountFragment.class).getView(), R.id.tv_empty));

        linkAccounts();
        home.loadAccounts();
        waitFor(() -> home.getAccounts().size() == 2);
        idle(5);
        AlertDialog pay = openDialog(0, R.id.text6);
        waitFor(() -> ((RecyclerView) pay.findViewById(R.id.rv_paymentMethods)).getChildCount() == 2);
        EditText amount = pay.findViewById(R.id.et_amount);
        // 0 is refused as no amount. 90 is refused because it exceeds the $84.37 balance.
        String[][] cases = {{"0", "Enter an amount to pay."}, {"90", "You can pay at most the balance of $84.37."}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            pay.findViewById(R.id.btn_calculate).performClick();
            assertEquals(c[1], text(pay.getWindow().getDecorView(), R.id.tv_paymentSummary));
            // Pay stays disabled after each refused amount.
            assertTrue(!pay.findViewById(R.id.btn_pay).isEnabled());
        }
        // The first card is already selected, because the payment test calculates without picking
        // one. Clicking it again leaves no method chosen.
        clickCard(pay, R.id.rv_paymentMethods, 0);
        amount.setText("50");
        pay.findViewById(R.id.btn_calculate).performClick();
        assertEquals("Choose a payment method.", text(pay.getWindow().getDecorView(), R.id.tv_paymentSummary));

        // The site allows more than the payment server takes: the server's refusal is shown.
        IncodeSiteSetting settings = UILApplication.application.getIncodeUtilitySiteSetting();
        // Changing the loaded settings object lets 3000 pass the app's own limit, up to 5000.
        settings.setAllowOverPayments(true);
        settings.setMaxAllowedPayment(5000);
        // Selects the first card again so that the request reaches the server.
        clickCard(pay, R.id.rv_paymentMethods, 0);
        amount.setText("3000");
        pay.findViewById(R.id.btn_calculate).performClick();
        // The server refuses 3000 with its own maximum of $2000.
        assertEquals("The most you can pay at once is $2000.", awaitSummary(pay, "Choose a payment method."));
    }

    @Test
    public void siteSettingsHidePaymentsAutoPayAndServiceRequests() throws Exception {
        openHome(true);
        IncodeSiteSetting settings = UILApplication.application.getIncodeUtilitySiteSetting();
        settings.setAllowOnlinePayments(false);
        settings.setAllowAutoPayments(false);
        settings.setEnableConnectService(false);
        settings.setShowServiceRequests(false);
        // The accounts are reloaded so the rows pick up the changed settings.
        home.loadAccounts();
        waitFor(() -> home.getAccounts().size() == 2);
        idle(10);
        // Pay, AutoPay and the "more" link are all hidden on the first account's row.
        for (int link : new int[]{R.id.text6, R.id.text1, R.id.text7})
            assertEquals(View.GONE, accountRow(0).findViewById(link).getVisibility());
        assertEquals(View.GONE, tab(UBAccountFragment.class).getView().findViewById(R.id.btn_connectService).getVisibility());
    }

    private static View page(UBDisconnectRequestActivity request, int position) {
        ViewGroup pager = request.getViewPager();
        for (Fragment f : request.getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.getView().getParent() == pager && f.getTag().endsWith(":" + position)) return f.getView();
        throw new AssertionError("page " + position);
    }

    private static void fill(UBDisconnectRequestActivity request, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2)
            ((EditText) page(request, request.getViewPager().getCurrentItem()).findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }

    private static void next(UBDisconnectRequestActivity request, int page, int button) throws Exception {
        page(request, page).findViewById(button).performClick();
        idle(5);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Tries up to 500 rounds of 10 ms, then checks once more so that a timeout fails with
        // "timed out".
        for (int i = 0; i < 500 && !condition.call(); i++) idle(1);
        assertTrue("timed out", condition.call());
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
