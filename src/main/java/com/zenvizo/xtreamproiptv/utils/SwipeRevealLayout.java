package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row whose front view (its last child) is dragged sideways to reveal the view behind it (its
 * first child, laid out at the end side); the front can be opened as far as that view is wide.
 */
public class SwipeRevealLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private View back;
    private View front;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return child == front && back != front;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                return Math.max(getPaddingLeft() - back.getWidth(), Math.min(getPaddingLeft(), left));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return back.getWidth();
            }

            @Override
            public void onViewReleased(@NonNull View child, float xvel, float yvel) {
                boolean open = xvel < 0 || (xvel == 0 && child.getLeft() < getPaddingLeft() - back.getWidth() / 2);
                dragHelper.settleCapturedViewAt(open ? getPaddingLeft() - back.getWidth() : getPaddingLeft(), child.getTop());
                postInvalidateOnAnimation();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        back = getChildAt(0);
        front = getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation();
    }

    /** Slides the front view back over the hidden one, animated or at once. */
    public void close(boolean animation) {
        if (front == null) return;
        if (animation) {
            if (dragHelper.smoothSlideViewTo(front, getPaddingLeft(), front.getTop())) postInvalidateOnAnimation();
        } else {
            dragHelper.abort();
            front.offsetLeftAndRight(getPaddingLeft() - front.getLeft());
        }
    }
}
