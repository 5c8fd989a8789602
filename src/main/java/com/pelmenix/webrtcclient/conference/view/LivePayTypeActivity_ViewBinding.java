/*
 * Binds the LivePayTypeActivity views and routes clicks on the pay group and back button to the
 * activity's onClick. The constructor keeps both clicked views in fields so that unbind can detach
 * their listeners as well as null the target's fields. A second unbind throws.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;

public class LivePayTypeActivity_ViewBinding<T extends LivePayTypeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View payTypeViewgroupView;

  private View backButtonView;

  @UiThread
  public LivePayTypeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.title_text = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title_text'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.live_pay_viewgroup, "field 'live_pay_viewgroup' and method 'onClick'");
    // The same view found for the click listener is cast and stored in the field, so it needs only
    // one lookup.
    target.live_pay_viewgroup = Utils.castView(view, R.id.live_pay_viewgroup, "field 'live_pay_viewgroup'", ViewGroup.class);
    payTypeViewgroupView = view;
    // A debouncing listener drops a click that comes right after another, so a double tap calls
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This lookup exists only for the click method; no field receives the back button.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    backButtonView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_text = null;
    target.live_pay_viewgroup = null;

    // Removing the listeners stops these views from calling into an activity whose bindings are
    // cleared.
    payTypeViewgroupView.setOnClickListener(null);
    payTypeViewgroupView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    this.target = null;
  }
}
