/*
 * Adapter that shows workout list entries as rows which expand into an inline editing panel for
 * name and repeat count. The adapter owns the list and a sparse map of expanded positions, plus
 * the last toggled position, and every row listener reads and updates that shared state before
 * calling notifyItemChanged. Row actions are forwarded to an OnListViewClickListener set by the
 * host, and hideKeyBoard needs setImm to have been called first. Labels come from
 * MainActivity.getStringByLocal using MainActivity.locale rather than normal resource lookup.
 */
package com.ixtalin.workoutwatch;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;
import com.travijuu.numberpicker.library.NumberPicker;

import java.util.ArrayList;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ItemViewHolder> implements OnListViewClickListener
{
    /**
     * Backing list shared by reference with whoever called setItems or getItems; positions here
     * are the keys used in selectedItems.
     */
    private ArrayList<ListData> listData = new ArrayList<>();
    /**
     * Positions whose settings panel is expanded; a missing key reads as false, so only expanded
     * rows are stored.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Last position whose expansion state was toggled, or -1 before any toggle; it is re-notified
     * so the previously open row redraws collapsed.
     */
    private int prePosition = -1;
    private InputMethodManager imm;
    private OnListViewClickListener listener;

    private int[] dayofweek;

    // 중복된 이름일 때 띄우는 메세지
    String overlap_name;

    String complete_save;

    private Context context;

    Activity activity;

    public RecyclerAdapter(Context context, Activity activity)
    {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.list_view, parent, false);
        // The localized toast texts are fetched on every holder creation, so they exist before any
        // row can be clicked.
        overlap_name = MainActivity.getStringByLocal(activity, R.string.overlap_name, MainActivity.locale);
        complete_save = MainActivity.getStringByLocal(activity, R.string.complete_save, MainActivity.locale);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position)
    {
        holder.onBind(listData.get(position), position);
    }

    @Override
    public int getItemCount()
    {
        return listData.size();
    }

    //초기화면 접기
    public void fold()
    {
        if (listData.size() > 0)
        {
            for (int i = 0; i < listData.size(); i++)
            {
                if (selectedItems.get(i) == true)
                {
                    selectedItems.delete(i);
                    if(prePosition != -1)
                        notifyItemChanged(prePosition);
                    notifyItemChanged(i);
                    prePosition = i;
                    return;
                }
            }
        }
    }

    /**
     * Neither this method nor addItem or setItems notifies RecyclerView, so the change shows only
     * after a notify call or a rebind.
     */
    public void setItem(int position, ListData listData)
    {
        this.listData.set(position, listData);
    }

    public ListData getItem(int position)
    {
        return listData.get(position);
    }

    void addItem(ListData listData)
    {
        this.listData.add(listData);
    }

    /**
     * Returns the live list, not a copy, so edits by the caller change what the adapter shows.
     */
    public ArrayList<ListData> getItems()
    {
        return listData;
    }

    @Override
    public void onListViewClick(ItemViewHolder holder, View parent, int position)
    {
        if (listener != null)
        {
            listener.onListViewClick(holder, parent, position);
        }
    }

    @Override
    public void onListViewDeleteClick(ItemViewHolder holder, View parent, int position)
    {
        if (listener != null)
        {
            listener.onListViewDeleteClick(holder, parent, position);
        }
    }

    @Override
    public void onListViewSettingClick(ItemViewHolder holder, View parent, int position)
    {
        if (listener != null)
        {
            listener.onListViewSettingClick(holder, parent, position);
        }
    }

    @Override
    public void onListViewArrowClick(ItemViewHolder holder, View parent, int position)
    {
        if (listener != null)
        {
            listener.onListViewArrowClick(holder, parent, position);
        }
    }

    public void setItems(ArrayList<ListData> listData)
    {
        this.listData = listData;
    }

    public void setOnListViewClickListener(OnListViewClickListener listener)
    {
        this.listener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder
    {
        EditText list_time_hour;
        EditText list_time_min;

        ToggleButton tsun;
        ToggleButton tmon;
        ToggleButton ttue;
        ToggleButton twed;
        ToggleButton tthu;
        ToggleButton tfri;
        ToggleButton tsat;

        ToggleButton tsuntitle;
        ToggleButton tmontitle;
        ToggleButton ttuetitle;
        ToggleButton twedtitle;
        ToggleButton tthutitle;
        ToggleButton tfrititle;
        ToggleButton tsattitle;

        private TextView list_repeat_title2;
        private TextView list_repeat;
        private TextView list_name;
        private ImageView list_arrow;
        private LinearLayout list_item_setting;
        NumberPicker list_repeat_mod;
        Button list_delete_button;
        EditText list_name_mod;
        private TextView list_repeat_title;
        Button list_save_button;
        private ListData data;
        private int position;
        /**
         * A non-zero value makes row clicks do nothing; it starts at 0.
         */
        long keyPressedTime = 0;

        public ItemViewHolder(View itemView)
        {
            super(itemView);
            // Static labels are set once per holder here rather than in onBind, because they do
            // not depend on the bound item.
            list_repeat_title2 = itemView.findViewById(R.id.list_repeat_title2);
            list_repeat_title2.setText(MainActivity.getStringByLocal(activity, R.string.repeat_all, MainActivity.locale));

            list_repeat = itemView.findViewById(R.id.list_repeat);

            list_name = itemView.findViewById(R.id.list_name);

            list_arrow = itemView.findViewById(R.id.list_arrow);

            list_item_setting = itemView.findViewById(R.id.list_item_setting);
            // Panels start hidden; onBind then animates them to the state stored in selectedItems.
            list_item_setting.setVisibility(View.GONE);

            list_repeat_mod = itemView.findViewById(R.id.list_repeat_mod);

            list_delete_button = itemView.findViewById(R.id.list_delete_button);
            list_delete_button.setText(MainActivity.getStringByLocal(activity, R.string.delete, MainActivity.locale));

            list_name_mod = itemView.findViewById(R.id.list_name_mod);
            list_name_mod.setHint(MainActivity.getStringByLocal(activity, R.string.name_hint, MainActivity.locale));

            list_repeat_title = itemView.findViewById(R.id.list_repeat_title);
            list_repeat_title.setText(MainActivity.getStringByLocal(activity, R.string.repeat_all, MainActivity.locale));

            list_save_button = itemView.findViewById(R.id.list_save_button);
            list_save_button.setText(MainActivity.getStringByLocal(activity, R.string.save, MainActivity.locale));
        }

        /**
         * Re-registers all listeners on each bind, so they capture this bind's data and position;
         * the delete and arrow handlers use that captured position, while the row and save
         * handlers ask getAdapterPosition at click time.
         */
        public void onBind(ListData data, int position)
        {
            this.data = data;
            this.position = position;

            list_name.setText(data.getList_name());
            list_repeat.setText(String.valueOf(data.getRepeat()));

            changeVisibility(selectedItems.get(position));


            list_item_setting.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    hideKeyBoard();
                }
            });

            list_delete_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The expansion flag is cleared before the host deletes the row, so the
                    // removed position is not left marked as expanded.
                    selectedItems.delete(position);
                    if (listener != null)
                    {
                        listener.onListViewDeleteClick(ItemViewHolder.this, v, position);
                    }

                }
            });

            list_arrow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    hideKeyBoard();
                    // While the last row has an empty name and is still expanded, toggling is
                    // blocked and a toast asks the user to save first.
                    if(listData.get(listData.size() - 1).getList_name().equals("") && selectedItems.get(listData.size() - 1))
                        Toast.makeText(context, complete_save, Toast.LENGTH_SHORT).show();
                    else
                    {
                        // Tapping an open row closes it; tapping a closed row closes the previous
                        // one and opens this one, so normally only one panel is open.
                        if (selectedItems.get(position))
                            selectedItems.delete(position);
                        else
                        {
                            // When prePosition is -1, deleting that absent key does nothing.
                            selectedItems.delete(prePosition);
                            selectedItems.put(position, true);
                        }

                        if(prePosition != -1)
                            notifyItemChanged(prePosition);

                        notifyItemChanged(position);
                        prePosition = position;
                        if (listener != null)
                        {
                            listener.onListViewArrowClick(ItemViewHolder.this, v, position);
                        }
                    }
                }
            });



            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    hideKeyBoard();
                    // Guard on keyPressedTime; while it is non-zero the click is dropped before
                    // any collapse or forwarding.
                    if (keyPressedTime != 0)
                        return;

                    // A row tap first serves to close any open panel and is consumed by that; it
                    // reaches the listener only when nothing was expanded.
                    for (int index = 0; index < listData.size(); index++)
                    {
                        if (selectedItems.get(index))
                        {
                            selectedItems.delete(index);
                            if(prePosition != -1)
                                notifyItemChanged(prePosition);
                            notifyItemChanged(index);
                            prePosition = index;
                            return;
                        }
                    }

                    if (listener != null)
                    {
                        listener.onListViewClick(ItemViewHolder.this, v, getAdapterPosition());
                    }

                }

            });

            list_repeat_mod.setValueChangedListener(new ValueChangedListener()
            {
                @Override
                public void valueChanged(int value, ActionEnum action)
                {
                    // The picker wraps around instead of clamping: stepping up from 10 gives 11,
                    // which is reset to 1, and stepping down from 1 gives 0, which is reset to 10.
                    if(value > 10)
                        list_repeat_mod.setValue(1);
                    if(value < 1)
                        list_repeat_mod.setValue(10);

                    hideKeyBoard();
                }
            });

            // The editing controls are refilled from the bound item, so unsaved edits on a
            // recycled view are discarded.
            list_repeat_mod.setValue(data.getRepeat());
            list_name_mod.setText(data.getList_name());

            list_save_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    hideKeyBoard();
                    // Rejects a name that exactly equals another row's name, case-sensitively; for
                    // example, with rows "Run" and "Swim", renaming row 1 to "Run" shows the
                    // overlap toast and nothing is saved. The row's own index is skipped so
                    // keeping its current name is allowed.
                    for(int i = 0; i < listData.size(); i++)
                    {
                        if(i == position)
                            continue;
                        if(listData.get(i).getList_name().equals(list_name_mod.getText().toString()))
                        {
                            Toast.makeText(context, overlap_name, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if (listener != null)
                    {
                        listener.onListViewSettingClick(ItemViewHolder.this, v, getAdapterPosition());
                    }
                }
            });

            // A row with an empty name, such as a newly added entry, is forced open and becomes
            // prePosition so the user can fill it in right away.
            if(data.getList_name().equals(""))
            {
                selectedItems.delete(prePosition);
                selectedItems.put(position, true);

                changeVisibility(selectedItems.get(position));
                prePosition = position;
            }
        }

        /**
         * Animates the panel height between 0 and 700 dp converted to pixels; at a density of 2.0
         * that is 1400 px. The arrow is turned 180 degrees while the panel is open.
         */
        private void changeVisibility(final boolean isExpanded)
        {
            // height 값을 DP로 지정해서 넣고싶으면 아래와 같이 하면 됩니다.
            int dpValue = isExpanded ? 700 : 0;
            // The display density turns dp into the pixel height that layout params expect.
            float d = context.getResources().getDisplayMetrics().density;
            int height = (int) (dpValue * d);

            if(isExpanded)
                list_arrow.setRotation(180);
            else
                list_arrow.setRotation(0);

            // ValueAnimator.ofInt(int... values)는 View가 변할 값을 지정하는 것이다. 0 350은 0에서 350까지 변한다는 얘기이다.
            ValueAnimator va = isExpanded ? ValueAnimator.ofInt(0, height) : ValueAnimator.ofInt(height, 0);
            // Animation이 실행되는 시간, n/1000초
            va.setDuration(600);
            // Visibility is set on every frame, so a collapsing panel becomes GONE on its first
            // frame, while an expanding one is VISIBLE as its height grows.
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    // View가 변한다고 지정한 값(현재 animation 실행시간에서의 값)을 가져옴
                    Integer value = (Integer) animation.getAnimatedValue();
                    // list_item_setting의 높이 변경
                    list_item_setting.getLayoutParams().height = value.intValue();
                    // list_item_setting을 재배치
                    list_item_setting.requestLayout();
                    // list_item_setting을 실제로 보이거나 사라지게 하는 부분
                    list_item_setting.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                }
            });
            // Animation start
            va.start();
        }

        /**
         * imm must have been set through setImm before any row is clicked, since every click
         * handler calls this method.
         */
        public void hideKeyBoard()
        {
            // Hides the soft keyboard for the window that holds the name field, which is where the
            // keyboard opens while editing.
            imm.hideSoftInputFromWindow(list_name_mod.getWindowToken(), 0);
        }
    }

    public void setImm(InputMethodManager imm)
    {
        this.imm = imm;
    }
}
