/*
 * Connects an ItemTouchHelperExtension to TimerAddAdapter. A vertical drag hands the from and to
 * adapter positions to onItemMove, and its boolean tells the helper whether the move took place. A
 * finished swipe is reported through onItemSwipe. While a swipe is drawn, only the row's content
 * view is translated, so the actions underneath stay where they are.
 */
package com.ixtalin.workoutwatch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.loopeer.itemtouchhelperextension.Extension;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;

/**
 * Rows of the exercise list drag up and down, and a left swipe slides the row's content aside by
 * at most its action width to show the edit and delete actions.
 */
public class ItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {
    private final TimerAddAdapter adapter;

    public ItemTouchHelperCallback(TimerAddAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drags go up or down; swipes go left only.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemSwipe(true);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder instanceof Extension) {
            float actionWidth = ((Extension) viewHolder).getActionWidth();
            ((TimerAddAdapter.ViewHolder) viewHolder).mViewContent.setTranslationX(Math.max(dX, -actionWidth));
            return;
        }
        // Drags and every other state are drawn by the helper as usual.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
