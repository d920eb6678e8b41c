// Stand-in for the swipe helper library's ItemTouchHelperExtension
// (com.loopeer.itemtouchhelperextension, not served by any reachable registry): hands drag and
// swipe to androidx's ItemTouchHelper, but a swipe never dismisses a row. A row let go at least
// half its action width out stays open at that width (the callback is told onSwiped) until
// closeOpened().
package com.loopeer.itemtouchhelperextension;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelperExtension {

    /** The app's callback; its methods keep androidx's meaning, onSwiped meaning "opened". */
    public abstract static class Callback extends ItemTouchHelper.Callback {
    }

    private final Callback callback;
    private final ItemTouchHelper helper;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder swiping;
    private float swipingDx;
    private RecyclerView.ViewHolder opened;
    private float openedDx;

    public ItemTouchHelperExtension(Callback callback) {
        this.callback = callback;
        this.helper = new ItemTouchHelper(new Relay());
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        helper.attachToRecyclerView(recyclerView);
    }

    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        helper.startDrag(viewHolder);
    }

    /** Slides the open row, if any, shut (the callback draws it at dX 0, then clears it). */
    public void closeOpened() {
        if (opened == null)
            return;
        RecyclerView.ViewHolder holder = opened;
        opened = null;
        callback.onChildDraw(new Canvas(), recyclerView, holder, 0, 0, ItemTouchHelper.ACTION_STATE_SWIPE, false);
        callback.clearView(recyclerView, holder);
    }

    private static float actionWidth(RecyclerView.ViewHolder holder) {
        return holder instanceof Extension ? ((Extension) holder).getActionWidth() : 0;
    }

    /** On letting go of a swiped row: open it if pulled far enough, else let it spring back. */
    private void release(RecyclerView.ViewHolder holder, float dX) {
        closeOpened();
        float width = actionWidth(holder);
        if (width <= 0 || Math.abs(dX) < width / 2)
            return;
        opened = holder;
        openedDx = dX < 0 ? -width : width;
        callback.onChildDraw(new Canvas(), recyclerView, holder, openedDx, 0, ItemTouchHelper.ACTION_STATE_SWIPE, false);
        callback.onSwiped(holder, dX < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT);
    }

    /** Passes everything to the app's callback, except that no swipe ever completes. */
    private class Relay extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
            return callback.getMovementFlags(rv, holder);
        }

        @Override
        public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            return callback.onMove(rv, holder, target);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            // Not reached: the threshold and escape velocity below can never be met.
        }

        @Override
        public float getSwipeThreshold(RecyclerView.ViewHolder holder) {
            return Float.POSITIVE_INFINITY;
        }

        @Override
        public float getSwipeEscapeVelocity(float defaultValue) {
            return Float.POSITIVE_INFINITY;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return callback.isLongPressDragEnabled();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return callback.isItemViewSwipeEnabled();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
            if (holder == null && swiping != null)
                release(swiping, swipingDx);
            swiping = actionState == ItemTouchHelper.ACTION_STATE_SWIPE ? holder : null;
            swipingDx = 0;
            callback.onSelectedChanged(holder, actionState);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView rv, RecyclerView.ViewHolder holder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (holder == swiping && isCurrentlyActive)
                swipingDx = dX;
            // The spring-back after letting go an opened row is drawn as staying open.
            if (holder == opened && !isCurrentlyActive)
                dX = openedDx;
            callback.onChildDraw(c, rv, holder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(RecyclerView rv, RecyclerView.ViewHolder holder) {
            if (holder != opened)
                callback.clearView(rv, holder);
        }
    }
}
