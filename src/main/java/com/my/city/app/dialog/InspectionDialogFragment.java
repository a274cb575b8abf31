/*
 * Shows a caller-supplied array of strings in a title-less dialog headed "Inspection Code", with a
 * search box that narrows the rows through the adapter's filter. The items live both in the list
 * field and in the fragment arguments, so the list can be refilled when the fragment is created
 * again. Tapping a row closes the dialog and maps the text back to its index in the full list. It
 * then reports the index and text to the listener and writes the text into the caller's text view.
 * Cancel closes the dialog without reporting.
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
import com.my.city.app.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;

public class InspectionDialogFragment extends DialogFragment implements View.OnClickListener
{

	private ListView             mListView;
	private IssueSpinnerAdapter  makerAdapter  = null;
	private ArrayList<String>    makingList    = new ArrayList<>();
	private EditText             edt_search;
	private RelativeLayout       toolbarView;
	private OnItemSelectedListener onItemSelectedListener = null;

	public OnItemSelectedListener getOnItemSelectedListener() {
		return onItemSelectedListener;
	}

	public void setOnItemSelectedListener(
			OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	/**
	 * Argument key under which the constructor stores the item array and onCreate reads it back.
	 */
	private static final String ITEMS = "items";
	private TextView viewRef;
	private int lastPosition;
	private View cancelbtn;

	public InspectionDialogFragment() {

	}

	/**
	 * Items are copied into the list in their given order; a null array throws here. They are kept
	 * in the arguments too, so a dialog that the system creates again shows them.
	 */
	public InspectionDialogFragment(String[] items) {

		makingList.clear();
		int length  = items.length;
		for (int i = 0; i < length; i++)
		{
			makingList.add(items[i]);
		}
		// The system recreates a fragment through its no-argument constructor, so only this
		// arguments bundle carries the items across; field values are lost.
		Bundle args = new Bundle();
		args.putStringArray(ITEMS, items);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A dialog that the system created again starts with an empty list and takes its items back.
		if (makingList.isEmpty())
			Collections.addAll(makingList, getArguments().getStringArray(ITEMS));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View thisView = inflater.inflate(R.layout.dialog_lyt_state_plate, null);


		return thisView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
		initAdapter();

	}


	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Requests a window without a title bar. This must happen before content is attached, so
		// it is done right after the base dialog is built.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	private void initAdapter() {
		// Built once per fragment instance, so a new view reuses the adapter over the same list.
		if (makerAdapter == null)
			makerAdapter = new IssueSpinnerAdapter(getActivity(), this, makingList);
		mListView.setAdapter(makerAdapter);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						try {


							// Closing first does not end the handler. The lookup, callback and
							// text update still run, and any exception among them is caught and
							// dropped.
							dismiss();

							String text = makerAdapter.getItem(position);


							// Filtered positions differ from list indexes. With items ["A1", "B2",
							// "C3"] and only "C3" shown at position 0, the loop stops at i = 2 and
							// num is 2. The comparison ignores case, and num stays 0 when nothing
							// matches.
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
		try {
			// A failed lookup anywhere in this try block ends setup silently, leaving later steps
			// such as the watcher and the title undone.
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
			((TextView)view.findViewById(R.id.titleTxt)).setText("Inspection Code");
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
