/*
 * Holds the shapes of the current whiteboard page and draws them over an optional background. A
 * touch-down creates a shape from the current tool and settings, moves extend it, and touch-up
 * commits it. The TEXT tool instead leaves a pending shape at the lift point and asks the listener
 * for text, which addText commits. shapes and undoneShapes act as the undo and redo stacks, and
 * every commit empties redo. Pinch zoom scales the canvas about the pinch focus, and touches are
 * mapped back to unzoomed coordinates before they are stored.
 */
package com.pelmenix.whiteboard.drawview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.pelmenix.whiteboard.drawview.enums.ImageScale;
import com.pelmenix.whiteboard.drawview.enums.ImageType;
import com.pelmenix.whiteboard.drawview.tool.DrawTool;
import com.pelmenix.whiteboard.drawview.tool.Point;
import com.pelmenix.whiteboard.drawview.tool.TextTool;
import com.pelmenix.whiteboard.drawview.tool.ToolFactory;
import com.pelmenix.whiteboard.drawview.type.DrawingTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 画板：保存当前页画下的图形，用 drawview.tool 里的工具绘制，支持撤销/重做、分页和背景图。
 * 每次画、撤销、重做后，把当前页全部图形的 JSON 发给 paintHandler (what 0, arg1 页码, arg2 图形数, obj JSONArray)。
 */
public class PaintView extends View {

    /**
     * onDrawingChanged and onPaintAction fire together after every draw, undo, redo and load.
     * onClearDrawing fires from setPage and from setBackgroundImage when drawings are dropped. All
     * run synchronously inside the method that made the change.
     */
    public interface OnPaintViewListener {
        void onDrawingChanged();

        void onUndo();

        void onRedo();

        void onRequestText();

        void onStartDrawing();

        void onEndDrawing();

        /** action: draw / undo / redo / load; message: 当前页全部图形的 JSON */
        void onPaintAction(String action, String message, int page, int itemCount);

        void onClearDrawing();
    }

    /**
     * Upper bound of pinch zoom. The lower bound is 1, so the board is never shown smaller than
     * its measured size.
     */
    private static final float MAX_ZOOM = 3F;

    /**
     * Committed shapes of the page in drawing order; undo takes from the end.
     */
    private final List<DrawTool> shapes = new ArrayList<>();
    /**
     * Redo stack, newest last. It is emptied by every new commit, page change, load, and
     * background reset without keepDrawing.
     */
    private final List<DrawTool> undoneShapes = new ArrayList<>();
    /**
     * Shape under the finger. It is drawn above the committed shapes but stays out of paint
     * messages until touch-up.
     */
    private DrawTool currentShape;
    private TextTool pendingText;

    private DrawingTool drawingTool = DrawingTool.PEN;
    private int drawColor = Color.BLACK;
    private float drawWidth = 3F;
    private float fontSize = 24F;

    private int page = 1;
    private boolean drawingHidden = false;
    private Bitmap backgroundImage;
    private ImageScale backgroundScale = ImageScale.FIT_XY;

    private boolean zoomEnabled = true;
    private float zoom = 1F;
    private float zoomFocusX;
    private float zoomFocusY;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Read only when a shape is created: newShape gives it a scale of 1 / initZoomFactor, e.g. 0.5
     * for a factor of 2. Later changes leave existing shapes untouched.
     */
    private float initZoomFactor = 1F;
    /**
     * Fixed pixel size that onMeasure applies only when both values are positive; otherwise the
     * normal measured size stands.
     */
    private int viewWidth;
    private int viewHeight;

