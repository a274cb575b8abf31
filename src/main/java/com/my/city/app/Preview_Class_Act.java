/*
 * A one-row list holding the app name. Tapping it sets and stores the city id from resources and
 * restarts the app at the splash screen.
 */
package com.my.city.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Utils;

/** The city picker a city switch opens: lists the city this build serves; a tap starts it again. */
public class Preview_Class_Act extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.app_name)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The static city id is set before it is saved and before the splash screen
                // starts, so both see the new value.
                Utils.city_UDID = getString(R.string.city_udid);
                AppPreference.getInstance(Preview_Class_Act.this).saveCityId(Utils.city_UDID);
                startActivity(new Intent(Preview_Class_Act.this, SplashScreenActivity.class));
                // Finishing removes the picker from the back stack, so Back from the restarted
                // flow does not return here.
                finish();
            }
        });
        setContentView(list);
    }
}
