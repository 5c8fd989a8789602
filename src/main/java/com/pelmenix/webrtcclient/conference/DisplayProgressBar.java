/*
 * Draws a segmented progress bar: a translucent dark background across the whole view, then one
 * white block per unit of progress, placed left to right. onMeasure caches the measured size that
 * onDraw reads, and setProgress stores the block count and invalidates the view so the next draw
 * shows it. The view declines all touch events.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelmenix.webrtcclient.R;

/**
 * 分格显示进度的自定义进度条
 */
public class DisplayProgressBar extends View
{

    /** 最大进度 */
    private int max;
    
    /** 当前进度 */
    private int progress;
    
    /** 自定义view的宽 */
    private int width;
    /** 自定义view的高 */
    private int height;

    /** 默认构造函数 */
    public DisplayProgressBar(Context context)
    {
        super(context);
    }
    
    /** 默认构造函数 */
    public DisplayProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /** 默认构造函数 */
    public DisplayProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

	@Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        // 设置画笔
        Paint rectPaint = new Paint();
        rectPaint.setColor(getResources().getColor(R.color.cciblack_5518181D));
        // 绘制背景
        canvas.drawRect(0, 0, width, height, rectPaint);
        rectPaint.setColor(getResources().getColor(R.color.cciwhite));
        // Block width is 15/256 of the view and spacing is 1/16, so each block is followed by a
        // 1/256 gap. For example, width 256 gives 15 px blocks starting every 16 px, and 16 blocks
        // span the full width exactly.
        float rect_width = width / 256f * 15;// 每一格的宽
        float rect_space = width / 16f;// 相邻两格起点的间距(格宽+间隔)
        // Progress counts blocks, not a percentage. Blocks after the sixteenth start at or past
        // the right edge.
        for (int i = 0; i < progress; i++)
        { // 每一进度画一格
            canvas.drawRect(i * rect_space, 0, i * rect_space + rect_width,
                    height, rectPaint);
        }
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // view的宽
        width = getMeasuredWidth();
        // view的高
        height = getMeasuredHeight();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false leaves every touch unconsumed, so the events go to the parent views.
        return false;
    }
    
    public void setMax(int max)
    {
        this.max = max;
    }
    
    public void setProgress(int progress)
    {
        this.progress = progress;
        // invalidate() schedules a redraw, so onDraw later runs with the new count. As with any
        // View method, it belongs on the UI thread.
        invalidate();
    }
}
