/*
 * Adds no behaviour to ViewPager: both constructors only pass their arguments on to it.
 */
package com.pelmenix.webrtcclient.common.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of the contact tabs. */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
