/*
 * Connects a RegisterActivity to its layout. The constructor finds each required view in source,
 * stores eight of them in the activity's fields, and attaches listeners that forward clicks to
 * onClick and checkbox changes to onCheckedChanged. Views that carry a listener are also kept in
 * this object's fields, so unbind can detach the listener later. unbind clears the activity
 * fields, removes the listeners and forgets the target; a second call throws.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Null once unbind has run; unbind uses this to detect a repeat call.
   */
  protected T target;

  private View checkCodeButtonView;

  private View showImageView;

  private View nextButtonView;

  private View protocolTextView;

  private View protocolCheckView;

  private View backImgView;

  private View moreViewGroupView;

  private View contactCustomerTextView;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each lookup that also needs a listener.
    View view;
    // findRequiredViewAsType fails with the quoted description when the id is missing or the view
    // has a different type.
    target.phone_number_edit = Utils.findRequiredViewAsType(source, R.id.phone_number_edit, "field 'phone_number_edit'", EditText.class);
    target.validate_code_edit = Utils.findRequiredViewAsType(source, R.id.validate_code_edit, "field 'validate_code_edit'", EditText.class);
    // The view is looked up once, cast into the activity field, kept for unbind and given a click
    // listener.
    view = Utils.findRequiredView(source, R.id.check_code_button, "field 'check_code_button' and method 'onClick'");
    target.check_code_button = Utils.castView(view, R.id.check_code_button, "field 'check_code_button'", Button.class);
    checkCodeButtonView = view;
    // The debouncing listener drops rapid repeat clicks before calling doClick, which forwards to
    // the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.password_edit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'password_edit'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.show_image, "field 'show_image' and method 'onClick'");
    target.show_image = Utils.castView(view, R.id.show_image, "field 'show_image'", ImageView.class);
    showImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'next_btn' and method 'onClick'");
    target.next_btn = Utils.castView(view, R.id.next_btn, "field 'next_btn'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.protocol_text, "field 'protocolText' and method 'onClick'");
    target.protocolText = Utils.castView(view, R.id.protocol_text, "field 'protocolText'", TextView.class);
    protocolTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The checkbox gets a checked-change listener instead of a click listener, forwarding to
    // onCheckedChanged.
    view = Utils.findRequiredView(source, R.id.protocol_check, "field 'protocolCheck' and method 'onCheckedChanged'");
    target.protocolCheck = Utils.castView(view, R.id.protocol_check, "field 'protocolCheck'", CheckBox.class);
    protocolCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // The back image, more group and customer text have no activity field; only the listener is
    // attached and the view kept.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_viewgroup, "method 'onClick'");
    moreViewGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_customer_text, "method 'onClick'");
    contactCustomerTextView = view;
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
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields lets the activity drop its view references.
    target.phone_number_edit = null;
    target.validate_code_edit = null;
    target.check_code_button = null;
    target.password_edit = null;
    target.show_image = null;
    target.next_btn = null;
    target.protocolText = null;
    target.protocolCheck = null;

    // Each listener is removed before its view reference is dropped.
    checkCodeButtonView.setOnClickListener(null);
    checkCodeButtonView = null;
    showImageView.setOnClickListener(null);
    showImageView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    protocolTextView.setOnClickListener(null);
    protocolTextView = null;
    ((CompoundButton) protocolCheckView).setOnCheckedChangeListener(null);
    protocolCheckView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
    moreViewGroupView.setOnClickListener(null);
    moreViewGroupView = null;
    contactCustomerTextView.setOnClickListener(null);
    contactCustomerTextView = null;
    // Marks the binding as cleared.
    this.target = null;
  }
}
