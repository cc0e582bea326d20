/*
 * Supplies a FragmentPagerAdapter with pages from a fragment list and tab titles from a second
 * list, matched by index. The page count comes from the fragment list alone. The title list
 * therefore needs at least as many entries, or getPageTitle reads past its end.
 */
package com.norrolix.suishi.control;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a ViewPager with tabs: one fragment and one tab title per page (either list may be
 * given later).
 */
public class HomeTabPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> tabNames;

    public HomeTabPageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> tabNames) {
        super(fm);
        this.fragments = fragments;
        this.tabNames = tabNames;
    }

    /**
     * Replacing a list does not tell the pager by itself. The caller must call
     * notifyDataSetChanged for the pager to read the new count.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void setTabNames(List<String> tabNames) {
        this.tabNames = tabNames;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages, so the pager asks getItem for no pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no title list set, each tab gets a null title.
        return tabNames == null ? null : tabNames.get(position);
    }
}
