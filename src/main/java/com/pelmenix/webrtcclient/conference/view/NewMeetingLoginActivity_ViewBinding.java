/*
 * Connects NewMeetingLoginActivity to its layout: the constructor finds the 18 views the activity
 * marks with BindView and stores each in its field, checking the type where the field is narrower
 * than View. unbind sets every one of those fields back to null and drops the target, so a second
 * call fails. The activity keeps this object as its Unbinder from ButterKnife.bind and calls
 * unbind in onDestroy.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.ui.ToggleButton;

public class NewMeetingLoginActivity_ViewBinding<T extends NewMeetingLoginActivity> implements Unbinder {
  protected T target;

  /**
   * Must be called on the UI thread; source is the view tree the lookups search.
   */
  @UiThread
  public NewMeetingLoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has the wrong type; the
    // quoted field name is used in that error text.
    target.back_image = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'back_image'", ImageView.class);
    target.cancel_text = Utils.findRequiredViewAsType(source, R.id.cancel_text, "field 'cancel_text'", TextView.class);
    target.app_enter_text = Utils.findRequiredViewAsType(source, R.id.app_enter_text, "field 'app_enter_text'", TextView.class);
    // Fields declared as plain View use findRequiredView, which checks only that the view exists.
    target.app_enter_line = Utils.findRequiredView(source, R.id.app_enter_line, "field 'app_enter_line'");
    target.sip_enter_text = Utils.findRequiredViewAsType(source, R.id.sip_enter_text, "field 'sip_enter_text'", TextView.class);
    target.sip_enter_line = Utils.findRequiredView(source, R.id.sip_enter_line, "field 'sip_enter_line'");
    target.meeting_login_view = Utils.findRequiredViewAsType(source, R.id.meeting_login_view, "field 'meeting_login_view'", ViewGroup.class);
    target.meeting_name_edit = Utils.findRequiredViewAsType(source, R.id.meeting_name_edit, "field 'meeting_name_edit'", ClearEditText.class);
    target.login_button = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'login_button'", Button.class);
    target.microphone_toggle = Utils.findRequiredViewAsType(source, R.id.microphone_toggle, "field 'microphone_toggle'", ToggleButton.class);
    target.camera_toggle = Utils.findRequiredViewAsType(source, R.id.camera_toggle, "field 'camera_toggle'", ToggleButton.class);
    target.call_sipaddress_view = Utils.findRequiredViewAsType(source, R.id.call_sipaddress_view, "field 'call_sipaddress_view'", ViewGroup.class);
    target.choose_address = Utils.findRequiredViewAsType(source, R.id.choose_address, "field 'choose_address'", TextView.class);
    target.sip_edit = Utils.findRequiredViewAsType(source, R.id.sip_edit, "field 'sip_edit'", ClearEditText.class);
    target.history_image = Utils.findRequiredViewAsType(source, R.id.history_image, "field 'history_image'", ImageView.class);
    target.login_button2 = Utils.findRequiredViewAsType(source, R.id.login_button2, "field 'login_button2'", Button.class);
    target.call_notice_text = Utils.findRequiredViewAsType(source, R.id.call_notice_text, "field 'call_notice_text'", TextView.class);
    target.app_enter_view = Utils.findRequiredView(source, R.id.app_enter_view, "field 'app_enter_view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back_image = null;
    target.cancel_text = null;
    target.app_enter_text = null;
    target.app_enter_line = null;
    target.sip_enter_text = null;
    target.sip_enter_line = null;
    target.meeting_login_view = null;
    target.meeting_name_edit = null;
    target.login_button = null;
    target.microphone_toggle = null;
    target.camera_toggle = null;
    target.call_sipaddress_view = null;
    target.choose_address = null;
    target.sip_edit = null;
    target.history_image = null;
    target.login_button2 = null;
    target.call_notice_text = null;
    target.app_enter_view = null;

    // Dropping the reference also stops this object from holding the activity.
    this.target = null;
  }
}
