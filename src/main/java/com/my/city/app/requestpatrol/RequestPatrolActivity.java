/*
 * Hosts the request patrol screens: starts on the home fragment, swaps in the my-requests list,
 * and shows the new-request form as a full-screen dialog. Cars, keys left, pets and weapons are
 * added to four JSONArray fields one entry at a time and also shown as row views. submit checks
 * dates, times and address, sends all fields with the arrays, and on response_code 1 closes the
 * form and opens my requests. post is the shared network helper, also used by
 * MyRequestPatrolRequestFragment, and adds city, device and session fields to every payload.
 */
package com.my.city.app.requestpatrol;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.my.city.app.BaseActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.Connection;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.requestpatrol.model.PetInfo;
import com.my.city.app.requestpatrol.model.RPPersonInfo;
import com.my.city.app.requestpatrol.model.VechileInfo;
import com.my.city.app.requestpatrol.model.Weapon;
import com.my.city.app.requestpatrol.viewmodel.CarInfoView;
import com.my.city.app.requestpatrol.viewmodel.KeysLeftInfoView;
import com.my.city.app.requestpatrol.viewmodel.PetRowView;
import com.my.city.app.requestpatrol.viewmodel.WeaponRowView;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Callback;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;

/**
 * Request patrol screens (extra "menu_id"): the home page first, then a new request (a form with
 * leaving/return dates, address, cars, keys left, pets and weapons) or my requests.
 */
