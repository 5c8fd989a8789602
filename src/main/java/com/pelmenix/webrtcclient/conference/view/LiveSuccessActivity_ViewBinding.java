/*
 * Fills the thirteen view fields of LiveSuccessActivity from its layout by id, casting each to its
 * declared view class, and nulls them again on unbind. The constructor must run after the layout
 * is inflated into source. A second unbind throws because the target is cleared.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;

public class LiveSuccessActivity_ViewBinding<T extends LiveSuccessActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are cleared.
   */
  protected T target;

  @UiThread
  public LiveSuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in order, so a missing id throws after the fields before it are already set.
    target.close_btn = Utils.findRequiredViewAsType(source, R.id.close_img, "field 'close_btn'", ImageView.class);
    target.success_text = Utils.findRequiredViewAsType(source, R.id.success_text, "field 'success_text'", TextView.class);
    target.live_warm_img = Utils.findRequiredViewAsType(source, R.id.live_warm_img, "field 'live_warm_img'", ImageView.class);
    target.live_title_text = Utils.findRequiredViewAsType(source, R.id.live_title_text, "field 'live_title_text'", TextView.class);
    target.live_time_text = Utils.findRequiredViewAsType(source, R.id.live_time_text, "field 'live_time_text'", TextView.class);
    target.qr_code_img = Utils.findRequiredViewAsType(source, R.id.qr_code_img, "field 'qr_code_img'", ImageView.class);
    target.save_img = Utils.findRequiredViewAsType(source, R.id.save_img, "field 'save_img'", ImageView.class);
    target.invite_link_img = Utils.findRequiredViewAsType(source, R.id.invite_link_img, "field 'invite_link_img'", ImageView.class);
    target.invite_weichar_img = Utils.findRequiredViewAsType(source, R.id.invite_weichar_img, "field 'invite_weichar_img'", ImageView.class);
    target.invite_ema_img = Utils.findRequiredViewAsType(source, R.id.invite_ema_img, "field 'invite_ema_img'", ImageView.class);
    target.invite_msg_img = Utils.findRequiredViewAsType(source, R.id.invite_msg_img, "field 'invite_msg_img'", ImageView.class);
    target.invite_more_img = Utils.findRequiredViewAsType(source, R.id.invite_more_img, "field 'invite_more_img'", ImageView.class);
    // This panel is the region the activity captures as a screenshot for saving and sharing.
    target.live_linear = Utils.findRequiredViewAsType(source, R.id.live_linear, "field 'live_linear'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The guard turns a repeated unbind into an exception instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field assigned in the constructor is cleared, so the activity no longer holds its
    // views.
    target.close_btn = null;
    target.success_text = null;
    target.live_warm_img = null;
    target.live_title_text = null;
    target.live_time_text = null;
    target.qr_code_img = null;
    target.save_img = null;
    target.invite_link_img = null;
    target.invite_weichar_img = null;
    target.invite_ema_img = null;
    target.invite_msg_img = null;
    target.invite_more_img = null;
    target.live_linear = null;

    // Clearing the target last is what arms the guard for later calls.
    this.target = null;
  }
}
