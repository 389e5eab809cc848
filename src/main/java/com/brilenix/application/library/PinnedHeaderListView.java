package com.brilenix.application.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header of the top row's section pinned at the top while scrolling.
 * The next section's first row pushes the pinned header up as it arrives. The adapter must be a
 * SearchablePinnedHeaderListViewAdapter, which also forwards onScroll to configureHeaderView.
 */
public class PinnedHeaderListView extends ListView {

    private static final int MAX_ALPHA = 255;

    private SearchablePinnedHeaderListViewAdapter<?> mAdapter;
    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    private boolean mEnableHeaderTransparencyChanges = true;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the view drawn as the pinned header; the adapter fills it in. It is drawn over the rows,
     * not added as a child.
     */
    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        // The fading edge would be drawn over the pinned header.
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        } else {
            mHeaderViewVisible = false;
        }
        requestLayout();
    }

    /**
     * With true, the pinned header fades out while the next section pushes it up; with false it
     * stays opaque.
     */
    public void setEnableHeaderTransparencyChanges(boolean enable) {
        mEnableHeaderTransparencyChanges = enable;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof SearchablePinnedHeaderListViewAdapter
                ? (SearchablePinnedHeaderListViewAdapter<?>) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Updates the pinned header for the row at the position, the top visible one: its text and
     * colours, and how far the next section has pushed it up.
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        switch (mAdapter.getPinnedHeaderState(position)) {
            case SearchablePinnedHeaderListViewAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case SearchablePinnedHeaderListViewAdapter.PINNED_HEADER_PUSHED_UP:
                final View firstView = getChildAt(0);
                if (firstView == null) {
                    mHeaderViewVisible = false;
                    break;
                }
                // The top row is the last of its section: once its bottom rises above the
                // header's height, the header moves up with it.
                final int bottom = firstView.getBottom();
                final int headerHeight = mHeaderView.getHeight();
                int y = 0;
                int alpha = MAX_ALPHA;
                if (bottom < headerHeight) {
                    y = bottom - headerHeight;
                    alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
                }
                mAdapter.configurePinnedHeader(mHeaderView, position,
                        mEnableHeaderTransparencyChanges ? alpha : MAX_ALPHA);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                mHeaderViewVisible = false;
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            canvas.save();
            canvas.translate(mHeaderView.getLeft(), mHeaderView.getTop());
            mHeaderView.draw(canvas);
            canvas.restore();
        }
    }
}
