/*
 * Binds a login screen's layout into fields of the target activity and sends taps on its clickable
 * views to that activity's single onClick method. The constructor finds each view in the given
 * root and casts it to its field's type. For each clickable view it also keeps the view and
 * attaches a debouncing listener. unbind undoes all of this: it nulls every target field, detaches
 * each kept listener and drops the target, so it can succeed only once.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;

/**
 * The type parameter lets a subclass of UserLoginActivity be bound through this same class; target
 * stays set until unbind clears it.
 */
public class UserLoginActivity_ViewBinding<T extends UserLoginActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these fields holds a view that got a click listener, so unbind can remove that
   * listener later; views bound without a listener are not kept.
   */
  private View backImgView;

  private View addressLoginView;

  private View phoneLoginView;

  private View registerView;

  private View privateLoginView;

  private View showImageView;

  private View checkCodeView;

  private View forgetView;

  private View loginView;

  private View historyView;

  private View arrowView;

  private View protocolView;

  /**
   * Every lookup uses findRequiredView or findRequiredViewAsType, which throw when the id is
   * absent from source, and castView throws when the view has another class, with the quoted
   * description naming the field in the message; a layout missing any id stops construction at
   * that point.
   */
  @UiThread
  public UserLoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for each clickable view: it is looked up, cast into the target field,
    // saved in its member and given a listener before the next one.
    View view;
    view = Utils.findRequiredView(source, R.id.back_img, "field 'back_img' and method 'onClick'");
    target.back_img = Utils.castView(view, R.id.back_img, "field 'back_img'", ImageView.class);
    backImgView = view;
    // DebouncingOnClickListener ignores a repeat click that comes before the first is handled,
    // then calls doClick; every listener forwards to the same target.onClick, passing the tapped
    // view so the target can tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.address_login_text, "field 'address_login_text' and method 'onClick'");
    target.address_login_text = Utils.castView(view, R.id.address_login_text, "field 'address_login_text'", TextView.class);
    addressLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_login_text, "field 'phone_login_text' and method 'onClick'");
    target.phone_login_text = Utils.castView(view, R.id.phone_login_text, "field 'phone_login_text'", TextView.class);
    phoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_text, "field 'register_text' and method 'onClick'");
    target.register_text = Utils.castView(view, R.id.register_text, "field 'register_text'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.private_login_text, "field 'private_login_text' and method 'onClick'");
    target.private_login_text = Utils.castView(view, R.id.private_login_text, "field 'private_login_text'", TextView.class);
    privateLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These five views get no click listener, so they are bound straight to typed fields and not
    // kept for unbind.
    target.company_edit = Utils.findRequiredViewAsType(source, R.id.company_edit, "field 'company_edit'", ClearEditText.class);
    target.company_relative = Utils.findRequiredViewAsType(source, R.id.company_relative, "field 'company_relative'", RelativeLayout.class);
    target.usernameEdit = Utils.findRequiredViewAsType(source, R.id.username_edit, "field 'usernameEdit'", ClearEditText.class);
    target.area_code = Utils.findRequiredViewAsType(source, R.id.area_code, "field 'area_code'", TextView.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'passwordEdit'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.show_image, "field 'showImage' and method 'onClick'");
    target.showImage = Utils.castView(view, R.id.show_image, "field 'showImage'", ImageView.class);
    showImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_code_button, "field 'check_code_button' and method 'onClick'");
    target.check_code_button = Utils.castView(view, R.id.check_code_button, "field 'check_code_button'", Button.class);
    checkCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The layout id pwd_find_edit is bound to the field forgetText; both names refer to the same
    // view.
    view = Utils.findRequiredView(source, R.id.pwd_find_edit, "field 'forgetText' and method 'onClick'");
    target.forgetText = Utils.castView(view, R.id.pwd_find_edit, "field 'forgetText'", TextView.class);
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'onClick'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.history_image, "field 'history_image' and method 'onClick'");
    target.history_image = Utils.castView(view, R.id.history_image, "field 'history_image'", ImageView.class);
    historyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.arrow_image, "field 'arrow_image' and method 'onClick'");
    target.arrow_image = Utils.castView(view, R.id.arrow_image, "field 'arrow_image'", ImageView.class);
    arrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.protocol_text, "field 'protocol_text' and method 'onClick'");
    target.protocol_text = Utils.castView(view, R.id.protocol_text, "field 'protocol_text'", TextView.class);
    protocolView = view;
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
    // target doubles as the bound flag: it is null only after an earlier unbind, so a second call
    // throws before touching the already nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back_img = null;
    target.address_login_text = null;
    target.phone_login_text = null;
    target.register_text = null;
    target.private_login_text = null;
    target.company_edit = null;
    target.company_relative = null;
    target.usernameEdit = null;
    target.area_code = null;
    target.passwordEdit = null;
    target.showImage = null;
    target.check_code_button = null;
    target.forgetText = null;
    target.loginButton = null;
    target.history_image = null;
    target.arrow_image = null;
    target.protocol_text = null;

    // Each anonymous listener holds target, so removing it from its view breaks that link before
    // the view reference is dropped.
    backImgView.setOnClickListener(null);
    backImgView = null;
    addressLoginView.setOnClickListener(null);
    addressLoginView = null;
    phoneLoginView.setOnClickListener(null);
    phoneLoginView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    privateLoginView.setOnClickListener(null);
    privateLoginView = null;
    showImageView.setOnClickListener(null);
    showImageView = null;
    checkCodeView.setOnClickListener(null);
    checkCodeView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    historyView.setOnClickListener(null);
    historyView = null;
    arrowView.setOnClickListener(null);
    arrowView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;

    // Cleared last, so the guard above sees this binding as cleared only after every step ran.
    this.target = null;
  }
}
