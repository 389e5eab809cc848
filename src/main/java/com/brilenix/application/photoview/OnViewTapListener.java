package com.brilenix.application.photoview;

import android.view.View;

/**
 * x and y are in ImageView space, so they differ from OnPhotoTapListener's Drawable-relative
 * values once the photo is zoomed or moved.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a ImageView. You will only receive a callback if
     * the user taps on the actual ImageView, tapping on 'whitespace' will be ignored.
     *
     * @param view - View the user tapped.
     * @param x    - where the user tapped from the left of the ImageView.
     * @param y    - where the user tapped from the top of the ImageView.
     */
    void onViewTap(View view, float x, float y);

}
