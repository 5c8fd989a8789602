/*
 * Popup that offers attend, refuse and provisional replies next to an anchor view. Showing it
 * calls the dismiss listener's onBeforeShow and dims the activity window; dismissing it calls
 * onDismissed and restores full opacity. Both listeners are called without null checks, so they
 * have to be set before the popup is shown or clicked.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelmenix.webrtcclient.R;

public class ReplyPopupWindow extends PopupWindow implements View.OnClickListener {

    private ReplyListener replyListener;
    private Activity activity;
    private PopupDismissListener dismissListener;
    private View attendBtn;

    /**
     * Reused buffer for the anchor's on-screen x and y.
     */
    int location[] = new int[2];
    private View contentView;
    /**
     * Never assigned here, so the null check in the dismiss listener skips it.
     */
    private View hintView;
    ImageView arrowUp;
    ImageView arrowDown;
    private View refuseBtn;
    private View provisionalBtn;

    public interface ReplyListener {
        void onAttend();

        void onRefuse();

        void onProvisional();
    }

    public interface PopupDismissListener {
        void onBeforeShow();

        void onDismissed();
    }

    public ReplyPopupWindow(Activity context) {
        activity = context;
        initViews();
    }

    private void initViews() {
        contentView = ((LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_feedback_reply, null);
        setContentView(contentView);

        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable and outside-touchable together let a tap outside close the popup, which runs
        // the dismiss listener.
        setOutsideTouchable(true);
        update();

        arrowUp = contentView.findViewById(R.id.arrow_up);
        arrowDown = contentView.findViewById(R.id.arrow_down);

        attendBtn = contentView.findViewById(R.id.attend_btn);
        attendBtn.setOnClickListener(this);
        refuseBtn = contentView.findViewById(R.id.refuse_btn);
        refuseBtn.setOnClickListener(this);
        provisionalBtn = contentView.findViewById(R.id.provisional_btn);
        provisionalBtn.setOnClickListener(this);

        // A transparent background is set so the outside-touch dismissal works while the layout
        // still draws its own arrow and shape.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissListener.onDismissed();
                setWindowAlpha(1.0f);
                if (hintView != null) hintView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window: 0.8 while the popup is open, 1.0 after it
     * closes.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public void showReply(View anchor) {
        dismissListener.onBeforeShow();
        DisplayMetrics dm = new DisplayMetrics();
        int screenheight = dm.heightPixels;
        anchor.getLocationOnScreen(location);
        // Measures with unspecified specs so getMeasuredHeight is known before the popup is placed
        // above the anchor.
        contentView.measure(0, 0);
        // An anchor whose top is below y = 1300 on screen gets the popup above it, with the down
        // arrow, placed at anchor y minus popup height; otherwise the popup drops below the anchor
        // with the up arrow.
        if (location[1] > 1300) {
            arrowUp.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - contentView.getMeasuredHeight());
        } else {
            arrowUp.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.GONE);
            showAsDropDown(anchor, 0, 0);
        }

        setWindowAlpha(0.80f);
    }

    public void setReplyListener(ReplyListener listener) {
        replyListener = listener;
    }

    public void setDismissListener(PopupDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attend_btn:
                // Dismisses before notifying, so the window alpha is already restored when the
                // reply handler runs.
                dismiss();
                replyListener.onAttend();
                break;
            case R.id.refuse_btn:
                dismiss();
                replyListener.onRefuse();
                break;
            case R.id.provisional_btn:
                dismiss();
                replyListener.onProvisional();
                break;
        }
    }
}
