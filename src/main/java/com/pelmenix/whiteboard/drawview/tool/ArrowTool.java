/*
 * Draws a line from begin to end and adds a closed arrowhead whose tip points past the end point
 * along the line.
 */
package com.pelmenix.whiteboard.drawview.tool;

import android.graphics.Canvas;

import com.pelmenix.whiteboard.drawview.type.DrawingTool;

public class ArrowTool extends StraightTool {
    public ArrowTool() {
        super();
    }

    @Override
    public DrawingTool getToolType() {
        return DrawingTool.ARROW;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawLine(getBeginX(), getBeginY(), getEndX(), getEndY(), getPaint());

        // Subtracting 90 degrees turns the local +y axis onto the line direction. For a rightward
        // line atan2 gives 0, the rotation is 270, and the tip at (0, arrowHeight) lands to the
        // right of the end point.
        float acuteTo360Angle = (float) Math.toDegrees(Math.atan2(getEndY() - getBeginY(), getEndX() - getBeginX())) - 90;

        if (acuteTo360Angle < 0)
            acuteTo360Angle += 360;

        // The head grows with the stroke. At the default width of 3 its base spans 22 and its tip
        // sits 33 past the end.
        float arrowWidth = 8 + getPaint().getStrokeWidth();
        float arrowHeight = 30 + getPaint().getStrokeWidth();

        canvas.save();
        canvas.translate(getEndX(), getEndY());
        canvas.rotate(acuteTo360Angle);
        canvas.drawLine(0, 0, arrowWidth, 0, getPaint());
        canvas.drawLine(arrowWidth, 0, 0, arrowHeight, getPaint());
        canvas.drawLine(0, arrowHeight, -arrowWidth, 0, getPaint());
        canvas.drawLine(-arrowWidth, 0, 0, 0, getPaint());
        canvas.restore();
    }
}
