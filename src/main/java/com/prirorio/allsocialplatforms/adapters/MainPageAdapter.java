/*
 * Supplies the tabbed pages, one AppListFragment per index, and reads the page count and titles
 * from ContentUtils.TAB_LIST, so tab contents must be loaded before the pager asks for them.
 */
package com.prirorio.allsocialplatforms.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prirorio.allsocialplatforms.fragments.AppListFragment;
import com.prirorio.allsocialplatforms.others.ContentUtils;

public class MainPageAdapter extends FragmentPagerAdapter {


    public MainPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return AppListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return ContentUtils.tabCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // getTitle returns null for an index past the end of the list.
        return ContentUtils.getTitle(position);
    }
}
