/*
 * Supplies the pager with fragments and tab titles, taking the titles and the page count from the
 * caller.
 */
package com.dradatix.quick.battery.charging;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Page 0 is the Battery tab, page 1 the Charging tab.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[];
    int NumbOfTabs;

    public ViewPagerAdapter(FragmentManager fm, CharSequence titles[], int numbOfTabs) {
        super(fm);
        Titles = titles;
        NumbOfTabs = numbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment on each call, which FragmentStatePagerAdapter makes when a page
        // needs one. Every position other than 0 yields a Charging tab.
        if (position == 0) {
            return new Battery();
        }
        return new Charging();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must hold at least NumbOfTabs entries. Otherwise this throws
        // ArrayIndexOutOfBoundsException.
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
