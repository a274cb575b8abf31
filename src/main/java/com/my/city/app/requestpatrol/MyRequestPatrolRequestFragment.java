/*
 * Loads the user's patrol requests on every resume into requests and copies those matching the
 * "When?" choice into shown, the list bound to the adapter. Every server call goes through call,
 * which adds the menu id, posts through RequestPatrolActivity.post and passes on only replies with
 * response_code 1 while the fragment is still added. Removing a request or adding a note makes
 * another call and then reloads the list. The detail dialog builds rows for cars, keys, pets and
 * weapons plus the notes history; after a note is added it is replaced by a new dialog built from
 * the reply.
 */
package com.my.city.app.requestpatrol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.BaseFragment;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.apicontroller.apicaller.APIConstant;
import com.my.city.app.requestpatrol.adapter.MyRPRequestAdapter;
import com.my.city.app.requestpatrol.adapter.RPNoteAdapter;
import com.my.city.app.requestpatrol.model.PetInfo;
import com.my.city.app.requestpatrol.model.RPPersonInfo;
import com.my.city.app.requestpatrol.model.RequestPatrol;
import com.my.city.app.requestpatrol.model.VechileInfo;
import com.my.city.app.requestpatrol.model.Weapon;
import com.my.city.app.requestpatrol.viewmodel.CarInfoView;
import com.my.city.app.requestpatrol.viewmodel.KeysLeftInfoView;
import com.my.city.app.requestpatrol.viewmodel.PetRowView;
import com.my.city.app.requestpatrol.viewmodel.WeaponRowView;
import com.my.city.app.utils.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * My patrol requests (arguments updateHeader, menu_id), filtered by "When?" (All/Today/Past/Future).
 * A row opens the request with its notes history; a swipe removes it. "New request" opens the form
 * (through RequestPatrolActivity's home page when hosted elsewhere).
 */
public class MyRequestPatrolRequestFragment extends BaseFragment {
    /**
     * Every request from the last successful load; shown holds the filtered subset that is
     * displayed.
     */
    private final ArrayList<RequestPatrol> requests = new ArrayList<>();
    private final ArrayList<RequestPatrol> shown = new ArrayList<>();
    private MyRPRequestAdapter adapter;
    private TextView txtEmpty;
    /**
     * Filter position from the dialog: 0 All, 1 Today, 2 Past, 3 Future.
     */
    private int when = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rp_my_requests, container, false);
        txtEmpty = v.findViewById(R.id.txt_empty);
        TextView txtWhen = v.findViewById(R.id.txt_when);
        // The dialog preselects the current filter; a choice refilters the loaded list locally
        // without a network call.
        txtWhen.setOnClickListener(view -> {
            TypesDialogFragment types = new TypesDialogFragment();
            types.setTextViewRefAndLastPosition(txtWhen, when);
            types.setOnItemSelectedListener(new TypesDialogFragment.OnItemSelectedListener() {
                public void onItemSelected(int position, Object item) {
                    when = position;
                    show();
                }

                public void onNothingSelected() {
                }
            });
            types.show(getChildFragmentManager(), "when");
        });
        v.findViewById(R.id.btn_new_request).setOnClickListener(view -> {
            // Inside RequestPatrolActivity the form opens directly; elsewhere the activity is
            // started with menu_id and opens on its home page. getArguments() must be non-null
            // here.
            if (getActivity() instanceof RequestPatrolActivity)
                ((RequestPatrolActivity) getActivity()).openCreateNewRequest();
            else
                startActivity(new Intent(getActivity(), RequestPatrolActivity.class).putExtra("menu_id", getArguments().getString("menu_id", "")));
        });
        RecyclerView list = v.findViewById(R.id.rv_requests);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyRPRequestAdapter(this);
        try {
            // shown is handed over once; later updates refill that same list and call
            // notifyDataSetChanged instead of calling setData again.
            adapter.setData(shown);
        } catch (Exception e) {
            Print.log(e);
        }
        adapter.setInteractionListener((a, payload) -> {
            RequestPatrol request = (RequestPatrol) payload.getSerializable("data");
            if ("REMOVE".equals(payload.getString("action"))) confirmRemove(request);
            else showDetail(request);
        });
        list.setAdapter(adapter);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the list after returning from the form or another
        // screen.
        load();
    }

    private void load() {
        call(APIConstant.getPatrolListAPI(), new JSONObject(), reply -> {
            // Cleared only when a successful reply arrives, so a failed load keeps the previous
            // list. A missing response_data array yields an empty list.
            requests.clear();
            JSONArray data = reply.optJSONArray("response_data");
            for (int i = 0; data != null && i < data.length(); i++) requests.add(new RequestPatrol(data.optJSONObject(i)));
            show();
        });
    }

    /**
     * Zero-padded yyyy-MM-dd strings sort lexicographically in date order, so compareTo works as a
     * date comparison. A null date gives "", which sorts before every date.
     */
    private static String day(Calendar c) {
        return c == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Today: leaving on or before today and returning on or after it; Past: returned before today; Future: leaving after today. */
    private void show() {
        String today = day(Calendar.getInstance());
        shown.clear();
        for (RequestPatrol r : requests) {
            String leave = day(r.getDateOfLeaving()), back = day(r.getDateOfReturn());
            // Example: with no return date back is "", which is below today, so the request counts
            // as Past and never as Today. A request that left yesterday and returns tomorrow
            // matches Today.
            if (when == 0 || (when == 1 && leave.compareTo(today) <= 0 && back.compareTo(today) >= 0)
                    || (when == 2 && back.compareTo(today) < 0) || (when == 3 && leave.compareTo(today) > 0))
                shown.add(r);
        }
        adapter.notifyDataSetChanged();
        txtEmpty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Exceptions while building or posting are logged; failures and replies with any other code
     * never reach onReply, and isAdded stops UI updates after the fragment is detached.
     */
    private void call(String url, JSONObject payload, Callback<JSONObject> onReply) {
        try {
            // Overwrites any menu_id already in the payload.
            payload.put("menu_id", getArguments().getString("menu_id", ""));
            RequestPatrolActivity.post(getActivity(), url, payload, reply -> {
                if (isAdded() && reply.optInt("response_code") == 1) onReply.reply(reply);
            });
        } catch (Exception e) {
            Print.log(e);
        }
    }

    private void confirmRemove(RequestPatrol request) {
        new AlertDialog.Builder(getActivity()).setMessage("Remove patrol request #" + request.getID() + "?")
                .setPositiveButton("Remove", (d, w) -> {
                    try {
                        // A successful removal reloads the whole list from the server.
                        call(APIConstant.getRemovePatrolAPI(), new JSONObject().put("id", request.getID()), reply -> load());
                    } catch (Exception e) {
                        Print.log(e);
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    /**
     * Time is shown in 12-hour form with AM/PM; with no time only the date appears, and with
     * neither the result is "".
     */
    private static String dateTime(Calendar date, Calendar time) {
        return day(date) + (time == null ? "" : " " + new SimpleDateFormat("hh:mm a").format(time.getTime()));
    }

    private void showDetail(RequestPatrol request) {
        Dialog detail = new Dialog(getActivity(), android.R.style.Theme_Light_NoTitleBar);
        detail.setContentView(R.layout.rp_request_detail);
        ((TextView) detail.findViewById(R.id.txt_id)).setText("# " + request.getID());
        ((TextView) detail.findViewById(R.id.txt_leaving)).setText("Leaving: " + dateTime(request.getDateOfLeaving(), request.getTimeOfLeaving()));
        ((TextView) detail.findViewById(R.id.txt_return)).setText("Return: " + dateTime(request.getDateOfReturn(), request.getTimeOfReturn()));
        ((TextView) detail.findViewById(R.id.txt_address)).setText(request.getStreetAddress());
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout cars = detail.findViewById(R.id.ll_cars), keys = detail.findViewById(R.id.ll_keys),
                pets = detail.findViewById(R.id.ll_pets), weapons = detail.findViewById(R.id.ll_weapons);
        int i = 0;
        // Car and key rows are numbered from 1 (++i) while pet and weapon rows get indexes from 0
        // (i++), the same way the form in RequestPatrolActivity numbers them.
        for (VechileInfo car : request.getCars()) {
            CarInfoView row = CarInfoView.create(inflater);
            row.setData(car);
            row.updateUI(++i);
            cars.addView(row.getView());
        }
        i = 0;
        for (RPPersonInfo person : request.getKeysLeft()) {
            KeysLeftInfoView row = KeysLeftInfoView.create(inflater);
            row.setData(person);
            row.updateUI(++i);
            keys.addView(row.getView());
        }
        i = 0;
        for (PetInfo pet : request.getPets()) {
            PetRowView row = PetRowView.create(inflater);
            row.setData(pet);
            row.updateUI(i++);
            pets.addView(row.getView());
        }
        i = 0;
        for (Weapon weapon : request.getWeapons()) {
            WeaponRowView row = WeaponRowView.create(inflater);
            row.setData(weapon);
            row.updateUI(i++);
            weapons.addView(row.getView());
        }
        RecyclerView notes = detail.findViewById(R.id.rv_notes);
        notes.setLayoutManager(new LinearLayoutManager(getContext()));
        RPNoteAdapter noteAdapter = new RPNoteAdapter(this);
        try {
            // A failure here is logged so the dialog still opens.
            noteAdapter.setData(request.getHistory());
        } catch (Exception e) {
            Print.log(e);
        }
        notes.setAdapter(noteAdapter);
        EditText edtNote = detail.findViewById(R.id.edt_note);
        detail.findViewById(R.id.btn_addNote).setOnClickListener(v -> {
            try {
                // Blank notes send nothing.
                if (edtNote.getText().toString().trim().isEmpty()) return;
                call(APIConstant.getAddPatrolNoteAPI(), new JSONObject().put("id", request.getID()).put("note", edtNote.getText().toString().trim()), reply -> {
                    // On success this dialog closes and a new one is built from the reply's
                    // response_data, and the list behind it is reloaded.
                    detail.dismiss();
                    showDetail(new RequestPatrol(reply.optJSONObject("response_data")));
                    load();
                });
            } catch (Exception e) {
                Print.log(e);
            }
        });
        detail.findViewById(R.id.btn_close).setOnClickListener(v -> detail.dismiss());
        detail.show();
    }
}
