/*
 * Popup of live-stream actions anchored to a view, whose buttons depend on a LiveState. showAt
 * stores the state, sets button visibility, calls onBeforeShow, opens above or below the anchor
 * and dims the activity window to 0.8. The dismiss listener from initView calls onDismissed and
 * restores alpha 1.0. Clicks close the popup and forward to the LiveSettingListener, with the
 * stored state deciding pause or recover. Both listeners are called without null checks, so they
 * must be set before showAt.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;

public class LiveSettingPopup extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private View contentView;
    private View finishBtn;
    private View operateBtn;
    private View modifyBtn;
    private View shareBtn;
    private View hintView;
    private PopupDismissListener dismissListener;
    private LiveSettingListener actionListener;
    /**
     * Reused buffer for getLocationOnScreen: index 0 holds the anchor's x and index 1 its y, in
     * screen pixels.
     */
    int[] location = new int[2];
    private TextView operateText;
    ImageView arrowUp;
    ImageView arrowDown;

    /**
     * Last state passed to showAt; onClick reads it to pick onPauseLive or onRecoverLive.
     */
    private LiveState state = LiveState.Modify;

    public LiveSettingPopup(Activity activity) {
        this.activity = activity;
        initView();
    }

    /**
     * Inflates the layout once and routes all four buttons to this onClick; the popup is full
     * width and takes its height from the content.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_live_setting, null);
        setContentView(contentView);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        arrowUp = contentView.findViewById(R.id.arrow_up);
        arrowDown = contentView.findViewById(R.id.arrow_down);

        finishBtn = contentView.findViewById(R.id.live_finish_btn);
        finishBtn.setOnClickListener(this);

        operateBtn = contentView.findViewById(R.id.live_operate_btn);
        operateBtn.setOnClickListener(this);

        shareBtn = contentView.findViewById(R.id.live_share_btn);
        shareBtn.setOnClickListener(this);

        modifyBtn = contentView.findViewById(R.id.live_modify_btn);
        operateText = contentView.findViewById(R.id.live_operate_text);

        modifyBtn.setOnClickListener(this);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Runs on every dismissal, including those triggered from onClick.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                dismissListener.onDismissed();
                setWindowAlpha(1.0f);
                if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Changes the opacity of the whole activity window, not just the popup.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    public void showAt(View parent, LiveState state) {
        // All three are reset to visible first, since an earlier showAt may have hidden some; the
        // share button is never hidden.
        finishBtn.setVisibility(View.VISIBLE);
        operateBtn.setVisibility(View.VISIBLE);
        modifyBtn.setVisibility(View.VISIBLE);

        this.state = state;

        // Modify keeps the modify and share buttons; Pause and Recover keep finish, operate and
        // share, with the operate label set to match.
        if(state.equals(LiveState.Modify)){
            finishBtn.setVisibility(View.GONE);
            operateBtn.setVisibility(View.GONE);
        }
        else if(state.equals(LiveState.Pause)){
            operateText.setText(activity.getResources().getString(R.string.str_pause));
            modifyBtn.setVisibility(View.GONE);
        }
        else if(state.equals(LiveState.Recover)){
            operateText.setText(activity.getResources().getString(R.string.str_recover));
            modifyBtn.setVisibility(View.GONE);
        }

        dismissListener.onBeforeShow();
        DisplayMetrics metrics = new DisplayMetrics();

        int height = metrics.heightPixels;

        parent.getLocationOnScreen(location);
        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives the content's natural height
        // before the popup is on screen; the above-anchor offset needs it.
        contentView.measure(0, 0);
        // Compares the raw screen y in pixels with 1300. Example: at y 1500 with a content height
        // of 400, the popup opens above with its top at 1100 and the down arrow shown. At y 800 it
        // drops below the anchor with the up arrow.
        if(location[1]>1300){
            arrowUp.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);

            showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - contentView.getMeasuredHeight());
        }
        else{
            arrowUp.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.GONE);

            showAsDropDown(parent, 0, 0);
        }
        setWindowAlpha(0.8f);
    }

    public void setActionListener(LiveSettingListener listener) {
        this.actionListener = listener;
    }

    public void setDismissListener(PopupDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Finish calls the listener while the popup is still open and dismisses afterwards. The other
     * buttons dismiss first, so onDismissed and the alpha reset run before their action callbacks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_finish_btn:
                actionListener.onFinishClick();
                dismiss();
                break;
            case R.id.live_operate_btn:
                dismiss();
                // Only Pause maps to onPauseLive; any other stored state, Modify included, maps to
                // onRecoverLive.
                if(state.equals(LiveState.Pause)) {
                    actionListener.onPauseLive();
                }
                else{
                    actionListener.onRecoverLive();
                }

                break;
            case R.id.live_modify_btn:
                dismiss();
                actionListener.onModifyClick();
                break;
            case R.id.live_share_btn:
                dismiss();
                actionListener.onShareClick();
                break;
            default:
                break;
        }
    }

    public enum LiveState{
        Modify,Pause,Recover
    }

    public interface PopupDismissListener {
        public void onDismissed();

        public void onBeforeShow();
    }

    public interface LiveSettingListener {

        public void onFinishClick();

        public void onPauseLive();

        public void onRecoverLive();

        public void onModifyClick();

        public void onShareClick();

    }
}
