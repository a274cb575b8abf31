/*
 * Shows one weapon as four labels for type, make, model and serial. create inflates and binds the
 * labels, setData stores the Weapon, and updateUI fills the labels and the spoken description. Any
 * failure during updateUI is logged and does not crash the caller.
 */
package com.my.city.app.requestpatrol.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.requestpatrol.model.Weapon;

public class WeaponRowView {

    private View view;
    private TextView mlblWeaponNameType;
    private TextView mlblWeaponNameMake;
    private TextView mlblWeaponNameModel;
    private TextView mlblWeaponSerialNumber;
    private View mLine;
    private Weapon data;


    public static WeaponRowView create(LayoutInflater layoutInflater) {
        // Inflated without a parent, so the caller attaches getView() itself.
        View view = layoutInflater.inflate(R.layout.merge_weapon_info, null);
        WeaponRowView weaponRowView = new WeaponRowView();
        weaponRowView.setView(view);
        return weaponRowView;
    }

    public void setView(View view) {
        this.view = view;
        initUI();
    }

    private void initUI() {
        mlblWeaponNameType = view.findViewById(R.id.mlblWeaponNameType);
        mlblWeaponNameMake = view.findViewById(R.id.mlblWeaponNameMake);
        mlblWeaponNameModel = view.findViewById(R.id.mlblWeaponNameModel);
        mlblWeaponSerialNumber = view.findViewById(R.id.mlblWeaponSerialNumber);
        mLine = view.findViewById(R.id.line);
    }

    public View getView() {
        return view;
    }

    public void markAsLast() {
    }

    public Weapon getData() {
        return data;
    }

    public void setData(Weapon data) {
        this.data = data;
    }

    public void updateUI(int position) {
        // If data is null or a label was not found, the exception is logged and the remaining
        // steps are skipped. Labels set before the failure keep their new text.
        try {
            mlblWeaponNameType.setText(data.getWeaponType());
            mlblWeaponNameMake.setText(data.getWeaponMake());
            mlblWeaponNameModel.setText(data.getWeaponModel());
            mlblWeaponSerialNumber.setText(data.getWeaponSerial());

            view.setFocusable(true);
            // The zero-based position gets 1 added, so index 0 reads "Weapons info 1". The serial
            // is upper-cased only in the spoken text.
            view.setContentDescription("Weapons info " + (position + 1) + "\nType " + data.getWeaponType() + "\nMake " + data.getWeaponMake() + "\nModel " + data.getWeaponModel() + "\nSerial Number " + data.getWeaponSerial().toUpperCase());
        } catch (Exception e) {
            Print.log(e);
        }
    }
}
