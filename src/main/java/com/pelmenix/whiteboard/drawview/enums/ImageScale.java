/*
 * Only FIT_XY exists; PaintView draws it stretched over the whole view.
 */
package com.pelmenix.whiteboard.drawview.enums;

/**
 * 画板背景图片的缩放方式。
 */
public enum ImageScale {
    FIT_XY
}
