/*
 * Flattens sections into one list for a ListView. Subclasses supply section counts, rows, views
 * and items. Every position-based BaseAdapter call goes through locate, which turns a flat
 * position into a section and row. Headers use view types after the row type 0 and are disabled,
 * so only rows can be tapped and only rows reach onRowItemClick.
 */
package com.my.city.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * List adapter made of sections: each section is an optional header row followed by its rows. The
 * list position is mapped to (section, row); a header has row -1. Set as the list's
 * OnItemClickListener, row taps go to onRowItemClick.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract Object getRowItem(int section, int row);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract boolean hasSectionHeaderView(int section);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public abstract Object getSectionHeaderItem(int section);

    public abstract int getSectionHeaderViewTypeCount();

    public abstract int getSectionHeaderItemViewType(int section);

    /**
     * Does nothing by default. A subclass overrides it to handle row taps, with the section and
     * row already worked out.
     */
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    /** {section, row} of a list position; row is -1 for a section header. */
    private int[] locate(int position) {
        for (int section = 0; section < numberOfSections(); section++) {
            // The post-decrement both tests for the header and uses up the header's slot. With two
            // sections, each with a header and 2 rows, position 4 drops to 3 at header 0, to 1
            // after section 0's rows, and to 0 at header 1, giving {1, 0}.
            if (hasSectionHeaderView(section) && position-- == 0) return new int[]{section, -1};
            int rows = numberOfRows(section);
            if (position < rows) return new int[]{section, position};
            position -= rows;
        }
        // Reached for positions at or past getCount().
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < numberOfSections(); section++) {
            count += numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderItem(at[0]) : getRowItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Rows share type 0 and headers take 1 onward, so getSectionHeaderItemViewType must return
        // 0 up to getSectionHeaderViewTypeCount() - 1.
        return 1 + getSectionHeaderViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? 1 + getSectionHeaderItemViewType(at[0]) : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header positions are disabled, so the ListView does not treat them as clickable.
        return locate(position)[1] >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent) : getRowView(at[0], at[1], convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] at = locate(position);
        if (at[1] >= 0) onRowItemClick(parent, view, at[0], at[1], id);
    }
}
