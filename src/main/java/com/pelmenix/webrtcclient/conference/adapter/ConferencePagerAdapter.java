/*
 * Gives a view pager a fixed list of fragments and their tab titles. The page count comes from the
 * fragment list, while titles come from a separate array that setPageTitles must supply before any
 * title is requested. That array needs at least one entry per fragment.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import java.util.ArrayList;

public class ConferencePagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    private String[] pageTitles;

    public ConferencePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    public void setPageTitles(String[] pageTitles) {
        this.pageTitles = pageTitles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Log.d("getPageTitle", "position    " +position);
        // The title is read by position, so a missing array or one shorter than the fragment list
        // throws here.
        return pageTitles[position];
    }

}
