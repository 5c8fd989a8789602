/*
 * Binds five view fields of a CorpImgActivity to views found by id in source, and clears them
 * again on unbind.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;

public class CorpImgActivity_ViewBinding<T extends CorpImgActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CorpImgActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id makes these lookups throw, so the layout must contain all five ids. mCropView
    // is looked up as a plain View with no type cast.
    target.mCropLayout = Utils.findRequiredViewAsType(source, R.id.crop_handler_layout, "field 'mCropLayout'", RelativeLayout.class);
    target.mCorpImg = Utils.findRequiredViewAsType(source, R.id.crop_handler_img, "field 'mCorpImg'", ImageView.class);
    target.mCropView = Utils.findRequiredView(source, R.id.crop_handler_select, "field 'mCropView'");
    target.back_img = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'back_img'", ImageView.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'ok_btn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCropLayout = null;
    target.mCorpImg = null;
    target.mCropView = null;
    target.back_img = null;
    target.ok_btn = null;

    this.target = null;
  }
}
