/*
 * Declares what the whiteboard screen offers its presenters. This includes the PaintView itself
 * and per-page sizing and image insertion. It also includes refreshes and highlights for tool,
 * colour, width and font choices, the popups, and button and page-button updates. Finally, it
 * covers actions such as opening the video conference, closing, undo and saving behind a
 * permission check.
 */
package com.pelmenix.whiteboard.view;

import com.pelmenix.whiteboard.drawview.views.PaintView;

/**
 * 白板界面，由 DrawActivity 实现，供 WhiteboardPresenter 和 DrawToolbarPresenter 调用。
 */
public interface WhiteboardView {

    PaintView getPaintView();

    void applyPageSize(int page);

    void insertDownloadedImage(int page);

    void refreshDrawPreview();

    void refreshDrawToolsState();

    void highlightColorSelection();

    void highlightWidthSelection();

    void highlightFontSelection();

    void showMorePopup();

    void showDrawToolsPopup();

    void showTextStylePopup();

    void showDrawStylePopup();

    void updateButtonStates();

    void updatePageButtons();

    void togglePause();

    void openVideoConference();

    void closeActivity();

    void undo();

    void saveWithPermission();
}
