/*
 * Serves the account, usage and history tabs of a ViewPager, with a fresh fragment made on each
 * getItem call. Each fragment receives the parent fragment stored through setParentFragment.
 * getPageTitle labels the same positions. setParentFragment must run before the pager first asks
 * for items, or the fragments are built with null.
 */
package com.my.city.app.utilitybilling.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.my.city.app.BaseFragment;
import com.my.city.app.utilitybilling.fragment.UBAccountFragment;
import com.my.city.app.utilitybilling.fragment.UBHistoryFragment;
import com.my.city.app.utilitybilling.fragment.UBUsageFragment;

public class UBDetailViewPagerAdapter extends FragmentStatePagerAdapter {

    int tabCount;
    private BaseFragment parentFragment;

    public UBDetailViewPagerAdapter(FragmentManager fm, int NumberOfTabs) {
        super(fm);
        this.tabCount = NumberOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions 0, 1 and 2 map to account, usage and history. Any other position falls back to
        // the account tab, so a tabCount of 4 would show accounts twice.
        switch (position) {
            case 0:
                return new UBAccountFragment(getParentFragment());
            case 1:
                return new UBUsageFragment(getParentFragment());
            case 2:
                return new UBHistoryFragment(getParentFragment());
            default:
                return new UBAccountFragment(getParentFragment());
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    public BaseFragment getParentFragment() {
        return parentFragment;
    }

    public void setParentFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same order as getItem, and an unknown position is titled "Accounts" to match
        // getItem's fallback.
        switch (position) {
            case 0:
                return "Accounts";
            case 1:
                return "Usage";
            case 2:
                return "History";

            default:
        }
        return "Accounts";
    }

}
