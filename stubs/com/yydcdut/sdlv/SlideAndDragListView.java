// Stand-in for SlideAndDragListView (com.yydcdut.sdlv.SlideAndDragListView; the app used a customised copy of
// that library and no registry here serves it). A ListView that keeps a Menu for its items: a horizontal
// swipe on an item (or openSlideItem) opens the item's menu, drawn over the item's end; a tap on one of its
// buttons calls the OnMenuItemClickListener with the item's position (in the adapter's data), the button's
// index on that side and the side (MenuItem.DIRECTION_*); a tap elsewhere, or closeSlidedItem, closes it.
// The item does not slide (the menu is drawn over it) and there is no drag-to-reorder. The listener's return
// value is not used: the app's listeners all return 0 and close the item themselves.
package com.yydcdut.sdlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.List;

public class SlideAndDragListView extends ListView {

    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    private Menu menu;
    private OnMenuItemClickListener menuItemClickListener;
    private int openPosition = INVALID_POSITION; // data position of the item whose menu is open
    private int openDirection = MenuItem.DIRECTION_RIGHT;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private int pressedButton = -1;
    private boolean ownGesture; // the current gesture belongs to the menu, not to the list

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
        closeSlidedItem();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void closeSlidedItem() {
        openPosition = INVALID_POSITION;
        pressedButton = -1;
        invalidate();
    }

    /** Opens the menu of the item at this data position (on its right end if the menu has buttons there). */
    public void openSlideItem(int position, boolean animation) {
        if (menu == null) {
            return;
        }
        int direction = menu.itemsAt(MenuItem.DIRECTION_RIGHT).isEmpty() ? MenuItem.DIRECTION_LEFT : MenuItem.DIRECTION_RIGHT;
        open(position, direction);
    }

    private void open(int position, int direction) {
        if (menu == null || position < 0 || menu.itemsAt(direction).isEmpty()) {
            return;
        }
        openPosition = position;
        openDirection = direction;
        invalidate();
    }

    private View openItemView() {
        if (openPosition == INVALID_POSITION) {
            return null;
        }
        return getChildAt(openPosition + getHeaderViewsCount() - getFirstVisiblePosition());
    }

    /** Left and right edges of each button of the open menu, in this view's coordinates; null when none shows. */
    private int[][] buttonEdges() {
        View item = openItemView();
        if (item == null) {
            return null;
        }
        List<MenuItem> items = menu.itemsAt(openDirection);
        int total = 0;
        for (MenuItem it : items) {
            total += Math.max(1, it.width);
        }
        int width = menu.width > 0 ? Math.min(menu.width, item.getWidth()) : Math.min(total, item.getWidth());
        int left = openDirection == MenuItem.DIRECTION_RIGHT ? item.getRight() - width : item.getLeft();
        int[][] edges = new int[items.size()][2];
        int x = left;
        int used = 0;
        for (int i = 0; i < items.size(); i++) {
            used += Math.max(1, items.get(i).width);
            int right = left + (int) ((long) width * used / total);
            edges[i][0] = x;
            edges[i][1] = right;
            x = right;
        }
        return edges;
    }

    private int buttonAt(float x, float y) {
        View item = openItemView();
        int[][] edges = buttonEdges();
        if (item == null || edges == null || y < item.getTop() || y >= item.getBottom()) {
            return -1;
        }
        for (int i = 0; i < edges.length; i++) {
            if (x >= edges[i][0] && x < edges[i][1]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View item = openItemView();
        int[][] edges = buttonEdges();
        if (item == null || edges == null || edges.length == 0) {
            return;
        }
        int top = item.getTop();
        int bottom = item.getBottom();
        paint.setColor(menu.backgroundColor);
        canvas.drawRect(edges[0][0], top, edges[edges.length - 1][1], bottom, paint);
        List<MenuItem> items = menu.itemsAt(openDirection);
        for (int i = 0; i < edges.length; i++) {
            MenuItem it = items.get(i);
            if (it.background != null) {
                it.background.setBounds(edges[i][0], top, edges[i][1], bottom);
                it.background.draw(canvas);
            }
            if (it.text != null) {
                paint.setColor(it.textColor);
                float baseline = (top + bottom) / 2f - (paint.descent() + paint.ascent()) / 2f;
                canvas.drawText(it.text, (edges[i][0] + edges[i][1]) / 2f, baseline, paint);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                ownGesture = false;
                int position = pointToPosition((int) downX, (int) downY);
                downPosition = position == INVALID_POSITION ? INVALID_POSITION : position - getHeaderViewsCount();
                if (openPosition != INVALID_POSITION) {
                    pressedButton = buttonAt(downX, downY);
                    if (pressedButton < 0) {
                        closeSlidedItem();
                    }
                    ownGesture = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!ownGesture && menu != null && downPosition >= 0) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (Math.abs(dx) > 2 * touchSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
                        int direction = dx < 0 ? MenuItem.DIRECTION_RIGHT : MenuItem.DIRECTION_LEFT;
                        if (!menu.itemsAt(direction).isEmpty()) {
                            open(downPosition, direction);
                            ownGesture = true;
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (ownGesture) {
                    int button = pressedButton;
                    pressedButton = -1;
                    View item = openItemView();
                    if (button >= 0 && buttonAt(ev.getX(), ev.getY()) == button && menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(item, openPosition, button, openDirection);
                    }
                    ownGesture = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (ownGesture) {
                    pressedButton = -1;
                    ownGesture = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return ownGesture || super.dispatchTouchEvent(ev);
    }
}
