package com.my.city.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.my.city.app.R;
import com.my.city.app.apicontroller.APIController;
import com.my.city.app.apicontroller.GetUBNotificationInfoAPIController;
import com.my.city.app.apicontroller.WebControllerCallback;
import com.my.city.app.beans.Account;
import com.my.city.app.beans.AppToken;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.profile.ProfileFragment;
import com.my.city.app.utilitybilling.model.UBNotificationInfo;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cityserver.CityServer;

/** Linking accounts, their notification preferences and the profile, as MainActivity opens them (hosted in a plain activity while MainActivity can't compile). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private CityServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppToken.reset();
        server = CityServer.start(0, new File("stubs/server/city-data.json"));
        System.setProperty("city.server.url", server.getBaseUrl());
        Constants.android_DeviceId = "device-14";
        Utils.city_UDID = "1";
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.content_frame);
        AppPreference.getInstance(activity).saveUserInfoForDefaultLoginType("Alex", "Doe", "alex@millbrook.example", "(303)555-0142");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("city.server.url");
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private View open(Fragment f, Bundle args) throws InterruptedException {
        f.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commit();
        idle();
        return f.getView();
    }

    private void click(int id) throws InterruptedException {
        current().getView().findViewById(id).performClick();
        idle();
    }

    private void scan(String contents) throws InterruptedException {
        current().onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        idle();
    }

    private static Account account(String type, String number, String identifier) {
        Account a = new Account();
        a.setAccountType(type);
        a.setAccountNumber(number);
        a.setAccountIdentifier(identifier);
        return a;
    }

    private static Bundle edit(Account a) {
        Bundle b = new Bundle();
        b.putSerializable("account", a);
        b.putString("action", "EDIT_NOTIFICATION_PREFERENCES");
        return b;
    }

    @Test
    public void linkAccountAfterSignIn() throws Exception {
        Bundle args = new Bundle();
        args.putBoolean("launch_after_first_sign_in", true);
        View v = open(new LinkAccountFragment(), args);
        RecyclerView types = v.findViewById(R.id.recyclerView);
        assertEquals(2, types.getAdapter().getItemCount());
        click(R.id.btn_continue);
        assertEquals(activity.getString(R.string.select_account_type), ShadowToast.getTextOfLatestToast());
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(R.id.btn_continue);
        click(R.id.btn_scanQRCode);
        assertTrue(current() instanceof UBScanQRCodeFragment);
        scan("https://pay.millbrook.example/link?ClientId=MB-UTIL&AccountNumber=MB1-112500-000");
        assertTrue(current() instanceof AccountFoundFragment);
        assertEquals("MB1-112500-000", ((TextView) current().getView().findViewById(R.id.tv_accountNumber)).getText().toString());
        // This account offers no notification options, so the preferences step goes straight on
        click(R.id.btn_continue);
        assertTrue(current() instanceof RegisterAccountCompletionFragment);
        click(R.id.btn_done);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void qrScanStartsScannerAndRejectsBadCodes() throws Exception {
        open(new UBScanQRCodeFragment(), null);
        click(R.id.btn_scan);
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity",
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        scan("https://pay.millbrook.example/link?AccountNumber=MB1-112500-000");
        assertEquals(activity.getString(R.string.invalid_qr_code), ShadowToast.getTextOfLatestToast());
        open(new UBScanQRCodeFragment(), null);
        ShadowToast.reset();
        scan("https://pay.millbrook.example/link?ClientId=MB-UTIL&AccountNumber=NOPE-1");
        assertEquals(activity.getString(R.string.invalid_qr_code), ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof UBScanQRCodeFragment);
    }

    @Test
    public void notificationPreferencesSavedAndReadBack() throws Exception {
        View v = open(new NotificationPreferencesFragment(), edit(account("UB", "B15-000004-000", "acc-77a1")));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_tsmNotificationInfo).getVisibility());
        click(R.id.tv_usageAlertText);
        ((EditText) v.findViewById(R.id.et_tsmNotificationPhone)).setText("3035550142");
        click(R.id.btn_secondPage);
        assertEquals(activity.getString(R.string.select_utility_usage_alert_sub_alert), ShadowToast.getTextOfLatestToast());
        ((Switch) v.findViewById(R.id.sw_leakAlerts)).setChecked(true);
        click(R.id.btn_secondPage);
        assertEquals(activity.getString(R.string.notification_updated), ShadowToast.getTextOfLatestToast());
        final UBNotificationInfo[] info = {null};
        GetUBNotificationInfoAPIController.newInstance(activity).postData("B15-000004-000", "acc-77a1")
                .startWebService(new WebControllerCallback<UBNotificationInfo>() {
                    public void pre() {
                    }

                    public void postSuccess(UBNotificationInfo result) {
                        info[0] = result;
                    }

                    public void postFail(APIController c, String message) {
                    }

                    public void onNetworkError() {
                    }

                    public void onTokenExp() {
                    }
                });
        idle();
        assertTrue(info[0].getTsmNotificationInfo().isEnableTextMessage() && info[0].getTsmNotificationInfo().isEnableLeakAlert());
        assertTrue(info[0].isTSMEnabled() && info[0].getTsmNotificationInfo().isAllowTextNotification());

        // A waste address: text reminders need a phone number; email reminders are saved
        v = open(new NotificationPreferencesFragment(), edit(account("WA", "A400", "")));
        ((EditText) v.findViewById(R.id.et_phoneNumber)).setText("");
        click(R.id.tv_wasteReminderText);
        click(R.id.btn_secondPage);
        assertEquals(activity.getString(R.string.is_phone_dependent), ShadowToast.getTextOfLatestToast());
        click(R.id.tv_wasteReminderText);
        click(R.id.tv_wasteReminderEmail);
        click(R.id.btn_secondPage);
        assertEquals("Reminders saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileListsLinkedAccounts() throws Exception {
        View v = open(new NotificationPreferencesFragment(), edit(account("WA", "A400", "")));
        click(R.id.tv_wasteReminderEmail);
        click(R.id.btn_secondPage);
        v = open(new ProfileFragment(), null);
        assertEquals("Alex Doe", ((TextView) v.findViewById(R.id.tv_userName)).getText().toString());
        RecyclerView list = v.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row).performClick();
        idle();
        assertTrue(current() instanceof NotificationPreferencesFragment);
        assertTrue(((Switch) current().getView().findViewById(R.id.sw_wasteReminders)).isChecked());
        activity.getSupportFragmentManager().popBackStackImmediate();
        click(R.id.btn_myReports);
        assertTrue(current() instanceof MyReports_Fr);
    }
}
