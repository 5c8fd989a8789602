/*
 * Draws a wave along the segment from begin to end. It rotates the canvas so the local x axis lies
 * on the segment, then samples a sine every 3 pixels of its length.
 */
package com.pelmenix.whiteboard.drawview.tool;

import android.graphics.Canvas;
import android.graphics.Path;

import com.pelmenix.whiteboard.drawview.type.DrawingTool;

public class WaveLineTool extends StraightTool {
    /**
     * The frequency is static, so every instance shares it.
     */
    private static int frequency = 10;

    public WaveLineTool() {
        super();
    }

    @Override
    public DrawingTool getToolType() {
        return DrawingTool.WAVELINE;
    }

    @Override
    public void draw(Canvas canvas) {
        float acuteTo360Angle = (float) Math.toDegrees(Math.atan2(getEndY() - getBeginY(), getEndX() - getBeginX()));

        if (acuteTo360Angle < 0)
            acuteTo360Angle += 360;

        canvas.save();
        canvas.translate(getBeginX(), getBeginY());
        canvas.rotate(acuteTo360Angle);

        Path path = new Path();
        path.moveTo(0, 0);
        double distance = Math.sqrt(Math.pow(getEndY() - getBeginY(), 2) + Math.pow(getEndX() - getBeginX(), 2));

        // Samples at i = 0, 3, 6 and so on below the length, so a 7-pixel segment gets 0, 3 and 6,
        // with an amplitude of 10 pixels either side. Each moveTo goes to the point just reached,
        // so the polyline stays continuous.
        for (int i = 0; i < distance; i += 3) {
            float y = (float) Math.sin(i * WaveLineTool.frequency) * 10;
            path.lineTo(i, y);
            path.moveTo(i, y);
        }

        canvas.drawPath(path, getPaint());
        canvas.restore();
    }
}
