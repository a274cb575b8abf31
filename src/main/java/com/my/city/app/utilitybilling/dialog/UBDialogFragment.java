/*
 * Shows a titled single-choice list as a dialog. The setters must run before the view is built,
 * since onCreateView reads data, title, viewRef and lastPosition once. Cancel dismisses and calls
 * onNothingSelected; tapping an entry dismisses, writes its text into viewRef, then calls
 * onItemSelected with its index and text.
 */
package com.my.city.app.utilitybilling.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.my.city.app.R;
import com.my.city.app.utils.Constants;

import java.util.ArrayList;

/** A titled list to pick one entry from (an account, a day); the pick is written to the given TextView. */
public class UBDialogFragment extends DialogFragment {

    /**
     * Starts empty, so a dialog shown without setData lists nothing.
     */
    private ArrayList<String> data = new ArrayList<>();
    private String title;
    private TextView viewRef;
    private int lastPosition;
    private OnItemSelectedListener onItemSelectedListener;

    public void setData(ArrayList<String> data, String title) {
        // Keeps the caller's list itself; the adapter shows it, and picks are read back from it by
        // index.
        this.data = data;
        this.title = title;
    }

    public void setTextViewRefAndLastPosition(TextView viewRef, int lastPosition) {
        this.viewRef = viewRef;
        this.lastPosition = lastPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before the content is set, which DialogFragment does later; the
        // layout's own titleTxt replaces the window title.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the dialog window, not the root's layout params, decides
        // the size.
        View v = inflater.inflate(R.layout.dialog_lyt_state_plate, null);
        v.findViewById(R.id.toolbar).setBackgroundColor(Constants.topBar_Color);
        v.findViewById(R.id.searchBox).setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.titleTxt)).setText(title);
        v.findViewById(R.id.cancelbtn).setOnClickListener(view -> {
            dismiss();
            if (onItemSelectedListener != null) onItemSelectedListener.onNothingSelected();
        });
        ListView list = v.findViewById(R.id.listView);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, data));
        // Pre-checks the earlier pick only when it is in range: with 5 entries, 2 is checked,
        // while -1 or 5 checks nothing.
        if (lastPosition >= 0 && lastPosition < data.size()) list.setItemChecked(lastPosition, true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (viewRef != null) viewRef.setText(data.get(position));
            if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(position, data.get(position));
        });
        return v;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedPosition, Object selectedData);

        void onNothingSelected();
    }
}
