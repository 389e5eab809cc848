package com.brilenix.application.photoview;

import android.view.MotionEvent;

/**
 * Return false so the PhotoView still handles the fling. Return true only when this listener fully
 * consumes it.
 */
public interface OnSingleFlingListener {

    /**
     * A callback to receive fling events.
     *
     * @param e1        MotionEvent1
     * @param e2        MotionEvent2
     * @param velocityX X velocity in px/s
     * @param velocityY Y velocity in px/s
     * @return true if the event is consumed, false if the event should go to the {@link PhotoView}
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
