/*
 * Butter Knife binding that fills DocumentFragment's view fields from an inflated view and clears
 * them again. The constructor looks up each id in source and stores the result straight into the
 * fragment's fields. unbind nulls those same fields and drops the target, so each binding can be
 * unbound only once.
 */
package com.pelmenix.webrtcclient.document.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.MySlidingTabLayout;
import com.pelmenix.webrtcclient.common.ui.NoScrollViewPager;

public class DocumentFragment_ViewBinding<T extends DocumentFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind; null marks a binding that is already cleared.
   */
  protected T target;

  @UiThread
  public DocumentFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has a different
    // class. The quoted field name is used in that error message.
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", MySlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NoScrollViewPager.class);
    target.title_relative = Utils.findRequiredViewAsType(source, R.id.title_relative, "field 'title_relative'", RelativeLayout.class);
    target.cancel_text = Utils.findRequiredViewAsType(source, R.id.cancel_text, "field 'cancel_text'", TextView.class);
    target.share_text = Utils.findRequiredViewAsType(source, R.id.share_text, "field 'share_text'", TextView.class);
    target.selected_doc_num_text = Utils.findRequiredViewAsType(source, R.id.selected_doc_num_text, "field 'selected_doc_num_text'", TextView.class);
    target.search_linear = Utils.findRequiredViewAsType(source, R.id.search_linear, "field 'search_linear'", LinearLayout.class);
    target.back_img = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'back_img'", ImageView.class);
    // title is looked up as a plain View with no type check, unlike the fields above.
    target.title = Utils.findRequiredView(source, R.id.title, "field 'title'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call lands here and throws instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tablayout = null;
    target.viewPager = null;
    target.title_relative = null;
    target.cancel_text = null;
    target.share_text = null;
    target.selected_doc_num_text = null;
    target.search_linear = null;
    target.back_img = null;
    target.title = null;
  }
}
