/*
 * Screen that a notification tap opens: it forwards the message, title and optional
 * PushNotification extra to the proper screen and closes itself. When it is the task root, meaning
 * no other activity of the app sits below it, it starts SplashScreenActivity in a new task.
 * Otherwise it goes to MainActivity if a live instance exists, and when none does it opens
 * nothing.
 */
package com.my.city.app.pushnotifications;

import android.content.Intent;
import android.os.Bundle;

import com.my.city.app.BaseActivity;
import com.my.city.app.MainActivity;
import com.my.city.app.SplashScreenActivity;

public class NotificationActivity extends BaseActivity {
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if(isTaskRoot()){
            Intent notificationIntent  = new Intent(getApplicationContext(), SplashScreenActivity.class);
            notificationIntent.putExtra("message", getIntent().getStringExtra("message"));
            notificationIntent.putExtra("title", getIntent().getStringExtra("title"));
            if(getIntent()!=null && getIntent().hasExtra("extra_push_data"))
                notificationIntent.putExtra("extra_push_data", getIntent().getSerializableExtra("extra_push_data"));
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(notificationIntent);
        }else {
            if(MainActivity.instance!=null) {
                Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                notificationIntent.putExtra("message", getIntent().getStringExtra("message"));
                notificationIntent.putExtra("title", getIntent().getStringExtra("title"));
                if (getIntent() != null && getIntent().hasExtra("extra_push_data"))
                    notificationIntent.putExtra("extra_push_data", getIntent().getSerializableExtra("extra_push_data"));
                startActivity(notificationIntent);
            }
        }
        // finish runs on every path, so this screen never stays on the back stack.
        finish();
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
