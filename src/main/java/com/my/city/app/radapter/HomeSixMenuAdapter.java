/*
 * Dashboard menu adapter whose items can be reordered. Moves reported through
 * ItemTouchHelperAdapter.onItemMove reorder the backing list and tell the RecyclerView. Rows come
 * from HomeSixViewHolder.getInstance, as in the other menu adapters.
 */
package com.my.city.app.radapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.rviewholder.HomeSixViewHolder;
import com.my.city.helper.ItemTouchHelperAdapter;
import com.my.city.helper.OnStartDragListener;

import java.util.Collections;

public class HomeSixMenuAdapter extends ViewAdapter<DashboardMenu>  implements ItemTouchHelperAdapter{

    /**
     * Set only by the four-argument constructor; null with the others.
     */
    private OnStartDragListener mDragStartListener;

	public HomeSixMenuAdapter(FragmentActivity base) {
		super(base);
	}

	public HomeSixMenuAdapter(Fragment base) {
		super(base);
	}

    public HomeSixMenuAdapter(FragmentActivity base, Fragment fragment) {
        super(base, fragment);
    }

    public HomeSixMenuAdapter(FragmentActivity base, Fragment fragment, OnStartDragListener dragListener) {
        super(base, fragment);
        this.mDragStartListener = dragListener;
    }

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return HomeSixViewHolder.getInstance(parent, viewType, getActivity(), getFragment() ,this);
	}

	@Override
    public String getTag(){return "HomeSixMenuAdapter";}


    /**
     * Dismissal leaves both the list and the view unchanged.
     */
    @Override
    public void onItemDismiss(int position) {
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Move the item step by step so the order of the others is kept
        if (fromPosition < toPosition) {
            // Example: [A,B,C,D] moved from 0 to 2 swaps (0,1) then (1,2), giving [B,C,A,D]. Moved
            // from 2 to 0, it swaps (2,1) then (1,0), giving [C,A,B,D].
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(getData(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(getData(), i, i - 1);
            }
        }
        // One move notification matches the net result, so the RecyclerView animates a single item
        // rather than rebinding the rest.
        notifyItemMoved(fromPosition, toPosition);
    }
}
