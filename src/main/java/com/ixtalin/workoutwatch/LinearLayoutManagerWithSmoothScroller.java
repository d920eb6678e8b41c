/*
 * Lays out a RecyclerView as a top-to-bottom list. When asked to smooth-scroll, it starts a new
 * LinearSmoothScroller aimed at the target position.
 */
package com.ixtalin.workoutwatch;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager whose smoothScrollToPosition scrolls there smoothly.
 */
public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        // The scroller's target is an adapter position; the scroller keeps moving until that row
        // is laid out.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
