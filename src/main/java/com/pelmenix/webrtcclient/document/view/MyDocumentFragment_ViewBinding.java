/*
 * Connects MyDocumentFragment's @BindView fields to views in the inflated layout and clears them
 * again on unbind. The constructor looks up each id in source and assigns the view to its field;
 * ButterKnife's findRequiredViewAsType throws if a view is missing or has the wrong type. unbind
 * sets every field to null and drops the target, so calling it a second time throws.
 */
package com.pelmenix.webrtcclient.document.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.flyco.tablayout.SlidingTabLayout;

public class MyDocumentFragment_ViewBinding<T extends MyDocumentFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MyDocumentFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source,R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.filetype_relative = Utils.findRequiredViewAsType(source,R.id.filetype_relative, "field 'filetype_relative'", RelativeLayout.class);
        target.selected_num_relative = Utils.findRequiredViewAsType(source,R.id.selected_num_relative, "field 'selected_num_relative'", RelativeLayout.class);
        target.selected_num_text = Utils.findRequiredViewAsType(source,R.id.selected_num_text, "field 'selected_num_text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call fails here instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tablayout = null;
        target.viewPager = null;
        target.filetype_relative = null;
        target.selected_num_relative = null;
        target.selected_num_text = null;

        // Dropping the target is what marks the binding as cleared for the check above.
        this.target = null;
    }
}
