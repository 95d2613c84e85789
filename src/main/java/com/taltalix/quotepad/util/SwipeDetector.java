package com.taltalix.quotepad.util;

import android.view.MotionEvent;

/**
 * Tells a fling's direction. Each test looks at its own axis only: the move from e1 to e2 must be
 * longer than MIN_DISTANCE in that direction, and the velocity faster than MIN_VELOCITY.
 */
public class SwipeDetector {
    private static final int MIN_DISTANCE = 120;
    private static final int MIN_VELOCITY = 200;

    public boolean isSwipeLeft(MotionEvent e1, MotionEvent e2, float velocityX) {
        return isSwipe(e1.getX() - e2.getX(), velocityX);
    }

    public boolean isSwipeRight(MotionEvent e1, MotionEvent e2, float velocityX) {
        return isSwipe(e2.getX() - e1.getX(), velocityX);
    }

    public boolean isSwipeUp(MotionEvent e1, MotionEvent e2, float velocityY) {
        return isSwipe(e1.getY() - e2.getY(), velocityY);
    }

    public boolean isSwipeDown(MotionEvent e1, MotionEvent e2, float velocityY) {
        return isSwipe(e2.getY() - e1.getY(), velocityY);
    }

    private boolean isSwipe(float distance, float velocity) {
        return distance > MIN_DISTANCE && Math.abs(velocity) > MIN_VELOCITY;
    }
}
