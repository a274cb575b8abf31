/*
 * Binds a list of year strings to text rows and highlights the row at selectedItemPosition with a
 * rounded background tinted in the top-bar colour. A tap first reports the row to the
 * ItemClickListener, then moves the highlight to that row and rebinds every row. The initial
 * selection comes from the constructor, and afterwards the adapter tracks it itself.
 */
package com.my.city.app.calendar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.R;
import com.my.city.app.utils.Constants;

import java.util.List;

public class CalendarYearRecyclerViewAdapter extends RecyclerView.Adapter<CalendarYearRecyclerViewAdapter.ViewHolder> {

    private List<String> data;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    private Context context;
    private int selectedItemPosition;

    public CalendarYearRecyclerViewAdapter(Context context, List<String> data, int selectedItemPosition) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.selectedItemPosition = selectedItemPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.simple_textview_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String item = data.get(position);
        holder.dataTextView.setText(item);
        // Rows are recycled, so the non-selected branch must clear the background and reset the
        // text colour, or a reused row would keep an old highlight.
        if (position == selectedItemPosition) {
            // Assumes the drawable resource is a shape drawable, which the cast to
            // GradientDrawable requires.
            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context,R.drawable.rounded_selected_year_background);
            drawable.setColor(Constants.topBar_Color);
            holder.dataTextView.setBackground(drawable);
            holder.dataTextView.setTextColor(Constants.font_color);
        } else {
            holder.dataTextView.setBackground(null);
            holder.dataTextView.setTextColor(ContextCompat.getColor(context,R.color.default_gray_text));
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView dataTextView;

        ViewHolder(View itemView) {
            super(itemView);
            dataTextView = (TextView) itemView.findViewById(R.id.dataTextView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener runs before the selection changes, so it sees the tapped position while
            // the old highlight is still in place.
            if (itemClickListener != null) itemClickListener.onItemClick(view, getAdapterPosition());
            selectedItemPosition = getAdapterPosition();
            // Rebinds all rows because both the previously highlighted row and the newly tapped
            // row must be redrawn.
            notifyDataSetChanged();
        }
    }

    public String getItem(int id) {
        return data.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
