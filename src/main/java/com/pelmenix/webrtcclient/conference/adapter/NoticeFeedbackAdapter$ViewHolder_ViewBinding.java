/*
 * Binds the eight views of a NoticeFeedbackAdapter.ViewHolder by id and clears them again, as the
 * ButterKnife Unbinder contract asks. ButterKnife.bind in the holder constructor finds this class
 * by the holder's name. Each lookup through Utils.findRequiredViewAsType throws when the id is
 * missing from the row or the view has another type, naming the field in the message.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.CircleImageView;

public class NoticeFeedbackAdapter$ViewHolder_ViewBinding<T extends NoticeFeedbackAdapter.ViewHolder> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  protected T target;

  @UiThread
  public NoticeFeedbackAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_user_photo = Utils.findRequiredViewAsType(source, R.id.tv_user_photo, "field 'tv_user_photo'", TextView.class);
    target.name_text = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'name_text'", TextView.class);
    target.contact_head_img = Utils.findRequiredViewAsType(source, R.id.contact_head_img, "field 'contact_head_img'", CircleImageView.class);
    target.user_type = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'user_type'", TextView.class);
    target.address_text = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'address_text'", TextView.class);
    target.time_text = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'time_text'", TextView.class);
    target.notice_again_text = Utils.findRequiredViewAsType(source, R.id.notice_again_text, "field 'notice_again_text'", TextView.class);
    target.count_down_text = Utils.findRequiredViewAsType(source, R.id.count_down_text, "field 'count_down_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping every view reference means the holder no longer keeps the row's views reachable
    // after unbinding.
    target.tv_user_photo = null;
    target.name_text = null;
    target.contact_head_img = null;
    target.user_type = null;
    target.address_text = null;
    target.time_text = null;
    target.notice_again_text = null;
    target.count_down_text = null;

    this.target = null;
  }
}
