/*
 * Draws a text string at the end point with its own Paint. initPaint installs that paint as the
 * tool's paint, so DrawTool's colour, opacity and width setters act on it. The text and its size
 * are added to the JSON after the inherited corner coordinates.
 */
package com.pelmenix.whiteboard.drawview.tool;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.pelmenix.whiteboard.drawview.type.DrawingTool;

import org.json.JSONObject;

public class TextTool extends StraightTool {
    private float textSize = 24;
    private Paint textPaint;
    private String text;

    public TextTool() {
        super();
    }

    @Override
    public DrawingTool getToolType() {
        return DrawingTool.TEXT;
    }

    @Override
    public void draw(Canvas canvas) {
        // TextUtils.isEmpty also covers null, so a tool without text draws nothing. With default
        // alignment the end point is the left end of the baseline.
        if (!TextUtils.isEmpty(getText())) {
            canvas.drawText(getText(), getEndX(), getEndY(), textPaint);
        }
    }

    @Override
    public void addPoint(Point point) {
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void fromJson(JSONObject object) {
        try {
            if (object.getInt("DrawingTool") == getToolType().ordinal()) {
                super.fromJson(object);
                this.setTextSize(Float.valueOf(object.getString("textSize")));
                this.setText(object.getString("text"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.put("textSize", this.getTextSize());
            object.put("text", this.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    protected void initPaint() {
        // This replaces the base initPaint entirely, so the paint keeps Paint's defaults (fill
        // style, no anti-aliasing) instead of the base stroke settings.
        textPaint = new Paint();
        textPaint.setColor(getColor());
        textPaint.setTextSize(getTextSize());
        setPaint(textPaint);
    }

    public String getText() {
        return text;
    }

    /**
     * Relies on textPaint having been created by initPaint during construction.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(getTextSize());
    }
}
