/*
 * Shows a centred dialog that lets the user choose a year from 1900 to 2100 in a three-column
 * grid. The header shows the starting month and year and follows each tapped year. OK hands the
 * chosen year to the target fragment through YearSelectedListener and closes the dialog, while
 * Cancel only closes it. onViewCreated reads the starting year and month from the arguments
 * written by newInstance, then builds the header, the year grid and the buttons in that order.
 * onItemClick and passBackYear rely on the calendar, format and selected position that this setup
 * leaves behind.
 */
package com.my.city.app.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.my.city.app.R;
import com.my.city.app.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarYearDialogFragment extends DialogFragment
        implements CalendarYearRecyclerViewAdapter.ItemClickListener, View.OnClickListener {

    public static final int YEAR_SELECTION_FRAGMENT_REQUEST_CODE = 333;
    private View view;
    private List<String> yearList;
    private int startingYear;
    private int startingMonth;
    private int selectedYearPosition;

    private TextView monthYearTextView;
    private Calendar displayCalendar;
    private SimpleDateFormat df;

    public CalendarYearDialogFragment() {
    }

    /**
     * The month is 1-based; initTopBar subtracts one before passing it to Calendar.
     */
    public static CalendarYearDialogFragment newInstance(int year,int monthNo) {
        CalendarYearDialogFragment fragment = new CalendarYearDialogFragment();
        Bundle args = new Bundle();
        args.putInt("startingYear", year);
        args.putInt("startingMonth", monthNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.calendar_year_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        // Falls back to the current year when no arguments were supplied, so the grid still has a
        // selection to highlight and scroll to.
        startingYear = 0;
        if (bundle != null) {
            startingYear = bundle.getInt("startingYear");
            startingMonth = bundle.getInt("startingMonth");
        } else {
            startingYear = Calendar.getInstance().get(Calendar.YEAR);
        }

        // The header must exist first because onItemClick later updates displayCalendar, df and
        // monthYearTextView, all created in initTopBar.
        initTopBar();
        initYearSelectionView();
        initBottomBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // The dialog window is sized relative to the whole screen; a 2000 × 1000 pixel display
        // yields a 1200-pixel-high, 800-pixel-wide dialog.
        int calculatedHeight = (int) (displayMetrics.heightPixels * 0.60);
        int calculatedWidth = (int) (displayMetrics.widthPixels * 0.80);

        // The size is applied in onResume because the dialog window is only available once the
        // dialog exists.
        Window window = getDialog().getWindow();
        window.setLayout(calculatedWidth, calculatedHeight);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ok) {
            passBackYear();
        } else if (id == R.id.btn_cancel) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is remembered so passBackYear reports the last tapped year, not the
        // starting one.
        selectedYearPosition = position;
        int year = Integer.valueOf(yearList.get(position));
        // Only the year changes; the starting month and day 1 stay, so the header shows the
        // original month in the newly tapped year.
        displayCalendar.set(Calendar.YEAR, year);
        monthYearTextView.setText(df.format(displayCalendar.getTime()));
    }

    private void passBackYear() {
        int year = Integer.valueOf(yearList.get(selectedYearPosition));
        // The target fragment must implement YearSelectedListener or the cast fails; with no
        // target set, the dialog closes without reporting a year.
        YearSelectedListener listener = (YearSelectedListener) getTargetFragment();
        if (listener != null) {
            listener.onYearSelected(year);
        }
        dismiss();
    }

    private void initTopBar() {
        MaterialCardView materialCardView = view.findViewById(R.id.dialogTopBar);
        materialCardView.setBackgroundColor(Constants.topBar_Color);
        monthYearTextView = view.findViewById(R.id.monthYearTextView);
        monthYearTextView.setTextColor(Constants.font_color);

        displayCalendar =  Calendar.getInstance();
        // Day 1 is used so the formatted month name depends only on the month and year.
        displayCalendar.set(startingYear,startingMonth-1,1);

        df = new SimpleDateFormat("MMMM yyyy");
        monthYearTextView.setText(df.format(displayCalendar.getTime()));

    }

    private void initBottomBar() {
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnOk = view.findViewById(R.id.btn_ok);
        btnCancel.setTextColor(Constants.topBar_Color);
        btnOk.setTextColor(Constants.topBar_Color);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    private void initYearSelectionView() {
        //generate years
        yearList = new ArrayList<>();

        // Uses the pager adapter's bounds so every year offered here has matching month pages.
        for (int i = CalendarViewPagerAdapter.MIN_YEAR; i <= CalendarViewPagerAdapter.MAX_YEAR; i++) {
            yearList.add(String.valueOf(i));
        }
        RecyclerView recyclerView = view.findViewById(R.id.yearRecyclerView);
        recyclerView.setVisibility(View.VISIBLE);
        GridLayoutManager gridLayoutManager
                = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Grid positions follow the year list, so 2024 maps to index 2024 - 1900 = 124.
        selectedYearPosition = startingYear - CalendarViewPagerAdapter.MIN_YEAR;
        CalendarYearRecyclerViewAdapter adapter = new CalendarYearRecyclerViewAdapter(getContext(), yearList,selectedYearPosition);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        // The fixed 500 ms replaces whatever duration the animation resource declares.
        fadeIn.setDuration(500);
        recyclerView.startAnimation(fadeIn);

        // Jumping first brings the target near the visible area, so the smooth scroll that follows
        // only has to centre it.
        recyclerView.scrollToPosition(selectedYearPosition);
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(getContext());
        smoothScroller.setTargetPosition(selectedYearPosition);
        gridLayoutManager.startSmoothScroll(smoothScroller);

    }

    public interface YearSelectedListener {
        void onYearSelected(int year);
    }
    public class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the distance between the box centre and the item centre, which centres the
            // item rather than aligning an edge; a box of 0-900 and an item at 1200-1300 gives 450
            // - 1250 = -800.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
