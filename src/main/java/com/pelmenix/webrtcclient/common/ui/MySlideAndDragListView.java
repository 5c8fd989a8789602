package com.pelmenix.webrtcclient.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.yydcdut.sdlv.SlideAndDragListView;

/** A SlideAndDragListView that is as tall as all its rows, for the lists inside the new-meeting form's ScrollView. */
public class MySlideAndDragListView extends SlideAndDragListView {

    public MySlideAndDragListView(Context context) {
        super(context);
    }

    public MySlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
