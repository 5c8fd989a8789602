// Stand-in for SlideAndDragListView's menu (com.yydcdut.sdlv.Menu; a customised copy of that library, served
// by no registry here): the buttons that slide out of a list item. The constructor is the customised one
// MenuFactory calls: Menu(wannaOver, viewType, width, backgroundColor). width (px) is the width of the opened
// menu at each end of the item; the buttons of one end share it in proportion to their own widths.
// wannaOver and viewType are kept as given: this stand-in draws the menu over the item and has one view type.
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

public final class Menu {

    final boolean wannaOver;
    final int viewType;
    final int width;
    final int backgroundColor;
    final List<MenuItem> items = new ArrayList<>();

    public Menu(boolean wannaOver, int viewType, int width, int backgroundColor) {
        this.wannaOver = wannaOver;
        this.viewType = viewType;
        this.width = width;
        this.backgroundColor = backgroundColor;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }

    List<MenuItem> itemsAt(int direction) {
        List<MenuItem> side = new ArrayList<>();
        for (MenuItem item : items) {
            if (item.direction == direction) {
                side.add(item);
            }
        }
        return side;
    }
}
