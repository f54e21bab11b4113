/*
 * Feeds a ViewPager with a caller-built list of fragments held by reference; a null list reports
 * zero pages and getItem then returns null.
 */
package com.quadalio.payment.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class HomeFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public HomeFragmentAdapter(FragmentManager fragmentManager, List<Fragment> listFragment) {
        super(fragmentManager);
        this.fragments = listFragment;
    }

    @Override
    public int getCount() {
        if (fragments == null) return 0;
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments == null) return null;
        // List.get throws for any position outside 0 to getCount() - 1.
        return fragments.get(position);
    }
}
