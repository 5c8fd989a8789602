/*
 * Base for shapes defined by a begin and an end point. On its own it draws a line, ignores
 * addPoint and adds the four scaled corner coordinates to the base JSON. Subclasses change the
 * type and the drawing but inherit this JSON handling.
 */
package com.pelmenix.whiteboard.drawview.tool;

import android.graphics.Canvas;

import com.pelmenix.whiteboard.drawview.type.DrawingTool;

import org.json.JSONObject;

public class StraightTool extends DrawTool {
    public StraightTool() {
        super();
    }

    /**
     * This default type makes a plain StraightTool serialize the same as a LineTool.
     */
    @Override
    public DrawingTool getToolType() {
        return DrawingTool.LINE;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawLine(getBeginX(), getBeginY(), getEndX(), getEndY(), getPaint());
    }

    @Override
    public void addPoint(Point point) {
    }

    @Override
    public void fromJson(JSONObject object) {
        try {
            // getToolType dispatches to the subclass, so the stored type must match it. Each value
            // is read as a string and divided by the scale, which undoes the multiplication in
            // toJson.
            if (object.getInt("DrawingTool") == getToolType().ordinal()) {
                super.fromJson(object);
                this.setBeginX(Float.valueOf(object.getString("beginX")) / this.getScaleX());
                this.setBeginY(Float.valueOf(object.getString("beginY")) / this.getScaleY());
                this.setEndX(Float.valueOf(object.getString("endX")) / this.getScaleX());
                this.setEndY(Float.valueOf(object.getString("endY")) / this.getScaleY());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.put("beginX", this.getBeginX() * this.getScaleX());
            object.put("beginY", this.getBeginY() * this.getScaleY());
            object.put("endX", this.getEndX() * this.getScaleX());
            object.put("endY", this.getEndY() * this.getScaleY());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
