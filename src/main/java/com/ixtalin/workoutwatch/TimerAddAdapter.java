/*
 * Shows the TimerData rows of one workout list in a RecyclerView through ItemTouchHelperExtension.
 * Rows can be dragged to reorder and swiped open to reveal edit and delete buttons. Taps, edit and
 * delete presses, and move or swipe events are all passed to one OnTimerAddItemClickListener set
 * by the owner. The from, to and move fields carry state from the drag callbacks to the touch and
 * click handlers: after a real move the edit and delete buttons are ignored until the row content
 * is touched again. Row 0 is shown as a preparation step, with rest and sets hidden and no delete
 * button.
 */
package com.ixtalin.workoutwatch;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.loopeer.itemtouchhelperextension.Extension;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;

import java.util.ArrayList;

public class TimerAddAdapter extends RecyclerView.Adapter<TimerAddAdapter.ViewHolder>
        implements OnTimerAddItemClickListener, OnTimerAddItemMoveListener {
    private Context mContext;
    /**
     * The live row list; setItems stores the caller's list and getItems hands the same object
     * back, so changes on either side are shared.
     */
    ArrayList<TimerData> items;
    Activity activity;
    ItemTouchHelperExtension mItemTouchHelperExtension;
    OnTimerAddItemClickListener listener;
    int from;
    int to;
    ViewGroup viewGroup;
    boolean move = false;

    public TimerAddAdapter(Context context, Activity activity) {
        mContext = context;
        this.activity = activity;
        items = new ArrayList<>();
    }

    /**
     * Does not notify the RecyclerView; the caller must, as TimerActivity does with
     * notifyDataSetChanged after adding.
     */
    public void addItem(TimerData item) {
        items.add(item);
    }

    public void setItems(ArrayList<TimerData> items) {
        this.items = items;
    }

    public TimerData getItem(int position) {
        return items.get(position);
    }

    /**
     * Must be set before any row is touched, because every row touch handler calls closeOpened on
     * it.
     */
    public void setItemTouchHelperExtension(ItemTouchHelperExtension itemTouchHelperExtension) {
        this.mItemTouchHelperExtension = itemTouchHelperExtension;
    }

    public void setItem(int position, TimerData listData) {
        items.set(position, listData);
        notifyDataSetChanged();
    }

    public ArrayList<TimerData> getItems()
    {
        return items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns ITEM_TYPE_ACTION_WIDTH_NO_SPRING, so the final branch is
        // the one taken. Only the recycler-width type inflates timer_item_delete instead of
        // list_item_main.
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.list_item_main, parent, false);
        viewGroup = parent;

        if (viewType == ITEM_TYPE_ACTION_WIDTH) {
            return new ItemSwipeWithActionWidthViewHolder(v,this);
        } else if (viewType == ITEM_TYPE_NO_SWIPE) {
            return new ItemNoSwipeViewHolder(v,this);
        } else if (viewType == ITEM_TYPE_RECYCLER_WIDTH) {
            View v2 = inflater.inflate(R.layout.timer_item_delete, parent, false);
            return new ItemViewHolderWithRecyclerWidth(v2,this);
        } else {
            return new ItemSwipeWithActionWidthNoSpringViewHolder(v,this);
        }
    }

    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.setItem(items.get(position));
        // Touching the row content first closes any open row and clears move. On ACTION_UP it
        // reports a click only when from equals to. Returning true consumes the gesture.
        holder.mViewContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mItemTouchHelperExtension.closeOpened();
                move = false;
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(from == to){
                        listener.onItemClick(holder,v,holder.getAdapterPosition());
                    }
                }
                return true;
            }
        });

        // The holder's runtime type decides which action buttons exist and get listeners.
        if (holder instanceof ItemViewHolderWithRecyclerWidth) {
            ItemViewHolderWithRecyclerWidth viewHolder = (ItemViewHolderWithRecyclerWidth) holder;
            viewHolder.mActionViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(v,holder.getAdapterPosition());
                    }
                }
            });
        } else if (holder instanceof ItemSwipeWithActionWidthViewHolder) {
            ItemSwipeWithActionWidthViewHolder viewHolder = (ItemSwipeWithActionWidthViewHolder) holder;
            viewHolder.mViewContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemTouchHelperExtension.closeOpened();
                }
            });
            viewHolder.mActionViewRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit and delete do nothing while move is true, that is after a drag that
                    // changed position and before the row content is touched again.
                    if (listener != null && move == false) {
                        listener.onSettingClick(v,holder.getAdapterPosition());
                    }
                    mItemTouchHelperExtension.closeOpened();
                }
            });
            viewHolder.mActionViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null&&move == false) {
                        listener.onDeleteClick(v,holder.getAdapterPosition());
                    }
                }
            });
            // The first row, the preparation step, never offers delete.
            if (viewHolder.getAdapterPosition() == 0) {
                viewHolder.mActionViewDelete.setVisibility(View.GONE);
            } else {
                viewHolder.mActionViewDelete.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Base row: finds the card views, sets localised titles through MainActivity.getStringByLocal,
     * and turns a press anywhere on the row into a drag start.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView card_image;
        TextView card_name;
        TextView card_time;
        TextView card_repeat;
        TextView card_rest;
        View mViewContent;
        View mActionContainer;
        TextView card_time_title;
        TextView card_rest_title;
        TextView card_set_title;

        public ViewHolder(@NonNull View itemView, OnTimerAddItemClickListener listener) {
            super(itemView);
            card_image = itemView.findViewById(R.id.card_image);
            card_name = itemView.findViewById(R.id.card_name);
            card_repeat = itemView.findViewById(R.id.card_repeat);
            card_time = itemView.findViewById(R.id.card_time);
            card_rest = itemView.findViewById(R.id.card_rest);
            mViewContent = itemView.findViewById(R.id.view_list_main_content);
            mActionContainer = itemView.findViewById(R.id.view_list_repo_action_container);
            card_time_title = itemView.findViewById(R.id.card_time_title);
            card_time_title.setText(MainActivity.getStringByLocal(activity,R.string.exercise_time,MainActivity.locale));
            card_rest_title = itemView.findViewById(R.id.card_rest_title);
            card_rest_title.setText(MainActivity.getStringByLocal(activity,R.string.rest_time,MainActivity.locale));
            card_set_title = itemView.findViewById(R.id.card_set_title);
            card_set_title.setText(MainActivity.getStringByLocal(activity,R.string.set,MainActivity.locale));
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Closes any open row, then starts a drag on ACTION_DOWN; returning true
                    // consumes the event.
                    mItemTouchHelperExtension.closeOpened();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mItemTouchHelperExtension.startDrag(ViewHolder.this);
                    }
                    return true;
                }

            });
        }

        public void setItem(TimerData item) {
            card_image.setImageResource(R.drawable.list_title);
            card_name.setText(item.getName());
            // Times are milliseconds shown as minutes:seconds with no wrap to hours. For example,
            // 95000 gives 01:35 and 3725000 gives 62:05.
            card_time.setText(String.format("%02d:%02d", item.getTime() / 1000 / 60, item.getTime() / 1000 % 60));
            card_repeat.setText(String.valueOf(item.getRepeat()));
            card_rest.setText(String.format("%02d:%02d", item.getRest() / 1000 / 60, item.getRest() / 1000 % 60));
            // Row 0 hides rest and sets and titles its time as prepare time.
            if(getAdapterPosition()==0){
                card_rest_title.setVisibility(View.INVISIBLE);
                card_rest.setVisibility(View.INVISIBLE);
                card_set_title.setVisibility(View.INVISIBLE);
                card_repeat.setVisibility(View.INVISIBLE);
                card_time_title.setText(MainActivity.getStringByLocal(activity,R.string.prepare_time,MainActivity.locale));
            } else {
                // A recycled row 0 view must show rest, sets and the exercise title again.
                card_rest_title.setVisibility(View.VISIBLE);
                card_rest.setVisibility(View.VISIBLE);
                card_set_title.setVisibility(View.VISIBLE);
                card_repeat.setVisibility(View.VISIBLE);
                card_time_title.setText(MainActivity.getStringByLocal(activity,R.string.exercise_time,MainActivity.locale));
            }
        }
    }

    /**
     * Positions outside the list are ignored. Removing and then inserting at to shifts the rows in
     * between by one, so moving 1 to 3 in [a,b,c,d] gives [a,c,d,b].
     */
    public void move(int from, int to) {
        if (from >= 0 && from < items.size() && to >= 0 && to < items.size()) {
            TimerData temp = items.get(from);
            items.remove(from);
            items.add(to, temp);
            notifyItemMoved(from, to);
            this.from = from;
            this.to = to;
            // After a real move, from and to are reset to 0 so they compare equal again and the
            // next ACTION_UP on row content counts as a click. The move flag keeps the record that
            // a move happened.
            if(from!=to){
                this.from=0;
                this.to=0;
            }


            if(from==to){
                move = false;
            }else{
                move = true;
            }

        }
    }

    /**
     * View type ids matched in onCreateViewHolder against what getItemViewType returns.
     */
    public static final int ITEM_TYPE_RECYCLER_WIDTH = 1000;
    public static final int ITEM_TYPE_ACTION_WIDTH = 1001;
    public static final int ITEM_TYPE_NO_SWIPE = 1003;
    public static final int ITEM_TYPE_ACTION_WIDTH_NO_SPRING = 1002;

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_ACTION_WIDTH_NO_SPRING;
    }

    class ItemNoSwipeViewHolder extends TimerAddAdapter.ViewHolder {

        public ItemNoSwipeViewHolder(@NonNull View itemView, OnTimerAddItemClickListener listener) {
            super(itemView,listener);
        }
    }

    class ItemViewHolderWithRecyclerWidth extends TimerAddAdapter.ViewHolder {

        TextView mActionViewDelete;

        public ItemViewHolderWithRecyclerWidth(@NonNull View itemView, OnTimerAddItemClickListener listener) {
            super(itemView,listener);
            mActionViewDelete = itemView.findViewById(R.id.view_list_repo_action_delete);
        }
    }

    class ItemSwipeWithActionWidthViewHolder extends TimerAddAdapter.ViewHolder implements Extension {
        TextView mActionViewDelete;
        TextView mActionViewRefresh;

        public ItemSwipeWithActionWidthViewHolder(@NonNull View itemView, OnTimerAddItemClickListener listener) {
            super(itemView,listener);
            mActionViewDelete = itemView.findViewById(R.id.view_list_repo_action_delete);
            mActionViewDelete.setText(MainActivity.getStringByLocal(activity,R.string.delete,MainActivity.locale));
            mActionViewRefresh = itemView.findViewById(R.id.view_list_repo_action_update);
            mActionViewRefresh.setText(MainActivity.getStringByLocal(activity,R.string.modified,MainActivity.locale));
        }

        @Override
        public float getActionWidth() {
            return mActionContainer.getWidth();
        }
    }

    class ItemSwipeWithActionWidthNoSpringViewHolder extends ItemSwipeWithActionWidthViewHolder implements Extension {
        public ItemSwipeWithActionWidthNoSpringViewHolder(@NonNull View itemView, OnTimerAddItemClickListener listener) {
            super(itemView,listener);
        }

        @Override
        public float getActionWidth() {
            return mActionContainer.getWidth();
        }
    }

    /**
     * The single receiver for every event this adapter forwards.
     */
    public void setOnItemClickListener(OnTimerAddItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onItemClick(ViewHolder holder, View view, int position) {
        if(listener!=null){
            listener.onItemClick(holder,view,position);
        }
    }

    @Override
    public void onSettingClick(View view, int position) {
        if(listener!=null){
            listener.onSettingClick(view,position);
        }
    }

    @Override
    public void onDeleteClick(View view, int position) {
        if(listener!=null){
            listener.onDeleteClick(view,position);
        }
    }

    /**
     * Passes true whatever the argument is; onItemSwipe does the same.
     */
    @Override
    public boolean onItemSlide(boolean active_slide) {
        return listener.onItemSlide(true);
    }

    @Override
    public boolean onItemMove(boolean active_move) {
        return listener.onItemMove(active_move);
    }

    /**
     * Stores the positions before move() so the touch handler can compare them, reorders the list
     * and tells the listener a move happened. It returns true even when move() skipped
     * out-of-range positions.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        this.from = fromPosition;
        this.to = toPosition;
        move(fromPosition,toPosition);
        listener.onItemMove(true);
        return true;
    }

    @Override
    public boolean onItemSwipe(boolean activeSwipe) {
        return listener.onItemSlide(true);
    }
}
