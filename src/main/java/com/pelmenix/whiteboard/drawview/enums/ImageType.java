/*
 * Only BITMAP exists; PaintView stores a background image only for it.
 */
package com.pelmenix.whiteboard.drawview.enums;

/**
 * 画板背景图片的来源类型。
 */
public enum ImageType {
    BITMAP
}
