/*
 * Shows a fixed list of prebuilt Views as pager pages, with titles drawn from a parallel array.
 * The same View objects are reused: instantiateItem detaches a view from any previous parent
 * before adding it, and destroyItem removes it again.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<View> views;
    private String[] titles;

    public ViewPagerAdapter(Context context, ArrayList<View> views, String[] titles) {
        this.context = context;
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * titles is indexed by the same position as views, so it needs at least as many entries as
     * there are pages.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // wrap the position into the range of the view list
        int newposition = position % views.size();
        // Java's % keeps the sign of the dividend, so with 3 views position -1 gives -1, which
        // becomes 2 here. Position 5 gives 2 directly.
        if (newposition < 0) {
            newposition = newposition + views.size();
        }
        View v = views.get(newposition);

        // A View can have only one parent, so it is removed from its old container before being
        // added to this one.
        ViewParent parent = v.getParent();
        if (parent != null) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(v);
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
