/*
 * PaintView.loadPage maps a stored number back through values()[n]; a number past WAVELINE throws.
 */
package com.pelmenix.whiteboard.drawview.type;

/**
 * 画板工具类型。序号写进图形的 JSON ("DrawingTool")，顺序即协议，不要调整。
 */
public enum DrawingTool {
    ARROW,
    BITMAP,
    CIRCLE,
    ECLIPSE,
    ERASER,
    LINE,
    NONE,
    PEN,
    RECTANGLE,
    TEXT,
    WAVELINE
}
