/*
 * Butter Knife binding for DocumentSearchActivity. The constructor fills its nine bound fields
 * (three lists, three section containers and three "more" rows) from the source view. unbind nulls
 * those same fields and clears the target, so the binding can be released only once.
 */
package com.pelmenix.webrtcclient.document.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.MyListView;

public class DocumentSearchActivity_ViewBinding<T extends DocumentSearchActivity> implements Unbinder {
  /**
   * Kept until unbind; null means the bindings are already cleared.
   */
  protected T target;

  @UiThread
  public DocumentSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong class, and the quoted name
    // identifies the field in the error.
    target.document_list = Utils.findRequiredViewAsType(source, R.id.document_list, "field 'document_list'", MyListView.class);
    target.video_list = Utils.findRequiredViewAsType(source, R.id.video_list, "field 'video_list'", MyListView.class);
    target.share_list = Utils.findRequiredViewAsType(source, R.id.share_list, "field 'share_list'", MyListView.class);
    target.document_linear = Utils.findRequiredViewAsType(source, R.id.document_linear, "field 'document_linear'", LinearLayout.class);
    target.video_linear = Utils.findRequiredViewAsType(source, R.id.video_linear, "field 'video_linear'", LinearLayout.class);
    target.share_linear = Utils.findRequiredViewAsType(source, R.id.share_linear, "field 'share_linear'", LinearLayout.class);
    target.document_more_relative = Utils.findRequiredViewAsType(source, R.id.document_more_relative, "field 'document_more_relative'", RelativeLayout.class);
    target.video_more_relative = Utils.findRequiredViewAsType(source, R.id.video_more_relative, "field 'video_more_relative'", RelativeLayout.class);
    target.share_more_relative = Utils.findRequiredViewAsType(source, R.id.share_more_relative, "field 'share_more_relative'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity's own null checks in updateVisibility skip the cleared
    // views.
    target.document_list = null;
    target.video_list = null;
    target.share_list = null;
    target.document_linear = null;
    target.video_linear = null;
    target.share_linear = null;
    target.document_more_relative = null;
    target.video_more_relative = null;
    target.share_more_relative = null;
  }
}
