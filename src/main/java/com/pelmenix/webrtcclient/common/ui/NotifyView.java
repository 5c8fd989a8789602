package com.pelmenix.webrtcclient.common.ui;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.databinding.TimeOptionsBinding;

/**
 * The meeting reminder choices (15 or 30 minutes, 1 hour, 1 or 2 days before the start) of the new-meeting
 * form, drawn from the time_options layout. Only the choices that are still ahead of the start time show;
 * tapping one marks it and tells the TimeChangeListener its minutes.
 */
public class NotifyView extends FrameLayout {

    private static final int[] MINUTES = {15, 30, 60, 1440, 2880};

    private final View[] options;
    private final ImageView[] marks;
    private TimeChangeListener timeListener;

    public NotifyView(Context context) {
        this(context, null);
    }

    public NotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TimeOptionsBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.time_options,
                this, true);
        options = new View[]{binding.fifteenLayout, binding.thirtyLayout, binding.onehourLayout,
                binding.onedayLayout, binding.twodayLayout};
        marks = new ImageView[]{binding.fifteenImage, binding.thirtyImage, binding.onehourImage,
                binding.onedayImage, binding.twodayImage};
        for (int i = 0; i < options.length; i++) {
            final int index = i;
            options[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (timeListener != null) {
                        timeListener.setRemindMinutes(MINUTES[index]);
                    }
                }
            });
        }
        select(-1);
    }

    public void setTimeListener(TimeChangeListener timeListener) {
        this.timeListener = timeListener;
    }

    /** Shows only the reminders that still fit in the time left before the meeting starts. */
    public void setTimeVisb(long millisToStart) {
        for (int i = 0; i < options.length; i++) {
            boolean fits = MINUTES[i] * 60L * 1000L <= millisToStart;
            options[i].setVisibility(fits ? View.VISIBLE : View.GONE);
        }
    }

    /** Marks the reminder of the given minutes ("15", "30", "60", "1440", "2880"). */
    public void setTimeSelected(String minutes) {
        int selected = -1;
        for (int i = 0; i < MINUTES.length; i++) {
            if (String.valueOf(MINUTES[i]).equals(minutes)) {
                selected = i;
            }
        }
        select(selected);
    }

    private void select(int index) {
        for (int i = 0; i < options.length; i++) {
            options[i].setSelected(i == index);
            marks[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public interface TimeChangeListener {
        void setRemindMinutes(int min);
    }
}
