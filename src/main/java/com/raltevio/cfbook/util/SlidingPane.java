package com.raltevio.cfbook.util;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Side menu pane that opens and closes only through openPane/closePane. Dragging is off, because
 * the screens keep their touch overlay in step with the pane by hand on every open and close.
 */
public class SlidingPane extends SlidingPaneLayout {

    public SlidingPane(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
