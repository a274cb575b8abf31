/*
 * Recycler adapter for DashboardMenu items whose rows come from HomeSevenViewHolder.getInstance,
 * which receives the view type, the activity, the fragment and this adapter. With a one-argument
 * constructor, either the activity or the fragment is null.
 */
package com.my.city.app.radapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.rviewholder.HomeSevenViewHolder;

public class HomeSevenMenuAdapter extends ViewAdapter<DashboardMenu>
{

	public HomeSevenMenuAdapter(FragmentActivity base) {
		super(base);
	}

	public HomeSevenMenuAdapter(Fragment base) {
		super(base);
	}

    public HomeSevenMenuAdapter(FragmentActivity base, Fragment fragment) {
        super(base, fragment);
    }

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return HomeSevenViewHolder.getInstance(parent, viewType, getActivity(), getFragment() ,this);
	}

	@Override
    public String getTag(){return "HomeSevenMenuAdapter";}
	
}
