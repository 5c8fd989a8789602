/*
 * Connects the home screen's widgets to NewIndexActivity's annotated fields and clears them again.
 * The constructor resolves each id within the root view and stores the view on the target. unbind
 * sets every one of those fields back to null and drops the target. The constructor and unbind
 * must list the same fields, and the object is single-use, since a second unbind throws.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.CircleImageView;
import com.pelmenix.webrtcclient.common.ui.MyListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Bounded by NewIndexActivity, so subclasses of the activity can reuse these bindings.
 */
public class NewIndexActivity_ViewBinding<T extends NewIndexActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NewIndexActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id, or a view of another class for the typed lookups, fails here with an error
    // naming the quoted field. The failure happens during binding in onCreate rather than at first
    // use.
    target.head_image = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'head_image'", CircleImageView.class);
    target.name_text = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'name_text'", TextView.class);
    target.head_text = Utils.findRequiredViewAsType(source, R.id.head_text, "field 'head_text'", TextView.class);
    target.conf_num_text = Utils.findRequiredViewAsType(source, R.id.conf_num_text, "field 'conf_num_text'", TextView.class);
    target.portable_meeting_btn = Utils.findRequiredView(source, R.id.portable_meeting_btn, "field 'portable_meeting_btn'");
    target.immediately_meeting_btn = Utils.findRequiredView(source, R.id.immediately_meeting_btn, "field 'immediately_meeting_btn'");
    target.date_meeting_btn = Utils.findRequiredView(source, R.id.date_meeting_btn, "field 'date_meeting_btn'");
    target.join_meeting_btn = Utils.findRequiredView(source, R.id.join_meeting_btn, "field 'join_meeting_btn'");
    target.phone_book_btn = Utils.findRequiredView(source, R.id.phone_book_btn, "field 'phone_book_btn'");
    target.doc_btn = Utils.findRequiredView(source, R.id.doc_btn, "field 'doc_btn'");
    // The layout id event_lv is bound to the conf_lv field, so renaming either side requires
    // changing this line.
    target.conf_lv = Utils.findRequiredViewAsType(source, R.id.event_lv, "field 'conf_lv'", MyListView.class);
    target.float_btn = Utils.findRequiredViewAsType(source, R.id.float_btn, "field 'float_btn'", FloatingActionButton.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.arrow_image = Utils.findRequiredViewAsType(source, R.id.arrow_image, "field 'arrow_image'", ImageView.class);
    target.all_text = Utils.findRequiredViewAsType(source, R.id.all_text, "field 'all_text'", TextView.class);
    target.no_event_image = Utils.findRequiredViewAsType(source, R.id.no_event_image, "field 'no_event_image'", ImageView.class);
    target.no_event_text = Utils.findRequiredViewAsType(source, R.id.no_event_text, "field 'no_event_text'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.v_scan = Utils.findRequiredViewAsType(source, R.id.v_scan, "field 'v_scan'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run; repeating it throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call is caught by the check above.
    this.target = null;

    // After these assignments the activity's listeners and callbacks see null views. Its null
    // checks on float_btn, refreshLayout and conf_num_text depend on this.
    target.head_image = null;
    target.name_text = null;
    target.head_text = null;
    target.conf_num_text = null;
    target.portable_meeting_btn = null;
    target.immediately_meeting_btn = null;
    target.date_meeting_btn = null;
    target.join_meeting_btn = null;
    target.phone_book_btn = null;
    target.doc_btn = null;
    target.conf_lv = null;
    target.float_btn = null;
    target.scrollView = null;
    target.arrow_image = null;
    target.all_text = null;
    target.no_event_image = null;
    target.no_event_text = null;
    target.refreshLayout = null;
    target.v_scan = null;
  }
}
