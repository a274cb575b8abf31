/*
 * Backs a ListView-style account picker that shows each account's display name in a custom font
 * and can be narrowed by typing. Two lists are kept: the full account list from the constructor
 * and mObjects, the list currently shown. The Filter builds a case-insensitive substring match
 * over the full list, then replaces mObjects and calls notifyDataSetChanged so the list redraws
 * with the matching accounts.
 */
package com.my.city.app.utilitybilling.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.my.city.app.R;
import com.my.city.app.beans.Account;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class UBAccountDialogSpinnerAdapter extends BaseAdapter {

    Context mContext;

    Fragment frg;

    Typeface typeface;

    LayoutInflater inflater;

    private Holder holder;

    /**
     * Full, unfiltered list as passed in; the filter always searches this one, so repeated filters
     * never narrow an already narrowed result.
     */
    ArrayList<Account> accounts;

    private CustomFilter mFilter;

    /**
     * The list getCount, getItem and getView read; it starts as a copy of all accounts and is
     * replaced by each filter result.
     */
    private List<Account> mObjects = new ArrayList<>();

    public UBAccountDialogSpinnerAdapter(Context context, Fragment frg, ArrayList<Account> map) {
        // With a null context nothing is set up, and getCount returns 0 so getView is never asked
        // for a row.
        if (context != null) {
            this.mContext = context;
            this.frg = frg;
            this.accounts = map;
            mObjects.addAll(map);
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Loading the font needs the fragment to be attached to an activity when the adapter
            // is built.
            typeface = Typeface.createFromAsset(frg.getActivity().getAssets(),
                    "fonts/" + mContext.getString(R.string.font_regular));
        }
    }

    @Override
    public int getCount() {
        if (mContext == null)
            return 0;
        return mObjects.size();
    }

    @Override
    public Account getItem(int i) {
        return mObjects.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids change when a filter changes the list.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // A single holder field is shared by all rows, and the views are looked up again on every
        // call, so each row always gets its own text and icon views.
        if (convertView == null) {
            // ROW INFLATION
            convertView = inflater.inflate(R.layout.row, null);
            holder = new Holder();
        }
        holder.imageView = convertView.findViewById(R.id.row_icon);
        holder.imageView.setVisibility(View.GONE);
        holder.textView = convertView.findViewById(R.id.row_title);

        holder.textView.setText(mObjects.get(i).getDisplayName());
        holder.textView.setTextColor(mContext.getResources().getColor(R.color.grey_button));
        // Font and color are set on every call because recycled rows are styled again each time.
        holder.textView.setTypeface(typeface);

        return convertView;
    }

    public Filter getFilter() {
        // The filter is created once on first use and reused afterwards.
        if (mFilter == null) {
            mFilter = new CustomFilter();
        }
        return mFilter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class Holder {
        CustomTextView textView;
        ImageView imageView;
    }

    private class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // We implement here the filter logic
            if (charSequence == null || charSequence.length() == 0) {
                // No filter implemented we return all the list
                ArrayList<Account> accounts = new ArrayList<>(UBAccountDialogSpinnerAdapter.this.accounts);
                // An empty or null query gives a fresh copy of every account, so later filtering
                // never changes the full list.
                results.values = accounts;
                results.count = accounts.size();
            } else {
                // We perform filtering operation
                ArrayList<Account> filteredAccounts = new ArrayList<>();
                for (int i = 0; i < accounts.size(); i++) {
                    Account account = accounts.get(i);
                    // Both sides are lower-cased, so a query of "main" matches a display name of
                    // "Main St Water"; a null display name would throw here.
                    if (account.getDisplayName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        filteredAccounts.add(account);
                    }
                }
                // Results keep the order of the full list.
                results.values = filteredAccounts;
                results.count = filteredAccounts.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //We update our list with the filtered list
            mObjects = (List<Account>) results.values;
            // Filter calls publishResults on the main thread, so swapping the shown list and
            // notifying the view happen together there.
            notifyDataSetChanged();
        }
    }
}
