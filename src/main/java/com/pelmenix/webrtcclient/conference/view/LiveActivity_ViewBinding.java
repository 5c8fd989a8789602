/*
 * Connects each view of the LiveActivity layout to a field of the activity, and later clears those
 * fields. The constructor looks up every view by id under the given root and stores it in the
 * target, casting it where the field has a specific type. unbind sets each of those fields to null
 * and drops the target. The layout must already be inflated into source when the constructor runs.
 * unbind works once only, because a second call finds the target gone and throws.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ToggleButton;

/**
 * The bound T lets the same binding fill any subclass of LiveActivity, since it only writes fields
 * declared there.
 */
public class LiveActivity_ViewBinding<T extends LiveActivity> implements Unbinder {
  /**
   * Holds the activity from construction until unbind; null here means the bindings are already
   * cleared.
   */
  protected T target;

  @UiThread
  public LiveActivity_ViewBinding(T target, View source) {
    // Fields are assigned one by one, so if a later lookup throws, the fields assigned before it
    // stay set.
    this.target = target;

    // findRequiredView fails with an exception when the id is absent from source; the quoted text
    // names the field in that error.
    target.ready_view = Utils.findRequiredView(source, R.id.ready_view, "field 'ready_view'");
    target.end_view = Utils.findRequiredView(source, R.id.end_view, "field 'end_view'");
    target.back_button = Utils.findRequiredView(source, R.id.back_button, "field 'back_button'");
    // The AsType variant also casts, so a view of the wrong class fails here at bind time rather
    // than later at use.
    target.title_text = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title_text'", TextView.class);
    // The field ok_btn is filled from the view with id ok_text, so a rename on either side must
    // keep this pairing.
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.ok_text, "field 'ok_btn'", TextView.class);
    target.warm_up_img = Utils.findRequiredViewAsType(source, R.id.warm_up_img, "field 'warm_up_img'", ImageView.class);
    target.live_title_text1 = Utils.findRequiredViewAsType(source, R.id.live_title_text1, "field 'live_title_text1'", EditText.class);
    target.content_type_relative = Utils.findRequiredView(source, R.id.content_type_relative, "field 'content_type_relative'");
    target.live_content_edit = Utils.findRequiredViewAsType(source, R.id.live_content_edit, "field 'live_content_edit'", EditText.class);
    target.content_type_text = Utils.findRequiredViewAsType(source, R.id.content_type_text, "field 'content_type_text'", TextView.class);
    // This and the other untyped lookups store a plain View, so only View methods are available on
    // those fields.
    target.pay_type_viewgroup = Utils.findRequiredView(source, R.id.pay_type_viewgroup, "field 'pay_type_viewgroup'");
    target.pay_type_text = Utils.findRequiredViewAsType(source, R.id.pay_type_text, "field 'pay_type_text'", TextView.class);
    target.pay_type_img = Utils.findRequiredViewAsType(source, R.id.pay_type_img, "field 'pay_type_img'", ImageView.class);
    target.live_password = Utils.findRequiredViewAsType(source, R.id.live_password, "field 'live_password'", EditText.class);
    target.playback_togbtn = Utils.findRequiredViewAsType(source, R.id.playback_togbtn, "field 'playback_togbtn'", ToggleButton.class);
    // The field live_delete_btn comes from id live_delete_text, a name pairing that differs from
    // the field itself.
    target.live_delete_btn = Utils.findRequiredViewAsType(source, R.id.live_delete_text, "field 'live_delete_btn'", TextView.class);
    target.live_title_text = Utils.findRequiredViewAsType(source, R.id.live_title_text, "field 'live_title_text'", TextView.class);
    target.live_status_text = Utils.findRequiredViewAsType(source, R.id.live_status_text, "field 'live_status_text'", TextView.class);
    target.time_text = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'time_text'", TextView.class);
    target.time2_text = Utils.findRequiredViewAsType(source, R.id.time2_text, "field 'time2_text'", TextView.class);
    target.type_text = Utils.findRequiredViewAsType(source, R.id.type_text, "field 'type_text'", TextView.class);
    target.live_content = Utils.findRequiredViewAsType(source, R.id.live_content, "field 'live_content'", TextView.class);
    target.delete_live_btn = Utils.findRequiredViewAsType(source, R.id.delete_live_btn, "field 'delete_live_btn'", TextView.class);
    target.playback_btn = Utils.findRequiredViewAsType(source, R.id.playback_btn, "field 'playback_btn'", TextView.class);
    target.add_img = Utils.findRequiredView(source, R.id.add_img, "field 'add_img'");
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    // The group is cast to ViewGroup, so any container class in the layout satisfies it.
    target.live_endbtn_group = Utils.findRequiredViewAsType(source, R.id.live_endbtn_group, "field 'live_endbtn_group'", ViewGroup.class);
    target.v_img_content = Utils.findRequiredViewAsType(source, R.id.v_img_content, "field 'v_img_content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The guard makes a repeated unbind fail loudly instead of silently nulling an already-cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is cleared here, so views are not held after the activity
    // lets go of them.
    target.ready_view = null;
    target.end_view = null;
    target.back_button = null;
    target.title_text = null;
    target.ok_btn = null;
    target.warm_up_img = null;
    target.live_title_text1 = null;
    target.content_type_relative = null;
    target.live_content_edit = null;
    target.content_type_text = null;
    target.pay_type_viewgroup = null;
    target.pay_type_text = null;
    target.pay_type_img = null;
    target.live_password = null;
    target.playback_togbtn = null;
    target.live_delete_btn = null;
    target.live_title_text = null;
    target.live_status_text = null;
    target.time_text = null;
    target.time2_text = null;
    target.type_text = null;
    target.live_content = null;
    target.delete_live_btn = null;
    target.playback_btn = null;
    target.add_img = null;
    target.gridview = null;
    target.live_endbtn_group = null;
    target.v_img_content = null;

    // Clearing the target last is what arms the guard for any later call.
    this.target = null;
  }
}
