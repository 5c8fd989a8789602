/*
 * Fills the four view fields of LiveImgActivity from its layout by id and casts each one to its
 * declared type; unbind nulls them and drops the target, and a second unbind throws.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;

public class LiveImgActivity_ViewBinding<T extends LiveImgActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LiveImgActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another class fails here; the field ViewPager comes from id
    // img_viewpager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.img_viewpager, "field 'viewPager'", ViewPager.class);
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'back_btn'", ImageView.class);
    target.delete_btn = Utils.findRequiredViewAsType(source, R.id.delete_img, "field 'delete_btn'", ImageView.class);
    target.page_text = Utils.findRequiredViewAsType(source, R.id.page_text, "field 'page_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind the target is null, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.back_btn = null;
    target.delete_btn = null;
    target.page_text = null;

    // Clearing the target last arms the guard for later calls.
    this.target = null;
  }
}