public class RequestPatrolActivity extends BaseActivity {
    /**
     * Stays empty when the intent carries no "menu_id" extra.
     */
    private String menuId = "";
    /**
     * Set by openCreateNewRequest; text, clear and addRow read from it, so they only work while a
     * form has been opened.
     */
    private Dialog form;
    /**
     * Reset to empty arrays each time the form opens, so entries never carry over to a new form.
     */
    private JSONArray cars, keys, pets, weapons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_patrol);
        if (getIntent().getStringExtra("menu_id") != null) menuId = getIntent().getStringExtra("menu_id");
        // The home page is added only on first creation; after recreation the fragment manager
        // restores the existing fragments.
        if (savedInstanceState == null) {
            RequestPatrolHomeFragment home = new RequestPatrolHomeFragment();
            Bundle args = new Bundle();
            args.putString("menu_id", menuId);
            home.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, home).commit();
        }
    }

    public void openMyReport() {
        MyRequestPatrolRequestFragment fragment = new MyRequestPatrolRequestFragment();
        Bundle args = new Bundle();
        args.putBoolean("updateHeader", true);
        args.putString("menu_id", menuId);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets this run from a network callback after the activity has
        // saved its state; such a transaction can be lost if the activity is then recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    public void openCreateNewRequest() {
        // Each call builds a new dialog and replaces the previous form reference.
        form = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
        form.setContentView(R.layout.rp_create_request);
        cars = new JSONArray();
        keys = new JSONArray();
        pets = new JSONArray();
        weapons = new JSONArray();
        for (int id : new int[]{R.id.edt_leavingDate, R.id.edt_returnDate})
            form.findViewById(id).setOnClickListener(v -> pickDate((EditText) v));
        for (int id : new int[]{R.id.edt_leavingTime, R.id.edt_returnTime})
            form.findViewById(id).setOnClickListener(v -> pickTime((EditText) v));
        form.findViewById(R.id.btn_addCar).setOnClickListener(v -> addCar());
        form.findViewById(R.id.btn_addKey).setOnClickListener(v -> addKey());
        form.findViewById(R.id.btn_addPet).setOnClickListener(v -> addPet());
        form.findViewById(R.id.btn_addWeapon).setOnClickListener(v -> addWeapon());
        form.findViewById(R.id.btn_cancel).setOnClickListener(v -> form.dismiss());
        form.findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
        form.show();
    }

    private String text(int id) {
        return ((EditText) form.findViewById(id)).getText().toString().trim();
    }

    private void clear(int... ids) {
        for (int id : ids) ((EditText) form.findViewById(id)).setText("");
    }

    private void pickDate(EditText field) {
        Calendar c = Calendar.getInstance();
        // The picker's month is 0-based, hence m + 1; zero padding always gives a 10-character
        // yyyy-MM-dd value, e.g. month index 0 becomes "01".
        new DatePickerDialog(this, (view, y, m, d) -> field.setText(String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d)),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickTime(EditText field) {
        // The picker opens at 9:00 in 12-hour mode, but the text is stored as zero-padded 24-hour
        // HH:mm, always 5 characters, e.g. 2:05 PM becomes "14:05".
        new TimePickerDialog(this, (view, h, m) -> field.setText(String.format(Locale.US, "%02d:%02d", h, m)), 9, 0, false).show();
    }

    private void addRow(int containerId, View row) {
        ((LinearLayout) form.findViewById(containerId)).addView(row);
    }

    private void addCar() {
        VechileInfo car = new VechileInfo();
        car.setVMake(text(R.id.edt_carMake));
        car.setVModel(text(R.id.edt_carModel));
        car.setVColor(text(R.id.edt_carColor));
        car.setVVIN(text(R.id.edt_carVin));
        // Validation is decided by VechileInfo.isValidate; on failure nothing is added and the
        // inputs keep their text.
        if (!car.isValidate()) {
            Functions.showToast(this, "Please enter make, model, colour and plate number");
            return;
        }
        try {
            cars.put(new JSONObject().put("make", car.getVMake()).put("model", car.getVModel()).put("color", car.getVColor()).put("vin", car.getVVIN()));
        } catch (Exception e) {
            Print.log(e);
        }
        CarInfoView row = CarInfoView.create(getLayoutInflater());
        row.setData(car);
        // The row gets the array length after the put, so the first car is numbered 1.
        row.updateUI(cars.length());
        addRow(R.id.ll_cars, row.getView());
        clear(R.id.edt_carMake, R.id.edt_carModel, R.id.edt_carColor, R.id.edt_carVin);
    }

    private void addKey() {
        RPPersonInfo person = new RPPersonInfo();
        person.setPersonName(text(R.id.edt_keyName));
        person.setPersonPhoneNumber(text(R.id.edt_keyPhone));
        // Both the filled-in check and the phone number check must pass.
        if (!person.isValidate() || !person.chkPhoneNumber()) {
            Functions.showToast(this, "Please enter a name and a valid phone number");
            return;
        }
        try {
            keys.put(new JSONObject().put("name", person.getPersonName()).put("phone", person.getPersonPhoneNumber()));
        } catch (Exception e) {
            Print.log(e);
        }
        KeysLeftInfoView row = KeysLeftInfoView.create(getLayoutInflater());
        row.setData(person);
        row.updateUI(keys.length());
        addRow(R.id.ll_keys, row.getView());
        clear(R.id.edt_keyName, R.id.edt_keyPhone);
    }

    private void addPet() {
        PetInfo pet = new PetInfo();
        pet.setPetName(text(R.id.edt_petName));
        if (!pet.isValidate()) {
            Functions.showToast(this, "Please enter the pet");
            return;
        }
        try {
            pets.put(new JSONObject().put("name", pet.getPetName()));
        } catch (Exception e) {
            Print.log(e);
        }
        PetRowView row = PetRowView.create(getLayoutInflater());
        row.setData(pet);
        // Pets and weapons get length - 1, so their first row gets index 0.
        row.updateUI(pets.length() - 1);
        addRow(R.id.ll_pets, row.getView());
        clear(R.id.edt_petName);
    }

    private void addWeapon() {
        Weapon weapon = new Weapon();
        weapon.setWeaponType(text(R.id.edt_weaponType));
        weapon.setWeaponMake(text(R.id.edt_weaponMake));
        weapon.setWeaponModel(text(R.id.edt_weaponModel));
        weapon.setWeaponSerial(text(R.id.edt_weaponSerial));
        if (!weapon.isValidate()) {
            Functions.showToast(this, "Please enter type, make, model and serial number");
            return;
        }
        try {
            weapons.put(new JSONObject().put("type", weapon.getWeaponType()).put("make", weapon.getWeaponMake())
                    .put("model", weapon.getWeaponModel()).put("serial", weapon.getWeaponSerial()));
        } catch (Exception e) {
            Print.log(e);
        }
        WeaponRowView row = WeaponRowView.create(getLayoutInflater());
        row.setData(weapon);
        row.updateUI(weapons.length() - 1);
        addRow(R.id.ll_weapons, row.getView());
        clear(R.id.edt_weaponType, R.id.edt_weaponMake, R.id.edt_weaponModel, R.id.edt_weaponSerial);
    }

    private void submit() {
        // A complete value is 10 date characters, a space and 5 time characters, 16 in all; an
        // empty date or time makes it shorter, e.g. both empty gives " " of length 1.
        String leaving = text(R.id.edt_leavingDate) + " " + text(R.id.edt_leavingTime);
        String back = text(R.id.edt_returnDate) + " " + text(R.id.edt_returnTime);
        if (leaving.length() != 16 || back.length() != 16) {
            Functions.showToast(this, "Please select the leaving and return dates and times");
        } else if (back.compareTo(leaving) <= 0) {
            Functions.showToast(this, "The return must be after the leaving");
        } else if (text(R.id.edt_streetAddress).isEmpty()) {
            Functions.showToast(this, "Please enter the street address");
        } else {
            try {
                // Date and time go as separate fields; notes are optional and sent as "" when
                // blank.
                JSONObject request = new JSONObject().put("menu_id", menuId).put("street_address", text(R.id.edt_streetAddress))
                        .put("leaving_date", text(R.id.edt_leavingDate)).put("leaving_time", text(R.id.edt_leavingTime))
                        .put("return_date", text(R.id.edt_returnDate)).put("return_time", text(R.id.edt_returnTime))
                        .put("cars", cars).put("keys_left", keys).put("pets", pets).put("weapons", weapons).put("notes", text(R.id.edt_notes));
                post(this, APIConstant.getSubmitPatrolAPI(), request, reply -> {
                    // Any other code leaves the form open with its entries; post has already shown
                    // the server's message.
                    if (reply.optInt("response_code") == 1) {
                        form.dismiss();
                        openMyReport();
                    }
                });
            } catch (Exception e) {
                Print.log(e);
            }
        }
    }

    /** Posts payload (with the city, device and session) as the "patrol_request" part; the reply's message is shown. */
    static void post(Context context, String url, JSONObject payload, final Callback<JSONObject> callback) throws Exception {
        AppPreference pref = AppPreference.getInstance(context);
        payload.put("city_id", Utils.city_UDID).put("device_id", Constants.android_DeviceId).put("deviceuid", Constants.android_DeviceId).put("api_version", "5.4");
        // A web login session takes precedence over the stored session id; no session key is sent
        // when the user is not logged in.
        if (pref.isUserLogin() && pref.isHasWebLoginSession()) payload.put("sessionkey", pref.getWebLoginSession());
        else if (pref.isUserLogin() && pref.hasSessionData()) payload.put("sessionkey", pref.getSessionId());
        Connection.getController(context).addPart("patrol_request", payload.toString()).post(url, new Connection.Callback() {
            @Override
            public void onFailure() {
                Functions.showToast(context, "Something went wrong.");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject reply = new JSONObject(response);
                    // The server's message is shown only when non-empty, before the callback runs.
                    if (reply.optString("response_message").length() > 0) Functions.showToast(context, reply.optString("response_message"));
                    callback.reply(reply);
                } catch (Exception e) {
                    // Exceptions thrown by the callback itself are caught here too and show the
                    // same generic toast.
                    onFailure();
                }
            }
        });
    }
}
