/*
 * Binds the six views that PersonalContactFragment declares with @BindView, and clears them again
 * on unbind. Each lookup uses ButterKnife's Utils, so a missing id or a wrong widget class fails
 * with the field's name in the message. unbind nulls the same six fields and then drops target, so
 * calling it a second time throws instead of doing nothing.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.sortlistview.SideBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yydcdut.sdlv.SlideAndDragListView;

/**
 * Generic over the fragment type, so a subclass of PersonalContactFragment can reuse these
 * bindings.
 */
public class PersonalContactFragment_ViewBinding<T extends PersonalContactFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PersonalContactFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The refresh layout id differs from the field name; the string given here is the one shown on
    // failure.
    target.mSmartrefresh = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mSmartrefresh'", SmartRefreshLayout.class);
    target.mContactListView = Utils.findRequiredViewAsType(source, R.id.person_contact_list, "field 'mContactListView'", SlideAndDragListView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.letters_sidebar, "field 'mSideBar'", SideBar.class);
    target.mFirstText = Utils.findRequiredViewAsType(source, R.id.first_letter_text, "field 'mFirstText'", TextView.class);
    target.mNoDataText = Utils.findRequiredViewAsType(source, R.id.nodata_text, "field 'mNoDataText'", TextView.class);
    target.mSelectedNumText = Utils.findRequiredViewAsType(source, R.id.selected_person_num_text, "field 'mSelectedNumText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling this after the bindings are cleared is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSmartrefresh = null;
    target.mContactListView = null;
    target.mSideBar = null;
    target.mFirstText = null;
    target.mNoDataText = null;
    target.mSelectedNumText = null;

    this.target = null;
  }
}
