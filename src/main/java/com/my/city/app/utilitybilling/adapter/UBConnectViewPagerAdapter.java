/*
 * Supplies four request-form page fragments to a ViewPager. All four are created once in the
 * constructor and returned by position. The page count is whatever the caller passes and is not
 * tied to the size of the list.
 */
package com.my.city.app.utilitybilling.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.my.city.app.utilitybilling.fragment.UBConnectRequestFirstPageFragment;
import com.my.city.app.utilitybilling.fragment.UBConnectRequestFourthPageFragment;
import com.my.city.app.utilitybilling.fragment.UBConnectRequestSecondPageFragment;
import com.my.city.app.utilitybilling.fragment.UBConnectRequestThirdPageFragment;

import java.util.ArrayList;
import java.util.List;

public class UBConnectViewPagerAdapter extends FragmentPagerAdapter {

    private int pageCount;
    /**
     * Filled once per adapter, so each position maps to the same fragment instance for the
     * adapter's lifetime.
     */
    private List<Fragment> fragmentPages;

    public UBConnectViewPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
        fragmentPages = new ArrayList<>();
        fragmentPages.add(new UBConnectRequestFirstPageFragment());
        fragmentPages.add(new UBConnectRequestSecondPageFragment());
        fragmentPages.add(new UBConnectRequestThirdPageFragment());
        fragmentPages.add(new UBConnectRequestFourthPageFragment());
    }

    @Override
    public Fragment getItem(int position) {
        // Valid positions are 0 to 3, and get throws IndexOutOfBoundsException for any other
        // index, so pageCount must stay within four.
        return fragmentPages.get(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
