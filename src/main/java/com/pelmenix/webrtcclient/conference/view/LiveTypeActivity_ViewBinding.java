/*
 * Connects LiveTypeActivity's annotated fields and back-button handler to views found under a
 * source view, and undoes this on unbind. The constructor looks up each required view and wraps
 * back-button clicks in a debouncing listener that forwards them to target.onClick. unbind nulls
 * those fields, removes the listener and clears target, so a second unbind call throws.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;

public class LiveTypeActivity_ViewBinding<T extends LiveTypeActivity> implements Unbinder {
  protected T target;

  private View backButtonView;

  @UiThread
  public LiveTypeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view has the wrong type; the quoted
    // text names the field in that error.
    target.title_text = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title_text'", TextView.class);
    target.content_recyview = Utils.findRequiredViewAsType(source, R.id.content_recyview, "field 'content_recyview'", RecyclerView.class);
    backButtonView = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    // The debouncing listener drops rapid repeat clicks before forwarding one to the activity.
    backButtonView.setOnClickListener(new DebouncingOnClickListener() {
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
    // target is nulled at the end of the first unbind, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_text = null;
    target.content_recyview = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;

    this.target = null;
  }
}
