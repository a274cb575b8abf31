/*
 * Supplies three disconnect-form page fragments to a ViewPager. They are built once in the
 * constructor and handed back by position, and the page count comes from the caller.
 */
package com.my.city.app.utilitybilling.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.my.city.app.utilitybilling.fragment.UBDisconnectFirstPageFragment;
import com.my.city.app.utilitybilling.fragment.UBDisconnectSecondPageFragment;
import com.my.city.app.utilitybilling.fragment.UBDisconnectThirdPageFragment;

import java.util.ArrayList;
import java.util.List;

public class UBDisconnectViewPagerAdapter extends FragmentPagerAdapter {

    private int pageCount;
    private List<Fragment> fragmentPages;

    public UBDisconnectViewPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
        fragmentPages = new ArrayList<>();
        fragmentPages.add(new UBDisconnectFirstPageFragment());
        fragmentPages.add(new UBDisconnectSecondPageFragment());
        fragmentPages.add(new UBDisconnectThirdPageFragment());
    }

    @Override
    public Fragment getItem(int position) {
        // Valid positions are 0 to 2, and get throws IndexOutOfBoundsException for any other
        // index, so pageCount must stay within three.
        return fragmentPages.get(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
