/*
 * Binds the conference screen's views to fields of a ConferenceActivity and routes their clicks,
 * plus one touch, to the activity's onClick and onTouch. The constructor looks up each view by id
 * under a source root, assigns the typed fields, and keeps every view that got a listener in a
 * private field. unbind later nulls the activity's fields, detaches those listeners and drops the
 * target. Construction needs the layout already inflated into source, and unbind may run only
 * once.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;

public class ConferenceActivity_ViewBinding<T extends ConferenceActivity> implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields; unbind sets it to null, which marks the
   * binding as cleared.
   */
  protected T target;

  /**
   * Each private view below carries a listener and is kept only so unbind can detach it.
   * Field-only views such as the waiting layout get no entry.
   */
  private View speakerView;

  private View sendAudioView;

  private View sendVideoView;

  private View audioOutView;

  private View screenShareView;

  private View cdnView;

  private View recordView;

  private View statisticsTextView;

  private View micImageView;

  private View videoImageView;

  private View sharepicImageView;

  private View closeImageView;

  private View moreImageView;

  private View answerAudioInView;

  private View termAudioInView;

  private View sipView;

  private View enableScreenShareView;

  private View stopView;

  private View rotateView;

  private View statisticsView;

  private View sendMessageView;

  private View sendCommandView;

  private View switchCameraView;

  private View leaveView;

  private View sharepicRelativeView;

  /**
   * Lookups throw through ButterKnife's Utils when an id is missing or a view has the wrong type,
   * quoting the description string in the message. The layout therefore has to contain every
   * listed id.
   */
  @UiThread
  public ConferenceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The waiting overlay and participant frame are field-only bindings with no listener.
    target.mWaitingView = Utils.findRequiredView(source, R.id.call_waiting_layout, "field 'mWaitingView'");
    target.mPartpLayout = Utils.findRequiredViewAsType(source, R.id.partpLayout, "field 'mPartpLayout'", FrameLayout.class);
    // The view is fetched once as a plain View, then cast for the field, so the field and the
    // stored listener reference are the same instance.
    view = Utils.findRequiredView(source, R.id.btnSpeaker, "field 'mBtnSpeaker' and method 'onClick'");
    target.mBtnSpeaker = Utils.castView(view, R.id.btnSpeaker, "field 'mBtnSpeaker'", Button.class);
    speakerView = view;
    // ButterKnife's debouncing is shared across all such listeners. After one accepted click,
    // further clicks on any debounced view are dropped until the main thread runs its re-enable
    // post, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view itself is passed on, so the single onClick can tell buttons apart by
        // id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendAudio, "field 'mBtnSendAudio' and method 'onClick'");
    target.mBtnSendAudio = Utils.castView(view, R.id.btnSendAudio, "field 'mBtnSendAudio'", Button.class);
    sendAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendVideo, "field 'mBtnSendVideo' and method 'onClick'");
    target.mBtnSendVideo = Utils.castView(view, R.id.btnSendVideo, "field 'mBtnSendVideo'", Button.class);
    sendVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAudioOut, "field 'mBtnAudioOut' and method 'onClick'");
    target.mBtnAudioOut = Utils.castView(view, R.id.btnAudioOut, "field 'mBtnAudioOut'", Button.class);
    audioOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Id btnShowScreenShare feeds the field mBtnScreenShare; btnEnableScreenShare further down is
    // a separate, method-only binding.
    view = Utils.findRequiredView(source, R.id.btnShowScreenShare, "field 'mBtnScreenShare' and method 'onClick'");
    target.mBtnScreenShare = Utils.castView(view, R.id.btnShowScreenShare, "field 'mBtnScreenShare'", Button.class);
    screenShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCdn, "field 'mBtnCdn' and method 'onClick'");
    target.mBtnCdn = Utils.castView(view, R.id.btnCdn, "field 'mBtnCdn'", Button.class);
    cdnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRecord, "field 'mBtnRecord' and method 'onClick'");
    target.mBtnRecord = Utils.castView(view, R.id.btnRecord, "field 'mBtnRecord'", Button.class);
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The statistics text gets a touch listener instead of a click listener. Whatever the
    // activity's onTouch returns goes back to the framework, and true consumes the gesture.
    view = Utils.findRequiredView(source, R.id.textStatistics, "field 'mTextStatistics' and method 'onTouch'");
    target.mTextStatistics = Utils.castView(view, R.id.textStatistics, "field 'mTextStatistics'", TextView.class);
    statisticsTextView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    // The toolbar container is bound as a plain ViewGroup with no listener.
    target.mControlLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mControlLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.mic_image, "field 'mMicImage' and method 'onClick'");
    target.mMicImage = Utils.castView(view, R.id.mic_image, "field 'mMicImage'", ImageView.class);
    micImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The label beside each toolbar icon is field-only, so only the icon receives clicks.
    target.mMicText = Utils.findRequiredViewAsType(source, R.id.mic_text, "field 'mMicText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.video_image, "field 'mVideoImage' and method 'onClick'");
    target.mVideoImage = Utils.castView(view, R.id.video_image, "field 'mVideoImage'", ImageView.class);
    videoImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVideoText = Utils.findRequiredViewAsType(source, R.id.video_text, "field 'mVideoText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sharepic_image, "field 'mSharepicImage' and method 'onClick'");
    target.mSharepicImage = Utils.castView(view, R.id.sharepic_image, "field 'mSharepicImage'", ImageView.class);
    sharepicImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSharepicText = Utils.findRequiredViewAsType(source, R.id.sharepic_text, "field 'mSharepicText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_image, "field 'mCloseImage' and method 'onClick'");
    target.mCloseImage = Utils.castView(view, R.id.close_image, "field 'mCloseImage'", ImageView.class);
    closeImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_image, "field 'mMoreImage' and method 'onClick'");
    target.mMoreImage = Utils.castView(view, R.id.more_image, "field 'mMoreImage'", ImageView.class);
    moreImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, views have no activity field. The reference held in this class is the only one
    // kept, and unbind uses it to detach the listener.
    view = Utils.findRequiredView(source, R.id.btnAnswerAudioIn, "method 'onClick'");
    answerAudioInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTermAudioIn, "method 'onClick'");
    termAudioInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSip, "method 'onClick'");
    sipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEnableScreenShare, "method 'onClick'");
    enableScreenShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStop, "method 'onClick'");
    stopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRotate, "method 'onClick'");
    rotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStatistics, "method 'onClick'");
    statisticsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "method 'onClick'");
    sendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendCommand, "method 'onClick'");
    sendCommandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSwitchCamera, "method 'onClick'");
    switchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLeave, "method 'onClick'");
    leaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // sharepic_relative gets its own click route, separate from the sharepic_image icon bound
    // above.
    view = Utils.findRequiredView(source, R.id.sharepic_relative, "method 'onClick'");
    sharepicRelativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * CallSuper obliges any overriding subclass to call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the activity's view fields lets those views be collected even if the activity object
    // lives on.
    target.mWaitingView = null;
    target.mPartpLayout = null;
    target.mBtnSpeaker = null;
    target.mBtnSendAudio = null;
    target.mBtnSendVideo = null;
    target.mBtnAudioOut = null;
    target.mBtnScreenShare = null;
    target.mBtnCdn = null;
    target.mBtnRecord = null;
    target.mTextStatistics = null;
    target.mControlLayout = null;
    target.mMicImage = null;
    target.mMicText = null;
    target.mVideoImage = null;
    target.mVideoText = null;
    target.mSharepicImage = null;
    target.mSharepicText = null;
    target.mCloseImage = null;
    target.mMoreImage = null;

    // Each listener captures target, so it is removed before the view reference is dropped; a view
    // still holding it would keep the activity reachable.
    speakerView.setOnClickListener(null);
    speakerView = null;
    sendAudioView.setOnClickListener(null);
    sendAudioView = null;
    sendVideoView.setOnClickListener(null);
    sendVideoView = null;
    audioOutView.setOnClickListener(null);
    audioOutView = null;
    screenShareView.setOnClickListener(null);
    screenShareView = null;
    cdnView.setOnClickListener(null);
    cdnView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    // This view was given a touch listener, not a click listener, so the touch listener is the one
    // cleared.
    statisticsTextView.setOnTouchListener(null);
    statisticsTextView = null;
    micImageView.setOnClickListener(null);
    micImageView = null;
    videoImageView.setOnClickListener(null);
    videoImageView = null;
    sharepicImageView.setOnClickListener(null);
    sharepicImageView = null;
    closeImageView.setOnClickListener(null);
    closeImageView = null;
    moreImageView.setOnClickListener(null);
    moreImageView = null;
    answerAudioInView.setOnClickListener(null);
    answerAudioInView = null;
    termAudioInView.setOnClickListener(null);
    termAudioInView = null;
    sipView.setOnClickListener(null);
    sipView = null;
    enableScreenShareView.setOnClickListener(null);
    enableScreenShareView = null;
    stopView.setOnClickListener(null);
    stopView = null;
    rotateView.setOnClickListener(null);
    rotateView = null;
    statisticsView.setOnClickListener(null);
    statisticsView = null;
    sendMessageView.setOnClickListener(null);
    sendMessageView = null;
    sendCommandView.setOnClickListener(null);
    sendCommandView = null;
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
    leaveView.setOnClickListener(null);
    leaveView = null;
    sharepicRelativeView.setOnClickListener(null);
    sharepicRelativeView = null;

    // Cleared last so any later unbind call hits the guard above.
    this.target = null;
  }
}
