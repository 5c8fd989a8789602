/*
 * Connects a MyShareFragment's view fields to its layout: the constructor looks up five views by
 * id and stores them in the target's fields, and unbind sets those fields back to null and drops
 * the target so the fragment stops holding the views. The constructor must run first, and unbind
 * only once per binding.
 */
package com.pelmenix.webrtcclient.document.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyShareFragment_ViewBinding<T extends MyShareFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyShareFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class,
    // so layout ids and field types must stay in step.
    target.share_file_listview = Utils.findRequiredViewAsType(source, R.id.share_file_list, "field 'share_file_listview'", ListView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mysmartrefreshlayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.filetype_relative = Utils.findRequiredViewAsType(source, R.id.filetype_relative, "field 'filetype_relative'", RelativeLayout.class);
    target.filetype_tv = Utils.findRequiredViewAsType(source, R.id.filetype_tv, "field 'filetype_tv'", TextView.class);
    target.arrow_down_iv = Utils.findRequiredViewAsType(source, R.id.arrow_down_iv, "field 'arrow_down_iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.share_file_listview = null;
    target.smartRefreshLayout = null;
    target.filetype_relative = null;
    target.filetype_tv = null;
    target.arrow_down_iv = null;

    // Clearing target last is what lets the check above catch a repeated unbind.
    this.target = null;
  }
}
