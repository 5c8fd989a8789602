/*
 * Contract for the screen side of a meeting detail page. It covers loading and empty states,
 * showing a Conference with its actions and invite options, showing messages and links, forwarding
 * activity results, refreshing and closing.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.Intent;

import com.pelmenix.webrtcclient.conference.model.Conference;

public abstract interface MeetingDetailView {
  public abstract void showLoading();

  public abstract void hideLoading();

  public abstract void showMeeting(Conference meeting);

  public abstract void showActions(Conference meeting);

  public abstract void showMessage(String msg);

  public abstract void showEmpty();

  public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

  public abstract void close();

  public abstract void showInviteOptions(Conference meeting);

  public abstract void refresh();

  public abstract void showLink(String link);
}
