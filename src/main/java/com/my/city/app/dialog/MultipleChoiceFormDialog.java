/*
 * Lets the user pick one or several ChoiceOption entries in a title-less dialog, working directly
 * on the selected flags of the caller's option list. isMultiple and the option list must be set
 * before the view is created, because onCreateView builds the adapter from them and records which
 * options start selected. Each tap toggles a flag and updates the list of picks made in this
 * session. Done reports those picks and the full list. Cancel first restores the starting flags
 * and then reports an empty pick list.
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
import com.my.city.app.adapter.SelectionAdapter;
import com.my.city.app.beans.ChoiceOption;
import com.my.city.app.beans.FormData;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;

public class MultipleChoiceFormDialog extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Defaults to false, so the dialog works in single-selection mode unless isMultiple(true) is
	 * called first.
	 */
	private boolean isMultiple;
	SelectionAdapter adapter;
	OnSelected onSelectListener;
	View rootView;
	ListView listView;
	EditText edtFilterField;
	private TextView titleText;
	CustomTextView btnDone, btnCancel;
	/**
	 * Holds only options tapped while this dialog is open, not those already flagged when it
	 * opened.
	 */
	ArrayList<ChoiceOption> selectedOptions = new ArrayList<ChoiceOption>();
	private ChoiceOption selectedObject;
	/**
	 * Snapshot of the options flagged at open, used by Cancel to set their flags back.
	 */
	private ArrayList<ChoiceOption> initiallySelected = new ArrayList<ChoiceOption>();
    private FormData formData;
    private ArrayList<ChoiceOption> choiceOptions = new ArrayList<ChoiceOption>();
    private RelativeLayout toolbarView;

    public MultipleChoiceFormDialog() {}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dialog_people, null);
		toolbarView = (RelativeLayout)rootView.findViewById(R.id.toolbar);
		toolbarView.setBackgroundColor(Constants.topBar_Color);
		titleText = (TextView) rootView.findViewById(R.id.titleTxt);
		listView = (ListView) rootView.findViewById(R.id.listview);
		edtFilterField = (EditText) rootView.findViewById(R.id.edt_search);
		btnDone = (CustomTextView) rootView.findViewById(R.id.donebtn);
		btnCancel = (CustomTextView) rootView.findViewById(R.id.cancelbtn);

		btnCancel.setOnClickListener(this);
		btnDone.setOnClickListener(this);


		titleText.setText(getString(R.string.choose_option));

		adapter = new SelectionAdapter(getActivity(), choiceOptions, isMultiple);
		initiallySelected.clear();
		if (choiceOptions != null) {
			for (int i = 0; i < choiceOptions.size(); i++) {
				if (choiceOptions.get(i).isSelected())
					initiallySelected.add(choiceOptions.get(i));
			}
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		if (choiceOptions != null && choiceOptions.size() > 5)
			edtFilterField.setVisibility(View.VISIBLE);
		else
			edtFilterField.setVisibility(View.GONE);

        edtFilterField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged ( CharSequence s, int start, int count, int after){
            }
        });


		return rootView;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

		// Single Selection
		if (!isMultiple && selectedOptions != null) {
			// In single mode every flag is cleared before the toggle below, so the tapped option
			// always ends selected. Even an option that was already selected goes false and then
			// back to true.
			for (int i = 0; i < choiceOptions.size(); i++) {
				choiceOptions.get(i).setSelected(false);
			}
		}

		// The adapter row may be a filtered position, so the option is found by its data text in
		// the full list, where its flag is flipped.
		selectedObject = getSelectedObject(adapter.getItem(position).getData());

		if (!isMultiple){
			selectedOptions.clear();
		}

		// A deselected option is taken out of this list, and an option is added only once.
		if (selectedObject != null && !selectedObject.isSelected())
			selectedOptions.remove(selectedObject);
		else if (!selectedOptions.contains(selectedObject))
			selectedOptions.add(selectedObject);
		// Reapplies the current search text to the filter, then asks the list to redraw with the
		// new flags.
		adapter.getFilter().filter(edtFilterField.getText().toString());
		adapter.notifyDataSetChanged();

	}

	/**
	 * Finds the first option whose data equals the given text ignoring case, flips its selected
	 * flag and returns it, or returns null with no match. The flip is a side effect, so calling
	 * this twice for the same data undoes the toggle.
	 */
	private ChoiceOption getSelectedObject(String data) {
		for (int i = 0; i < choiceOptions.size(); i++) {
			if (choiceOptions.get(i).getData().equalsIgnoreCase(data)) {
				choiceOptions.get(i).setSelected(!choiceOptions.get(i).isSelected());
				return choiceOptions.get(i);
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == btnCancel.getId()) {

			// Clears the selected flag on every pick and restores the flags the shared options had
			// when the dialog opened; an option with null data throws here.
			removeCheckedItemsFromOriginalList();
			for (int i = 0; i < initiallySelected.size(); i++) {
				initiallySelected.get(i).setSelected(true);
			}
			selectedOptions.clear();
			if (onSelectListener != null) {
				onSelectListener.onCancelDone(false, selectedOptions, choiceOptions);
			}
			dismiss();
		} else if (v.getId() == btnDone.getId()) {
			// Done leaves the flags as the taps set them, so the caller's shared options already
			// carry the choice.
			if (onSelectListener != null) {
				onSelectListener.onCancelDone(true, selectedOptions, choiceOptions);
			}
			dismiss();
		}
	}

    public void setFormData(FormData formData)
    {
        this.formData = formData;
        this.choiceOptions = formData.getChoiceOption();

    }

	public OnSelected getOnSelectListener() {
		return onSelectListener;
	}

	public void setOnSelectListener(OnSelected onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public void isMultiple(boolean isMultiple) {
		this.isMultiple = isMultiple;
	}

	public interface OnSelected {
		/**
		 * isDone is true for Done and false for Cancel; the second list is the dialog's whole
		 * option list.
		 */
		public void onCancelDone(boolean isDone, ArrayList<ChoiceOption> selectedPeople, ArrayList<ChoiceOption> peopleList);
	}

	private void removeCheckedItemsFromOriginalList()
	{
		// For each option, clears the flag of every pick whose data matches it ignoring case. With
		// n options and m picks this makes n × m comparisons.
		for (int i = 0; i < choiceOptions.size(); i++) {
			ChoiceOption po = choiceOptions.get(i);
			for (int j = 0; j < selectedOptions.size(); j++)
			{
				if (selectedOptions.get(j).getData().equalsIgnoreCase(po.getData()))
				{
					selectedOptions.get(j).setSelected(false);

				}
			}
		}
	}

	/**
	 * Method to reset the original list with the newly given one
	 *
	 * @param choiceList to reset
	 */
	public void setChoiceOptions(ArrayList<ChoiceOption> choiceList) {
		choiceOptions = choiceList;
	}
}
