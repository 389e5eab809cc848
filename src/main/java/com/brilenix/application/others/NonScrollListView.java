package com.brilenix.application.others;

import android.content.Context;
import android.util.AttributeSet;

import com.brilenix.application.customview.NestedListView;

/**
 * The list views of the team sheet: like NestedListView, they measure to the full height of all
 * their rows inside a scrolling parent.
 */
public class NonScrollListView extends NestedListView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
