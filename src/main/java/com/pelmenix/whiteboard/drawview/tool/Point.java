package com.pelmenix.whiteboard.drawview.tool;

/**
 * Mutable coordinate pair whose fields are read directly by the tools in this package.
 */
public class Point {
    float x;
    float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
