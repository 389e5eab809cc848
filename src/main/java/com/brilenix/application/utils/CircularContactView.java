package com.brilenix.application.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A contact's picture in a circle: either a letter or an icon on a coloured circle, or the
 * contact's photo cut to a circle. The letter's TextView inherits the text alignment and
 * direction set on this view.
 */
public class CircularContactView extends FrameLayout {

    /** The letter's height as a share of the circle's diameter. */
    private static final float TEXT_SIZE_RATIO = 0.5f;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextView;
    private ImageView mImageView;

    public CircularContactView(Context context) {
        super(context);
        init(context);
    }

    public CircularContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // FrameLayout skips onDraw otherwise, and onDraw paints the circle.
        setWillNotDraw(false);
        mBackgroundPaint.setColor(Color.TRANSPARENT);

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setSingleLine(true);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mImageView = new ImageView(context);
        mImageView.setVisibility(View.GONE);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getTextView() {
        return mTextView;
    }

    /** Shows the text (the contact's initial) on a circle of the colour. */
    public void setTextAndBackgroundColor(String text, int backgroundColor) {
        mTextView.setText(text);
        mTextView.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.GONE);
        setCircleColor(backgroundColor);
    }

    /** Shows the drawable, fitted inside the view, on a circle of the colour. */
    public void setImageResource(int imageResId, int backgroundColor) {
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mImageView.setImageResource(imageResId);
        mImageView.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
        setCircleColor(backgroundColor);
    }

    /** Shows the bitmap cut to a circle, with no coloured circle behind it. */
    public void setImageBitmap(Bitmap bitmap) {
        final RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        drawable.setCircular(true);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setImageDrawable(drawable);
        mImageView.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
        setCircleColor(Color.TRANSPARENT);
    }

    private void setCircleColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(w, h) * TEXT_SIZE_RATIO);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mBackgroundPaint);
        super.onDraw(canvas);
    }
}
