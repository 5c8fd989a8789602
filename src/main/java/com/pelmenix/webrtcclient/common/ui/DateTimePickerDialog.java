/*
 * Wraps a DateTimePicker in an alert dialog and reports the picked moment in epoch milliseconds. A
 * shared Calendar starts at the given date with its seconds zeroed. The picker's change callback
 * overwrites that Calendar on every edit. Pressing the positive button passes the Calendar's
 * current time to the registered OnDateTimeSetListener. The title shows only the initial date,
 * formatted in the device's 12- or 24-hour style.
 */
package com.pelmenix.webrtcclient.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.pelmenix.webrtcclient.R;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class DateTimePickerDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
	
    private DateTimePicker picker;
    private OnDateTimeSetListener listener;
    /**
     * Holds the latest picked moment; it is read when the positive button is clicked.
     */
    private Calendar calendar=null;
    private boolean is24Hour = false;
    private Context context=null;


    public DateTimePickerDialog(Context context, long date) {
        super(context);
        this.context = context;
        
        
        calendar = Calendar.getInstance();

        picker = new DateTimePicker(this.context, date);
        setView(picker);

        picker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
            public void onDateTimeChanged(DateTimePicker view, int year,
                                          int month, int day, int hour, int minute) {
                // Clearing before set zeroes seconds and milliseconds, which set(year, month, day,
                // hour, minute) would otherwise leave from the previous value.
                calendar.clear();
                calendar.set(year, month, day, hour, minute);
            }
        });

        // Runs after the listener is attached, so the Calendar keeps the initial date until the
        // user first edits the picker.
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.SECOND, 0);
        date = calendar.getTimeInMillis();

        setPositiveButton(this.context.getString(R.string.str_OK), this);
        setNegativeButton(this.context.getString(R.string.str_cancel), this);
        
        // check 24/12 time format...
        setIs24Hour(DateFormat.is24HourFormat(this.context));
        // Must follow setIs24Hour, because updateTitle reads is24Hour to choose between
        // FORMAT_24HOUR and FORMAT_12HOUR.
        updateTitle(date);
    }

    private void updateTitle(long date) {

        int flag = DateUtils.FORMAT_SHOW_YEAR | 
                   DateUtils.FORMAT_SHOW_DATE |
                   DateUtils.FORMAT_SHOW_TIME;
        
        flag |= is24Hour ? DateUtils.FORMAT_24HOUR:DateUtils.FORMAT_12HOUR;
        setTitle(DateUtils.formatDateTime(this.context, date, flag));
    }
    
    public void setOnDateTimeSetListener(OnDateTimeSetListener
            callBack) {
        listener = callBack;
    }
    
    public void setIs24Hour(boolean is24Hour) {
		this.is24Hour = is24Hour;
	}

    public AlertDialog create() {
        final AlertDialog dialog = super.create();

        return dialog;
    }

    /**
     * Serves both buttons, but only the positive button is reported; cancel, or a positive click
     * with no listener, does nothing.
     */
    public void onClick(DialogInterface arg0, int arg1) {
        if (listener != null && arg1 == DialogInterface.BUTTON_POSITIVE) {
            listener.onDateTimeSet(this, calendar.getTimeInMillis());
        }
    }

    public interface OnDateTimeSetListener {
        void onDateTimeSet(DateTimePickerDialog dialog, long date);
    }
}
