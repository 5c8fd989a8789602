/*
 * Declares the click actions behind the whiteboard's tool, colour, stroke, text-size and extra
 * panels: three tools, six fixed colours, three stroke widths, three text sizes, and clear, share
 * and hide.
 */
package com.pelmenix.whiteboard.presenter;

/**
 * 画板工具栏、颜色/粗细/字号面板和“更多”面板的点击处理。
 */
public interface DrawStyle {

    void selectPen();

    void selectEraser();

    void selectText();

    void selectRedColor();

    void selectBlueColor();

    void selectGreenColor();

    void selectYellowColor();

    void selectBlackColor();

    void selectWhiteColor();

    void selectSmallStroke();

    void selectMediumStroke();

    void selectLargeStroke();

    void selectSmallText();

    void selectMediumText();

    void selectLargeText();

    void onClearClick();

    void onShareClick();

    void onHideClick();
}
