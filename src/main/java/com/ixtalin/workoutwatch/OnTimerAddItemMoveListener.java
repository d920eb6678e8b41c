/*
 * Drag hooks: a move between two positions, and a swipe on or off flag.
 */
package com.ixtalin.workoutwatch;

public interface OnTimerAddItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);
    boolean onItemSwipe(boolean activeSwipe);
}
