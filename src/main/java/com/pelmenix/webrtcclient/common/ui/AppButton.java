package com.pelmenix.webrtcclient.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The app's button, as placed in the layouts. */
public class AppButton extends Button {

    public AppButton(Context context) {
        super(context);
    }

    public AppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
