/*
 * Lists US_State entries by their long name in black text with the row icon hidden, and narrows
 * them through a name filter. The constructor keeps the given list as the filter's source and
 * copies it into a display list. Counts, items and views read the display list, which each filter
 * result replaces before the adapter redraws.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;

import com.my.city.app.R;
import com.my.city.app.beans.US_State;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class USStateSpinnerAdapter extends BaseAdapter {


	private ArrayList<US_State> arrUSState;
	/**
	 * Display list; rows and positions follow the latest filter result, not the source list.
	 */
	private List<US_State > mObjects= new ArrayList<US_State>();

	private Context mContext;
	private LayoutInflater inflater;
	private CustomFilter mFilter;

	public USStateSpinnerAdapter(Context context, ArrayList<US_State> _arrUSState) {
		mContext = context;
		this.arrUSState = _arrUSState;

		mObjects.addAll(_arrUSState);
		this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public US_State getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {



		// A new row stores its Holder in its tag at once, but the views are looked up again on
		// every call, for new and recycled rows alike.
		Holder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row, null);
			holder = new Holder();
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.imageView = (ImageView) convertView.findViewById(R.id.row_icon);
		holder.imageView.setVisibility(View.GONE);
		holder.textView = (CustomTextView) convertView.findViewById(R.id.row_title);

		holder.textView.setText(mObjects.get(position).getState_long());
		holder.textView.setTextColor(mContext.getResources().getColor(R.color.black));

		return convertView;
	}
	/**
	 * Returns the filter that narrows the states by name.
	 *
	 * @return the CustomFilter of this adapter
	 */
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new CustomFilter();
		}
		return mFilter;
	}

	private class Holder {
		CustomTextView textView;
		ImageView imageView;
	}

	private class CustomFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// Matches case-insensitively anywhere in the long name: "new" keeps "New York" and
			// "New Jersey". A null or empty constraint returns a new list of every state.
			if ( constraint!=null  && constraint.length()!=0) {

				List<US_State> filterList = new ArrayList<US_State>();
				for (int i = 0; i < arrUSState.size(); i++) {


					US_State state=arrUSState.get(i);

					if (state.getState_long().toLowerCase().contains(constraint.toString().toLowerCase()))
					{

						filterList.add(state);

					}
				}

				results.values = filterList;
				results.count = filterList.size();
			} else {
				ArrayList<US_State> filterList = new ArrayList(arrUSState);
				results.values = filterList;
				results.count = filterList.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread; the filtered list becomes the display list, then the redraw
			// shows it.
			mObjects = (List<US_State>)results.values;
			notifyDataSetChanged();
		}
	}
	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}
}
