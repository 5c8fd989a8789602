/*
 * Creates a new tool of the class matching a DrawingTool value, with default paint settings, on
 * every call. A constant not listed in the switch yields null, and a null argument throws
 * NullPointerException at the switch.
 */
package com.pelmenix.whiteboard.drawview.tool;

import com.pelmenix.whiteboard.drawview.type.DrawingTool;

import java.util.HashMap;

public class ToolFactory {

    public static HashMap<DrawingTool, Class> classByType = new HashMap<>();

    public static DrawTool create(DrawingTool toolType) {
        switch (toolType) {
            case ARROW:
                return new ArrowTool();
            case BITMAP:
                return new ImageTool();
            case CIRCLE:
                return new CircleTool();
            case ECLIPSE:
                return new EllipseTool();
            case ERASER:
                return new EraserTool();
            case LINE:
                return new LineTool();
            case NONE:
                return new NoneTool();
            case PEN:
                return new PenTool();
            case RECTANGLE:
                return new RectangleTool();
            case TEXT:
                return new TextTool();
            case WAVELINE:
                return new WaveLineTool();
            default:
                return null;
        }
    }
}
