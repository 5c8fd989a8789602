/*
 * Pager adapter that repeats a fixed list of views without end: it reports an effectively
 * unlimited count and maps each position to a view by modulo.
 */
package com.pelmenix.webrtcclient.loginhomepage.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

/**
 * 循环翻页的引导页适配器：页数不限，位置按页面数量取模
 */
public class LoopPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<View> views;

    public LoopPagerAdapter(Context context, ArrayList<View> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        // With no views the count is 0, so the pager asks for no pages and the modulo below is not
        // reached with a zero divisor.
        return views.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 views position 7 maps to views.get(1).
        View v = views.get(position % views.size());
        ViewParent parent = v.getParent();
        // A view can have only one parent, so it is detached from wherever it was before being
        // added again.
        if (parent != null) {
            ((ViewGroup) parent).removeView(v);
        }
        container.addView(v);
        return v;
    }

    /**
     * Nothing is removed here; a view stays in the container until instantiateItem moves it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 页面会被循环复用，在instantiateItem中移除旧的父布局
    }
}
