/*
 * Single callback that hands a screen the permission names to show.
 */
package com.pelmenix.webrtcclient.conference.view;

public interface PermissionView {
    public void showPermissions(String[] permissions);
}
