/*
 * Shows a list of ChoiceOption rows, each with its text and a check mark that appears only when
 * the option is selected, and narrows the rows by text through a filter. The constructors keep the
 * caller's list as the source and copy it into a display list. getCount, getItem and getView read
 * only the display list, and each filter pass replaces it with a new list built from the source,
 * then redraws.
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
import com.my.city.app.beans.ChoiceOption;
import com.my.city.app.utils.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SelectionAdapter extends BaseAdapter
{

		Context mContext;
		List<ChoiceOption> objects;
		/**
		 * Display list; starts as a copy of the source and is swapped for the filter's result on
		 * each publish, so positions refer to the filtered rows.
		 */
		private List<ChoiceOption> mObjects= new ArrayList<>();

		LayoutInflater inflater;
		private ViewHolder lastSelectedHolder;
		private CustomFilter mFilter;


		boolean singleOption = true;

		public SelectionAdapter(Context context, List<ChoiceOption> _objects)
		{

			mContext = context;
			objects = _objects;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mObjects.addAll(objects);

		}
		public SelectionAdapter(Context context, List<ChoiceOption> _objects,boolean _singleOption)
		{

			mContext = context;
			objects = _objects;
			singleOption=_singleOption;

			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mObjects.addAll(objects);

		}

		@Override
		public int getCount()
		{
			return mObjects.size();
		}

		@Override
		public ChoiceOption getItem(int position)
		{
			return mObjects.get(position);
		}

		@Override
		public long getItemId(int position)
		{

			// The id is the position in the current filtered list, so it changes when the filter
			// changes.
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder;

			// A recycled row already carries its ViewHolder in its tag, so the lookups by id run
			// only when a row is first inflated.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.muliple_option_row, parent, false);

				holder = new ViewHolder();

				holder.textView = (CustomTextView) convertView.findViewById(R.id.common_custom_textview);
				holder.imgSelectUser =(ImageView) convertView.findViewById(R.id.img_select);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.imgSelectUser.setTag(position);

			// Only visibility differs between the two branches; GONE removes the check mark and
			// its space for unselected options.
			if (mObjects.get(position).isSelected()) {
				holder.imgSelectUser.setImageResource(R.drawable.rai_check_sign);
				holder.imgSelectUser.setVisibility(View.VISIBLE);
			} else {
				holder.imgSelectUser.setImageResource(R.drawable.rai_check_sign);
				holder.imgSelectUser.setVisibility(View.GONE);
			}

			holder.textView.setText(mObjects.get(position).getData());

			return convertView;

		}
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new CustomFilter();
		}
		return mFilter;
	}
		private class ViewHolder
		{
			CustomTextView textView;
            ImageView imgSelectUser;
		}

	private class CustomFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// Case-insensitive substring match on the option text: "ark" keeps "Park Hours". A
			// null or empty constraint returns a new list holding every source option.
			if (constraint!=null  && constraint.length()!=0) {

				List<ChoiceOption> filterList = new ArrayList<>();
				for (int i = 0; i < objects.size(); i++) {
					if (objects.get(i).getData().toLowerCase().contains(constraint.toString().toLowerCase()))
					{
						filterList.add(objects.get(i));

					}
				}

				results.values = filterList;
				results.count = filterList.size();
			} else {
				ArrayList<ChoiceOption> filterList = new ArrayList(objects);
				results.values = filterList;
				results.count = filterList.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread after filtering; the result list becomes the display list
			// before the redraw.
			mObjects = (List<ChoiceOption>)results.values;
			notifyDataSetChanged();
		}
	}
	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}
	}
