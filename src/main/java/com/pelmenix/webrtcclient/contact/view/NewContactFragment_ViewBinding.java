/*
 * Looks up 21 views of a NewContactFragment's layout by resource id and stores them in its fields,
 * then clears those same fields on unbind. The constructor fills every field in one pass, and each
 * lookup goes through ButterKnife's Utils, so a missing id fails at bind time with the field's
 * name in the message instead of leaving a null behind. The only shared state is target, which
 * unbind sets back to null so that a second unbind is rejected. The two methods must therefore be
 * called in the order construct, then unbind, once each.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.MyViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.yydcdut.sdlv.SlideAndDragListView;

/**
 * The bound type is generic so that a subclass of NewContactFragment can reuse the same bindings.
 * The fields are written straight into the target, so they must not be private there.
 */
public class NewContactFragment_ViewBinding<T extends NewContactFragment> implements Unbinder {
  /**
   * The target is held only between construction and unbind. A null value means the bindings are
   * already cleared.
   */
  protected T target;

  /**
   * The constructor must run on the UI thread. The source is the inflated root view that every id
   * below is looked up in.
   */
  @UiThread
  public NewContactFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The typed lookups cast the found view to the given class. A wrong widget type in the layout
    // fails here rather than at first use.
    target.contact_person = Utils.findRequiredViewAsType(source, R.id.contact_person, "field 'contact_person'", TextView.class);
    target.call_history = Utils.findRequiredViewAsType(source, R.id.call_history, "field 'call_history'", TextView.class);
    // The untyped lookups return a plain View. These fields are only shown or hidden, or clicked,
    // so no cast is needed.
    target.contact_tab = Utils.findRequiredView(source, R.id.contact_tab, "field 'contact_tab'");
    target.call_history_tab = Utils.findRequiredView(source, R.id.call_history_tab, "field 'call_history_tab'");
    target.history_relative = Utils.findRequiredView(source, R.id.history_relative, "field 'history_relative'");
    target.all_history_text = Utils.findRequiredViewAsType(source, R.id.all_history_text, "field 'all_history_text'", TextView.class);
    target.miss_history_text = Utils.findRequiredViewAsType(source, R.id.miss_history_text, "field 'miss_history_text'", TextView.class);
    target.search_linear = Utils.findRequiredView(source, R.id.search_linear, "field 'search_linear'");
    target.contact_tablayout = Utils.findRequiredViewAsType(source, R.id.contact_tablayout, "field 'contact_tablayout'", SlidingTabLayout.class);
    target.contact_viewpager = Utils.findRequiredViewAsType(source, R.id.contact_viewpager, "field 'contact_viewpager'", MyViewPager.class);
    target.history_list = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'history_list'", SlideAndDragListView.class);
    target.nodata_text = Utils.findRequiredViewAsType(source, R.id.nodata_text, "field 'nodata_text'", TextView.class);
    target.edit_text = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'edit_text'", TextView.class);
    target.clear_all_text = Utils.findRequiredViewAsType(source, R.id.clear_all_text, "field 'clear_all_text'", TextView.class);
    target.edit_history_text = Utils.findRequiredViewAsType(source, R.id.edit_history_text, "field 'edit_history_text'", TextView.class);
    target.miss_num_text = Utils.findRequiredViewAsType(source, R.id.miss_num_text, "field 'miss_num_text'", TextView.class);
    target.add_img = Utils.findRequiredViewAsType(source, R.id.add_img, "field 'add_img'", ImageView.class);
    target.contact_person_line = Utils.findRequiredView(source, R.id.contact_person_line, "field 'contact_person_line'");
    target.call_history_line = Utils.findRequiredView(source, R.id.call_history_line, "field 'call_history_line'");
    target.back_img = Utils.findRequiredView(source, R.id.back_img, "field 'back_img'");
    target.sort_relative = Utils.findRequiredView(source, R.id.sort_relative, "field 'sort_relative'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading into a local first lets the null check and all the clears below act on one snapshot
    // of the field.
    T target = this.target;
    // A second unbind fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contact_person = null;
    target.call_history = null;
    target.contact_tab = null;
    target.call_history_tab = null;
    target.history_relative = null;
    target.all_history_text = null;
    target.miss_history_text = null;
    target.search_linear = null;
    target.contact_tablayout = null;
    target.contact_viewpager = null;
    target.history_list = null;
    target.nodata_text = null;
    target.edit_text = null;
    target.clear_all_text = null;
    target.edit_history_text = null;
    target.miss_num_text = null;
    target.add_img = null;
    target.contact_person_line = null;
    target.call_history_line = null;
    target.back_img = null;
    target.sort_relative = null;

    // Dropping the reference marks the binder as spent. Any later unbind call hits the exception
    // above.
    this.target = null;
  }
}
