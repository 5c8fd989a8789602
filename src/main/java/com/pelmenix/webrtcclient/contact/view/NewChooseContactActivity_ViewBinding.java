/*
 * Implements ButterKnife's Unbinder for NewChooseContactActivity. The constructor looks up the
 * activity's title, tab strip, pager, count label, OK label, sort row and selected-member views
 * from the source view and stores them on the target. It routes clicks on six of those views to
 * the target's single onClick. unbind() later clears the same fields and listeners, so it must be
 * called at most once, after construction.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.MyViewPager;
import com.flyco.tablayout.SlidingTabLayout;

public class NewChooseContactActivity_ViewBinding<T extends NewChooseContactActivity> implements Unbinder {
  /**
   * The bound activity. It is set to null at the end of unbind(), and unbind() uses that to detect
   * a second call.
   */
  protected T target;

  /**
   * Each view that gets a click listener is kept in its own field so unbind() can detach that
   * listener later. The three views bound only for clicks (back, write, search) are not stored on
   * the target, so these fields are their only references.
   */
  private View viewSelectedPersonNum;

  private View viewOk;

  private View viewSort;

  private View viewBack;

  private View viewWrite;

  private View viewSearch;

  @UiThread
  public NewChooseContactActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The one local is reused for each clickable view: it is looked up once, cast into the target
    // field when one exists, stored for unbind, and then given a listener.
    View view;
    target.mTitleView = Utils.findRequiredView(source, R.id.title_view, "field 'mTitleView'");
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.contact_tablayout, "field 'mTablayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.contact_viewpager, "field 'mViewPager'", MyViewPager.class);
    // The description string names both the field and the method. ButterKnife's Utils puts it in
    // the exception message if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.selected_person_num_text, "field 'select_num_textview' and method 'onClick'");
    target.select_num_textview = Utils.castView(view, R.id.selected_person_num_text, "field 'select_num_textview'", TextView.class);
    viewSelectedPersonNum = view;
    // ButterKnife's DebouncingOnClickListener calls doClick only for clicks that are not too close
    // to an earlier one. Every clickable view here forwards to the same target.onClick, which
    // tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_text, "field 'ok_text' and method 'onClick'");
    target.ok_text = Utils.castView(view, R.id.ok_text, "field 'ok_text'", TextView.class);
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_relative, "field 'sort_relative' and method 'onClick'");
    target.sort_relative = Utils.castView(view, R.id.sort_relative, "field 'sort_relative'", RelativeLayout.class);
    viewSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.selected_member_relative = Utils.findRequiredViewAsType(source, R.id.selected_member_relative, "field 'selected_member_relative'", RelativeLayout.class);
    target.selected_member_recycler = Utils.findRequiredViewAsType(source, R.id.selected_member_recycler, "field 'selected_member_recycler'", RecyclerView.class);
    // The back, write and search views have no target field. They are bound only so their clicks
    // reach onClick.
    view = Utils.findRequiredView(source, R.id.back_image, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.write_relative, "method 'onClick'");
    viewWrite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_linear, "method 'onClick'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the target's view fields and the six click listeners so that neither the views nor the
   * listeners keep the activity reachable. A second call throws IllegalStateException, because
   * target is null by then.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.mTablayout = null;
    target.mViewPager = null;
    target.select_num_textview = null;
    target.ok_text = null;
    target.sort_relative = null;
    target.selected_member_relative = null;
    target.selected_member_recycler = null;

    viewSelectedPersonNum.setOnClickListener(null);
    viewSelectedPersonNum = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
    viewSort.setOnClickListener(null);
    viewSort = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewWrite.setOnClickListener(null);
    viewWrite = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;

    // This is nulled last so the null check at the top still reports an earlier unbind correctly.
    this.target = null;
  }
}
