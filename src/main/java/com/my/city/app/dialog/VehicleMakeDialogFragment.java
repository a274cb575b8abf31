/*
 * Shows vehicle makes as a searchable list in a title-less dialog and reports the tapped make.
 * onCreate loads the names, and onViewCreated runs initUI to find the views and hook up the search
 * box and cancel button, then initAdapter to wrap the names and handle taps. A tap dismisses the
 * dialog, gives the listener the make's index in the full list, and writes the make into the text
 * view given by setTextViewRefAndLastPosition.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.my.city.app.R;
import com.my.city.app.adapter.IssueSpinnerAdapter;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;

/**
 * Dialog listing vehicle makes read from the local database, with a search box that filters the list
 * and a cancel button.
 */
public class VehicleMakeDialogFragment extends DialogFragment implements View.OnClickListener
{

	private ListView             mListView;
	private IssueSpinnerAdapter  makerAdapter  = null;
	/**
	 * The full list of make names; the index passed to the listener is looked up here.
	 */
	private ArrayList<String>    makingList    = new ArrayList<>();
	private EditText             edt_search;
	private RelativeLayout       toolbarView;
	private OnItemSelectedListener onItemSelectedListener = null;

	public void setOnItemSelectedListener(
			OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	private TextView viewRef;
	private int lastPosition;
	private View cancelbtn;

	public VehicleMakeDialogFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		makingList = new DBParser(UILApplication.application.getDbHelper().getReadableDatabase()).get_MakeListAsStringList();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Shares the state dialog's layout, so initUI looks up the same view ids.
		View thisView = inflater.inflate(R.layout.dialog_lyt_state_plate, null);

		return thisView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// initUI must run first because initAdapter uses the list view it finds; the search
		// watcher can refer to makerAdapter before it exists, since it only runs on a later text
		// change.
		initUI(view);
		initAdapter();

	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Requested before the dialog's content is set, as a window feature requires.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	private void initAdapter() {
		// Built once per fragment instance, so a recreated view keeps the same adapter and filter.
		if (makerAdapter == null)
			makerAdapter = new IssueSpinnerAdapter(getActivity(), this, makingList);
		mListView.setAdapter(makerAdapter);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Exceptions during tap handling are ignored and the remaining steps
						// skipped; the listener and text view must be set before a tap.
						try {

							dismiss();

							String text = makerAdapter.getItem(position);

							// Maps the tapped, possibly filtered item back to its index in
							// makingList with a case-insensitive search, where the first match
							// wins and a miss leaves 0. E.g. with makingList [Ford, Honda], a tap
							// on "honda" gives 1.
							int num = 0;
							for (int i = 0; i < makingList.size(); i++) {
								String txtModel = makingList.get(i);
								if(txtModel.equalsIgnoreCase(text)){
									num = i;
									break;
								}
							}
							onItemSelectedListener.onItemSelected(num, text);

							viewRef.setText(makerAdapter.getItem(position));

						} catch (Exception e) {
						}

					}
				});

	}

	private void initUI(View view) {
		// A failure while finding any view silently stops the rest of this setup.
		try {
			mListView            = (ListView) view.findViewById(R.id.listView);
			cancelbtn             = view.findViewById(R.id.cancelbtn);
			cancelbtn.setOnClickListener(this);
			toolbarView = (RelativeLayout)view.findViewById(R.id.toolbar);
			toolbarView.setBackgroundColor(Constants.topBar_Color);
			edt_search  = (EditText)view.findViewById(R.id.edt_search);

			edt_search.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					makerAdapter.getFilter().filter(s);
				}
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

				}
			});
			((TextView)view.findViewById(R.id.titleTxt)).setText("Make");
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

			case R.id.cancelbtn:
				dismiss();
				break;

		}
	}
	public void setTextViewRefAndLastPosition(TextView viewRef, int lastPosition) {
		this.viewRef = viewRef;
		this.lastPosition = lastPosition;
	}

	public  interface OnItemSelectedListener
	{
		void onItemSelected(int num,final Object obj);
		void onNothingSelected();
	}
}
