/*
 * Shows a title-less dialog with four fixed time filters (All, Today, Past, Future) under the
 * heading "When?". Tapping a row dismisses the dialog, passes the option's index in the fixed list
 * and its text to the registered listener, and writes the text into the TextView supplied through
 * setTextViewRefAndLastPosition. Callers must set both the listener and that TextView before the
 * user picks a row. The search box is hidden, but its text watcher still filters the adapter.
 */
package com.my.city.app.requestpatrol;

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

import androidx.fragment.app.DialogFragment;

import com.my.city.app.R;
import com.my.city.app.adapter.IssueSpinnerAdapter;
import com.my.city.app.utils.Constants;

import java.util.ArrayList;

public class TypesDialogFragment extends DialogFragment implements View.OnClickListener {

    private ListView mListView;
    private View cancelbtn;
    private RelativeLayout toolbarView;
    private EditText edt_search;

    private int lastPosition;
    private TextView viewRef;

    private IssueSpinnerAdapter makerAdapter = null;

    /**
     * The order of this list defines the indexes reported to the listener: All 0, Today 1, Past 2,
     * Future 3.
     */
    private ArrayList<String> makingList = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener = null;

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makingList = new ArrayList<>();
        makingList.add("All");
        makingList.add("Today");
        makingList.add("Past");
        makingList.add("Future");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_lyt_state_plate, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initUI(v);
        initAdapter();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // requestFeature has to happen before the dialog's content is set, which is why it sits in
        // onCreateDialog rather than in onViewCreated.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private void initAdapter() {
        // The adapter is created once and reused if the view is rebuilt while this fragment
        // instance lives.
        if (makerAdapter == null)
            makerAdapter = new IssueSpinnerAdapter(getActivity(), this, makingList);
        mListView.setAdapter(makerAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    dismiss();
                    String selectedVal = makerAdapter.getItem(position);
                    // Maps the tapped text back to its index in makingList by case-insensitive
                    // match, because a filtered adapter's position can differ from the list index;
                    // e.g. if only "Past" remains, position 0 yields selectedId 2, and an
                    // unmatched value leaves 0.
                    int selectedId = 0;
                    for (int i = 0; i < makingList.size(); i++) {
                        if (makingList.get(i).equalsIgnoreCase(selectedVal)) {
                            selectedId = i;
                            break;
                        }
                    }
                    // Exceptions in this handler are ignored, so a missing listener or TextView
                    // leaves the selection unreported, and the dialog is already dismissed.
                    onItemSelectedListener.onItemSelected(selectedId, selectedVal);
                    viewRef.setText(makerAdapter.getItem(position));
                } catch (Exception ignored) {

                }
            }
        });
    }

    private void initUI(View v) {
        try {
            mListView = (ListView) v.findViewById(R.id.listView);
            cancelbtn = v.findViewById(R.id.cancelbtn);
            cancelbtn.setOnClickListener(this);
            toolbarView = (RelativeLayout) v.findViewById(R.id.toolbar);
            toolbarView.setBackgroundColor(Constants.topBar_Color);
            // The search box is hidden, but the watcher below is still attached to edt_search.
            v.findViewById(R.id.searchBox).setVisibility(View.GONE);
            edt_search = (EditText) v.findViewById(R.id.edt_search);
            edt_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // makerAdapter is created in initAdapter right after initUI, so it exists
                    // before any text change can arrive.
                    makerAdapter.getFilter().filter(s);
                }
            });
            TextView txtTitle = (TextView) v.findViewById(R.id.titleTxt);
            txtTitle.setText("When?");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelbtn) {
            dismiss();
        }
    }

    /**
     * Must be called before a selection, since the click handler writes the chosen text into
     * viewRef.
     */
    public void setTextViewRefAndLastPosition(TextView viewRef, int lastPosition) {
        this.viewRef = viewRef;
        this.lastPosition = lastPosition;
    }

    /**
     * Only onItemSelected is invoked by this dialog; onNothingSelected is never called here.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position, Object item);

        void onNothingSelected();
    }
}
