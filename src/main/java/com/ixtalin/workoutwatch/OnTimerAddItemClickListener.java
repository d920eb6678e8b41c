/*
 * Callbacks for timer item taps, deletion and settings, plus two boolean-returning hooks that take
 * a flag for moving or sliding items.
 */
package com.ixtalin.workoutwatch;

import android.view.View;

public interface OnTimerAddItemClickListener {
    void onItemClick(TimerAddAdapter.ViewHolder holder, View view, int position);
    void onDeleteClick(View view, int position);
    void onSettingClick(View view, int position);
    boolean onItemMove(boolean active_move);
    boolean onItemSlide(boolean active_slide);
}
