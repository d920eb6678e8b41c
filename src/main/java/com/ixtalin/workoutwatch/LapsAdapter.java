package com.ixtalin.workoutwatch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the stopwatch rows: an unchecked item starts an exercise and shows its name; a checked one
 * is a lap with its number, split and total. Rows of exercises already finished are greyed.
 */
public class LapsAdapter extends RecyclerView.Adapter<LapsAdapter.ViewHolder> {
    private ArrayList<LapData> items = new ArrayList<>();
    /**
     * Index of the first row of the exercise under way.
     */
    private int exStart = 0;

    public void setItems(ArrayList<LapData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void removeAll() {
        items.clear();
        exStart = 0;
        notifyDataSetChanged();
    }

    /**
     * The exercise under way ends: its rows join the finished ones.
     */
    public void nextEx() {
        exStart = items.size();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lap_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LapData data = items.get(position);
        if (data.isCheck()) {
            holder.lap_name.setText("");
            holder.lap_count.setText("LAP " + data.getLap_count());
            holder.lap_time.setText(format(data.getTime()));
            holder.lap_total.setText(format(data.getTotal()));
        } else {
            holder.lap_name.setText(data.getName() != null ? data.getName() : "EX " + data.getLap_count());
            holder.lap_count.setText("");
            holder.lap_time.setText("");
            holder.lap_total.setText("");
        }
        holder.itemView.setAlpha(position < exStart ? 0.5f : 1f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static String format(long ms) {
        return String.format("%02d:%02d.%02d", ms / 1000 / 60, ms / 1000 % 60, ms % 1000 / 10);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView lap_name, lap_count, lap_time, lap_total;

        ViewHolder(View itemView) {
            super(itemView);
            lap_name = itemView.findViewById(R.id.lap_name);
            lap_count = itemView.findViewById(R.id.lap_count);
            lap_time = itemView.findViewById(R.id.lap_time);
            lap_total = itemView.findViewById(R.id.lap_total);
        }
    }
}
