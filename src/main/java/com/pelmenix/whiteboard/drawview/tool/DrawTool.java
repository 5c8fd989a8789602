/*
 * Abstract base for the whiteboard shapes. It holds begin and end coordinates, a Paint kept in
 * step with the colour, stroke width and opacity fields, and a scale that subclasses apply to
 * coordinates in JSON. Subclasses supply the tool type, drawing and point handling, and extend
 * fromJson and toJson. fromJson only accepts objects whose "DrawingTool" value equals the tool's
 * ordinal.
 */
package com.pelmenix.whiteboard.drawview.tool;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.pelmenix.whiteboard.drawview.type.DrawingTool;

import org.json.JSONObject;

public abstract class DrawTool {

    /**
     * The paint is created by initPaint during construction and may be replaced by a subclass; the
     * setters below write to whichever paint is current.
     */
    private Paint paint;

    private int color = Color.BLACK;
    private float strokeWidth = 3;
    private int opacity = 255;

    /**
     * Subclasses multiply coordinates by the scale on export and divide by it on import. The scale
     * must be set before fromJson to take effect; through the JSONObject constructor it is still 1
     * at that point.
     */
    private float scaleX = 1;
    private float scaleY = 1;

    private float beginX;
    private float beginY;
    private float endX;
    private float endY;

    public DrawTool() {
        initPaint();
    }

    public DrawTool(JSONObject obj) {
        initPaint();
        fromJson(obj);
    }

    public abstract DrawingTool getToolType();

    public abstract void draw(Canvas canvas);

    /**
     * PenTool appends each point, while StraightTool and NoneTool ignore them.
     */
    public abstract void addPoint(Point point);


    public void setBeginX(float beginX) {
        this.beginX = beginX;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void fromJson(JSONObject object) {
        try {
            // A type mismatch leaves the tool unchanged. A missing or malformed key is printed and
            // swallowed, and values already applied stay set. Opacity is applied after the colour
            // because Paint.setColor also replaces the alpha.
            if (object.getInt("DrawingTool") == getToolType().ordinal()) {
                setColor(Color.parseColor(object.getString("penColor")));
                // getInt truncates a fractional width written by toJson, so 3.5 comes back as 3.
                setStrokeWidth(object.getInt("penWidth"));
                setOpacity(object.getInt("penOpacity"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("DrawingTool", getToolType().ordinal());
            object.put("penWidth", getStrokeWidth());
            // Only the RGB part is written, so Color.BLACK becomes "#000000"; the alpha travels
            // separately as penOpacity.
            object.put("penColor", String.format("#%06X", 0xFFFFFF & getColor()));
            object.put("penOpacity", getOpacity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public void setBeginY(float beginY) {
        this.beginY = beginY;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        this.paint.setAlpha(opacity);
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    /**
     * Called from the constructors before subclass field initialisers run, so overrides cannot
     * rely on their own fields having values.
     */
    protected void initPaint() {
        paint = new Paint();

        paint.setColor(getColor());

        paint.setAntiAlias(true);

        paint.setDither(true);

        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setStrokeWidth(getStrokeWidth());

        paint.setAlpha(getOpacity());

        paint.setTypeface(Typeface.DEFAULT);
    }

    public void setStrokeWidth(float strokeWidth) {

        this.strokeWidth = strokeWidth;

        this.paint.setStrokeWidth(strokeWidth);
    }

    public float getBeginX() {
        return beginX;
    }

    public void setScaleX(float s) {
        this.scaleX = s;
    }

    public float getBeginY() {
        return beginY;
    }

    public void setScaleY(float s) {
        this.scaleY = s;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    public int getColor() {
        return color;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getOpacity() {
        return opacity;
    }

    public Paint getPaint() {
        return paint;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }
}
