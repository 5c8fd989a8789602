/*
 * Wires CompanyContactFragment to its inflated layout with ButterKnife helpers: the constructor
 * looks up each required view by id, casts it and stores it in the fragment's fields, then
 * attaches listeners that forward list item taps to onItemClick and button taps to onClick. The
 * views that carry listeners are also kept here so unbind can detach them. unbind may run only
 * once, after which the fragment's view fields and this object's references are all null.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.sortlistview.SideBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yydcdut.sdlv.SlideAndDragListView;

public class CompanyContactFragment_ViewBinding<T extends CompanyContactFragment> implements Unbinder {
  /**
   * Stays set until unbind; that null is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Held only so unbind can clear the item click listener.
   */
  private View companyContactListView;

  private View switchButtonView;

  private View toTopButtonView;

  @UiThread
  public CompanyContactFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is absent from the
    // layout, so the layout and these fields must stay in step.
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mSmartRefresh'", SmartRefreshLayout.class);
    target.contactperson_listview = Utils.findRequiredViewAsType(source, R.id.person_contact_list, "field 'contactperson_listview'", SlideAndDragListView.class);
    // The description names both the field and the handler so the error message for a missing view
    // points at each.
    View view = Utils.findRequiredView(source, R.id.company_contact_list, "field 'mContactListView' and method 'onItemClick'");
    target.mContactListView = Utils.castView(view, R.id.company_contact_list, "field 'mContactListView'", ListView.class);
    companyContactListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(parent, itemView, position, id);
      }
    });
    target.companyContainerView = Utils.findRequiredViewAsType(source, R.id.company_containerview, "field 'companyContainerView'", RelativeLayout.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.letters_sidebar, "field 'mSideBar'", SideBar.class);
    target.mFirstText = Utils.findRequiredViewAsType(source, R.id.first_letter_text, "field 'mFirstText'", TextView.class);
    target.mNoDataText = Utils.findRequiredViewAsType(source, R.id.nodata_text, "field 'mNoDataText'", TextView.class);
    target.mSelectedNumText = Utils.findRequiredViewAsType(source, R.id.selected_person_num_text, "field 'mSelectedNumText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.contact_switchbtn, "field 'switchbtn' and method 'onClick'");
    target.switchbtn = Utils.castView(view, R.id.contact_switchbtn, "field 'switchbtn'", FloatingActionButton.class);
    switchButtonView = view;
    // DebouncingOnClickListener ignores repeated clicks fired in quick succession, so rapid taps
    // reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Both buttons share target.onClick, which has to tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.totop_btn, "field 'totop_btn' and method 'onClick'");
    target.totop_btn = Utils.castView(view, R.id.totop_btn, "field 'totop_btn'", FloatingActionButton.class);
    toTopButtonView = view;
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
    // A second unbind throws instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSmartRefresh = null;
    target.contactperson_listview = null;
    target.mContactListView = null;
    target.companyContainerView = null;
    target.mSideBar = null;
    target.mFirstText = null;
    target.mNoDataText = null;
    target.mSelectedNumText = null;
    target.switchbtn = null;
    target.totop_btn = null;

    ((AdapterView<?>) companyContactListView).setOnItemClickListener(null);
    companyContactListView = null;
    switchButtonView.setOnClickListener(null);
    switchButtonView = null;
    toTopButtonView.setOnClickListener(null);
    toTopButtonView = null;

    this.target = null;
  }
}
