package com.brilenix.application.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring showing a percentage: the part of the ring from the top, clockwise, and the value as
 * "NN%" in the middle. In seek mode the user can drag around the ring to set the value.
 */
public class CircleProgressView extends View {

    private static final float MAX_VALUE = 100f;
    /** The ring's width as a share of the view's smaller side. */
    private static final float RING_WIDTH_RATIO = 0.1f;
    /** The text's height as a share of the view's smaller side. */
    private static final float TEXT_SIZE_RATIO = 0.25f;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingBounds = new RectF();
    private float mValue;
    private boolean mSeekModeEnabled;

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setColor(Color.parseColor("#DDDDDD"));
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(Color.parseColor("#617FDE"));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows the value, a percentage from 0 to 100; values outside are shown as 0 or 100. */
    public void setValue(float value) {
        mValue = Math.max(0f, Math.min(MAX_VALUE, value));
        invalidate();
    }

    /** With false the view only shows its value; with true dragging on it sets the value. */
    public void setSeekModeEnabled(boolean seekModeEnabled) {
        mSeekModeEnabled = seekModeEnabled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final float contentWidth = w - getPaddingLeft() - getPaddingRight();
        final float contentHeight = h - getPaddingTop() - getPaddingBottom();
        final float side = Math.min(contentWidth, contentHeight);
        final float ringWidth = side * RING_WIDTH_RATIO;
        mRimPaint.setStrokeWidth(ringWidth);
        mBarPaint.setStrokeWidth(ringWidth);
        mTextPaint.setTextSize(side * TEXT_SIZE_RATIO);
        // The stroke is centred on the oval, so the oval is inset by half the ring's width.
        final float left = getPaddingLeft() + (contentWidth - side) / 2f + ringWidth / 2f;
        final float top = getPaddingTop() + (contentHeight - side) / 2f + ringWidth / 2f;
        mRingBounds.set(left, top, left + side - ringWidth, top + side - ringWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mRingBounds, 0f, 360f, false, mRimPaint);
        canvas.drawArc(mRingBounds, -90f, 360f * mValue / MAX_VALUE, false, mBarPaint);
        // The baseline sits half the text's ascent and descent below the centre, centring the
        // digits vertically.
        final float baseline = mRingBounds.centerY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
        canvas.drawText(Math.round(mValue) + "%", mRingBounds.centerX(), baseline, mTextPaint);
    }

    /**
     * In seek mode a touch sets the value from its angle around the centre, clockwise from the
     * top. Otherwise touches are left to the views behind.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSeekModeEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                final double dx = event.getX() - mRingBounds.centerX();
                final double dy = event.getY() - mRingBounds.centerY();
                // atan2(dx, -dy) is 0 at the top and grows clockwise.
                double degrees = Math.toDegrees(Math.atan2(dx, -dy));
                if (degrees < 0) {
                    degrees += 360;
                }
                setValue((float) (degrees / 360 * MAX_VALUE));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
