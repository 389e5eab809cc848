/*
 * Callbacks that report drag offsets, fling velocities with their start point, and pinch scaling
 * about a focus point.
 */
package com.brilenix.application.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
