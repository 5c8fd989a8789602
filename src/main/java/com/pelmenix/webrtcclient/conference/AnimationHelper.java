/*
 * Keeps one view and its frame animation in static fields so any caller can show and play it, or
 * stop it and hide the view.
 */
package com.pelmenix.webrtcclient.conference;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public class AnimationHelper {

    private static View view;
    private static AnimationDrawable animation;

    public static void start() {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
        if (!animation.isRunning()) {
            animation.start();

        }

    }

    /**
     * Must run before start or stop, because both read these fields. The view's background must
     * already be an AnimationDrawable, or the cast throws ClassCastException.
     */
    public static void setView(View view) {
        AnimationHelper.view = view;
        AnimationHelper.animation = (AnimationDrawable) AnimationHelper.view.getBackground();
    }

    public static void stop() {
        if (animation.isRunning()) {
            animation.stop();
        }
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

}
