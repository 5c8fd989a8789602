/*
 * Wires the fragment's view fields to views found by id in the inflated layout and forwards item
 * clicks on company_contact_list to the fragment's onItemClick. unbind clears each assignment and
 * removes the click listener again; calling it a second time throws IllegalStateException.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.sortlistview.SideBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yydcdut.sdlv.SlideAndDragListView;

public class PhoneContactFragment_ViewBinding<T extends PhoneContactFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the clicked list view so unbind can remove its listener after the fragment's field has
   * been cleared.
   */
  private View view2131296578;

  @UiThread
  public PhoneContactFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception whose text names the field when the layout lacks
    // the id or holds another view type.
    target.mSmartrefresh = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mSmartrefresh'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.company_contact_list, "field 'mContactListView' and method 'onItemClick'");
    target.mContactListView = Utils.castView(view, R.id.company_contact_list, "field 'mContactListView'", ListView.class);
    view2131296578 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.contactperson_listview = Utils.findRequiredViewAsType(source, R.id.person_contact_list, "field 'contactperson_listview'", SlideAndDragListView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.letters_sidebar, "field 'mSideBar'", SideBar.class);
    target.mFirstText = Utils.findRequiredViewAsType(source, R.id.first_letter_text, "field 'mFirstText'", TextView.class);
    target.mNoDataText = Utils.findRequiredViewAsType(source, R.id.nodata_text, "field 'mNoDataText'", TextView.class);
    target.mSelectedNumText = Utils.findRequiredViewAsType(source, R.id.selected_person_num_text, "field 'mSelectedNumText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSmartrefresh = null;
    target.mContactListView = null;
    target.contactperson_listview = null;
    target.mSideBar = null;
    target.mFirstText = null;
    target.mNoDataText = null;
    target.mSelectedNumText = null;

    ((AdapterView<?>) view2131296578).setOnItemClickListener(null);
    view2131296578 = null;

    // Clearing target marks this binding as used.
    this.target = null;
  }
}
