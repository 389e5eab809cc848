package com.brilenix.application.photoview;

/**
 * dx and dy are deltas from the previous Matrix, so sum them to get the total drag.
 */
public interface OnViewDragListener {

    /**
     * Callback for when the photo is experiencing a drag event. This cannot be invoked when the
     * user is scaling.
     *
     * @param dx The change in the photo's x-axis from the previous Matrix.
     * @param dy The change in the photo's y-axis from the previous Matrix.
     */
    void onDrag(float dx, float dy);

}
