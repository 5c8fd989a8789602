/*
 * Wraps a duration picker in an alert dialog with OK and Cancel buttons. The dialog tracks the
 * picker's latest value in a field through the picker's change listener. When OK is pressed, it
 * reports that value to an optional listener. The type string chooses between two title resources.
 */
package com.pelmenix.webrtcclient.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.pelmenix.webrtcclient.R;

public class DurationDialog extends AlertDialog.Builder implements
        DialogInterface.OnClickListener {

    private DurationPicker picker;
    private OnDurationSetListener durationListener;
    private Context context;
    private int duration;

    /**
     * The type string is passed to the picker and also decides the title; a type matching neither
     * constant leaves the dialog untitled.
     */
    public DurationDialog(Context context, int duration, String type) {
        super(context);
        this.context = context;
        this.picker = new DurationPicker(this.context, duration, type);
        this.setView(picker);
        // Mirrors each picker change into the duration field, so OK reports the last value the
        // user picked rather than the starting one.
        this.picker
                .setOnDurationTimeChangedListener(new DurationPicker.OnDurationChangedListener() {

                    @Override
                    public void onDurationChanged(DurationPicker picker,
                                                  int duration) {
                        DurationDialog.this.duration = duration;
                    }
                });
        // Seeds the field with the starting value, so pressing OK without touching the picker
        // reports the duration passed in.
        this.duration = duration;
        this.setPositiveButton(this.context.getString(R.string.str_OK), this);
        this.setNegativeButton(this.context.getString(R.string.str_cancel),
                this);
        if (DurationPicker.EXTEND_TYPE.equalsIgnoreCase(type)) {
            setTitle(context.getResources().getString(
                    R.string.str_select_extendtime));
        } else if (DurationPicker.DURATION_TYPE.equalsIgnoreCase(type)) {
            setTitle(context.getResources()
                    .getString(R.string.str_select_duration));
        }
    }

    public void setOnDurationSetListener(OnDurationSetListener listener) {
        this.durationListener = listener;
    }

    @Override
    public AlertDialog create() {
        return super.create();
    }

    public interface OnDurationSetListener {
        void onDurationSet(DurationDialog dialog, int duration);
    }

    /**
     * Both buttons route here, but only the positive button with a listener set reports a value;
     * AlertDialog closes itself after either button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.durationListener != null) {
            if (which == AlertDialog.BUTTON_POSITIVE) {
                this.durationListener.onDurationSet(this, duration);
            }
        }
    }

}
