package com.brilenix.application.photoview;

import android.widget.ImageView;

/**
 * Counterpart of OnPhotoTapListener that receives only taps landing outside the photo.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback for when the user taps outside of the photo's bounds.
     *
     * @param imageView - ImageView the user tapped.
     */
    void onOutsidePhotoTap(ImageView imageView);

}
