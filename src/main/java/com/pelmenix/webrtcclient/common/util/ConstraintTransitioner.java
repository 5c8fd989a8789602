/*
 * Stages constraint edits for one ConstraintLayout in a working ConstraintSet and writes them back
 * to the layout, optionally with an animated transition. getBuilder copies the layout's current
 * constraints into the working set and returns a single shared Builder whose chainable methods
 * edit that set. Nothing reaches the layout until applyConstraints is called. beginBuilder first
 * starts a delayed transition so that the constraints applied afterwards animate from the current
 * layout state.
 */
package com.pelmenix.webrtcclient.common.util;

import android.support.annotation.IdRes;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.transition.TransitionManager;

/**
 * Can be used to make constraint changes with animations
 */
public class ConstraintTransitioner {

  private ConstraintLayout layout;
  private ConstraintSet workingConstraints = new ConstraintSet();
  private ConstraintSet originalConstraints = new ConstraintSet();

  private Builder builder;

  public ConstraintTransitioner(ConstraintLayout layout) {
    this.layout = layout;
    // Snapshot of the layout's constraints as they were when this transitioner was built.
    originalConstraints.clone(layout);
  }

  public Builder getBuilder () {
    synchronized (Builder.class) {
      // The Builder is created once per transitioner and returned on every later call, so all
      // callers share it.
      if(builder == null) {
        builder = new Builder();
      }
    }
    // Re-copying on every call discards edits from an earlier builder session that were never
    // applied, so each session starts from the layout as it is now.
    workingConstraints.clone(layout);
    return builder;
  }

  public Builder beginBuilder() {
    // This must run before applyConstraints: the transition records the current state and animates
    // the changes made in the following frame.
    TransitionManager.beginDelayedTransition(layout);
    return getBuilder();
  }

  public class Builder {

    public Builder setTopMargin(@IdRes int view, int margin) {
      workingConstraints.setMargin(view, ConstraintSet.TOP, margin);
      return this;
    }

    public Builder clearConstraints(@IdRes int ... views) {
      for(int view : views) {
        workingConstraints.clear(view);
      }
      return this;
    }

    public void applyConstraints() {
      // Until this runs, every builder edit affects only the working set and not the layout.
      workingConstraints.applyTo(layout);
    }

    public Builder connectStart(@IdRes int view, @IdRes int viewTarget) {
      workingConstraints.connect(view, ConstraintSet.START, viewTarget, ConstraintSet.START);
      return this;
    }

    public Builder connectEnd(@IdRes int view, @IdRes int viewTarget) {
      workingConstraints.connect(view, ConstraintSet.END, viewTarget, ConstraintSet.END);
      return this;
    }

    public Builder connectTop(@IdRes int view, @IdRes int viewTarget) {
      workingConstraints.connect(view, ConstraintSet.TOP, viewTarget, ConstraintSet.TOP);
      return this;
    }


    public Builder constrainWidth(@IdRes int view, int value) {
      // The value is passed straight to ConstraintSet, so it is a size in pixels or a
      // ConstraintSet constant such as WRAP_CONTENT or MATCH_CONSTRAINT.
      workingConstraints.constrainWidth(view, value);
      return this;
    }

    public Builder constrainHeight(@IdRes int view, int value) {
      workingConstraints.constrainHeight(view, value);
      return this;
    }
  }
}
