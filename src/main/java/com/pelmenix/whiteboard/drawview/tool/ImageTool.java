/*
 * Places a bitmap in the rectangle spanned by the begin and end points, drawing the rectangle's
 * outline and the image scaled to fit inside it. The JSON carries the type, pen fields, corners
 * and a uuid. The pixels move separately as a base64 data URL through setBitmapFromDataUrl and
 * getDataUrl.
 */
package com.pelmenix.whiteboard.drawview.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.pelmenix.whiteboard.drawview.type.DrawingTool;
import com.pelmenix.whiteboard.drawview.util.ImageCodec;

import org.json.JSONObject;

public class ImageTool extends StraightTool {

    private Bitmap bitmap;
    /**
     * The uuid is serialized in place of the pixels.
     */
    private String uuid;

    public ImageTool() {
        super();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {

        canvas.drawRect(getBeginX(), getBeginY(), getEndX(), getEndY(), getPaint());

        if (this.bitmap != null) {
            Matrix matrix = new Matrix();

            RectF src, dst;

            // Both branches use the same source, and sort() below orders the corners anyway; begin
            // (200,50) and end (100,150) both end up as (100,50,200,150).
            if (getBeginX() > getEndX()) {

                src = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
                dst = new RectF(getEndX(), getEndY(), getBeginX(), getBeginY());

            } else {

                src = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
                dst = new RectF(getBeginX(), getBeginY(), getEndX(), getEndY());
            }

            dst.sort();
            // CENTER keeps the bitmap's aspect ratio and centres it in the rectangle.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

            canvas.drawBitmap(this.bitmap, matrix, getPaint());
        }
    }

    @Override
    public DrawingTool getToolType() {
        return DrawingTool.BITMAP;
    }

    public void setUuid(String u) {
        this.uuid = u;
    }

    @Override
    public void fromJson(JSONObject object) {
        try {
            if (object.getInt("DrawingTool") == getToolType().ordinal()) {
                super.fromJson(object);
                setUuid(object.getString("uuid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.put("uuid", getUuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Takes the second comma-separated part as the base64 payload; a string without a comma throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setBitmapFromDataUrl(String dataUrl) {
        String[] pair = dataUrl.split(",");
        this.bitmap = ImageCodec.decodeBase64(pair[1]);
    }

    public String getUuid() {
        return uuid;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public String getDataUrl() {
        return "data:image/png;base64," + ImageCodec.encodeBase64(this.bitmap);
    }

}
