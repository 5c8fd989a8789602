/*
 * Free-hand stroke kept as a list of points and drawn as one connected path. The points are scaled
 * into a "path" array in JSON and scaled back when read.
 */
package com.pelmenix.whiteboard.drawview.tool;

import android.graphics.Canvas;
import android.graphics.Path;

import com.pelmenix.whiteboard.drawview.type.DrawingTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PenTool extends DrawTool {

    private List<Point> points = new ArrayList<Point>();

    /**
     * The constructor is package-private, so code outside this package gets instances through
     * ToolFactory or a subclass.
     */
    PenTool() {
        super();
    }

    @Override
    public DrawingTool getToolType() {
        return DrawingTool.PEN;
    }

    @Override
    public void draw(Canvas canvas) {
        Path path = new Path();

        Point p;

        // With no points, the empty path is still drawn and shows nothing. The loop starts again
        // at the first point, which adds a zero-length first segment.
        if (points.size() > 0) {

            p = points.get(0);

            path.moveTo(p.x, p.y);

            for (Point curPoint : points) {
                path.lineTo(curPoint.x, curPoint.y);
            }
        }

        canvas.drawPath(path, getPaint());

    }

    @Override
    public void addPoint(Point point) {
        points.add(point);
    }

    @Override
    public void fromJson(JSONObject object) {
        try {
            if (object.getInt("DrawingTool") == getToolType().ordinal()) {
                super.fromJson(object);
                // Points are appended to any already held rather than replacing them. Coordinates
                // are read through getString, so both numbers and strings parse. With scaleX 2, a
                // stored x of 100 becomes 50, and toJson turns it back into 100. A scale of 0
                // gives infinite coordinates.
                JSONArray pointsArray = object.getJSONArray("path");
                for (int index = 0; index < pointsArray.length(); index++) {
                    float x = Float.valueOf(pointsArray.getJSONObject(index).getString("x")) / this.getScaleX();
                    float y = Float.valueOf(pointsArray.getJSONObject(index).getString("y")) / this.getScaleY();
                    Point p = new Point(x, y);
                    points.add(p);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            JSONArray pointsArray = new JSONArray();
            for (Point point : points) {
                JSONObject jsonPoint = new JSONObject();
                jsonPoint.put("x", point.x * this.getScaleX());
                jsonPoint.put("y", point.y * this.getScaleY());
                pointsArray.put(jsonPoint);
            }
            object.put("path", pointsArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void initPaint() {
        super.initPaint();
    }
}
