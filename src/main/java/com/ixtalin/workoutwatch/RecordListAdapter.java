/*
 * Backs a RecyclerView with two parallel string lists of exercise names and their times. The item
 * count comes from names, and each bound row reads the same position from both lists, so times
 * must be at least as long as names. setItems swaps in the caller's lists, after which the caller
 * must notify the adapter; setItem and addItem edit the current lists.
 */
package com.ixtalin.workoutwatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.ItemViewHolder> {
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<String> times = new ArrayList<String>();
    private Context context;

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.record_list_item, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.onBind(names.get(position), times.get(position), position);
    }

    @Override
    public int getItemCount() {
        return  names.size();
    }

    // 아이템 데이터 설정 및 추가를 위한 함수
    public void setItem(int position, String name, String time) {
        names.set(position, name);
        times.set(position, time);
    }
    public void addItem(String name, String time) {
        names.add(name);
        times.add(time);
    }
    /**
     * The given lists are stored directly, so later changes the caller makes to them show up here.
     */
    public void setItems(ArrayList<String> names, ArrayList<String> times){
        this.names = names;
        this.times = times;
    }

    //아이템뷰를 위한 뷰홀더 객체
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView record_name, record_time;

        public ItemViewHolder(View itemView){
            super(itemView);

            record_name = itemView.findViewById(R.id.record_name);
            record_time = itemView.findViewById(R.id.record_time);
        }

        public void onBind(String name, String time, int position) {
            record_name.setText(name);
            record_time.setText(time);
        }
    }
}
