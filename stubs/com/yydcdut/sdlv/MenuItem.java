// Stand-in for SlideAndDragListView's menu button (com.yydcdut.sdlv.MenuItem; the app used a customised copy
// of that library and no registry here serves it): one button of the menu that slides out of a list item,
// built the way common/util/MenuFactory builds it.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

public final class MenuItem {

    /** The button sits at the item's left end (revealed by sliding the item to the right). */
    public static final int DIRECTION_LEFT = 1;
    /** The button sits at the item's right end (revealed by sliding the item to the left). */
    public static final int DIRECTION_RIGHT = -1;

    final int width;
    final Drawable background;
    final String text;
    final int direction;
    final int textColor;

    private MenuItem(Builder b) {
        width = b.width;
        background = b.background;
        text = b.text;
        direction = b.direction;
        textColor = b.textColor;
    }

    public static class Builder {
        private int width;
        private Drawable background;
        private String text;
        private int direction = DIRECTION_RIGHT;
        private int textColor;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
