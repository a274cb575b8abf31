/*
 * Collects any number of witness rows (first name, last name, email, phone) for a report, then
 * moves on to the location screen. Rows are inflated into ll_main and prefilled from the witnesses
 * saved in AppPreference. index tracks where the next added row is inserted. On save, validation
 * rebuilds arr_Witness from the rows on screen and stops with a toast at the first bad email or
 * phone; the list is then written back before performNext replaces this fragment. While
 * Constants.goto_Location is true, creating the view forwards straight to the location screen
 * without building the form.
 */
package com.my.city.app.RAI;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.Witness;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Utils;

import java.util.ArrayList;

public class RaiWitness_Fr extends Fragment implements View.OnClickListener {

    private View v;
    private TextView txt_title;

    private LinearLayout ll_main;
    private Button btn_add_witness, btn_save_next;

    /**
     * Position at which the next row is inserted into ll_main. Adding a row increments it and
     * deleting one decrements it, so it follows the row count minus one.
     */
    private int index = 0;
    /**
     * Holds the witnesses loaded from preferences until validation replaces it with the rows that
     * pass.
     */
    private ArrayList<Witness> arr_Witness = new ArrayList<Witness>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.rai_witness_detail, null);

        // Pan mode keeps the focused field visible above the keyboard without resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        index = 0;
        // performNext sets this flag, so once it is true the user lands on the location screen
        // again; init is not run on this path.
        if (Constants.goto_Location) {
            performNext();
        } else {
            init();
            arr_Witness = AppPreference.getInstance(getActivity()).getWitness();
            if (arr_Witness != null && arr_Witness.size() > 0) {
                // ll_main is cleared and the add button is re-added first, so each saved row,
                // inserted at its own index, ends up above the button. With two saved witnesses
                // the children become row 0, row 1, button, and index becomes 1.
                ll_main.removeAllViews();
                ll_main.addView(btn_add_witness);
                for (int i = 0; i < arr_Witness.size(); i++) {
                    addWitnessLayout(i, arr_Witness.get(i));
                }
                index = arr_Witness.size() - 1;
            } else {
                arr_Witness = new ArrayList<Witness>();
                // With nothing saved, one empty row is shown at position 0, which hides its delete
                // button.
                addWitnessLayout(index, null);
            }
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateToolbar();
    }

    /* 管理UI */
    private void init() {
        txt_title = (TextView) v.findViewById(R.id.txt_title);
        txt_title.setTextColor(Constants.topBar_Color);

        ll_main = (LinearLayout) v.findViewById(R.id.ll_main);

        btn_add_witness = (Button) v.findViewById(R.id.btn_add_witness);
        btn_add_witness.setOnClickListener(this);

        btn_save_next = (Button) v.findViewById(R.id.btn_save_next);
        btn_save_next.setOnClickListener(this);
    }

    /**
     * Inflates one witness row, fills it from witness when one is given, and inserts it into
     * ll_main at position i. A null witness leaves the fields empty. Only a row inserted at
     * position 0 hides its delete button, so the first row cannot be removed.
     */
    private void addWitnessLayout(int i, Witness witness) {
        View viewGroup = getActivity().getLayoutInflater().inflate(R.layout.lyt_witness, null);
        final Button btn_del_witness = (Button) viewGroup.findViewById(R.id.btn_del_witness);

        if (witness != null) {
            final EditText edt_fname = (EditText) viewGroup.findViewById(R.id.edt_fname);
            final EditText edt_lname = (EditText) viewGroup.findViewById(R.id.edt_lname);
            final EditText edt_email = (EditText) viewGroup.findViewById(R.id.edt_email);
            final EditText edt_phoneNumber = (EditText) viewGroup.findViewById(R.id.edt_phoneNumber);

            edt_fname.setText(witness.getFname());
            edt_lname.setText(witness.getLname());
            edt_email.setText(witness.getEmail());
            edt_phoneNumber.setText(witness.getPhone());
        }

        if (i == 0) {
            btn_del_witness.setVisibility(View.GONE);
        } else {
            btn_del_witness.setVisibility(View.VISIBLE);
        }

        btn_del_witness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked button's parent is taken as the row. Its position is looked up at
                // click time because earlier deletions shift the children.
                int del_position = ll_main.indexOfChild((View) v.getParent());
                ll_main.removeViewAt(del_position);
                // Keeps the next insertion position in step with a removal.
                index--;
            }
        });

        ll_main.addView(viewGroup, i);
    }


    /**
     * Rebuilds arr_Witness from every LinearLayout child of ll_main, so the add button and any
     * other non-row children are skipped. Returns false if any email or phone is malformed,
     * showing a toast numbered by child position plus one. Otherwise it returns true if at least
     * one row was seen, blank or not.
     */
    private boolean validation() {
        arr_Witness = new ArrayList<Witness>();

        boolean suceess = false;
        // On the last pass i equals the child count, so getChildAt returns null, and null fails
        // the instanceof check below.
        for (int i = 0; i <= ll_main.getChildCount(); i++) {

            View vv = (View) ll_main.getChildAt(i);

            if (vv instanceof LinearLayout) {
                Witness witness = new Witness();
                final EditText edt_fname = (EditText) vv.findViewById(R.id.edt_fname);
                String fname = edt_fname.getText().toString().trim();

                final EditText edt_lname = (EditText) vv.findViewById(R.id.edt_lname);
                String lname = edt_lname.getText().toString().trim();

                final EditText edt_email = (EditText) vv.findViewById(R.id.edt_email);
                String email = edt_email.getText().toString().trim();

                final EditText edt_phoneNumber = (EditText) vv.findViewById(R.id.edt_phoneNumber);
                String phoneNumber = edt_phoneNumber.getText().toString().trim();

                // A fully blank row counts as success but is not stored, so saving with only empty
                // rows stores an empty list.
                if (fname.length() == 0 && lname.length() == 0 && email.length() == 0 && phoneNumber.length() == 0) {
                    suceess = true;
                    continue;
                }

                // Empty first or last names are stored as empty strings, so a row holding only a
                // name is still kept.
                if (fname.length() > 0) {
                    witness.setFname(fname);
                } else {
                    witness.setFname("");
                }

                if (lname.length() > 0) {
                    witness.setLname(lname);
                } else {
                    witness.setLname("");
                }

                boolean is_valid_email = false;
                if (email.length() > 0) {
                    is_valid_email = Patterns.EMAIL_ADDRESS.matcher(email).matches();
                    if (! is_valid_email) {
                        witness.setEmail("");
                        Functions.showToast(getActivity(), getString(R.string.witnessEmailValidation, (i + 1)));
                        return false;
                    } else {
                        witness.setEmail(email);
                    }
                } else {
                    witness.setEmail("");
                }

                boolean is_valid_phone = false;
                if (phoneNumber.length() > 0) {
                    is_valid_phone = Utils.isValidPhoneNo(phoneNumber);
                    if (! is_valid_phone) {
                        witness.setPhone("");
                        Functions.showToast(getActivity(), getString(R.string.witnessPhoneValidation, (i + 1)));
                        return false;
                    } else {
                        witness.setPhone(phoneNumber);
                    }
                } else {
                    witness.setPhone("");
                }

                // By this point each non-empty email and phone has passed its check, so one of
                // these four branches always matches and every non-blank row is added.
                if (email.length() == 0 && phoneNumber.length() == 0) {
                    suceess = true;
                    arr_Witness.add(witness);

                } else if (email.length() > 0 && is_valid_email && phoneNumber.length() > 0 && is_valid_phone) {
                    suceess = true;
                    arr_Witness.add(witness);
                } else if (email.length() == 0 && phoneNumber.length() > 0 && is_valid_phone) {
                    suceess = true;
                    arr_Witness.add(witness);
                } else if (email.length() > 0 && is_valid_email && phoneNumber.length() == 0) {
                    suceess = true;
                    arr_Witness.add(witness);
                }

            }
        }

        return suceess;
    }

    @Override
    public void onClick(View v) {
        if (v == btn_save_next) {
            if (validation()) {
                // An empty list is written too, so witnesses cleared on screen are not kept.
                if (arr_Witness != null) {
                    AppPreference.getInstance(getActivity()).setWitness(arr_Witness);
                }
                performNext();
            }
        } else if (v == btn_add_witness) {
            // A new row goes at index+1, directly after the last row and ahead of the add button
            // when the button follows the rows.
            index++;
            addWitnessLayout(index, null);
        }
    }

    /**
     * Replaces whatever sits in content_frame with the location fragment, passing "from" =
     * "PAGE_FOR_SUBMIT_RAI". The transaction goes on the back stack under the current fragment's
     * class name so Back returns here. Setting goto_Location first makes later creations of this
     * screen forward again while the flag stays set.
     */
    private void performNext() {
        /* フラグメントを置き換え */
        Constants.goto_Location = true;
        RaiLocation_Fr objIssueListOfMenu = new RaiLocation_Fr();
        Bundle bundle = new Bundle();
        bundle.putString("from", "PAGE_FOR_SUBMIT_RAI");
        objIssueListOfMenu.setArguments(bundle);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, objIssueListOfMenu);
        fragmentTransaction.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        fragmentTransaction.commit();
    }

    /* Locks the drawer and hides its toggle when RAI is the only menu */
    private void updateToolbar() {
        // Failures, such as a host activity that is not MainActivity, are swallowed so the screen
        // still opens.
        try {
            if (Constants.isOnlySingleRAIMenu) {
                ((MainActivity) getActivity()).lockSlidingDrawer();
                MainActivity.imgViewLeftSlider.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
        }

    }


}
