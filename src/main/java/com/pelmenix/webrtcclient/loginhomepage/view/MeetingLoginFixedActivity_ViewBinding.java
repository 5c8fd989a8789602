/*
 * Connects the join-meeting screen's widgets to fields on its activity, and later disconnects
 * them. The constructor looks up each view by resource id inside the given root view and stores it
 * on the target activity, cast to a concrete class where one is named. unbind reverses this by
 * setting the same fields back to null. Both halves cover the same 22 fields, so a field added to
 * one must be added to the other. The object can be used once: after unbind it keeps no target and
 * cannot bind again.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.ui.ToggleButton;

/**
 * The type bound lets the activity or any subclass of it use these bindings. Fields are written
 * directly onto the target, so they cannot be private.
 */
public class MeetingLoginFixedActivity_ViewBinding<T extends MeetingLoginFixedActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to mark the bindings as already
   * cleared.
   */
  protected T target;

  @UiThread
  public MeetingLoginFixedActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails at once if the id is missing from the layout or, for the typed
    // form, if the view has another class. The quoted text names the field in that error, so a
    // layout change shows up here rather than as a later NullPointerException.
    target.back_image = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'back_image'", ImageView.class);
    target.app_enter_text = Utils.findRequiredViewAsType(source, R.id.app_enter_text, "field 'app_enter_text'", TextView.class);
    // Divider lines and container panels are bound as plain View, with no cast.
    target.app_enter_line = Utils.findRequiredView(source, R.id.app_enter_line, "field 'app_enter_line'");
    target.sip_enter_text = Utils.findRequiredViewAsType(source, R.id.sip_enter_text, "field 'sip_enter_text'", TextView.class);
    target.sip_enter_line = Utils.findRequiredView(source, R.id.sip_enter_line, "field 'sip_enter_line'");
    target.appjoin_view = Utils.findRequiredView(source, R.id.appjoin_view, "field 'appjoin_view'");
    target.meeting_number_edit = Utils.findRequiredViewAsType(source, R.id.meeting_number_edit, "field 'meeting_number_edit'", ClearEditText.class);
    target.meeting_name_edit = Utils.findRequiredViewAsType(source, R.id.meeting_name_edit, "field 'meeting_name_edit'", ClearEditText.class);
    target.login_button = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'login_button'", Button.class);
    target.microphone_toggle = Utils.findRequiredViewAsType(source, R.id.microphone_toggle, "field 'microphone_toggle'", ToggleButton.class);
    target.camera_toggle = Utils.findRequiredViewAsType(source, R.id.camera_toggle, "field 'camera_toggle'", ToggleButton.class);
    target.sip_join_view = Utils.findRequiredView(source, R.id.sip_join_view, "field 'sip_join_view'");
    target.meeting_number_sip_edit = Utils.findRequiredViewAsType(source, R.id.meeting_number_sip_edit, "field 'meeting_number_sip_edit'", ClearEditText.class);
    target.meeting_pin_edit = Utils.findRequiredViewAsType(source, R.id.meeting_pin_edit, "field 'meeting_pin_edit'", ClearEditText.class);
    target.sip_edit = Utils.findRequiredViewAsType(source, R.id.sip_edit, "field 'sip_edit'", ClearEditText.class);
    target.show_image = Utils.findRequiredViewAsType(source, R.id.show_image, "field 'show_image'", ImageView.class);
    target.choose_address = Utils.findRequiredViewAsType(source, R.id.choose_address, "field 'choose_address'", TextView.class);
    target.history_image = Utils.findRequiredViewAsType(source, R.id.history_image, "field 'history_image'", ImageView.class);
    target.login_sip_button = Utils.findRequiredViewAsType(source, R.id.login_sip_button, "field 'login_sip_button'", Button.class);
    target.call_notice_text = Utils.findRequiredViewAsType(source, R.id.call_notice_text, "field 'call_notice_text'", TextView.class);
    target.v_history_sip = Utils.findRequiredViewAsType(source, R.id.v_history_sip, "field 'v_history_sip'", ImageView.class);
    target.v_history = Utils.findRequiredViewAsType(source, R.id.v_history, "field 'v_history'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently, which exposes a double teardown in the
    // caller.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means any later unbind call hits the check above.
    this.target = null;

    // Nulling every field drops the activity's references to the view tree, so code that can run
    // after unbind must null-check these fields.
    target.back_image = null;
    target.app_enter_text = null;
    target.app_enter_line = null;
    target.sip_enter_text = null;
    target.sip_enter_line = null;
    target.appjoin_view = null;
    target.meeting_number_edit = null;
    target.meeting_name_edit = null;
    target.login_button = null;
    target.microphone_toggle = null;
    target.camera_toggle = null;
    target.sip_join_view = null;
    target.meeting_number_sip_edit = null;
    target.meeting_pin_edit = null;
    target.sip_edit = null;
    target.show_image = null;
    target.choose_address = null;
    target.history_image = null;
    target.login_sip_button = null;
    target.call_notice_text = null;
    target.v_history_sip = null;
    target.v_history = null;
  }
}
