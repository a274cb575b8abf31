package com.my.city.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.my.city.app.R;
import com.my.city.app.WebLoginActivity;
import com.my.city.app.beans.Account;

import java.util.Date;

/**
 * The in-app sign-in (request 102 from the side menu, 103 from a menu item): returns the caller's
 * menu and broad_cast_action extras, and the user's linked utility account under "UB"; backing out
 * of a menu item's sign-in answers action=back.
 */
public class LoginActivity extends WebLoginActivity {

    public static Date lastLoggedOutTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guest button shows unless the caller passes is_show_continue_as_guest=false; a
        // missing extra counts as true.
        findViewById(R.id.btn_guest).setVisibility(getIntent().getBooleanExtra("is_show_continue_as_guest", true) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSignedIn() {
        // Copies every extra of the starting intent, so the caller gets its own extras back along
        // with the linked account.
        Intent data = new Intent().putExtras(getIntent());
        if (linkedAccount != null) data.putExtra(Account.UB_ACCOUNT, linkedAccount);
        close(Activity.RESULT_OK, data);
    }

    @Override
    public void onBackPressed() {
        // Back always answers RESULT_CANCELED with action=back only, and the caller's extras are
        // not returned.
        close(Activity.RESULT_CANCELED, new Intent().putExtra("action", "back"));
    }
}
