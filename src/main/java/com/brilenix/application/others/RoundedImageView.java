package com.brilenix.application.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle: the image is drawn as usual, then cut to the largest circle
 * centred in the view. Any drawable and scale type works.
 */
public class RoundedImageView extends ImageView {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // DST_IN keeps the image only where the circle is drawn.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        final int saveCount = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mMaskPaint);
        canvas.restoreToCount(saveCount);
    }
}
