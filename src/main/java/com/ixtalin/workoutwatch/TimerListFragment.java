/*
 * Shows one exercise list as a swipeable, reorderable RecyclerView and sends each user action out
 * to the hosting TimerActivity. onCreateView reads the "listData", "listposition" and "tutorial"
 * arguments, fills TimerAddAdapter, and attaches an ItemTouchHelperExtension for swipe and drag.
 * Tapping a row starts the timer from that row. Settings and add both open SettingActivity for a
 * result, with request codes 101 and 100. Deleting, reordering and tutorial steps are reported
 * back through activity.onListSetting and the OnTutorialListener callbacks. The shared Tutorial
 * object is updated in place, so each hint is hidden once its gesture has been done.
 */
package com.ixtalin.workoutwatch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;

import java.util.ArrayList;

public class TimerListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewGroup = (ViewGroup) inflater.inflate(R.layout.timerlistfragment, container, false);

        // A touch on empty space closes any row left swiped open; mItemTouchHelper is set further
        // down, which works because touches only arrive after onCreateView has returned.
        viewGroup.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press is consumed; other events return false so they are not swallowed.
                if(event.getAction() == MotionEvent.ACTION_DOWN){ //터치
                    mItemTouchHelper.closeOpened();
                    return true;
                }

                return false;
            }
        });
        activity = (TimerActivity) getActivity();

        // The localized "ready" label later overwrites the name of the list's first entry.
        ready = MainActivity.getStringByLocal(activity, R.string.ready, MainActivity.locale);

        data_added = MainActivity.getStringByLocal(activity, R.string.data_added, MainActivity.locale);
        delete_check = MainActivity.getStringByLocal(activity, R.string.delete_check, MainActivity.locale);
        delete_question = MainActivity.getStringByLocal(activity, R.string.delete_question, MainActivity.locale);
        yes = MainActivity.getStringByLocal(activity, R.string.yes, MainActivity.locale);
        no = MainActivity.getStringByLocal(activity, R.string.no, MainActivity.locale);
        button_press = MainActivity.getStringByLocal(activity, R.string.button_press, MainActivity.locale);
        slide = MainActivity.getStringByLocal(activity, R.string.slide, MainActivity.locale);
        move = MainActivity.getStringByLocal(activity, R.string.move, MainActivity.locale);
        touchItem = MainActivity.getStringByLocal(activity, R.string.touchItem, MainActivity.locale);

        getFragmentManager().beginTransaction().addToBackStack(null);
        
        text_touchItem = viewGroup.findViewById(R.id.text_touchItem);
        text_touchItem.setText(touchItem);
        text_addItem = viewGroup.findViewById(R.id.text_addItem);
        text_addItem.setText(button_press);
        text_slideItem = viewGroup.findViewById(R.id.text_slideItem);
        text_slideItem.setText(slide);
        text_moveItem = viewGroup.findViewById(R.id.text_moveItem);
        text_moveItem.setText(move);

        list_name = viewGroup.findViewById(R.id.list_name);
        card_layout = viewGroup.findViewById(R.id.card_layout);
        card_list_add = viewGroup.findViewById(R.id.card_list_add);

        recyclerView_list = viewGroup.findViewById(R.id.recyclerView_list);
        manager = new LinearLayoutManager(viewGroup.getContext(), LinearLayoutManager.VERTICAL, false);
        // The RecyclerView gets its own smooth-scrolling manager, not the plain one built on the
        // line above.
        recyclerView_list.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(recyclerView_list.getContext())); // Smooth Scroll

        adapter = new TimerAddAdapter(getContext(), getActivity());
        adapter.setOnItemClickListener(new OnTimerAddItemClickListener() {
            @Override
            public void onItemClick(TimerAddAdapter.ViewHolder holder, View view, int position) {
                // A list of one item holds only the fixed first entry, so a tap there means "add
                // an exercise" and does not start the timer.
                if(adapter.getItems().size() == 1){ //첫 화면
                    Toast.makeText(activity, data_added, Toast.LENGTH_SHORT).show();
                    addItem();

                }else { //운동 목록 선택
                    // Tapping a real exercise collapses the bottom sheet, marks the touch tutorial
                    // step done, then reloads the timer and starts it from the tapped position.
                    activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    text_touchItem.setVisibility(View.GONE);
                    tutorial.setTouchItem(true);
                    activity.onItemTouch(true);

                    TimerFragment timerFragment = activity.timerFragment;
                    // The timer's routine counter is reset to 0 before its schedule is rebuilt
                    // from the current items and the list's repeat count.
                    timerFragment.routineCheck = 0;

                    timerFragment.timeToString(adapter.getItems(), position, activity.listData.getRepeat());
                    timerFragment.startFrom(position);
                }
            }

            @Override
            public void onSettingClick(View view, int position) {

                Intent intent = new Intent(activity, SettingActivity.class);

                // Only position 0 is sent with "pre" set, so SettingActivity can treat the first
                // entry differently from the exercises.
                if(position == 0){
                    intent.putExtra("pre", "pre");
                }else{
                    intent.putExtra("pre", "");
                }

                intent.putExtra("save_data", adapter.getItem(position));
                intent.putExtra("position", position);
                // Request code 101 lets the activity tell an edit result from an add result, which
                // uses 100.
                activity.startActivityForResult(intent, 101);
            }

            @Override
            public void onDeleteClick(View view, int position) {
                deleteDialog(view, position);
            }

            // After the first swipe, the slide hint is hidden and the flag is recorded in Tutorial
            // and in the activity.
            @Override
            public boolean onItemSlide(boolean slide) {
                text_slideItem.setVisibility(View.GONE);
                tutorial.setSlideItem(true);
                activity.onItemSlide(true);
                return true;
            }

            @Override
            public boolean onItemMove(boolean move) {
                text_moveItem.setVisibility(View.GONE);
                tutorial.setMoveItem(true);
                // After a drag, the reordered items are pushed to the activity under its current
                // list position.
                activity.onListSetting(adapter.getItems(), activity.listposition);
                activity.onItemMove(true);
                return true;
            }
        });

        recyclerView_list.setAdapter(adapter);

        //새로운 목록 추가
        card_list_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItem();
            }
        });

        // The callback wraps the adapter so swipe and drag gestures act on its items; the adapter
        // also gets the helper back so its rows can control it.
        mCallback = new ItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelperExtension(mCallback);

        mItemTouchHelper.attachToRecyclerView(recyclerView_list);
        adapter.setItemTouchHelperExtension(mItemTouchHelper);

        // The arguments must be present, and "tutorial" must be non-null, or the checks below
        // throw.
        listData = getArguments().getParcelable("listData");
        listposition = getArguments().getInt("listposition");

        tutorial = getArguments().getParcelable("tutorial");

        // Hints for steps already done are hidden at once.
        if(tutorial.isAddItem()) text_addItem.setVisibility(View.GONE);

        if(tutorial.isMoveItem()) text_moveItem.setVisibility(View.GONE);

        if(tutorial.isSlideItem()) text_slideItem.setVisibility(View.GONE);

        if(tutorial.isTouchItem()) text_touchItem.setVisibility(View.GONE);

        // With no listData the adapter stays empty and the title is not set.
        if(listData != null){

            setListName("EXERCISE LIST [ " + listData.getList_name() + " ]");

            //첫번째 초기 데이터 입력
            listData.getList().get(0).setName(ready);
            // The list needs at least one entry, because the line above writes the name of entry
            // 0.
            adapter.setItems(listData.getList());
        }
        return viewGroup;
    }

    /**
     * Implemented by the host activity to record which tutorial gestures the user has done.
     */
    public interface OnTutorialListener{
        void onItemTouch(boolean touch);
        void onItemSlide(boolean slide);
        void onItemMove(boolean move);
    }
    
    TextView text_touchItem, text_addItem, text_slideItem, text_moveItem;
    
    ViewGroup viewGroup;
    TimerActivity activity;
    ListData listData;
    TextView list_name;
    ImageButton card_list_add;
    LinearLayout card_layout;
    RecyclerView recyclerView_list;
    LinearLayoutManager manager;
    TimerAddAdapter adapter;
    int listposition;
    ItemTouchHelperExtension.Callback mCallback;
    ItemTouchHelperExtension mItemTouchHelper;

    Tutorial tutorial;

    //resource value
    String ready,
            data_added,
            delete_check,
            delete_question,
            yes,
            no,
            button_press,
            slide,
            move,
            touchItem;

    /**
     * Opens SettingActivity with no data to edit, the shared tutorial state, and the names of all
     * current items; results come back to the activity under request code 100.
     */
    public void addItem(){
        Intent intent = new Intent(activity, SettingActivity.class);

        intent.putExtra("save_data", (Parcelable) null);

        intent.putExtra("tutorial", tutorial);

        // The names array follows adapter order, so index i is item i's name.
        if (adapter.getItems() != null) {
            String[] list_name = new String[adapter.getItems().size()];
            for (int i = 0; i < adapter.getItems().size(); i++) {
                list_name[i] = adapter.getItems().get(i).getName();
            }
            intent.putExtra("list", list_name);
        }
        // The list position comes from the activity, not from the fragment's own listposition
        // field.
        intent.putExtra("listposition", activity.listposition);
        intent.putExtra("pre", "");
        activity.startActivityForResult(intent, 100);
    }

    long backKeyPressedTime;

    public void setListName(String name){
        list_name.setText(name);
    }

    public TimerAddAdapter getAdapter(){
        return adapter;
    }

    // 삭제 확인 후 항목 제거
    public void deleteDialog(View view, final int position) {
        // Asks before removing the row at position.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(delete_check);
        builder.setMessage(delete_question);
        // The "no" label sits on the positive button, and its handler does nothing, so the dialog
        // just closes.
        builder.setPositiveButton(no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The "yes" label sits on the negative button, and it alone removes the item.
        builder.setNegativeButton(yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item is removed before notifyItemRemoved so the adapter's count already
                // matches what the animation expects.
                adapter.items.remove(position);
                adapter.notifyItemRemoved(position);

                //recycler view delete item > setting interface public void onListSetting(arraylist, listposition);
                activity = (TimerActivity) getActivity();
                // The activity is fetched again so the update goes to the current host; it then
                // gets the shortened list.
                activity.onListSetting(adapter.getItems(), activity.listposition);

                // PUT DATA FROM RECYCLER VIEW
                listData.setList(adapter.getItems());

                // reload the timer with the updated list
                activity.timerFragment.timeToString(listData.getList(), listposition, listData.getRepeat());
            }
        });
        builder.show();
    }

    /**
     * Implemented by the host activity to receive a list after it has been changed.
     */
    public interface OnListSettingListener {
        void onListSetting(ArrayList<TimerData> list, int listposition);
    }

}
