/*
 * Shows a sheet anchored to the bottom, with one full-width button for each string passed to
 * newInstance plus a cancel button. The labels travel in the fragment arguments and are read back
 * in onCreate, before onCreateDialog builds the buttons. Taps go to an optional
 * OnButtonsClickListener along with the button's zero-based position. Without a listener, any tap
 * just dismisses the sheet.
 */
package com.my.city.app.RAI.adapter;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.my.city.app.R;

public class BottomMenuDialogFragment extends DialogFragment {

	/**
	 * Lets the anonymous cancel handler and ButtonClickListener hand this fragment to the
	 * listener.
	 */
	private BottomMenuDialogFragment mDialogFragment = this;

	private OnButtonsClickListener mOnButtonsClickListener;
	private String[] otherButtons;

	/**
	 * When a listener is set, the fragment does not dismiss itself; the receiver decides whether
	 * to close it.
	 */
	public interface OnButtonsClickListener {
		void onButtons(DialogFragment dialogFragment, int index);
		void onCancel(DialogFragment dialogFragment);
	}

	public BottomMenuDialogFragment() { }

	public static BottomMenuDialogFragment newInstance(String[] strings) {
		BottomMenuDialogFragment objBottomMenuDialogFragment = new BottomMenuDialogFragment();
		Bundle args = new Bundle();
		args.putStringArray("OTHER_BUTTONS", strings);
		objBottomMenuDialogFragment.setArguments(args);
		return objBottomMenuDialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Labels come from the arguments bundle, which survives recreation of the fragment,
		// instead of from a field set at construction.
		otherButtons = this.getArguments().getStringArray("OTHER_BUTTONS");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final Dialog dialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
		// setup your dialog layout
		dialog.setContentView(R.layout.layout_option_menu);
		// Back presses and outside taps cannot close the sheet, so only its buttons end it.
		setCancelable(false);

		if (dialog.getWindow() != null) {
			dialog.getWindow().setLayout(
			        ViewGroup.LayoutParams.MATCH_PARENT,
			        ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			// A ColorDrawable of 0 is fully transparent, letting the layout's own background show.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}

		LinearLayout layout_buttons = (LinearLayout)dialog.findViewById(R.id.layout_buttons);
		View btn_cancel = dialog.findViewById(R.id.btn_cancel);

		if (otherButtons != null && otherButtons.length > 0) {
			Button button;
			LinearLayout.LayoutParams layoutParams;
			int value;
			// Positions follow array order: for {"Camera", "Gallery"} the first button reports 0
			// and the second reports 1.
			int index = 0;
			for (String str : otherButtons) {
				button = new Button(getContext());
				button.setText(str);
				button.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
				button.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
				button.setAllCaps(true);

				// 12 dp of padding, and below it 5 dp of margin, are converted to pixels for the
				// current screen density.
				value = DisplayHelper.convertDpToPx(getContext(), 12);
				button.setPadding(value, value, value, value);

				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				value = DisplayHelper.convertDpToPx(getContext(), 5);
				layoutParams.setMargins(value, value, value, value);
				button.setLayoutParams(layoutParams);
				button.setOnClickListener(new ButtonClickListener(index));
				layout_buttons.addView(button);
				index++;
			}
		}

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnButtonsClickListener == null) {
					dialog.dismiss();
				} else {
					mOnButtonsClickListener.onCancel(mDialogFragment);
				}
			}
		});

		dialog.show();
		return dialog;
	}

	public void setOnButtonsClickListener(OnButtonsClickListener onButtonsClickListener) {
		mOnButtonsClickListener = onButtonsClickListener;
	}

	/**
	 * Non-static, so it reads the outer fragment's listener at click time rather than when the
	 * button was built.
	 */
	public class ButtonClickListener implements View.OnClickListener {

		int mIndex = 0;

		ButtonClickListener(int index) {
			mIndex = index;
		}

		@Override
		public void onClick(View v) {
			if (mOnButtonsClickListener == null) {
				dismiss();
			} else {
				mOnButtonsClickListener.onButtons(mDialogFragment, mIndex);
			}
		}

	}
}
