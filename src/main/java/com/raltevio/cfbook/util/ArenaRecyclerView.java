/*
 * A RecyclerView whose scrolling can be switched off at runtime: while the flag is false it
 * reports zero scroll range both ways and declines every touch, both when intercepting and when
 * handling; while it is true each override defers to RecyclerView.
 */
package com.raltevio.cfbook.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ArenaRecyclerView extends RecyclerView {
    /**
     * Starts true, so the view acts as a plain RecyclerView until setScrollEnabled(false) is
     * called.
     */
    private boolean isScrollEnabled = true;

    public ArenaRecyclerView(Context context) {
        super(context);
    }

    public ArenaRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArenaRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 設置RecyclerView是否可以scroll
     *
     * @param enabled
     */
    public void setScrollEnabled(boolean enabled) {
        this.isScrollEnabled = enabled;
    }

    public boolean isScrollEnabled() {
        return isScrollEnabled;
    }

    @Override
    public int computeVerticalScrollRange() {
        return isScrollEnabled() ? super.computeVerticalScrollRange() : 0;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return isScrollEnabled() ? super.computeHorizontalScrollRange() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false instead of intercepting leaves child views to receive the touches.
        return isScrollEnabled() ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false leaves the event unconsumed, so it goes back to the parent.
        return isScrollEnabled() ? super.onTouchEvent(e) : false;
    }
}