    private Handler paintHandler;
    private OnPaintViewListener listener;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors multiply into zoom and are then clamped: zoom 2.5 times a factor
                // of 1.5 gives 3.75, stored as 3.
                zoom = Math.max(1F, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                zoomFocusX = detector.getFocusX();
                zoomFocusY = detector.getFocusY();
                invalidate();
                return true;
            }
        });
    }

    public void setDrawingTool(DrawingTool drawingTool) {
        this.drawingTool = drawingTool;
    }

    public DrawingTool getDrawingTool() {
        return drawingTool;
    }

    public void setColor(int color) {
        this.drawColor = color;
    }

    public int getDrawColor() {
        return drawColor;
    }

    public void setStrokeWidth(float width) {
        this.drawWidth = width;
    }

    public float getDrawWidth() {
        return drawWidth;
    }

    public void setTextSize(float size) {
        this.fontSize = size;
    }

    public float getFontSize() {
        return fontSize;
    }

    public boolean canUndo() {
        return !shapes.isEmpty();
    }

    public boolean canRedo() {
        return !undoneShapes.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            // The newest shape moves to the redo stack before the shrunk page is reported.
            undoneShapes.add(shapes.remove(shapes.size() - 1));
            notifyPaintAction("undo");
            if (listener != null) {
                listener.onUndo();
            }
        }
    }

    public void redo() {
        if (canRedo()) {
            // The most recently undone shape goes back on top, so repeated redo restores shapes in
            // their original order.
            shapes.add(undoneShapes.remove(undoneShapes.size() - 1));
            notifyPaintAction("redo");
            if (listener != null) {
                listener.onRedo();
            }
        }
    }

    /** 换页：清空画板，之后由 loadPage 载入该页的记录 */
    public void setPage(int page) {
        this.page = page;
        // Clears locally only: no paint message goes through paintHandler, and the listener gets
        // only onClearDrawing.
        shapes.clear();
        undoneShapes.clear();
        currentShape = null;
        pendingText = null;
        invalidate();
        if (listener != null) {
            listener.onClearDrawing();
        }
    }

    /** records: [{"page": n, "shapes": [图形 JSON...]}, ...]，载入其中第 page 页的图形 */
    public void loadPage(JSONArray records, int page) {
        this.page = page;
        shapes.clear();
        undoneShapes.clear();
        currentShape = null;
        pendingText = null;
        // A malformed record aborts the loop; shapes read before it are kept and still reported
        // below.
        try {
            // Shapes from every record whose page matches are appended in order, and a null array
            // loads nothing.
            for (int i = 0; records != null && i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                if (record.getInt("page") == page) {
                    JSONArray pageShapes = record.getJSONArray("shapes");
                    for (int j = 0; j < pageShapes.length(); j++) {
                        JSONObject json = pageShapes.getJSONObject(j);
                        // DrawingTool is stored as its enum ordinal. newShape applies the current
                        // colour, width and scale first, and fromJson runs afterwards, so stored
                        // values win wherever it sets them.
                        DrawTool shape = newShape(DrawingTool.values()[json.getInt("DrawingTool")]);
                        shape.fromJson(json);
                        shapes.add(shape);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        invalidate();
        if (listener != null) {
            listener.onDrawingChanged();
            // A load reaches the listener only; nothing is sent through paintHandler.
            listener.onPaintAction("load", pageJson().toString(), page, shapes.size());
        }
    }

    /** keepDrawing 为 false 时同时清空当前页的图形 */
    public void setBackgroundImage(Bitmap image, ImageType type, ImageScale scale, boolean keepDrawing) {
        // The image is replaced only for ImageType.BITMAP; the scale is applied whatever the type.
        if (ImageType.BITMAP.equals(type)) {
            backgroundImage = image;
        }
        backgroundScale = scale;
        // Dropping the drawings sends no paint message; only onClearDrawing fires.
        if (!keepDrawing) {
            shapes.clear();
            undoneShapes.clear();
            if (listener != null) {
                listener.onClearDrawing();
            }
        }
        invalidate();
    }

    public void addText(String text) {
        // Does nothing when no text is pending, e.g. after cancelText or a page change. A
        // filled-in text is committed like any other shape.
        if (pendingText != null) {
            pendingText.setText(text);
            shapes.add(pendingText);
            undoneShapes.clear();
            pendingText = null;
            notifyPaintAction("draw");
        }
    }

    public void cancelText() {
        pendingText = null;
    }

    public void hideDrawing() {
        // Hidden shapes are only skipped in onDraw. They stay in the list, can still be undone and
        // still go out in paint messages.
        drawingHidden = true;
        invalidate();
    }

    public void showDrawing() {
        drawingHidden = false;
        invalidate();
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        if (!zoomEnabled) {
            zoom = 1F;
            invalidate();
        }
    }

    /** 页面坐标到画板坐标的比例；图形 JSON 使用页面坐标 */
    public void setInitZoomFactor(float initZoomFactor) {
        this.initZoomFactor = initZoomFactor;
    }

    public float getInitZoomFactor() {
        return initZoomFactor;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
        requestLayout();
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        requestLayout();
    }

    public void setPaintHandler(Handler paintHandler) {
        this.paintHandler = paintHandler;
    }

    public void setOnPaintViewListener(OnPaintViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewWidth > 0 && viewHeight > 0) {
            setMeasuredDimension(viewWidth, viewHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Scaling before the background is drawn makes the image zoom together with the shapes.
        canvas.scale(zoom, zoom, zoomFocusX, zoomFocusY);
        if (backgroundImage != null && ImageScale.FIT_XY.equals(backgroundScale)) {
            // FIT_XY stretches the image over the whole view and ignores its aspect ratio.
            canvas.drawBitmap(backgroundImage, null, new RectF(0, 0, getWidth(), getHeight()), null);
        }
        if (!drawingHidden) {
            // 橡皮擦 (PorterDuff.CLEAR) 只擦图层里的图形，不擦背景
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            for (DrawTool shape : shapes) {
                shape.draw(canvas);
            }
            // The shape in progress is drawn last, inside the same layer, so an eraser stroke
            // already clears the shapes beneath it while still being drawn.
            if (currentShape != null) {
                currentShape.draw(canvas);
            }
            canvas.restoreToCount(layer);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
            // A second finger or a running pinch drops the unfinished shape, so zooming never
            // leaves a stray stroke.
            if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
                currentShape = null;
                invalidate();
                return true;
            }
        }
        // Reverses the canvas scale about the focus. With zoom 2 and focus (100, 100), a touch at
        // (300, 100) is stored at (200, 100).
        float x = (event.getX() - zoomFocusX) / zoom + zoomFocusX;
        float y = (event.getY() - zoomFocusY) / zoom + zoomFocusY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // TEXT ignores touch-down; its shape is created at the lift point on touch-up.
                if (!DrawingTool.TEXT.equals(drawingTool)) {
                    currentShape = newShape(drawingTool);
                    currentShape.setBeginX(x);
                    currentShape.setBeginY(y);
                    // The down point also becomes the first path point, so a plain tap still
                    // yields a shape.
                    moveShapeTo(x, y);
                    if (listener != null) {
                        listener.onStartDrawing();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentShape != null) {
                    moveShapeTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (DrawingTool.TEXT.equals(drawingTool)) {
                    // A new TEXT tap replaces any earlier pending text that was never filled in.
                    pendingText = (TextTool) newShape(DrawingTool.TEXT);
                    pendingText.setBeginX(x);
                    pendingText.setBeginY(y);
                    pendingText.setEndX(x);
                    pendingText.setEndY(y);
                    if (listener != null) {
                        listener.onRequestText();
                    }
                } else if (currentShape != null) {
                    moveShapeTo(x, y);
                    // The shape joins shapes and redo is cleared before notifyPaintAction builds
                    // the JSON, so the message includes the new shape.
                    shapes.add(currentShape);
                    undoneShapes.clear();
                    currentShape = null;
                    if (listener != null) {
                        listener.onEndDrawing();
                    }
                    notifyPaintAction("draw");
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                currentShape = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void moveShapeTo(float x, float y) {
        // Every move sets the end point and also appends a path point, whatever the tool.
        currentShape.setEndX(x);
        currentShape.setEndY(y);
        currentShape.addPoint(new Point(x, y));
        invalidate();
    }

    /** 用当前颜色、粗细、字号新建一个图形 */
    private DrawTool newShape(DrawingTool tool) {
        DrawTool shape = ToolFactory.create(tool);
        // Current settings are copied into the shape, so later changes to colour, width or font
        // size affect only new shapes.
        shape.setScaleX(1F / initZoomFactor);
        shape.setScaleY(1F / initZoomFactor);
        shape.setColor(drawColor);
        shape.setStrokeWidth(drawWidth);
        if (shape instanceof TextTool) {
            ((TextTool) shape).setTextSize(fontSize);
        }
        return shape;
    }

    private JSONArray pageJson() {
        JSONArray pageShapes = new JSONArray();
        for (DrawTool shape : shapes) {
            pageShapes.put(shape.toJson());
        }
        return pageShapes;
    }

    private void notifyPaintAction(String action) {
        // The same JSONArray goes to paintHandler as obj and, as text, to the listener; the
        // handler message is queued first.
        JSONArray pageShapes = pageJson();
        if (paintHandler != null) {
            paintHandler.obtainMessage(0, page, shapes.size(), pageShapes).sendToTarget();
        }
        invalidate();
        if (listener != null) {
            listener.onDrawingChanged();
            listener.onPaintAction(action, pageShapes.toString(), page, shapes.size());
        }
    }
}
