package com.zalneren.chipapp.view.widgets;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds a screen's content and lets the user drag it away from its drag edge; let go past a third
 * of the width (or flung that way) it slides out and the activity finishes, otherwise it slides
 * back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * The side the content is pulled away from: LEFT drags it towards the right.
     */
    public enum DragEdge {
        LEFT
    }

    private static final float FINISH_RATIO = 0.3f;
    private static final float FLING_DP_PER_SECOND = 1000f;

    private final Activity activity;
    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.LEFT;
    private boolean enableSwipe = true;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableSwipe) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableSwipe) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return enableSwipe && child == getChildAt(0);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // From the LEFT edge the content only moves right, up to the full width
            return Math.min(Math.max(left, 0), getWidth());
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float flingVelocity = FLING_DP_PER_SECOND * getResources().getDisplayMetrics().density;
            boolean close = releasedChild.getLeft() > getWidth() * FINISH_RATIO || xvel > flingVelocity;
            dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            View content = getChildAt(0);
            if (state == ViewDragHelper.STATE_IDLE && content != null && content.getLeft() >= getWidth()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
