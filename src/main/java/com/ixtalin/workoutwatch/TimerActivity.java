/*
 * Runs a timer screen with a TimerFragment in the main container and a TimerListFragment in a
 * bottom sheet. When the launching intent carries listData with request code 103, both fragments
 * get the same argument bundle built from it. The activity owns the edited ListData, the whole
 * listDataArray and the Tutorial flags. Child-screen results and list-fragment callbacks change
 * these, then call saveData, which writes the array and the tutorial as JSON to shared
 * preferences. Key presses reach an optional OnVolumePressedListener before the default handling.
 */
package com.ixtalin.workoutwatch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TimerActivity extends AppCompatActivity implements TimerListFragment.OnListSettingListener, TimerListFragment.OnTutorialListener {
    int position;

    CoordinatorLayout coordinator;

    LinearLayout container;
    FrameLayout container_bottom;
    BottomSheetBehavior bottomSheetBehavior;
    TimerListFragment timerListFragment;
    TimerFragment timerFragment;
    Intent intent;
    TimerData request_data;
    /**
     * Starts empty and is replaced by the intent's list on a 103 launch; listposition is the index
     * of the entry being edited in it.
     */
    ArrayList<ListData> listDataArray = new ArrayList<>();
    Gson gson = MainActivity.gson;
    int listposition;
    ListData listData;
    boolean permission;
    Tutorial tutorial;
    OnVolumePressedListener volumeListener;

    String ready;
    RecordData recordData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        coordinator = findViewById(R.id.coordinator);
        container = findViewById(R.id.container);
        container_bottom = findViewById(R.id.container_bottom);

        timerListFragment = new TimerListFragment();
        timerFragment = new TimerFragment();

        getSupportFragmentManager().beginTransaction().replace(R.id.container, timerFragment).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.container_bottom, timerListFragment).commit();
        bottomSheetBehavior = BottomSheetBehavior.from(container_bottom);


        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setHideable(false);

        // Any press on the sheet closes a swiped-open row in the list; returning false lets the
        // touch carry on to the sheet and its children.
        container_bottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    timerListFragment.mItemTouchHelper.closeOpened();
                }
                return false;
            }
        });

        //BottomSheetBehaviour 구현
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        intent = getIntent();

        if (intent != null) {
            Log.d("TimerActivity","onCreate");
            listData = intent.getParcelableExtra("listData");
            // 9999 is the value when the extra is absent, so the arguments are loaded only for an
            // explicit 103 together with non-null listData.
            int requestCode = intent.getIntExtra("requestCode",9999);
            if(listData!=null && requestCode==103) {
                tutorial = intent.getParcelableExtra("tutorial");
                listposition = intent.getIntExtra("listposition", 9999);
                listDataArray = intent.getParcelableArrayListExtra("listDataArray");
                listData = intent.getParcelableExtra("listData");
                permission = intent.getBooleanExtra("permission",false);
                Bundle bundle = new Bundle();
                bundle.putParcelable("listData", listData);
                bundle.putInt("listposition", listposition);
                bundle.putParcelable("tutorial", tutorial);
                bundle.putBoolean("permission", permission);
                // The fragments also receive the launching intent itself, alongside the individual
                // values.
                bundle.putParcelable("intent",intent);
                timerListFragment.setArguments(bundle);
                timerFragment.setArguments(bundle);
            }
        }
    }

    public interface OnVolumePressedListener{
        boolean onVolumeKeyDown(int keyCode, KeyEvent event);
    }

    public void setOnVolumePressedListener(OnVolumePressedListener listener){
        this.volumeListener = listener;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 appends the returned TimerData and marks the tutorial's add step done;
        // request 101 replaces the row at the returned position. Whenever data is present, even
        // for other codes or results, the adapter's rows are copied into listData, the timer text
        // is recomputed and everything is saved.
        if (data != null) {
            request_data = data.getParcelableExtra("save_data");
            if (requestCode == 100 && resultCode == RESULT_OK) {
                timerListFragment.adapter.addItem(request_data);
                tutorial.setAddItem(true);
                timerListFragment.text_addItem.setVisibility(View.GONE);
            } else if (requestCode == 101 && resultCode == RESULT_OK) {
                position = data.getIntExtra("position", 9999);

                timerListFragment.adapter.setItem(position, request_data);
            }
            timerListFragment.adapter.notifyDataSetChanged();
            listData.setList(timerListFragment.adapter.getItems());
            timerFragment.timeToString(listData.getList(),listposition,listData.getRepeat());
            // The edited entry goes back into the slot it was opened from before saving.
            listDataArray.set(listposition, listData);
            saveData();

        }
    }


    /**
     * Each call overwrites both keys with the full array and tutorial. The TypeToken keeps the
     * ArrayList<ListData> element type for Gson, and commit() writes synchronously on the calling
     * thread.
     */
    public void saveData(){
        Type listType = new TypeToken<ArrayList<ListData>>(){}.getType();
        String array = gson.toJson(listDataArray, listType);
        String tutorialJson = gson.toJson(tutorial,Tutorial.class);
        SharedPreferences pref = getSharedPreferences("shared", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("save", array);
        editor.putString("tutorial",tutorialJson);
        editor.commit();
    }
    @Override
    protected void onDestroy() {

        // Persists the current state before the activity is torn down.
        saveData();
        super.onDestroy();
    }

    @Override
    public void onListSetting(ArrayList<TimerData> list, int position) {
        // The slot is chosen by the position the fragment passes in, not by listposition.
        listData.setList(list);
        listDataArray.set(position,listData);
        saveData();
    }

    @Override
    public void onItemMove(boolean move) {
        // Each tutorial callback stores its flag and saves at once, so a step is recorded even if
        // the screen is left right after.
        tutorial.setMoveItem(move);
        saveData();
    }

    @Override
    public void onItemSlide(boolean slide) {
        tutorial.setSlideItem(slide);
        saveData();
    }

    @Override
    public void onItemTouch(boolean touch) {
        tutorial.setTouchItem(touch);
        saveData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a listener is set, it receives every key first. Back is left to it alone; any other
        // key it does not take gets the default handling.
        if(volumeListener != null){
            return volumeListener.onVolumeKeyDown(keyCode,event) || (keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode,event));
        }else{
            return super.onKeyDown(keyCode,event);
        }

    }
}
