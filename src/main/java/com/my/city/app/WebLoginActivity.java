/*
 * Posts the login and password with the city id and device id to the login endpoint. When the
 * reply's response_code is 1, it saves the profile, session key and sign-in flags, keeps the first
 * linked utility account, then broadcasts and returns the menu extras. In profile mode it shows
 * the user's name and email with sign-out instead of the form. Every exit, whether sign-in,
 * sign-out, guest or back, goes through close, which clears isStarted.
 */
package com.my.city.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.my.city.app.apicontroller.Connection;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.beans.Account;
import com.my.city.app.utilitybilling.UtilityBillingMainFragment;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The city's sign-in page: the sign-in service is a stand-in, the city server's login endpoint,
 * which gives a session key. Signed in, it returns result 101 with the menu to open and sends
 * WEB_LOGIN (and the caller's key_action); on the profile page it offers sign-out (WEB_LOG_OUT).
 */
public class WebLoginActivity extends BaseActivity implements View.OnClickListener {

    /** Set by the caller before starting, so only one sign-in page opens at a time. */
    public static boolean isStarted = false;

    private EditText edtLogin, edtPassword;
    private TextView tvError;
    /** The signed-in user's first linked utility account, as the server gives it, or null. */
    protected Account linkedAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtLogin = findViewById(R.id.edt_login);
        edtPassword = findViewById(R.id.edt_password);
        tvError = findViewById(R.id.tv_login_error);
        findViewById(R.id.btn_sign_in).setOnClickListener(this);
        findViewById(R.id.btn_guest).setOnClickListener(this);
        findViewById(R.id.btn_sign_out).setOnClickListener(this);
        // The header is shown unless the caller passes show_header=false.
        findViewById(R.id.login_header).setVisibility(getIntent().getBooleanExtra("show_header", true) ? View.VISIBLE : View.GONE);
        AppPreference pref = AppPreference.getInstance(this);
        // Profile mode needs all three: the extra, a signed-in user and stored user data;
        // otherwise the sign-in form stays.
        if (getIntent().getBooleanExtra("is_profile_page", false) && pref.isUserLogin() && pref.getUserData() != null) {
            findViewById(R.id.login_form).setVisibility(View.GONE);
            findViewById(R.id.login_profile).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_profile_name)).setText(pref.getUserData().getFullName() + "\n" + pref.getUserData().getEmail());
        }
    }

    @Override
    public void onClick(View view) {
        // The guest button, and any other click, closes the screen with a cancelled result.
        if (view.getId() == R.id.btn_sign_in) {
            signIn();
        } else if (view.getId() == R.id.btn_sign_out) {
            // Sign-out here only sends WEB_LOG_OUT and closes; this class changes no stored
            // preference.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("WEB_LOG_OUT"));
            close(Activity.RESULT_CANCELED, null);
        } else {
            close(Activity.RESULT_CANCELED, null);
        }
    }

    private void signIn() {
        // The login is trimmed but the password is not, so spaces inside it are kept.
        String login = edtLogin.getText().toString().trim();
        String password = edtPassword.getText().toString();
        if (login.isEmpty() || password.isEmpty()) {
            tvError.setText("Please enter your email and password.");
            return;
        }
        tvError.setText("");
        Connection.getController(this)
                .addPart("city_id", Utils.city_UDID)
                .addPart("device_id", "" + Constants.android_DeviceId)
                .addPart("login", login)
                .addPart("password", password)
                .post(APIConstant.getUserLoginAPI(), new Connection.Callback() {
                    @Override
                    public void onFailure() {
                        // Any transport failure shows the same needs_internet message.
                        tvError.setText(R.string.needs_internet);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject reply = new JSONObject(response);
                            // Anything but 1, or a missing code, shows the server's message and
                            // saves nothing. For example,
                            // {"response_code":0,"response_message":"Wrong password"} shows "Wrong
                            // password".
                            if (reply.optInt("response_code") != 1) {
                                tvError.setText(reply.optString("response_message"));
                                return;
                            }
                            // response_data and session_key are required, and a missing one throws
                            // into the catch below. The opt* fields fall back to "" or false.
                            JSONObject user = reply.getJSONObject("response_data");
                            AppPreference pref = AppPreference.getInstance(WebLoginActivity.this);
                            pref.saveUserInfoForDefaultLoginType(user.optString("first_name"), user.optString("last_name"),
                                    user.optString("email"), user.optString("phone"));
                            pref.saveWebLoginSession(user.getString("session_key"));
                            // The flags are stored before onSignedIn broadcasts, so receivers
                            // already see a signed-in state.
                            pref.setUserLogin(true);
                            pref.setIsBiometricSessionValid(true);
                            pref.setFirstTimeSignIn(user.optBoolean("first_time_sign_in"));
                            JSONArray accounts = user.optJSONArray("ub_accounts");
                            if (accounts != null && accounts.length() > 0)
                                linkedAccount = UtilityBillingMainFragment.parseAccount(accounts.getJSONObject(0));
                            onSignedIn();
                        } catch (Exception e) {
                            // A parse error looks to the user like a network error.
                            Print.log(e);
                            tvError.setText(R.string.needs_internet);
                        }
                    }
                });
    }

    /** Tells the app and the caller about the sign-in, then returns the menu to open. */
    protected void onSignedIn() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.sendBroadcast(new Intent("WEB_LOGIN"));
        // Sends an extra broadcast whose action is the caller's key_action text, in addition to
        // WEB_LOGIN.
        if (getIntent().hasExtra("key_action"))
            manager.sendBroadcast(new Intent(getIntent().getStringExtra("key_action")));
        Intent data = new Intent();
        // Echoes the caller's extras back, with defaults of a null menu id, is_dashboard_menu true
        // and page id -1.
        data.putExtra("key_menu_id", getIntent().getStringExtra("key_menu_id"));
        data.putExtra("is_dashboard_menu", getIntent().getBooleanExtra("is_dashboard_menu", true));
        data.putExtra("key_open_page_id", getIntent().getIntExtra("key_open_page_id", -1));
        close(Activity.RESULT_OK, data);
    }

    protected void close(int resultCode, Intent data) {
        isStarted = false;
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through close so isStarted is cleared and a cancelled result is set.
        close(Activity.RESULT_CANCELED, null);
    }
}
