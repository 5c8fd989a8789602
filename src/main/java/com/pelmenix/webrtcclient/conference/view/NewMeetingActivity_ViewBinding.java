/*
 * Binds NewMeetingActivity's view fields and click handlers from a root view, in the form of a
 * ButterKnife Unbinder. The constructor looks up each required id in source, stores the view in a
 * field of target, and sends clicks from the clickable views to target.onClick through debouncing
 * listeners. Each clickable view is also kept in a private field here so that unbind can detach
 * its listener. unbind clears every bound target field, removes the listeners and drops target, so
 * a second call throws.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.ui.MySlideAndDragListView;
import com.pelmenix.webrtcclient.common.ui.NotifyView;
import com.pelmenix.webrtcclient.common.ui.ToggleButton;

public class NewMeetingActivity_ViewBinding<T extends NewMeetingActivity> implements Unbinder {
  /**
   * Stays set until unbind, and null afterwards is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each of the fifteen View fields below holds a view that got a click listener in the
   * constructor, kept only so unbind can clear that listener.
   */
  private View okTextView;

  private View fifteenSmallView;

  private View thirtySmallView;

  private View oneHourSmallView;

  private View oneDaySmallView;

  private View twoDaySmallView;

  private View personalVmrRoomView;

  private View automaticRecordingView;

  private View checkInView;

  /**
   * From here on, the duration, start time, back, add attenders, agenda and offline room views are
   * bound only for clicks and have no matching field on target.
   */
  private View durationView;

  private View startTimeView;

  private View backView;

  private View addAttendersView;

  private View agendaView;

  private View offlineRoomView;

  @UiThread
  public NewMeetingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for each view that needs both a field and a listener, and is stored in
    // its private field before moving on.
    View view;
    // findRequiredViewAsType also casts, and throws with the field description if the view is not
    // the given class.
    target.meetingTitle_edit = Utils.findRequiredViewAsType(source, R.id.meeting_title_edit, "field 'meetingTitle_edit'", EditText.class);
    target.meetingStart_text = Utils.findRequiredViewAsType(source, R.id.meeting_start_text, "field 'meetingStart_text'", TextView.class);
    target.duration_text = Utils.findRequiredViewAsType(source, R.id.meeting_duration_text, "field 'duration_text'", TextView.class);
    target.type_text = Utils.findRequiredViewAsType(source, R.id.type_text, "field 'type_text'", TextView.class);
    // The description names both the field and the method only for the error message; the view is
    // found once and then cast for the field.
    view = Utils.findRequiredView(source, R.id.new_meeting_ok_text, "field 'ok_text' and method 'onClick'");
    target.ok_text = Utils.castView(view, R.id.new_meeting_ok_text, "field 'ok_text'", TextView.class);
    okTextView = view;
    // All debounced handlers call the same target.onClick, which must tell the views apart by the
    // id of v; rapid repeat clicks are dropped by the listener before reaching it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.startTimeItem_relative = Utils.findRequiredViewAsType(source, R.id.starttime_item_relative, "field 'startTimeItem_relative'", RelativeLayout.class);
    target.warn_image = Utils.findRequiredViewAsType(source, R.id.warn_image, "field 'warn_image'", ImageView.class);
    target.participant_num_text = Utils.findRequiredViewAsType(source, R.id.participant_num_text, "field 'participant_num_text'", TextView.class);
    target.agenda = Utils.findRequiredViewAsType(source, R.id.agenda, "field 'agenda'", TextView.class);
    target.video_meeting_more_view = Utils.findRequiredView(source, R.id.video_meeting_more_view, "field 'video_meeting_more_view'");
    target.video_conf_btn = Utils.findRequiredViewAsType(source, R.id.video_conf_btn, "field 'video_conf_btn'", ToggleButton.class);
    target.person_list = Utils.findRequiredViewAsType(source, R.id.attender_listview, "field 'person_list'", MySlideAndDragListView.class);
    target.offline_room_listview = Utils.findRequiredViewAsType(source, R.id.offline_room_listview, "field 'offline_room_listview'", MySlideAndDragListView.class);
    // The five duration labels are bound as TextViews; their clickable containers are bound
    // separately below.
    target.fifteen_small_text = Utils.findRequiredViewAsType(source, R.id.fifteen_small_text, "field 'fifteen_small_text'", TextView.class);
    target.thirty_small_text = Utils.findRequiredViewAsType(source, R.id.thirty_small_text, "field 'thirty_small_text'", TextView.class);
    target.onehour_small_text = Utils.findRequiredViewAsType(source, R.id.onehour_small_text, "field 'onehour_small_text'", TextView.class);
    target.oneday_small_text = Utils.findRequiredViewAsType(source, R.id.oneday_small_text, "field 'oneday_small_text'", TextView.class);
    target.twoday_small_text = Utils.findRequiredViewAsType(source, R.id.twoday_small_text, "field 'twoday_small_text'", TextView.class);
    // Small duration containers are stored as plain Views on target and are clickable.
    view = Utils.findRequiredView(source, R.id.fifteen_small_viewgroup, "field 'fifteen_small_btn' and method 'onClick'");
    target.fifteen_small_btn = view;
    fifteenSmallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.thirty_small_viewgroup, "field 'thirty_small_btn' and method 'onClick'");
    target.thirty_small_btn = view;
    thirtySmallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.onehour_small_viewgroup, "field 'onehour_small_btn' and method 'onClick'");
    target.onehour_small_btn = view;
    oneHourSmallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.oneday_small_viewgroup, "field 'oneday_small_btn' and method 'onClick'");
    target.oneday_small_btn = view;
    oneDaySmallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.twoday_small_viewgroup, "field 'twoday_small_btn' and method 'onClick'");
    target.twoday_small_btn = view;
    twoDaySmallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The large duration containers get fields but no click listener, unlike the small ones above.
    target.fifteen_large_btn = Utils.findRequiredView(source, R.id.fifteen_large_viewgroup, "field 'fifteen_large_btn'");
    target.thirty_large_btn = Utils.findRequiredView(source, R.id.thirty_large_viewgroup, "field 'thirty_large_btn'");
    target.onehour_large_btn = Utils.findRequiredView(source, R.id.onehour_large_viewgroup, "field 'onehour_large_btn'");
    target.oneday_large_btn = Utils.findRequiredView(source, R.id.oneday_large_viewgroup, "field 'oneday_large_btn'");
    target.twoday_large_btn = Utils.findRequiredView(source, R.id.twoday_large_viewgroup, "field 'twoday_large_btn'");
    target.mcpin_viewgroup = Utils.findRequiredViewAsType(source, R.id.mcpin_viewgroup, "field 'mcpin_viewgroup'", ViewGroup.class);
    target.guestpin_viewgroup = Utils.findRequiredViewAsType(source, R.id.guestpin_viewgroup, "field 'guestpin_viewgroup'", ViewGroup.class);
    target.btn_need_need_guestpin = Utils.findRequiredViewAsType(source, R.id.btn_need_need_guestpin, "field 'btn_need_need_guestpin'", ToggleButton.class);
    // This ToggleButton is also routed through target.onClick, so its tap goes through the same
    // handler as the plain buttons.
    view = Utils.findRequiredView(source, R.id.personal_vmr_room_btn, "field 'personal_vmr_room_btn' and method 'onClick'");
    target.personal_vmr_room_btn = Utils.castView(view, R.id.personal_vmr_room_btn, "field 'personal_vmr_room_btn'", ToggleButton.class);
    personalVmrRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remind, guest pin and auto-call toggles are bound without listeners, so the activity
    // reads or sets them directly.
    target.remind__btn = Utils.findRequiredViewAsType(source, R.id.remind__btn, "field 'remind__btn'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.automatic_recording_btn, "field 'automatic_recording_btn' and method 'onClick'");
    target.automatic_recording_btn = Utils.castView(view, R.id.automatic_recording_btn, "field 'automatic_recording_btn'", ToggleButton.class);
    automaticRecordingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.remind_relative = Utils.findRequiredViewAsType(source, R.id.remind_relative, "field 'remind_relative'", ViewGroup.class);
    target.guestPin_edit = Utils.findRequiredViewAsType(source, R.id.guestPin_edit, "field 'guestPin_edit'", ClearEditText.class);
    target.pin_edit = Utils.findRequiredViewAsType(source, R.id.pin_edit, "field 'pin_edit'", ClearEditText.class);
    target.automatic_call_btn = Utils.findRequiredViewAsType(source, R.id.automatic_call_btn, "field 'automatic_call_btn'", ToggleButton.class);
    target.confstart_type_btn = Utils.findRequiredViewAsType(source, R.id.confstart_type_btn, "field 'confstart_type_btn'", ToggleButton.class);
    // Without a type argument the view is stored as a plain View, with no cast check.
    target.personal_vmr_room_relative = Utils.findRequiredView(source, R.id.personal_vmr_room_relative, "field 'personal_vmr_room_relative'");
    target.v_notifyview = Utils.findRequiredViewAsType(source, R.id.v_notifyview, "field 'v_notifyview'", NotifyView.class);
    view = Utils.findRequiredView(source, R.id.check_in_btn, "field 'check_in_btn' and method 'onClick'");
    target.check_in_btn = Utils.castView(view, R.id.check_in_btn, "field 'check_in_btn'", ToggleButton.class);
    checkInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.vg_need_guestpin = Utils.findRequiredView(source, R.id.vg_need_guestpin, "field 'vg_need_guestpin'");
    // Method-only binding: no target field is set, and durationView is the only reference kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.duration_relative, "method 'onClick'");
    durationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.starttime_relative, "method 'onClick'");
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back button's clicks also go to target.onClick instead of being handled here.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_attenders_viewgroup, "method 'onClick'");
    addAttendersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.agenda_button, "method 'onClick'");
    agendaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.offline_room_button, "method 'onClick'");
    offlineRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails on a second call, because the last step below sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, target's view fields are null, so code in the activity that reads them after
    // unbind would fail.
    target.meetingTitle_edit = null;
    target.meetingStart_text = null;
    target.duration_text = null;
    target.type_text = null;
    target.ok_text = null;
    target.startTimeItem_relative = null;
    target.warn_image = null;
    target.participant_num_text = null;
    target.agenda = null;
    target.video_meeting_more_view = null;
    target.video_conf_btn = null;
    target.person_list = null;
    target.offline_room_listview = null;
    target.fifteen_small_text = null;
    target.thirty_small_text = null;
    target.onehour_small_text = null;
    target.oneday_small_text = null;
    target.twoday_small_text = null;
    target.fifteen_small_btn = null;
    target.thirty_small_btn = null;
    target.onehour_small_btn = null;
    target.oneday_small_btn = null;
    target.twoday_small_btn = null;
    target.fifteen_large_btn = null;
    target.thirty_large_btn = null;
    target.onehour_large_btn = null;
    target.oneday_large_btn = null;
    target.twoday_large_btn = null;
    target.mcpin_viewgroup = null;
    target.guestpin_viewgroup = null;
    target.btn_need_need_guestpin = null;
    target.personal_vmr_room_btn = null;
    target.remind__btn = null;
    target.automatic_recording_btn = null;
    target.remind_relative = null;
    target.guestPin_edit = null;
    target.pin_edit = null;
    target.automatic_call_btn = null;
    target.confstart_type_btn = null;
    target.personal_vmr_room_relative = null;
    target.v_notifyview = null;
    target.check_in_btn = null;
    target.vg_need_guestpin = null;

    // Listeners are removed because each anonymous listener holds the final target from the
    // constructor, which would keep the activity reachable from its views.
    okTextView.setOnClickListener(null);
    okTextView = null;
    fifteenSmallView.setOnClickListener(null);
    fifteenSmallView = null;
    thirtySmallView.setOnClickListener(null);
    thirtySmallView = null;
    oneHourSmallView.setOnClickListener(null);
    oneHourSmallView = null;
    oneDaySmallView.setOnClickListener(null);
    oneDaySmallView = null;
    twoDaySmallView.setOnClickListener(null);
    twoDaySmallView = null;
    personalVmrRoomView.setOnClickListener(null);
    personalVmrRoomView = null;
    automaticRecordingView.setOnClickListener(null);
    automaticRecordingView = null;
    checkInView.setOnClickListener(null);
    checkInView = null;
    durationView.setOnClickListener(null);
    durationView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    backView.setOnClickListener(null);
    backView = null;
    addAttendersView.setOnClickListener(null);
    addAttendersView = null;
    agendaView.setOnClickListener(null);
    agendaView = null;
    offlineRoomView.setOnClickListener(null);
    offlineRoomView = null;

    // Done last; this is what makes the guard at the top throw on the next call.
    this.target = null;
  }
}
