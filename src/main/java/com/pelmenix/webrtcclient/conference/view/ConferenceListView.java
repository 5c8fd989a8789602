/*
 * Contract for a conference list screen: refresh, remove by index, and toggle an empty placeholder
 * and a menu.
 */
package com.pelmenix.webrtcclient.conference.view;

import java.util.ArrayList;

public interface ConferenceListView {
    public void refreshList();

    public void removeItem(int index);

    /**
     * Returns a raw ArrayList, so callers cast each element themselves.
     */
    public ArrayList getItems();

    public void showEmpty();

    public void hideEmpty();

    public void showMenu();

    public void hideMenu();
}
