/*
 * Handles draw-toolbar actions by changing the whiteboard view's paint view, then asking the view
 * to redraw its preview and highlight the chosen option. Tool choices refresh the tool buttons,
 * colour choices the colour highlight, stroke choices the width highlight, and text-size choices
 * the font highlight. In every selection method the preview refresh comes before the highlight.
 * Colours are resolved from the app's colour resources and sizes from fixed dp values converted
 * through AppUtils, using the stored context.
 */
package com.pelmenix.whiteboard.presenter;

import android.content.Context;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.whiteboard.drawview.type.DrawingTool;
import com.pelmenix.whiteboard.view.WhiteboardView;

public class DrawToolbarPresenter implements DrawStyle {

    /**
     * Used only to resolve colour resources and to convert dp sizes, so it must stay valid for as
     * long as the presenter handles clicks.
     */
    private Context context;
    private WhiteboardView view;

    public DrawToolbarPresenter(Context context, WhiteboardView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onClearClick() {
        view.closeActivity();
    }

    @Override
    public void onShareClick() {
        view.saveWithPermission();
    }

    @Override
    public void onHideClick() {
        view.undo();
    }

    @Override
    public void selectPen() {
        // Switching the tool changes what the preview shows, so the preview is redrawn before the
        // tool buttons are refreshed; the eraser and text methods below follow the same order.
        view.getPaintView().setDrawingTool(DrawingTool.PEN);
        view.refreshDrawPreview();
        view.refreshDrawToolsState();
    }

    @Override
    public void selectEraser() {
        view.getPaintView().setDrawingTool(DrawingTool.ERASER);
        view.refreshDrawPreview();
        view.refreshDrawToolsState();
    }

    @Override
    public void selectText() {
        view.getPaintView().setDrawingTool(DrawingTool.TEXT);
        view.refreshDrawPreview();
        view.refreshDrawToolsState();
    }

    @Override
    public void selectRedColor() {
        // getColor turns the resource id into a packed ARGB int that becomes the paint view's
        // current colour; each colour method below repeats this pattern with a different resource.
        view.getPaintView().setColor(
                context.getResources().getColor(R.color.cci_ff4824));
        view.refreshDrawPreview();
        view.highlightColorSelection();
    }

    @Override
    public void selectBlueColor() {
        view.getPaintView().setColor(
                context.getResources().getColor(R.color.cciblue));
        view.refreshDrawPreview();
        view.highlightColorSelection();
    }

    @Override
    public void selectGreenColor() {
        view.getPaintView().setColor(
                context.getResources().getColor(R.color.cci_7ED321));
        view.refreshDrawPreview();
        view.highlightColorSelection();
    }

    @Override
    public void selectYellowColor() {
        view.getPaintView().setColor(
                context.getResources().getColor(R.color.cci_F8E71C));
        view.refreshDrawPreview();
        view.highlightColorSelection();
    }

    @Override
    public void selectBlackColor() {
        view.getPaintView().setColor(
                context.getResources().getColor(R.color.ccitextblack));
        view.refreshDrawPreview();
        view.highlightColorSelection();
    }

    @Override
    public void selectWhiteColor() {
        view.getPaintView().setColor(
                context.getResources().getColor(R.color.cciwhite));
        view.refreshDrawPreview();
        view.highlightColorSelection();
    }

    @Override
    public void selectSmallStroke() {
        // Stroke widths are 6, 12 and 18 dp for small, medium and large, converted to pixels by
        // AppUtils and cast to float for the paint view.
        view.getPaintView().setStrokeWidth(
                (float) AppUtils.dpToPx(context, 6.0F));
        view.refreshDrawPreview();
        view.highlightWidthSelection();
    }

    @Override
    public void selectMediumStroke() {
        view.getPaintView().setStrokeWidth((float) AppUtils.dpToPx(context, 12.0F));
        view.refreshDrawPreview();
        view.highlightWidthSelection();
    }

    @Override
    public void selectLargeStroke() {
        view.getPaintView().setStrokeWidth(
                (float) AppUtils.dpToPx(context, 18.0F));
        view.refreshDrawPreview();
        view.highlightWidthSelection();
    }

    @Override
    public void selectSmallText() {
        // Text sizes are 12, 16 and 24 for small, medium and large, converted by AppUtils.dpToSp
        // before being set on the paint view.
        view.getPaintView().setTextSize(AppUtils.dpToSp(context, 12.0F));
        view.refreshDrawPreview();
        view.highlightFontSelection();
    }

    @Override
    public void selectMediumText() {
        view.getPaintView().setTextSize(AppUtils.dpToSp(context, 16.0F));
        view.refreshDrawPreview();
        view.highlightFontSelection();
    }

    @Override
    public void selectLargeText() {
        view.getPaintView().setTextSize(AppUtils.dpToSp(context, 24.0F));
        view.refreshDrawPreview();
        view.highlightFontSelection();
    }
}
