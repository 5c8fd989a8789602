/*
 * Lets the user pick a duration in minutes, with an hour wheel and a minute wheel that steps in
 * quarter hours. The minute wheel's indexes 0 to 3 show as 0, 15, 30 and 45, and minuteToIndex and
 * indexToMinute convert between the two. Both wheel callbacks update the hours or minutes fields
 * and report hours * 60 + minutes to the listener. For DURATION_TYPE the hour wheel reaches 24,
 * and at 24 hours the minute wheel is forced to 0 and disabled; EXTEND_TYPE caps hours at 2.
 */
package com.pelmenix.webrtcclient.common.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.pelmenix.webrtcclient.R;

public class DurationPicker extends FrameLayout {
	
	/** Bean constant for extension of time type. */
	public static String EXTEND_TYPE = "EXTENDTIME";
	
	/** Bean constant for duration of time type. */
	public static String DURATION_TYPE = "DURATIONTIME";
	
	private final NumberPicker hourPicker;
	
	private final NumberPicker minutePicker;
	
	private OnDurationChangedListener listener;
	
	private boolean enabled = true;
	
	private int hours = 0;
	
	private int minutes = 0;
	
	/**
	 * Runs updateMinutePicker before notifying, so the reported duration already has the minutes
	 * forced to 0 at 24 hours.
	 */
	private NumberPicker.OnValueChangeListener hourListener = new NumberPicker.OnValueChangeListener() {
		
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			hours = newVal;
			updateMinutePicker();
			notifyListener();
		}
	};
	
	private String type = "";
	public DurationPicker(Context context, int duration, String type) {
		super(context);
		this.type = type;
		inflate(context, R.layout.durationtimepicker, this);
		hourPicker = findViewById(R.id.hour);
		hourPicker.setOnValueChangedListener(hourListener);
		hourPicker.setMinValue(0);
		
		if (EXTEND_TYPE.equalsIgnoreCase(type)){
			hourPicker.setMaxValue(2);
		} else if (DURATION_TYPE.equalsIgnoreCase(type)) {
			hourPicker.setMaxValue(24);
		}
		// Splits the starting duration; for example, 90 gives hours 1 and minutes 30, which shows
		// as index 2.
		hours = duration / 60;
		hourPicker.setValue(hours);
		
		minutePicker = findViewById(R.id.minute);
		String[] displayedValues = {"0", "15", "30", "45"};
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(3);
		minutePicker.setDisplayedValues(displayedValues);
		minutes = duration % 60;
		minutePicker.setValue(minuteToIndex(minutes));
		minutePicker.setOnLongPressUpdateInterval(100);
		// minuteListener is declared below the constructor, but field initializers run before the
		// constructor body, so it is already set here.
		minutePicker.setOnValueChangedListener(minuteListener);
		notifyListener();
		// Reapplies the enabled state so the minute wheel starts disabled when the starting
		// duration is 24 hours.
		setEnabled(isEnabled());
	}
	
	/**
	 * Any minute value other than 0, 15, 30 or 45 maps to index 0.
	 */
	private int minuteToIndex(int m) {
        switch (m) {
         case 0: return 0;
         case 15: return 1;
         case 30: return 2;
         case 45: return 3;
      } 
      return 0;
	}
	
	private void updateMinutePicker() {
		// Uses a case-sensitive type check, unlike the constructor, so at 24 hours this branch
		// applies only when type is exactly DURATION_TYPE.
		if (hours == 24 && DURATION_TYPE.equals(type)) {
			minutes = 0;
			minutePicker.setEnabled(false);
			minutePicker.setValue(0);
		} else {
			minutePicker.setEnabled(true);
		}
	}
	
	private int indexToMinute(int index) {
        switch (index) {
         case 0: return 0;
         case 1: return 15;
         case 2: return 30;
         case 3: return 45;
      } 
      return 0;
	}
	
	private NumberPicker.OnValueChangeListener minuteListener = new NumberPicker.OnValueChangeListener() {
		
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			minutes = indexToMinute(newVal);
			notifyListener();
		}
	};
	
	private void notifyListener() {
		if (listener != null) listener.onDurationChanged(this, getDuration());
	}
	
	private int getDuration() {
		return hours * 60 + minutes;
	}
	
	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// At 24 hours the minute wheel stays disabled even when the view is being enabled.
		if (hours == 24) {
			minutePicker.setEnabled(false);
		} else {
			minutePicker.setEnabled(enabled);
		}
		hourPicker.setEnabled(enabled);
		this.enabled = enabled;
	}
	
	public void setOnDurationTimeChangedListener(OnDurationChangedListener r) {
		listener = r;
	}
	
	public interface OnDurationChangedListener {
		void onDurationChanged(DurationPicker datePicker, int duration);
	}
}
