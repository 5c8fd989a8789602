/*
 * Binds the fragment's two annotated fields to their views in the inflated layout and clears them
 * again on unbind.
 */
package com.pelmenix.webrtcclient.document.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyPersonalDocumentFragment_ViewBinding<T extends MyPersonalDocumentFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyPersonalDocumentFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.document_listview = Utils.findRequiredViewAsType(source, R.id.document_list, "field 'document_listview'", ListView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mysmartrefreshlayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.document_listview = null;
    target.smartRefreshLayout = null;

    this.target = null;
  }
}
