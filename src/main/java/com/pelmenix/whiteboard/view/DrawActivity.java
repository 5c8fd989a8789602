/*
 * Runs the whiteboard screen: it wires a presenter, a PaintView drawing surface and four popup
 * panels (more operations, drawing tools, text style and drawing style) to one data-bound layout.
 * In page mode (presenter not live) it sizes the canvas to the current page's dimensions,
 * downloads that page's image on a worker thread and sets it as the background; in live mode it
 * only loads the app-wide draw history once layout is done. Each show method opens its panel or,
 * if it is already open, closes it. Closing animates the panel out first, and the animation-end
 * callback then dismisses the popup and restores the main buttons. A shared `paused` flag hides
 * the drawing and is read by both updateButtonStates and refreshPauseUi. initViews must run before
 * any other method, because every other method dereferences binding, presenter or paintView.
 */
package com.pelmenix.whiteboard.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseFragmentActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.view.VideoNewActivity;
import com.pelmenix.webrtcclient.databinding.ColorPickerBinding;
import com.pelmenix.webrtcclient.databinding.DrawStyleBinding;
import com.pelmenix.webrtcclient.databinding.DrawStyleBinding2;
import com.pelmenix.webrtcclient.databinding.ScreenShotPanelBinding;
import com.pelmenix.webrtcclient.databinding.WhiteboardBinding;
import com.pelmenix.webrtcclient.databinding.WhiteboardToolbarBinding;
import com.pelmenix.whiteboard.dialog.RequestTextDialog;
import com.pelmenix.whiteboard.drawview.enums.ImageScale;
import com.pelmenix.whiteboard.drawview.enums.ImageType;
import com.pelmenix.whiteboard.drawview.model.WhiteboardSource;
import com.pelmenix.whiteboard.drawview.type.DrawingTool;
import com.pelmenix.whiteboard.drawview.views.PaintView;
import com.pelmenix.whiteboard.model.PresentationFile;
import com.pelmenix.whiteboard.presenter.DrawToolbarPresenter;
import com.pelmenix.whiteboard.presenter.WhiteboardControl;
import com.pelmenix.whiteboard.presenter.WhiteboardPresenter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Activity that implements WhiteboardView so the presenter and DrawToolbarPresenter can call back
 * into it to change the UI, open popups and highlight selections.
 */
public class DrawActivity extends CCIBaseFragmentActivity implements WhiteboardView {
    private static String TAG = "DrawActivity";
    /**
     * Set in onCreate after initViews completes, so getInstance returns null until the first
     * onCreate has run.
     */
    private static DrawActivity instance;
    private Context context;
    private WhiteboardBinding binding;
    private PaintView paintView;
    /**
     * Created in initViews and handed this activity both as Context and as WhiteboardView; it
     * supplies the page list, page counts, live-mode flag and page sync.
     */
    private WhiteboardControl presenter;

    /**
     * Rebuilt on every opening of the more popup; it stays null until that popup is first shown,
     * which is why refreshPauseUi null-checks it.
     */
    private ScreenShotPanelBinding moreOperationBinding;
    private PopupWindow morePopup = null;

    private WhiteboardToolbarBinding drawToolsBinding;
    private PopupWindow drawToolsPopup = null;

    private DrawStyleBinding2 textStyleBinding;
    private PopupWindow textStylePopup = null;

    private DrawStyleBinding drawStyleBinding;
    private PopupWindow drawStylePopup = null;

    /**
     * True while drawings are hidden; togglePause flips it, and updateButtonStates and
     * refreshPauseUi grey out controls while it is set.
     */
    private boolean paused = false;

    /**
     * The order matters here: the presenter must read the intent before it is bound as the
     * handler, and paintView must be assigned before updateToolIcon and updateButtonStates, since
     * both dereference it.
     */
    private void initViews() {
        context = this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_draw);
        presenter = new WhiteboardPresenter(this, this);
        presenter.readIntent(getIntent());
        binding.setHandler(presenter);
        // binding.drawView is the same object that is stored in paintView on the next line;
        // setupPaintViewListener later sets this handler again.
        binding.drawView.setPaintHandler(MyApplication.getInstance().getPaintHandler());
        paintView = binding.drawView;
        binding.setPaintView(paintView);

        // The starting stroke width of 6 dp and text size of 12 equal the first width and font
        // options that highlightWidthSelection and highlightFontSelection compare against, so
        // those options start out highlighted.
        paintView.setStrokeWidth((float) AppUtils.dpToPx(context, 6));
        paintView.setTextSize(AppUtils.dpToSp(context, 12));
        paintView.setZoomEnabled(false);
        binding.styleView.setCorner(200);

        updateToolIcon();

        updateButtonStates();

        // Both the view and the application start at a zoom of 1; in page mode applyPageSize below
        // replaces this with the fit-to-screen factor.
        binding.drawView.setInitZoomFactor(1F);
        MyApplication.getInstance().setZoomFactor(1F);

