package com.brilenix.application.photoview;

import android.graphics.RectF;

/**
 * Single-method interface that receives the Drawable's displayed bounds after each Matrix change.
 */
public interface OnMatrixChangedListener {

    /**
     * Callback for when the Matrix displaying the Drawable has changed. This could be because
     * the View's bounds have changed, or the user has zoomed.
     *
     * @param rect - Rectangle displaying the Drawable's new bounds.
     */
    void onMatrixChanged(RectF rect);

}
