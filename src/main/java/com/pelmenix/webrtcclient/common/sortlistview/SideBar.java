/*
 * Draws a fixed column of 27 index labels in equal-height cells and maps touch positions back to
 * those cells. onDraw and dispatchTouchEvent share the chosen index. Touch handling sets it, tints
 * the bar, tells the listener and the text view, then invalidates so onDraw paints that label bold
 * in the highlight colour. Lifting or cancelling the touch resets it to -1 and hides the text
 * view.
 */
package com.pelmenix.webrtcclient.common.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z index on the right of the contact lists. Touching or sliding over a letter tells the listener
 * (which scrolls its list to that letter's group) and shows the letter in the text view given by setTextView.
 */
public class SideBar extends View {

    /**
     * Order matters: the cell index computed from the touch position selects from this array, and
     * "#" is the bottom cell.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static final int TEXT_COLOR = Color.parseColor("#666666");
    private static final int CHOSEN_COLOR = Color.parseColor("#3399FF");
    private static final int TOUCHED_BACKGROUND = Color.parseColor("#22000000");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * Index into LETTERS of the highlighted letter, or -1 while no touch is in progress.
     */
    private int chosen = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Converts 12sp to pixels, so the letters follow the screen density and the user's font
        // scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /** The view that shows the touched letter in large while the finger is on the bar. */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Splits the padded height evenly: 540px of content gives 540 / 27 = 20px per letter.
        float cellHeight = height / (float) LETTERS.length;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this puts the baseline where the glyph box is vertically centred
        // in its cell.
        float baselineOffset = (cellHeight - fm.ascent - fm.descent) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? CHOSEN_COLOR : TEXT_COLOR);
            paint.setTypeface(i == chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(LETTERS[i], x, getPaddingTop() + cellHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Maps the touch Y to a cell: with 540px of padded height, a touch 105px below the top
        // padding gives 105 / 540 * 27 = 5.25, truncated to 5, which is "F". A touch below the bar
        // gives 27 or more, and one far enough above it gives a negative index; both are ignored
        // below. A zero or negative height gives -1, so there is no division by zero.
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                chosen = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                setBackgroundColor(TOUCHED_BACKGROUND);
                // Fires only when the finger enters a new cell, not on every move event. Positions
                // outside the bar keep the last letter chosen.
                if (index != chosen && index >= 0 && index < LETTERS.length) {
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(LETTERS[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here. Because super is not
        // called, onTouchEvent and any OnTouchListener never see these touches.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
