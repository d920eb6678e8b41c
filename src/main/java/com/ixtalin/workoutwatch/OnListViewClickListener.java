/*
 * Callbacks for the four tap targets on a list row: the arrow, settings, delete and the row
 * itself, each with the holder, tapped view and position.
 */
package com.ixtalin.workoutwatch;

import android.view.View;

public interface OnListViewClickListener {
    void onListViewArrowClick(RecyclerAdapter.ItemViewHolder holder, View view, int position);
    void onListViewSettingClick(RecyclerAdapter.ItemViewHolder holder, View view, int position);
    void onListViewDeleteClick(RecyclerAdapter.ItemViewHolder holder, View view, int position);
    void onListViewClick(RecyclerAdapter.ItemViewHolder holder, View view, int position);
}
