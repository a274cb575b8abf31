/*
 * Backs a spinner or dropdown with a list of comment-type strings, drawing each one as a grey text
 * row in the app's regular font with the row icon hidden. Both constructors take the types, either
 * as a list or as an array, and fill two lists: the master list commentTypes and the displayed
 * list mObjects. A null context leaves the adapter reporting zero items. getFilter returns a
 * lazily created filter that matches case-insensitive substrings against the master list and
 * publishes the matches as the new displayed list.
 */
package com.my.city.app.adapter;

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
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class IssueSpinnerAdapter extends BaseAdapter {

    Context mContext;
    /**
     * These are the entries currently shown. The list starts as a copy of the constructor input
     * and is replaced as a whole by each filter result.
     */
    private List<String> mObjects = new ArrayList<String>();
    LayoutInflater inflater;
    private Holder holder;
    Fragment frg;
    Typeface typeface;
    /**
     * This master list is never filtered. The list constructor keeps the caller's own reference
     * here, so the caller's later changes show up in the next filtering.
     */
    ArrayList<String> commentTypes;

    private CustomFilter mFilter;

    /**
     * With a null context nothing is stored, so getCount returns 0. Otherwise frg must be attached
     * to an activity, because the typeface is read from that activity's assets.
     */
    public IssueSpinnerAdapter(Context context, Fragment frg, ArrayList<String> comentType) {
        if (context != null) {
            mContext = context;
            this.frg = frg;
            commentTypes = comentType;
            mObjects.addAll(comentType);

            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The font path is "fonts/" followed by the font_regular string resource.
            typeface = Typeface.createFromAsset(frg.getActivity().getAssets(), "fonts/" + mContext.getString(R.string.font_regular));
        }
    }

    public IssueSpinnerAdapter(Context context, Fragment frg, String[] comentType) {
        // The array is copied before the context check, so a null array throws whatever the
        // context is.
        ArrayList<String> comTypes = new ArrayList<>();
        for (String comment : comentType) {
            comTypes.add(comment);
        }
        if (context != null) {
            mContext = context;
            this.frg = frg;
            commentTypes = comTypes;
            mObjects.addAll(comTypes);

            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            typeface = Typeface.createFromAsset(frg.getActivity().getAssets(), "fonts/" + mContext.getString(R.string.font_regular));
        }
    }

    @Override
    public int getCount() {
        // Returns 0 when there is no context; otherwise it returns the size of the current,
        // possibly filtered, list.
        if (mContext != null) {
            if (mObjects != null)
                return mObjects.size();
            else
                return 0;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A Holder is created only when a row is inflated; the views are still looked up and fully
        // rebound on every call.
        if (convertView == null) {
            // The row is inflated with a null parent, so the root layout params from the row XML
            // are not applied.
            convertView = inflater.inflate(R.layout.row, null);
            holder = new Holder();
        }

        holder.imageView = (ImageView) convertView.findViewById(R.id.row_icon);
        holder.imageView.setVisibility(View.GONE);

        holder.textView = (CustomTextView) convertView.findViewById(R.id.row_title);
        holder.textView.setText(mObjects.get(position).toString());
        holder.textView.setTextColor(mContext.getResources().getColor(R.color.grey_button));
        holder.textView.setTypeface(typeface);

        return convertView;
    }

    public Filter getFilter() {
        // The filter is created on first request and reused afterwards.
        if (mFilter == null) {
            mFilter = new CustomFilter();
        }
        return mFilter;
    }

    private class Holder {
        CustomTextView textView;
        ImageView imageView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty constraint yields a fresh copy of the full master list; for example,
            // three types give a count of 3.
            if (constraint == null || constraint.length() == 0) {
                // No filter text: return the whole list
                ArrayList<String> mList = new ArrayList<String>(commentTypes);
                filterResults.values = mList;
                filterResults.count = mList.size();
            } else {
                // Keep entries containing the filter text, ignoring case
                ArrayList<String> filteredList = new ArrayList<String>();

                // Both sides are lowercased before contains, so "LIG" matches "Street light"; null
                // entries are skipped.
                for (int i = 0; i < commentTypes.size(); i++) {
                    String str = commentTypes.get(i);

                    if (str != null && constraint != null)
                        if (str.toLowerCase().contains(constraint.toString().toLowerCase()))
                            filteredList.add(str);
                }

                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            }

            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs after performFiltering; the displayed list reference is replaced, not modified,
            // so the master list keeps every type.
            mObjects = (List<String>) results.values;

            notifyDataSetChanged();
        }

    }

}
