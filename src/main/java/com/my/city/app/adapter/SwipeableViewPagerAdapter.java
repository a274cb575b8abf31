/*
 * Serves a fixed set of fragments as ViewPager pages in list order. The constructor copies the
 * given list, so later changes to the caller's list don't change the pages; a null list gives zero
 * pages.
 */
package com.my.city.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SwipeableViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragmentPages;
	public SwipeableViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		if (fragmentList != null) {
			fragmentPages = new ArrayList<Fragment>(fragmentList);
		} else {
			fragmentPages = new ArrayList<Fragment>();
		}
	}
	@Override
	public Fragment getItem(int position) {
		return fragmentPages.get(position);
	}

	@Override
	public int getCount() {
		return fragmentPages.size();
	}
}
