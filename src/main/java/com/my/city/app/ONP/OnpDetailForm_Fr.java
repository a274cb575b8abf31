/*
 * Collects a vehicle report form: one or more dates, a plate number and plate state, the vehicle
 * make, model and color, and an optional VIN, then saves them and opens the location step.
 * onViewCreated wires the views in init, loads the pick lists from the database in setData, and
 * refills the fields from the stored form array through reloadLocalData. Each pick-list label
 * opens a dialog fragment whose listener writes back a list position and a selected flag, and
 * shows a manual-entry row when "Other" is chosen. saveValidate checks the fields in a fixed
 * order, stores the values with their list positions (or -7 for typed values), and only then calls
 * performNext.
 */
package com.my.city.app.ONP;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.R;
import com.my.city.app.adapter.IssueSpinnerAdapter;
import com.my.city.app.beans.US_State;
import com.my.city.app.database.DBParser;
import com.my.city.app.dialog.CarModelDialogFragment;
import com.my.city.app.dialog.ColorListDialogFragment;
import com.my.city.app.dialog.StatePlateDialogFragment;
import com.my.city.app.dialog.VehicleMakeDialogFragment;
import com.my.city.app.opinion.OpinionSubmission_view;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class OnpDetailForm_Fr extends Fragment implements View.OnClickListener {

    /**
     * Clickable labels used as pick-list buttons; each is handed to its dialog fragment together
     * with the remembered position, and its text is set directly only when restoring saved data.
     */
    private TextView carMakerSpinner, carColorSpinner, carModelSpinner, stateplate_spinner;

    /**
     * For each attribute, saveValidate uses the checkbox, the text field and the visibility of the
     * ll_ row together to decide whether a typed value replaces the list choice.
     */
    private CheckBox cb_carColor, cb_carMake, cb_carModel;
    private EditText edt_carColor, edt_carMake, edt_carModel, edt_vin;
    private LinearLayout ll_carColor, ll_carMake, ll_carModel;

    /**
     * Single-element placeholders, replaced in setData by the database lists, each with one
     * trailing null slot added.
     */
    private String[] makingList = {""};
    private String[] modelList = {""};
    private String[] colorList = {""};

    /**
     * Each flag becomes true when its dialog reports a position above -1, and false for any other
     * position or when nothing is selected.
     */
    boolean isMakeSelected = false;
    boolean isModelSelected = false;
    boolean isColorSelected = false;
    boolean isStateSelected = false;

    /**
     * The positions that get stored: a list index, -1 for no choice, or -7 when the value was
     * typed in by hand.
     */
    int vehicleMakePos = -1, vehicleModelPos = -1, vehicleColorPos = -1, statePos = -1;

    View rootView;
    boolean performing = false;
    private IssueSpinnerAdapter colorAdapter;
    private IssueSpinnerAdapter modelAdapter;

    private EditText carPlateNum;
    private ImageView nextBT;
    private CustomTextView txt_addDate;
    private LinearLayout ll_dateContainer;
    private LinearLayout ll_row;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout params of onp_detail_form are not
        // applied against a container.
        return inflater.inflate(R.layout.onp_detail_form, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When either flag is set, the fragment removes itself from the back stack instead of
        // building the form, so init and setData never run and the fields stay unassigned.
        if (Constants.goto_OnpMyReport || Constants.goto_OnpHome) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            rootView = view;
            init();
            setData();

            // Restoring happens only when the stored array has exactly 11 entries. Otherwise the
            // form starts with no date rows at all until the user taps the add-date label.
            String localData[] = AppPreference.getInstance(getActivity()).getONPFormData();
            if (localData != null && localData.length == 11) {
                reloadLocalData(localData);
            }
        }

    }


    /**
     * Only the final character of the hint is recolored, so the hint must be non-empty and is
     * expected to end with the marker character.
     */
    private void setRedStar(EditText editText) {
        Spannable spannable = new SpannableString(editText.getHint().toString());
        spannable.setSpan(new ForegroundColorSpan(Color.RED), spannable.length() - 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(spannable);

    }

    private void init() {
        carPlateNum = rootView.findViewById(R.id.edt_vehicle_plateNum);
        edt_vin = rootView.findViewById(R.id.edt_vin);

        txt_addDate = rootView.findViewById(R.id.txt_addDate);
        txt_addDate.setOnClickListener(this);

        stateplate_spinner = rootView.findViewById(R.id.stateplate_spinner);

        carMakerSpinner = rootView.findViewById(R.id.carMake_spinner);
        carModelSpinner = rootView.findViewById(R.id.carModel_spinner);
        carColorSpinner = rootView.findViewById(R.id.carColor_spinner);

        nextBT = rootView.findViewById(R.id.rai_nextBt);

        edt_carMake = rootView.findViewById(R.id.edt_carMake);
        edt_carModel = rootView.findViewById(R.id.edt_carModel);
        edt_carColor = rootView.findViewById(R.id.edt_carColor);

        // Holds one inflated ly_date row per date; canAddDateLayout, isDateSet and getCSVDate all
        // read its children.
        ll_dateContainer = rootView.findViewById(R.id.ll_dateContainer);
        // colour the last hint character (the star) red
        setRedStar(edt_carMake);
        setRedStar(edt_carModel);
        setRedStar(edt_carColor);

        cb_carMake = rootView.findViewById(R.id.cb_carMake);
        cb_carModel = rootView.findViewById(R.id.cb_carModel);
        cb_carColor = rootView.findViewById(R.id.cb_carColor);

        ll_carMake = rootView.findViewById(R.id.ll_carMake);
        ll_carModel = rootView.findViewById(R.id.ll_carModel);
        ll_carColor = rootView.findViewById(R.id.ll_carColor);

        // The manual-entry rows start hidden. They become visible only when "Other" is picked in a
        // dialog, or when a -7 position is restored.
        ll_carMake.setVisibility(View.GONE);
        ll_carModel.setVisibility(View.GONE);
        ll_carColor.setVisibility(View.GONE);

    }

    private void setData() {
        stateplate_spinner.setOnClickListener(OnpDetailForm_Fr.this);
        carMakerSpinner.setOnClickListener(OnpDetailForm_Fr.this);
        carModelSpinner.setOnClickListener(OnpDetailForm_Fr.this);
        carColorSpinner.setOnClickListener(OnpDetailForm_Fr.this);

        // Each list comes from a fresh DBParser over a readable database from the application
        // helper. The state list holds US_State objects whose indices match statePos.
        makingList = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).get_MakeList();
        modelList = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).get_ModelList();
        colorList = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).get_ColorList();
        arrUSState = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase())
                .get_USStateList(DBParser.getUSStates);

        // each list gets one extra empty slot at the end
        String[] arrMaking = new String[makingList.length + 1];
        // The new last slot stays null. For example, 3 makes become an array of length 4 whose
        // index 3 is null, and the bounds checks in reloadLocalData compare against this enlarged
        // length.
        System.arraycopy(makingList, 0, arrMaking, 0, makingList.length);
        makingList = arrMaking;

        String[] arrModel = new String[modelList.length + 1];
        System.arraycopy(modelList, 0, arrModel, 0, modelList.length);
        modelList = arrModel;

        String[] arrColor = new String[colorList.length + 1];
        System.arraycopy(colorList, 0, arrColor, 0, colorList.length);
        colorList = arrColor;

        nextBT.setOnClickListener(this);
    }

    /**
     * Reads the stored values by index: 0 dates, 1 plate, 2 and 3 make position and text, 4 and 5
     * model, 6 and 7 color, 8 state position, 10 VIN. Index 9 is not read.
     */
    private void reloadLocalData(String[] localData) {
        // Saved dates are split on "|", the separator getCSVDate joins them with, so each date
        // comes back as its own row.
        if (!localData[0].equalsIgnoreCase("")) {
            // The pipe must be escaped because split takes a regex. "A|B" yields two rows. With
            // "A||B" the empty middle entry adds a blank row, so canAddDateLayout then refuses the
            // "B" row and shows the toast instead.
            String dateArr[] = localData[0].split("\\|");

            for (int i = 0; i < dateArr.length; i++) {
                addDateLayout(dateArr[i]);
            }
        } else {
            // An empty saved date string still produces one blank row to fill in.
            addDateLayout("");
        }

        if (!localData[1].equalsIgnoreCase("")) {
            carPlateNum.setText(localData[1]);
        }

        // a position of -7 means the value was typed in manually
        vehicleMakePos = Integer.parseInt(localData[2]);

        // parseInt throws on non-numeric text. The model is looked at only when the make was
        // restored, and the color only when the model was. For example, a stored make of -1 leaves
        // the model and color empty even if the record holds values for them.
        if ((vehicleMakePos > -1 && makingList.length > vehicleMakePos) || vehicleMakePos == -7) {
            if (vehicleMakePos == -7) {
                edt_carMake.setText(localData[3]);
                cb_carMake.setChecked(true);
                ll_carMake.setVisibility(View.VISIBLE);
            } else {
                carMakerSpinner.setText(makingList[vehicleMakePos]);
                // Keeps the remembered position in step with the label, so the dialog and
                // saveValidate both see the restored choice.
                carMakerSpinner_getSelectedItemPosition = vehicleMakePos;
            }


            vehicleModelPos = Integer.parseInt(localData[4]);

            // Same bounds rule as for the make: an in-range index, or -7 for text typed by hand.
            if ((vehicleModelPos > -1 && modelList.length > vehicleModelPos) || vehicleModelPos == -7) {

                if (vehicleModelPos == -7) {
                    edt_carModel.setText(localData[5]);
                    cb_carModel.setChecked(true);
                    ll_carModel.setVisibility(View.VISIBLE);
                } else {
                    carModelSpinner.setText(modelList[vehicleModelPos]);
                    carModelSpinner_getSelectedItemPosition = vehicleModelPos;
                }

                vehicleColorPos = Integer.parseInt(localData[6]);

                if ((vehicleColorPos > -1 && colorList.length > vehicleColorPos) || vehicleColorPos == -7) {
                    if (vehicleColorPos == -7) {
                        edt_carColor.setText(localData[7]);
                        cb_carColor.setChecked(true);
                        ll_carColor.setVisibility(View.VISIBLE);
                    } else {
                        carColorSpinner.setText(colorList[vehicleColorPos]);
                        carColorSpinner_getSelectedItemPosition = vehicleColorPos;
                    }
                }
            }
        }

        // As with the other positions, this parseInt throws if the stored text is not a number.
        statePos = Integer.parseInt(localData[8]);
        // The state is restored on its own, independent of the vehicle chain, updating both the
        // label and the remembered position.
        if (statePos > -1 && arrUSState.size() > statePos) {
            // The label shows the short state code, not the full name.
            stateplate_spinner.setText(arrUSState.get(statePos).getState_short());
            stateplate_spinner_getSelectedItemPosition = statePos;
        }

        if (!localData[10].equalsIgnoreCase("")) {
            edt_vin.setText(localData[10]);
        }

    }

    @Override
    public void onClick(View v) {
        // nextBT and txt_addDate are matched by reference, and the pick-list labels by view ID.
        if (v == nextBT) {
            hideKeyBoard();
            // The keyboard is hidden first so it doesn't cover the validation toasts.
            saveValidate();
        } else if (v == txt_addDate) {
            addDateLayout("");
        } else if (v.getId() == R.id.stateplate_spinner) {
            openStatePlate();
        } else if (v.getId() == R.id.carMake_spinner) {
            openVehicleTypeMakeDialog();
        } else if (v.getId() == R.id.carModel_spinner) {
            openCarModelDialog();
        } else if (v.getId() == R.id.carColor_spinner) {
            openColorDialog();
        }
    }

    private void hideKeyBoard() {
        Functions.hideKeyboard(getActivity(), rootView);
    }

    /**
     * -1 means no state chosen. saveValidate indexes arrUSState with this value, not with
     * statePos.
     */
    private int stateplate_spinner_getSelectedItemPosition = -1;

    /**
     * Filled in setData. Positions reported by the state dialog are used as indices into this
     * list.
     */
    ArrayList<US_State> arrUSState = new ArrayList<>();

    private int carMakerSpinner_getSelectedItemPosition = -1;

    private void openVehicleTypeMakeDialog() {
        try {


            VehicleMakeDialogFragment vehicleMakeDialogFragment = new VehicleMakeDialogFragment();
            vehicleMakeDialogFragment.setCancelable(false);

            // The dialog gets the label and the currently remembered position.
            vehicleMakeDialogFragment.setTextViewRefAndLastPosition(carMakerSpinner, carMakerSpinner_getSelectedItemPosition);

            vehicleMakeDialogFragment.setOnItemSelectedListener(new VehicleMakeDialogFragment.OnItemSelectedListener() {

                @Override
                public void onItemSelected(int position, Object selected) {
                    hideKeyBoard();
                    // A position of 0 or more is an index into makingList. A case-insensitive
                    // "Other" shows the manual row, and any other make hides it again without
                    // clearing its text or checkbox.
                    if (position > -1) {

                        if (makingList[position].equalsIgnoreCase("Other")) {
                            ll_carMake.setVisibility(View.VISIBLE);
                        } else {
                            ll_carMake.setVisibility(View.GONE);
                        }

                        isMakeSelected = true;
                    } else
                        isMakeSelected = false;

                    // Negative positions are stored as well, so they clear the remembered choice.
                    // Changing the make does not reset the model or color positions.
                    vehicleMakePos = position;
                    carMakerSpinner_getSelectedItemPosition = position;
                }


                @Override
                public void onNothingSelected() {
                    isMakeSelected = false;
                }
            });

            // Any exception while building or showing the dialog is caught and ignored, so the
            // click then has no visible effect.
            vehicleMakeDialogFragment.show(getFragmentManager(), "vehicalMake");

        } catch (Exception e) {
        }

    }

    private int carModelSpinner_getSelectedItemPosition = -1;

    private void openCarModelDialog() {
        try {


            CarModelDialogFragment carModelDialogFragment = new CarModelDialogFragment();
            carModelDialogFragment.setCancelable(false);
            carModelDialogFragment.setTextViewRefAndLastPosition(carModelSpinner, carModelSpinner_getSelectedItemPosition);
            // Works like the make dialog, but indexes modelList and toggles ll_carModel.
            carModelDialogFragment.setOnItemSelectedListener(new CarModelDialogFragment.OnItemSelectedListener() {

                @Override
                public void onItemSelected(int position, Object selected) {
                    hideKeyBoard();

                    if (position > -1) {
                        if (modelList[position].equalsIgnoreCase("Other")) {
                            ll_carModel.setVisibility(View.VISIBLE);
                        } else {
                            ll_carModel.setVisibility(View.GONE);
                        }

                        isModelSelected = true;
                    } else
                        isModelSelected = false;

                    // A negative position clears the remembered model, which makes saveValidate
                    // reject the form unless a typed model is used.
                    vehicleModelPos = position;
                    carModelSpinner_getSelectedItemPosition = position;
                }

                @Override
                public void onNothingSelected() {
                    isModelSelected = false;
                }
            });

            carModelDialogFragment.show(getFragmentManager(), "vehicleMakeDialogFragment");

        } catch (Exception e) {
        }

    }

    private int carColorSpinner_getSelectedItemPosition = -1;

    private void openColorDialog() {
        try {


            ColorListDialogFragment colorListDialogFragment = new ColorListDialogFragment();
            colorListDialogFragment.setCancelable(false);
            colorListDialogFragment.setTextViewRefAndLastPosition(carColorSpinner, carColorSpinner_getSelectedItemPosition);
            // Works like the make dialog, but indexes colorList and toggles ll_carColor.
            colorListDialogFragment.setOnItemSelectedListener(new ColorListDialogFragment.OnItemSelectedListener() {

                @Override
                public void onItemSelected(int position, Object selected) {
                    hideKeyBoard();

                    if (position > -1) {
                        if (colorList[position].equalsIgnoreCase("Other")) {
                            ll_carColor.setVisibility(View.VISIBLE);
                        } else {
                            ll_carColor.setVisibility(View.GONE);
                        }

                        isColorSelected = true;
                    } else
                        isColorSelected = false;

                    // As with make and model, the stored position feeds the list lookup in
                    // saveValidate.
                    vehicleColorPos = position;
                    carColorSpinner_getSelectedItemPosition = position;
                }

                @Override
                public void onNothingSelected() {
                    isColorSelected = false;
                }
            });

            colorListDialogFragment.show(getFragmentManager(), "ColorListDialogFragment");

        } catch (Exception e) {
        }

    }

    private void openStatePlate() {
        try {


            StatePlateDialogFragment statePlateDialogFragment = new StatePlateDialogFragment();
            statePlateDialogFragment.setCancelable(false);
            statePlateDialogFragment.setTextViewRefAndLastPosition(stateplate_spinner, stateplate_spinner_getSelectedItemPosition);
            statePlateDialogFragment.setOnItemSelectedListener(new StatePlateDialogFragment.OnItemSelectedListener() {

                @Override
                public void onItemSelected(int position, Object selected) {
                    hideKeyBoard();

                    // States have no "Other" path, so only the flag and position change.
                    if (position > -1) {
                        isStateSelected = true;
                    } else
                        isStateSelected = false;

                    // Both fields are kept equal here and in reloadLocalData. saveValidate looks
                    // up the state with one of them and stores the other.
                    statePos = position;
                    stateplate_spinner_getSelectedItemPosition = statePos;
                }

                @Override
                public void onNothingSelected() {
                    isStateSelected = false;
                }
            });

            statePlateDialogFragment.show(getFragmentManager(), "statePlate");

        } catch (Exception e) {
        }

    }

    private void addDateLayout(String date) {

        // A new row is allowed only when the container is empty or its last row already has text.
        if (canAddDateLayout()) {

            View dateView = LayoutInflater.from(getActivity()).inflate(R.layout.ly_date, null);

            Button btn_del = dateView.findViewById(R.id.btn_del);
            // The first row gets an INVISIBLE delete button, which still takes up its space, so
            // that row cannot be removed with its own button. Later rows can each be deleted.
            if (ll_dateContainer.getChildCount() == 0) {
                btn_del.setVisibility(View.INVISIBLE);
            } else {
                btn_del.setVisibility(View.VISIBLE);
            }
            btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's view, so it removes exactly the row it
                    // belongs to, whatever its position in the container is by then.
                    ll_dateContainer.removeView(dateView);
                }
            });

            EditText et = dateView.findViewById(R.id.edt_date);
            et.setText(date);
            // Tapping the date field opens the picker, which writes the chosen date back into this
            // same field.
            et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePickerDialog(et);
                }
            });

            ll_dateContainer.addView(dateView);
        } else {
            // Shown when the last row is still empty, which nudges the user to fill it before
            // adding another.
            Functions.showToast(getActivity(), "Please select date on blank textfiled");
        }

    }

    /**
     * Returns true only when at least one row exists and every row has text after trimming. An
     * empty container returns false.
     */
    private boolean isDateSet() {
        if (ll_dateContainer != null && ll_dateContainer.getChildCount() > 0) {
            boolean isValidate = true;

            for (int i = 0; i < ll_dateContainer.getChildCount(); i++) {
                View dateView = ll_dateContainer.getChildAt(i);

                EditText et = dateView.findViewById(R.id.edt_date);
                if (et.getText().toString().trim().length() == 0) {
                    isValidate = false;
                    break;
                }
            }

            return isValidate;
        }
        return false;
    }

    /**
     * Unlike isDateSet, this check does not trim, so a last row holding only spaces still allows a
     * new row. A null container returns false.
     */
    private boolean canAddDateLayout() {
        if (ll_dateContainer != null && ll_dateContainer.getChildCount() > 0) {
            View dateView = ll_dateContainer.getChildAt(ll_dateContainer.getChildCount() - 1);

            EditText et = dateView.findViewById(R.id.edt_date);
            return et.getText().toString().length() > 0;
        } else {
            return ll_dateContainer != null;
        }
    }

    /**
     * Two rows "A" and "B" build "A|B|", and the trailing pipe is then cut to give "A|B". The cut
     * needs at least one row, which saveValidate guarantees by calling isDateSet first.
     */
    private String getCSVDate() {
        String result = "";
        for (int i = 0; i < ll_dateContainer.getChildCount(); i++) {
            View dateView = ll_dateContainer.getChildAt(i);
            EditText et = dateView.findViewById(R.id.edt_date);
            result += et.getText().toString() + "|";
        }

        result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * Checks run in a fixed order: dates, plate, state, then make, model and color. The first
     * failure shows a toast and stops, so nothing is saved.
     */
    private void saveValidate() {

        if (!isDateSet()) {
            Functions.showToast(getActivity(), "Please select date on blank textfiled");
        } else if (carPlateNum.getText().toString().trim().length() == 0) {
            Functions.showToast(getActivity(), "Enter Plate Number");
        } else if (stateplate_spinner_getSelectedItemPosition <= -1) {
            Functions.showToast(getActivity(), "Please select state");
        } else {
            // The index is in range because it comes either from the state dialog or from the
            // bounds-checked restore.
            String state_short = arrUSState.get(stateplate_spinner_getSelectedItemPosition).getState_short();

            String carMake = "";
            // The typed value is used only when the box is checked and the row is visible. A
            // checked box on a hidden row falls back to the list position. For example, "Other"
            // plus a checked box and the text "X" stores -7 with "X".
            if (cb_carMake.isChecked() && ll_carMake.getVisibility() == View.VISIBLE) {
                if (edt_carMake.getText().toString().trim().length() > 0) {
                    vehicleMakePos = -7;
                    carMake = edt_carMake.getText().toString().trim();
                } else {
                    Functions.showToast(getActivity(), "Please enter car Making company");
                    return;
                }
            } else if (carMakerSpinner_getSelectedItemPosition > -1) {
                // The remembered list position is used, since vehicleMakePos may still hold the
                // -7 marker from an earlier attempt.
                vehicleMakePos = carMakerSpinner_getSelectedItemPosition;
                carMake = makingList[vehicleMakePos];
            } else {
                Functions.showToast(getActivity(), "Not selected car Making company");
                return;
            }


            String carModel = "";
            // Same rule as for the make: a typed model is stored with -7, otherwise the list entry
            // at the remembered position is used.
            if (cb_carModel.isChecked() && ll_carModel.getVisibility() == View.VISIBLE) {
                if (edt_carModel.getText().toString().trim().length() > 0) {
                    vehicleModelPos = -7;
                    carModel = edt_carModel.getText().toString().trim();
                } else {
                    Functions.showToast(getActivity(), "Please enter car Model for selected model");
                    return;
                }
            } else if (carModelSpinner_getSelectedItemPosition > -1) {
                vehicleModelPos = carModelSpinner_getSelectedItemPosition;
                carModel = modelList[vehicleModelPos];
            } else {
                Functions.showToast(getActivity(), "Not selected car Model for selected model");
                return;
            }

            String carColor = "";
            // Same rule again for the color, with colorList as the fallback.
            if (cb_carColor.isChecked() && ll_carColor.getVisibility() == View.VISIBLE) {
                if (edt_carColor.getText().toString().trim().length() > 0) {
                    vehicleColorPos = -7;
                    carColor = edt_carColor.getText().toString().trim();
                } else {
                    Functions.showToast(getActivity(), "Please enter Color of selected model from selected maker");
                    return;
                }
            } else if (carColorSpinner_getSelectedItemPosition > -1) {
                vehicleColorPos = carColorSpinner_getSelectedItemPosition;
                carColor = colorList[vehicleColorPos];
            } else {
                Functions.showToast(getActivity(), "Not selected Color of selected model from selected maker");
                return;
            }

            String date = getCSVDate();
            // The argument order matches the indices that reloadLocalData reads back.
            AppPreference.getInstance(getActivity()).saveONPFormData(date, carPlateNum.getText().toString(), vehicleMakePos,
                    carMake, vehicleModelPos, carModel, vehicleColorPos, carColor, statePos, state_short, edt_vin.getText().toString());

            // The next screen opens only after the data has been saved.
            performNext();
        }
    }

    private void datePickerDialog(EditText carYearPicker) {
        final OpinionSubmission_view.DatePickerFragment.OnDateSet onDateSet = new OpinionSubmission_view.DatePickerFragment.OnDateSet() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from zero, hence the +1. For example, monthOfYear 0 and day 5
                // give "-01-05". The %02d padding on the year only changes years below 10.
                String dob = String.format("%02d", (year)) + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth);
                carYearPicker.setText(dob);
            }
        };
        String date = carYearPicker.getText().toString();
        // Turns the stored yyyy-MM-dd text into dd/MM/yyyy, so splitting on "/" yields the day,
        // month and year in that order.
        date = Utils.getFormatedDate(date, "yyyy-MM-dd", "dd/MM/yyyy");
        String dates[] = new String[3];
        if (date.equalsIgnoreCase("")) {
            // When the converted text is empty, today's date is used instead. Calendar.MONTH
            // counts from zero, so 1 is added to match the split form.
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DATE);
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);

            dates[0] = day + "";
            dates[1] = month + "";
            dates[2] = year + "";
        } else {
            dates = date.split("/");
        }

        // The array holds day, month, year, so it is passed in reverse to give year, month, day.
        OpinionSubmission_view.DatePickerFragment newFragment = new OpinionSubmission_view.DatePickerFragment(null, dates[2].trim(), dates[1].trim(), dates[0].trim(), onDateSet);

        newFragment.show(getActivity().getSupportFragmentManager(), "Choose Date");
    }

    private void performNext() {

        // Replaces the content frame with the location step. The back-stack entry is named after
        // the class of the fragment currently in content_frame, which is this one.
        Fragment fragment = new OnpLocation_Fr();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        fragmentTransaction.commit();
    }


}
