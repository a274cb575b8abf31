/*
 * Shows a searchable list of US states in a title-less dialog and reports the tapped one. The
 * states are loaded once in onCreate and wrapped in one adapter in onViewCreated, and the search
 * box feeds that adapter's filter. A tap dismisses the dialog, tells the listener, and writes the
 * state's short code into the text view given by setTextViewRefAndLastPosition, so both must be
 * set before a tap.
 */
package com.my.city.app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.my.city.app.R;
import com.my.city.app.adapter.USStateSpinnerAdapter;
import com.my.city.app.beans.US_State;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;

/**
 * Dialog listing the US states of the local database (searchable by name); the picked state's index
 * in the full list goes to the listener and its short code into the caller's text view.
 */
public class StatePlateDialogFragment extends DialogFragment implements View.OnClickListener {

	private ListView mListView;
	private USStateSpinnerAdapter stateAdapter = null;
	/**
	 * The full, unfiltered list; indexes passed to the listener refer to it.
	 */
	private ArrayList<US_State> arrUSState = new ArrayList<>();
	private OnItemSelectedListener onItemSelectedListener = null;
	private TextView viewRef;
	private int lastPosition;

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arrUSState = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).get_USStateList(DBParser.getUSStates);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_lyt_state_plate, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.listView);
		view.findViewById(R.id.cancelbtn).setOnClickListener(this);
		view.findViewById(R.id.toolbar).setBackgroundColor(Constants.topBar_Color);
		((TextView) view.findViewById(R.id.titleTxt)).setText("State");
		// Built once per fragment instance, so a recreated view reuses the same adapter together
		// with its current filter.
		if (stateAdapter == null)
			stateAdapter = new USStateSpinnerAdapter(getActivity(), arrUSState);
		mListView.setAdapter(stateAdapter);
		((EditText) view.findViewById(R.id.edt_search)).addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				stateAdapter.getFilter().filter(s);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		mListView.setOnItemClickListener((parent, v, position, id) -> {
			// Any exception in these steps is ignored, and the steps after it are skipped.
			try {
				dismiss();
				// position counts within the adapter's current, possibly filtered items, so
				// indexOf maps the state back to arrUSState; it gives -1 if no element there
				// equals it.
				US_State state = stateAdapter.getItem(position);
				onItemSelectedListener.onItemSelected(arrUSState.indexOf(state), state);
				viewRef.setText(state.getState_short());
			} catch (Exception e) {
			}
		});
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Requested before the dialog's content is set, because a window feature cannot be
		// requested after that.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancelbtn)
			dismiss();
	}

	public void setTextViewRefAndLastPosition(TextView viewRef, int lastPosition) {
		this.viewRef = viewRef;
		this.lastPosition = lastPosition;
	}

	public interface OnItemSelectedListener {
		void onItemSelected(int num, final Object obj);

		void onNothingSelected();
	}
}
