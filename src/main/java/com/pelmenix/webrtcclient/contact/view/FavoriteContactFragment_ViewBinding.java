/*
 * Binds FavoriteContactFragment's fields to views in its layout with ButterKnife helpers and
 * routes taps on both tab labels to the fragment's onClick through debouncing listeners. unbind
 * reverses this: it nulls every bound field, detaches the two click listeners and clears the
 * target, so a second call throws.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.sortlistview.SideBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yydcdut.sdlv.SlideAndDragListView;

public class FavoriteContactFragment_ViewBinding<T extends FavoriteContactFragment> implements Unbinder {
  /**
   * Set until unbind; a null target marks the bindings as released.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener from the terminal tab label.
   */
  private View favoriteTerminalView;

  private View favoriteContactView;

  @UiThread
  public FavoriteContactFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing from the
    // inflated layout.
    target.mSmartrefresh = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mSmartrefresh'", SmartRefreshLayout.class);
    target.mContactListView = Utils.findRequiredViewAsType(source, R.id.person_contact_list, "field 'mContactListView'", SlideAndDragListView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.letters_sidebar, "field 'mSideBar'", SideBar.class);
    target.mFirstText = Utils.findRequiredViewAsType(source, R.id.first_letter_text, "field 'mFirstText'", TextView.class);
    target.mNoDataText = Utils.findRequiredViewAsType(source, R.id.nodata_text, "field 'mNoDataText'", TextView.class);
    target.mSelectedNumText = Utils.findRequiredViewAsType(source, R.id.selected_person_num_text, "field 'mSelectedNumText'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.favorite_terminal_text, "field 'favorite_terminal_text' and method 'onClick'");
    target.favorite_terminal_text = Utils.castView(view, R.id.favorite_terminal_text, "field 'favorite_terminal_text'", TextView.class);
    favoriteTerminalView = view;
    // Debouncing suppresses repeated clicks fired in quick succession before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.favorite_contact_text, "field 'favorite_contact_text' and method 'onClick'");
    target.favorite_contact_text = Utils.castView(view, R.id.favorite_contact_text, "field 'favorite_contact_text'", TextView.class);
    favoriteContactView = view;
    // The contact tab shares the same handler, so the presenter's onTabClick must tell the two
    // labels apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, whose listener views would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSmartrefresh = null;
    target.mContactListView = null;
    target.mSideBar = null;
    target.mFirstText = null;
    target.mNoDataText = null;
    target.mSelectedNumText = null;
    target.favorite_terminal_text = null;
    target.favorite_contact_text = null;

    // Listeners are removed before the references are dropped, so the label views stop calling the
    // released fragment.
    favoriteTerminalView.setOnClickListener(null);
    favoriteTerminalView = null;
    favoriteContactView.setOnClickListener(null);
    favoriteContactView = null;

    this.target = null;
  }
}