        // Page mode sizes the view, which also schedules the page load after layout, then sets
        // page buttons and fetches the background image. Live mode only schedules the history
        // load.
        if (!presenter.isLiveMode()) {
            applyPageSize(MyApplication.getInstance().getPageNumber());
            updatePageButtons();
            insertDownloadedImage(MyApplication.getInstance().getPageNumber());
        } else {
            fitPaintViewOnLayout();
        }
    }

    /**
     * Defers loading the page until the next global layout pass, so the view already has its final
     * size when it draws. The listener removes itself on its first call, so each call to this
     * method loads the page at most once.
     */
    private void fitPaintViewOnLayout() {
        paintView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The page is rebuilt from the draw history kept in the application object, and
                // the undo/redo controls are refreshed afterwards because the loaded history can
                // change canUndo and canRedo.
                paintView.loadPage(MyApplication.getInstance().getDrawHistory(), MyApplication.getInstance().getPageNumber());
                paintView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateButtonStates();
            }
        });
    }

    /**
     * The toolbar icon shows the active tool: text and eraser have their own drawables, and every
     * other tool falls through to the pen icon.
     */
    private void updateToolIcon() {
        if (DrawingTool.TEXT.equals(paintView.getDrawingTool())) {
            binding.colorImage.setImageDrawable(getResources().getDrawable(R.drawable.text_choosed));
        } else if (DrawingTool.ERASER.equals(paintView.getDrawingTool())) {
            binding.colorImage.setImageDrawable(getResources().getDrawable(R.drawable.rubber_choosed));
        } else {
            binding.colorImage.setImageDrawable(getResources().getDrawable(R.drawable.pen_choosed));
        }
    }

    @Override
    public void insertDownloadedImage(final int page){
        List<PresentationFile> presentationFiles = presenter.getWhiteboardData().getPages();
        for (PresentationFile file: presentationFiles) {
            if (page == file.getPage()) {
                // The download URL is built by passing the portal endpoint format the file's item
                // path, file id and the user's token, in that order.
                final String downloadUrl = String.format(MyApplication.getInstance().buildPortalUrl(R.string.api_download_file), file.getItemPath(), file.getFileId(), MyApplication.getInstance().getUserInfo().getToken());

                // The network read runs off the main thread because Android forbids network access
                // on the UI thread. The decoded bitmap is then applied inside runOnUiThread,
                // because views may only be changed on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            InputStream ins = (InputStream) new URL(downloadUrl).getContent();
                            final Drawable drawable = Drawable.createFromStream(ins, "src");
                            ins.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The bitmap is stretched to fill the view with FIT_XY;
                                    // applyPageSize has already given the view the page's aspect
                                    // ratio, so the image keeps its proportions.
                                    Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                                    paintView.setBackgroundImage(bm, ImageType.BITMAP, ImageScale.FIT_XY, true);
                                }
                            });
                        } catch (IOException e) {
                            // On an IOException the stack trace is printed and the background
                            // stays as it was.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public PaintView getPaintView() {
        return this.paintView;
    }

    @Override
    public void applyPageSize(int page) {
        List<PresentationFile> presentationFiles = presenter.getWhiteboardData().getPages();
        for (PresentationFile file: presentationFiles) {
            if (page == file.getPage()) {
                final ViewGroup.LayoutParams lp = binding.drawView.getLayoutParams();
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(dm);

                float zoomFactor;
                double oW = file.getHeight();
                double oH = file.getWidth();
                // The larger of the two ratios marks the axis that limits the fit. When height
                // limits, the view takes the full screen height and the width is scaled by the
                // same factor.
                if (oW / dm.heightPixels > oH / dm.widthPixels) {
                    zoomFactor = (float) (dm.heightPixels / oW);
                    lp.height = dm.heightPixels;
                    lp.width = (int) (dm.heightPixels / oW * oH);
                } else {
                    zoomFactor = (float) (dm.widthPixels / oH);
                    lp.width = dm.widthPixels;
                    lp.height = (int) (dm.widthPixels / oH * oW);
                }
                // The zoom factor is stored on both the view and the application, so other code
                // reading the application's zoom sees the same value.
                binding.drawView.setInitZoomFactor(zoomFactor);
                MyApplication.getInstance().setZoomFactor(zoomFactor);
                binding.drawView.setViewHeight(lp.height);
                binding.drawView.setViewWidth(lp.width);
                binding.drawView.setLayoutParams(lp);
                Logger.t(TAG).d("params_1" + lp.height +"++"+ lp.width +"++"+ binding.drawView.getInitZoomFactor());
                // The page loads only after the new layout params take effect, so drawing uses the
                // resized dimensions.
                fitPaintViewOnLayout();
            }
        }
    }

    @Override
    public void closeActivity() {
        Logger.t(TAG).d("closeActivity");
        finish();
    }

    @Override
    public void showMorePopup() {
        if ((morePopup != null) && morePopup.isShowing()) {
            dismissMorePopupAnimated();
        } else {
            moreOperationBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_more_operation, null, false);
            refreshPauseUi();

            moreOperationBinding.setPresenter(new DrawToolbarPresenter(context, this));
            View v = moreOperationBinding.getRoot();
            // A full-screen popup that does not take focus, so touches anywhere on its root reach
            // the listener below.
            morePopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT, false);

            // Grows horizontally from 0 to full width, pivoting on the view's right edge.
            ScaleAnimation animation = createScaleAnimation(0f, 1f, 1f, 1f, 1f, 0f);
            moreOperationBinding.allView.startAnimation(animation);
            moreOperationBinding.allView.setVisibility(View.VISIBLE);

            morePopup.setClippingEnabled(false);

            // The clear button keeps the rounded_button background while this popup is open;
            // dismissMorePopupAnimated restores the translucent one.
            binding.clearImage.setBackground(getResources().getDrawable(R.drawable.rounded_button));
            morePopup.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);

            // Any touch on the popup's root starts the dismiss animation. Returning false leaves
            // the event unconsumed so child views still get it.
            v.setOnTouchListener((v1, event) -> {
                dismissMorePopupAnimated();
                return false;
            });
        }
    }

    @Override
    public void showDrawToolsPopup() {
        if (drawToolsPopup != null && drawToolsPopup.isShowing()){
            dismissDrawToolsPopupAnimated();
        } else {
            drawToolsBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_draw_tools, null, false);
            drawToolsBinding.setPresenter(new DrawToolbarPresenter(context, this));
            // Called after the new binding is assigned, because refreshDrawToolsState does nothing
            // while drawToolsBinding is null.
            refreshDrawToolsState();

            View v = drawToolsBinding.getRoot();
            drawToolsPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT, false);

            ScaleAnimation animation = createScaleAnimation(0f, 1f, 1f, 1f, 1f, 0f);
            drawToolsBinding.allView.startAnimation(animation);
            drawToolsBinding.allView.setVisibility(View.VISIBLE);

            hideMainButtons();
            binding.styleLayout.setVisibility(View.GONE);
            binding.transRelative.setVisibility(View.VISIBLE);

            drawToolsPopup.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);

            v.setOnTouchListener((v1, event) -> {
                dismissDrawToolsPopupAnimated();
                return false;
            });
        }
    }

    @Override
    public void refreshDrawToolsState() {
        if (drawToolsBinding != null) {
            drawToolsBinding.firstImage.setImageDrawable(getResources().getDrawable(R.drawable.pen));
            drawToolsBinding.secondImage.setImageDrawable(getResources().getDrawable(R.drawable.rubber));
            drawToolsBinding.thirdImage.setImageDrawable(getResources().getDrawable(R.drawable.text));
            updateToolIcon();
            if (DrawingTool.TEXT.equals(paintView.getDrawingTool())) {
                drawToolsBinding.thirdImage.setImageDrawable(getResources().getDrawable(R.drawable.text_choosed));
                if (binding != null) {
                    binding.styleTextView.setVisibility(View.VISIBLE);
                    binding.styleView.setVisibility(View.GONE);
                }
            } else if (DrawingTool.ERASER.equals(paintView.getDrawingTool())) {
                drawToolsBinding.secondImage.setImageDrawable(getResources().getDrawable(R.drawable.rubber_choosed));
                if (binding != null) {
                    binding.styleTextView.setVisibility(View.GONE);
                    binding.styleView.setVisibility(View.VISIBLE);
                    binding.styleView.setBackgroundColor(getResources().getColor(R.color.cci_hint_bbb));
                }
            } else {
                drawToolsBinding.firstImage.setImageDrawable(getResources().getDrawable(R.drawable.pen_choosed));
                if (binding != null) {
                    binding.styleTextView.setVisibility(View.GONE);
                    binding.styleView.setVisibility(View.VISIBLE);
                    refreshDrawPreview();
                }
            }
        }
    }

    @Override
    public void showTextStylePopup() {
        if ((textStylePopup != null) && textStylePopup.isShowing()) {
            dismissTextStylePopups();
        } else {
            textStyleBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.popup_text_style, null, false);
            textStyleBinding.styleColorLayout.setPresenter(new DrawToolbarPresenter(context, this));
            textStyleBinding.textSizeLayout.setPresenter(new DrawToolbarPresenter(context, this));

            View v = textStyleBinding.getRoot();
            textStylePopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT, false);

            ScaleAnimation animation = createScaleAnimation(0f, 1f, 1f, 1f, 0f, 1f);
            // Pivot (0, 1) anchors the scale at the bottom-left corner, so this panel widens from
            // left to right.
            textStyleBinding.textSizeLayout.colorPanel.startAnimation(animation);
            textStyleBinding.textSizeLayout.colorPanel.setVisibility(View.VISIBLE);

            animation = createScaleAnimation(1f, 1f, 0f, 1f, 0f, 1f);
            textStyleBinding.styleColorLayout.root.startAnimation(animation);
            textStyleBinding.styleColorLayout.root.setVisibility(View.VISIBLE);
            binding.transRelative.setVisibility(View.VISIBLE);
            // The toolbar tool icon is hidden here; hideMainButtons does not cover it, and
            // showMainButtons brings it back.
            binding.colorImage.setVisibility(View.GONE);

            hideMainButtons();

            textStylePopup.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
            highlightColorSelection();

            highlightFontSelection();
            v.setOnTouchListener((v1, event) -> {
                dismissTextStylePopups();
                return false;
            });
        }
    }

    @Override
    public void showDrawStylePopup() {
        if ((drawStylePopup != null) && drawStylePopup.isShowing()) {
            dismissDrawStylePopups();
        } else {
            drawStyleBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.popup_draw_style, null, false);
            drawStyleBinding.drawStyleColorLayout.setPresenter(new DrawToolbarPresenter(context, this));
            drawStyleBinding.drawStyleSizeLayout.setPresenter(new DrawToolbarPresenter(context, this));

            View v = drawStyleBinding.getRoot();
            drawStylePopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT, false);

            ScaleAnimation animation = createScaleAnimation(0f, 1f, 1f, 1f, 0f, 1f);
            drawStyleBinding.drawStyleSizeLayout.colorPanel.startAnimation(animation);
            drawStyleBinding.drawStyleSizeLayout.colorPanel.setVisibility(View.VISIBLE);

            animation = createScaleAnimation(1f, 1f, 0f, 1f, 0f, 1f);
            drawStyleBinding.drawStyleColorLayout.root.startAnimation(animation);
            drawStyleBinding.drawStyleColorLayout.root.setVisibility(View.VISIBLE);

            binding.transRelative.setVisibility(View.VISIBLE);
            binding.colorImage.setVisibility(View.GONE);
            hideMainButtons();

            // The eraser gets no color choice: its color panel is hidden even though its show
            // animation has already started, leaving only the width options.
            if (DrawingTool.ERASER.equals(paintView.getDrawingTool())) {
                drawStyleBinding.drawStyleSizeLayout.colorPanel.setVisibility(View.GONE);
            }

            drawStylePopup.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
            highlightColorSelection();
            highlightWidthSelection();

            v.setOnTouchListener((v1, event) -> {
                dismissDrawStylePopups();
                return false;
            });
        }
    }

    @Override
    public void refreshDrawPreview() {
        binding.styleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paintView.getFontSize());
        binding.styleTextView.setTextColor(paintView.getDrawColor());
        if (!DrawingTool.ERASER.equals(paintView.getDrawingTool())) {
            // A draw color of -1 gets the rounded white drawable instead of a flat fill; any other
            // color is used directly as the swatch background.
            if (-1 == paintView.getDrawColor()) {
                binding.styleView.setBackground(getResources().getDrawable(R.drawable.rounded_button_white));
            } else {
                binding.styleView.setBackgroundColor(paintView.getDrawColor());
            }
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.styleView.getLayoutParams();
        params.width = (int)(paintView.getDrawWidth());
        params.height = (int)(paintView.getDrawWidth());
        binding.styleView.setLayoutParams(params);
    }

    @Override
    public void highlightColorSelection() {
        if(drawStylePopup != null && drawStylePopup.isShowing()) {
            highlightDrawColor(drawStyleBinding != null, drawStyleBinding.drawStyleSizeLayout);
        }

        if(textStylePopup != null && textStylePopup.isShowing()){
            highlightDrawColor(textStyleBinding != null, textStyleBinding.textSizeLayout);
        }
    }

    @Override
    public void highlightWidthSelection() {
        if (drawStyleBinding != null) {
            drawStyleBinding.drawStyleColorLayout.blackRelative.setBackground(null);
            drawStyleBinding.drawStyleColorLayout.blueRelative.setBackground(null);
            drawStyleBinding.drawStyleColorLayout.greenRelative.setBackground(null);
            drawStyleBinding.drawStyleColorLayout.blackView.setBackgroundColor(getResources().getColor(R.color.cci_hint_bbb));
            drawStyleBinding.drawStyleColorLayout.blueView.setBackgroundColor(getResources().getColor(R.color.cci_hint_bbb));
            drawStyleBinding.drawStyleColorLayout.greenView.setBackgroundColor(getResources().getColor(R.color.cci_hint_bbb));
            // The options map as follows: 6 dp to the view named black, 12 dp to blue and 18 dp to
            // green.
            if (AppUtils.dpToPx(context, 6) == paintView.getDrawWidth()) {
                drawStyleBinding.drawStyleColorLayout.blackRelative.setBackground(getResources().getDrawable(R.drawable.rounded_draw_choose_bg));
                drawStyleBinding.drawStyleColorLayout.blackView.setBackgroundColor(getResources().getColor(R.color.cciblack));
            } else if (AppUtils.dpToPx(context, 12) == paintView.getDrawWidth()) {
                drawStyleBinding.drawStyleColorLayout.blueRelative.setBackground(getResources().getDrawable(R.drawable.rounded_draw_choose_bg));
                drawStyleBinding.drawStyleColorLayout.blueView.setBackgroundColor(getResources().getColor(R.color.cciblack));
            } else if (AppUtils.dpToPx(context, 18) == paintView.getDrawWidth()) {
                drawStyleBinding.drawStyleColorLayout.greenRelative.setBackground(getResources().getDrawable(R.drawable.rounded_draw_choose_bg));
                drawStyleBinding.drawStyleColorLayout.greenView.setBackgroundColor(getResources().getColor(R.color.cciblack));
            }
        }
    }

    @Override
    public void highlightFontSelection() {
        if (textStyleBinding != null) {
            textStyleBinding.styleColorLayout.greenRelative.setBackground(null);
            textStyleBinding.styleColorLayout.blueRelative.setBackground(null);
            textStyleBinding.styleColorLayout.blackRelative.setBackground(null);
            textStyleBinding.styleColorLayout.blueView.setTextColor(getResources().getColor(R.color.cci_hint_bbb));
            textStyleBinding.styleColorLayout.blueView.setTypeface(Typeface.DEFAULT);
            textStyleBinding.styleColorLayout.greenView.setTextColor(getResources().getColor(R.color.cci_hint_bbb));
            textStyleBinding.styleColorLayout.greenView.setTypeface(Typeface.DEFAULT);
            textStyleBinding.styleColorLayout.blackView.setTextColor(getResources().getColor(R.color.cci_hint_bbb));
            textStyleBinding.styleColorLayout.blackView.setTypeface(Typeface.DEFAULT);

            if (AppUtils.dpToSp(context, 12) == paintView.getFontSize()) {
                textStyleBinding.styleColorLayout.blueRelative.setBackground(getResources().getDrawable(R.drawable.rounded_draw_choose_bg));
                textStyleBinding.styleColorLayout.blueView.setTextColor(getResources().getColor(R.color.ccitextblack));
                textStyleBinding.styleColorLayout.blueView.setTypeface(Typeface.DEFAULT_BOLD);
            } else if(AppUtils.dpToSp(context, 16) == paintView.getFontSize()) {
                textStyleBinding.styleColorLayout.greenRelative.setBackground(getResources().getDrawable(R.drawable.rounded_draw_choose_bg));
                textStyleBinding.styleColorLayout.greenView.setTextColor(getResources().getColor(R.color.ccitextblack));
                textStyleBinding.styleColorLayout.greenView.setTypeface(Typeface.DEFAULT_BOLD);
            } else if(AppUtils.dpToSp(context, 24) == paintView.getFontSize()) {
                textStyleBinding.styleColorLayout.blackRelative.setBackground(getResources().getDrawable(R.drawable.rounded_draw_choose_bg));
                textStyleBinding.styleColorLayout.blackView.setTextColor(getResources().getColor(R.color.ccitextblack));
                textStyleBinding.styleColorLayout.blackView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    @Override
    public void updateButtonStates() {
        if (!paintView.canUndo() && !paintView.canRedo()) {
            binding.redoUndoLayout.setVisibility(View.GONE);
        } else {
            binding.redoUndoLayout.setVisibility(View.VISIBLE);
        }

        if(paintView.canUndo() && !paused){
            binding.eraserImage.setEnabled(true);
            binding.eraserImage.setClickable(true);
            binding.eraserImage.setAlpha(1F);
        }else{
            binding.eraserImage.setEnabled(false);
            binding.eraserImage.setClickable(false);
            binding.eraserImage.setAlpha(0.3f);
        }

        if(paintView.canRedo() &&!paused){
            binding.styleImage.setEnabled(true);
            binding.styleImage.setClickable(true);
            binding.styleImage.setAlpha(1F);
        }else{
            binding.styleImage.setEnabled(false);
            binding.styleImage.setClickable(false);
            binding.styleImage.setAlpha(0.3f);
        }
    }

    @Override
    public void undo() {
        if (paintView.canUndo() || paintView.canRedo()) {
            paintView.hideDrawing();
        }
    }

    @Override
    public void togglePause() {
        if (paused) {
            paintView.showDrawing();
        } else {
            undo();
        }
        paused = !paused;
        refreshPauseUi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setFullScreenMode(this);

        AppUtils.setImmersiveMode(this, true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initViews();
        instance = this;

        // Closes any existing whiteboard session first. A new one opens only if neither the
        // whiteboard flag nor the stage flag is still set.
        MyApplication.getInstance().closeWhiteboard();

        if (!MyApplication.getInstance().isWhiteboardActive() && !MyApplication.getInstance().isStageActive()) {
            // Live mode opens with the whiteBoard source and sets the stage flag; page mode opens
            // with the demoFile source and sets the whiteboard flag.
            if (presenter.isLiveMode()) {
                MyApplication.getInstance().openWhiteboard(context, presenter.getConferenceInfo(), presenter.getWhiteboardData(), WhiteboardSource.whiteBoard);
                MyApplication.getInstance().setStageActive(true);
            } else {
                MyApplication.getInstance().openWhiteboard(context, presenter.getConferenceInfo(), presenter.getWhiteboardData(), WhiteboardSource.demoFile);
                MyApplication.getInstance().setWhiteboardActive(true);
            }
        }
        updateButtonStates();
        setupPaintViewListener();
        // Page sync starts last, after the listener is installed, so page changes arrive once the
        // view can react to them.
        presenter.startPageSync();
    }

    /**
     * Every history-changing callback re-runs updateButtonStates so the undo/redo controls track
     * the PaintView. The start and end drawing callbacks do nothing.
     */
    private void setupPaintViewListener() {
        paintView.setOnPaintViewListener(new PaintView.OnPaintViewListener() {
            @Override
            public void onDrawingChanged() {
                updateButtonStates();
            }

            @Override
            public void onUndo() {
                updateButtonStates();
            }

            @Override
            public void onRedo() {
                updateButtonStates();
            }

            @Override
            public void onRequestText() {
                // The text dialog opens with an empty string and cannot be cancelled by touching
                // outside, so the pending text placement is always resolved through either addText
                // or cancelText.
                RequestTextDialog dialog = RequestTextDialog.newInstance("");
                dialog.setListener(new RequestTextDialog.TextRequestListener() {
                    @Override
                    public void onConfirm(String text) {
                        paintView.addText(text);
                    }

                    @Override
                    public void onCancel() {
                        paintView.cancelText();
                    }
                });
                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), "requestText");
            }

            @Override
            public void onStartDrawing() {

            }

            @Override
            public void onEndDrawing() {

            }

            @Override
            public void onPaintAction(String action, String message, int status, int itemCount) {
                updateButtonStates();
            }

            @Override
            public void onClearDrawing() {
                updateButtonStates();
            }
        });
        // The paint handler is reattached after the listener is set; initViews already set the
        // same handler on this view.
        paintView.setPaintHandler(MyApplication.getInstance().getPaintHandler());
    }

    /**
     * Plays the open animation in reverse: it shrinks horizontally toward the right edge. The
     * popup is dismissed only in onAnimationEnd so the exit animation can be seen, and the main
     * buttons come back after that.
     */
    private void dismissMorePopupAnimated() {
        if (morePopup != null) {
            binding.clearImage.setBackground(getResources().getDrawable(R.drawable.rounded_black_trans_all));
            // The animated view is found through the popup's content view rather than
            // moreOperationBinding, so the callback stays tied to the popup being dismissed.
            final View v = morePopup.getContentView().findViewById(R.id.all_view);
            ScaleAnimation animation = createScaleAnimation(1f, 0f, 1f, 1f, 1f, 0f);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.GONE);
                    morePopup.dismiss();
                    showMainButtons();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(animation);
        }
    }

    /**
     * Same exit as the more popup. It also hides the transRelative overlay that showDrawToolsPopup
     * made visible.
     */
    private void dismissDrawToolsPopupAnimated() {
        if (drawToolsPopup != null) {
            final View v = drawToolsPopup.getContentView().findViewById(R.id.all_view);
            ScaleAnimation animation = createScaleAnimation(1f, 0f, 1f, 1f, 1f, 0f);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.GONE);
                    binding.transRelative.setVisibility(View.GONE);
                    drawToolsPopup.dismiss();
                    showMainButtons();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(animation);
        }
    }

    /**
     * Both text-style panels animate out at the same time. Each end callback dismisses the popup
     * and restores the main buttons, so whichever animation finishes first closes the popup.
     */
    private void dismissTextStylePopups() {
        if (textStyleBinding != null) {
            animateHideTextStylePopup(textStyleBinding.styleColorLayout.root);
        }
        if(textStyleBinding != null){
            animateHideStylePopups(textStyleBinding.textSizeLayout.colorPanel);
        }
    }

    /**
     * The drawing-style counterpart to dismissTextStylePopups: the color root and the size panel
     * each animate out, and each end callback dismisses the popup.
     */
    private void dismissDrawStylePopups() {
        if (drawStyleBinding != null) {
            animateHideDrawStylePopup(drawStyleBinding.drawStyleColorLayout.root);
        }
        if(drawStyleBinding != null){
            animateHideStylePopups(drawStyleBinding.drawStyleSizeLayout.colorPanel);
        }
    }

    /**
     * Restores what hideMainButtons and the style popups hid. It does not show redoUndoLayout
     * directly; updateButtonStates decides that from canUndo and canRedo.
     */
    private void showMainButtons() {
        binding.clearImage.setVisibility(View.VISIBLE);
        binding.undoImage.setVisibility(View.VISIBLE);
        binding.colorImage.setVisibility(View.VISIBLE);
        binding.styleLayout.setVisibility(View.VISIBLE);
        updateButtonStates();
    }

    /**
     * colorImage is not touched here; the style popups hide it themselves, and showMainButtons
     * restores it.
     */
    private void hideMainButtons() {
        binding.clearImage.setVisibility(View.GONE);
        binding.undoImage.setVisibility(View.GONE);
        binding.redoUndoLayout.setVisibility(View.GONE);
    }

    /**
     * The more-popup section is skipped when that popup has never been inflated. A null binding
     * returns early, which also skips the style swatch and draw view updates at the end.
     */
    private void refreshPauseUi(){
        if (paused) {
            if(moreOperationBinding != null){
                moreOperationBinding.hideImage.setImageDrawable(getResources().getDrawable(R.drawable.show_note));
                moreOperationBinding.hideText.setText(getResources().getString(R.string.str_show_note));
                moreOperationBinding.hideText.setTextColor(getResources().getColor(R.color.cci_ff4824));
                // While paused, the hide/show row in the more popup is dimmed to 0.3 and disabled.
                moreOperationBinding.hideLayout.setEnabled(false);
                moreOperationBinding.hideLayout.setClickable(false);
                moreOperationBinding.hideLayout.setAlpha(0.3f);
            }
            if (binding == null) {
                return;
            }
            binding.colorImage.setClickable(false);
            binding.colorImage.setEnabled(false);
            binding.colorImage.setAlpha(0.3f);
            binding.eraserImage.setClickable(false);
            binding.eraserImage.setEnabled(false);
            binding.eraserImage.setAlpha(0.3f);
            binding.styleImage.setClickable(false);
            binding.styleImage.setEnabled(false);
            binding.styleImage.setAlpha(0.3f);
        } else {
            if (moreOperationBinding != null) {
                moreOperationBinding.hideImage.setImageDrawable(getResources().getDrawable(R.drawable.hide_note));
                moreOperationBinding.hideText.setText(getResources().getString(R.string.str_hide_note));
                moreOperationBinding.hideText.setTextColor(getResources().getColor(R.color.cciwhite));
                moreOperationBinding.hideLayout.setEnabled(true);
                moreOperationBinding.hideLayout.setClickable(true);
                moreOperationBinding.hideLayout.setAlpha(1f);
            }
            if (binding == null) {
                return;
            }
            binding.colorImage.setClickable(true);
            binding.colorImage.setEnabled(true);
            binding.colorImage.setAlpha(1F);
            // On resume, the undo/redo buttons are not simply re-enabled; updateButtonStates works
            // out their state again from the PaintView history.
            updateButtonStates();
        }
        binding.styleView.setClickable(!paused);
        binding.styleView.setEnabled(!paused);
        binding.styleView.setAlpha(paused ? 0.3f : 1F);
        binding.redoUndoLayout.setAlpha(paused ? 0.3f : 1F);

        // Disabling the draw view while paused blocks new drawing until togglePause clears the
        // flag.
        binding.drawView.setEnabled(!paused);
    }

    /**
     * The view gets a white background before capture so the saved bitmap has an opaque
     * background. The bitmap is then compressed and written to the gallery, and the returned File
     * comes from saveBitmapToGallery. The method returns null only when binding is null.
     */
    private File exportImage() {
        paintView.setBackgroundColor(getResources().getColor(R.color.white));
        if (binding != null) {
            Bitmap bitmap = AppUtils.captureView(paintView);
            Bitmap compressedBitmap = AppUtils.compressBitmap(bitmap);
            return AppUtils.saveBitmapToGallery(context, compressedBitmap);
        }
        return null;
    }

    /**
     * Pivots are relative to the view's own size, so 0 means the left or top edge and 1 means the
     * right or bottom edge. Every panel animation lasts 200 ms.
     */
    private ScaleAnimation createScaleAnimation(float fromX, float toX, float fromY, float toY, float pivotValueX, float pivotValueY) {
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotValueX, Animation.RELATIVE_TO_SELF, pivotValueY);
        animation.setDuration(200);
        return animation;
    }

    /**
     * Returns the last DrawActivity whose onCreate has completed, or null if none has.
     */
    public static DrawActivity getInstance() {
        return instance;
    }

    @Override
    public void saveWithPermission() {
        PermissionActivity.requestPermission(context, context.getResources().getString(R.string.str_permission_storage),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted(String... permissions) {
                        dismissMorePopupAnimated();
                        exportImage();
                        AppUtils.showToast(context, getResources().getString(R.string.str_save_success));
                    }
                });
    }

    @Override
    public void openVideoConference() {
        startActivity(new Intent(this, VideoNewActivity.class));
    }

    /**
     * Shrinks the text-style color root vertically toward its bottom edge. At the end it hides the
     * view and the overlay, dismisses the text popup and restores the main buttons. A null view
     * does nothing.
     */
    private void animateHideTextStylePopup(final View view) {
        if (view != null) {
            ScaleAnimation animation = createScaleAnimation(1f, 1f, 1f, 0f, 0f, 1f);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    binding.transRelative.setVisibility(View.GONE);
                    if (textStylePopup != null) {
                        textStylePopup.dismiss();
                    }
                    showMainButtons();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animation);
        }
    }
    /**
     * Same collapse for the drawing-style color root, except that it dismisses the drawing-style
     * popup.
     */
    private void animateHideDrawStylePopup(final View view) {
        if (view != null) {
            ScaleAnimation animation = createScaleAnimation(1f, 1f, 1f, 0f, 0f, 1f);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    binding.transRelative.setVisibility(View.GONE);
                    if (drawStylePopup != null) {
                        drawStylePopup.dismiss();
                    }
                    showMainButtons();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Shared by both style popups, so the end callback dismisses whichever of the two popups
     * exist, not just the one that owns this view. The view shrinks horizontally toward its left
     * edge.
     */
    private void animateHideStylePopups(final View view) {
        if (view != null) {
            ScaleAnimation animation = createScaleAnimation(1f, 0f, 1f, 1f, 0f, 1f);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    binding.transRelative.setVisibility(View.GONE);
                    if (drawStylePopup != null) {
                        drawStylePopup.dismiss();
                    }
                    if (textStylePopup != null) {
                        textStylePopup.dismiss();
                    }
                    showMainButtons();
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Clears all six color options, then highlights the one whose color resource equals the
     * current draw color. The mapping is ff4824 to yellow, blue to green, textblack to blue, white
     * to red, 7ED321 to black and F8E71C to white. A color outside this set leaves nothing
     * highlighted, and show=false does nothing at all.
     */
    private void highlightDrawColor(boolean show, ColorPickerBinding optionsLayout){
        if(show){
            optionsLayout.yellowRelative.setBackground(null);
            optionsLayout.blueRelative.setBackground(null);
            optionsLayout.greenRelative.setBackground(null);
            optionsLayout.whiteRelative.setBackground(null);
            optionsLayout.redRelative.setBackground(null);
            optionsLayout.blackRelative.setBackground(null);

            if (getResources().getColor(R.color.cci_ff4824) == paintView.getDrawColor()) {
                optionsLayout.yellowRelative.setBackground(getResources().getDrawable(R.drawable.rounded_draw_choose_bg));
            } else if (getResources().getColor(R.color.cciblue) == paintView.getDrawColor()) {
                optionsLayout.greenRelative.setBackground(getResources().getDrawable(R.drawable.rounded_draw_choose_bg));
            } else if (getResources().getColor(R.color.ccitextblack) == paintView.getDrawColor()) {
                optionsLayout.blueRelative.setBackground(getResources().getDrawable(R.drawable.rounded_draw_choose_bg));
            } else if (getResources().getColor(R.color.cciwhite) == paintView.getDrawColor()) {
                optionsLayout.redRelative.setBackground(getResources().getDrawable(R.drawable.rounded_draw_choose_bg));
            } else if (getResources().getColor(R.color.cci_7ED321) == paintView.getDrawColor()) {
                optionsLayout.blackRelative.setBackground(getResources().getDrawable(R.drawable.rounded_draw_choose_bg));
            }else if (getResources().getColor(R.color.cci_F8E71C) == paintView.getDrawColor()) {
                optionsLayout.whiteRelative.setBackground(getResources().getDrawable(R.drawable.rounded_draw_choose_bg));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.t(TAG).d("onNewIntent");
        setIntent(intent);
        presenter.readIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.t(TAG).d("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.t(TAG).d("onPause");
    }

    @Override
    protected void onDestroy() {
        Logger.t(TAG).d("onDestroy");
        presenter.stopPageSync();
        MyApplication.getInstance().pauseWhiteboard();
        super.onDestroy();
    }

    @Override
    public void updatePageButtons() {
        if (binding == null)
            return;
        if (presenter.getPageCount() == 1) {
            binding.penImage.setVisibility(View.GONE);
            binding.redoImage.setVisibility(View.GONE);
            return;
        }

        if (presenter.getCurrentPage() == 1 && presenter.getPageCount() > 1) {
            binding.penImage.setVisibility(View.GONE);
            binding.redoImage.setVisibility(View.VISIBLE);
        } else if (presenter.getCurrentPage() == presenter.getPageCount()) {
            binding.penImage.setVisibility(View.VISIBLE);
            binding.redoImage.setVisibility(View.GONE);
        } else if (presenter.getCurrentPage() > 1 && presenter.getCurrentPage() < presenter.getPageCount()){
            binding.penImage.setVisibility(View.VISIBLE);
            binding.redoImage.setVisibility(View.VISIBLE);
        }
    }
}
