/*
 * Runs a tap-driven workout stopwatch that uses the whole screen for input: a single tap starts
 * the watch or records a lap, a double tap pauses or resumes, and vertical swipes open or collapse
 * a bottom sheet of laps. Touch events go through a GestureDetector, and single taps are delayed
 * on tap_handler so that a double tap can cancel them. A second handler redraws the elapsed time
 * in a loop that keeps posting to itself while the watch runs. Each exercise started adds a
 * TimerData row to listData, and each lap rewrites that row with the average lap time and the lap
 * count. On pause, the state is written to a Bundle handed to the activity, and onCreateView
 * restores it from the fragment arguments using the same keys.
 */
package com.ixtalin.workoutwatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The hosting activity must be a MainActivity and must implement OnStopWatchSaveListener unless
 * listener was set beforehand, because onCreateView casts the activity to both.
 */
public class StopWatchFragment extends Fragment implements OnBackPressedListener{

    MainActivity activity;
    ViewGroup viewGroup;

    Bundle savedInstanceState, saveState;

    OnStopWatchSaveListener listener;

    BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    StopWatchBottomFragment bottomFragment;
    CoordinatorLayout stop_layout;
    FrameLayout stop_bottom;

    EditText stop_name;
    TextView stop_tap, stop_time;
    Button stop_reset, stop_next;

    String reset_button, next_button, tap_to_start, tap_to_lap, double_tap, ready, next_ex_message, add_to_list, yes, no,
            reset, reset_message, back_button_message, item_name_hint;

    ListData listData;

    GestureDetector gestureDetector;
    GestureDetector.OnDoubleTapListener doubleTapListener;

    InputMethodManager imm;
    ArrayList<LapData> lapDataList;
    ArrayList<String> stop_name_list;
    ArrayList<Long> stop_time_list;

    // Bottom Sheet Event
    float startY;
    float endY;

    // Back button Event
    long backKeyPressedTime;
    Toast toast, tap_toast;

    //Timer Event
    int tap_status, ex_cnt;
    /**
     * baseTime is the elapsedRealtime reference the display measures from. It is set at start and
     * moved forward by each paused span, so now minus baseTime gives run time without pauses.
     * pauseTime is the elapsedRealtime of the last pause.
     */
    long tapTime, baseTime, pauseTime;
    boolean is_double_tap = false;

    //Status Event
    int cur_status = INIT;

    /**
     * Becomes true when a single tap starts an exercise and false again only in dataReset; while
     * it is true the name field stays disabled.
     */
    boolean start = false;

    //Constants
    static final int INIT = 0;
    /**
     * With INIT these are the three values of cur_status: INIT before the first tap or after a
     * reset, RUN while the redraw loop posts, and PAUSE after a double tap or onPause.
     */
    static final int RUN = 1;
    static final int PAUSE = 2;

    /**
     * The number the next lap will get, so after n laps it holds n + 1.
     */
    int lap_count = 1;

    boolean waitDouble = true;
    /**
     * Milliseconds a single tap waits before tap_handler acts on it. If the second touch of a
     * double tap arrives later than this, the first tap has already been handled.
     */
    final int CLICK_DELAY = 200;

    public interface OnStopWatchSaveListener{
        public void saveState(Bundle saveState);
    }

    /**
     * Handles a delayed single tap. From INIT it starts a new exercise; while running it records a
     * lap and shows a "LAP n" toast; in PAUSE it does nothing.
     */
    Handler tap_handler = new Handler(){
        // 핸들러
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            if (!start && cur_status == INIT) {
                start_watch(cur_status);
                start = true;
            }else if(start && cur_status == RUN){
                tapTime = System.currentTimeMillis();
                tap_toast = Toast.makeText(getContext(), "LAP " + lap_count, Toast.LENGTH_SHORT);
                tap_toast.show();
                record(cur_status);
            }

        }
    };

    /**
     * Redraw loop: each message updates stop_time and at once posts another, so the display
     * refreshes continuously on this handler's thread until removeMessages(0) or
     * removeCallbacksAndMessages empties the queue.
     */
    Handler handler = new Handler(){
        // 핸들러
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // A "tab" string in the message data replaces the tap hint. The sendEmptyMessage calls
            // in this class carry no data, so they only refresh the time.
            String time = msg.getData().getString("tab");
            if(time != null){
                stop_tap.setText(time);
            }

            stop_time.setText(getTimeOut());

            handler.sendEmptyMessage(0);
        }
    };


    public StopWatchFragment() {
        // Required empty public constructor
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewGroup = (ViewGroup) inflater.inflate(R.layout.stopwatchfragment, container, false);

        Log.d("STF", "onCreateView");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM/dd HH:mm:ss");

        // The cast throws ClassCastException if the activity doesn't implement
        // OnStopWatchSaveListener; onPause needs this listener to hand over its Bundle.
        if(listener == null){
            listener = (OnStopWatchSaveListener) getActivity();
        }

        // Labels are looked up once per view creation through MainActivity.getStringByLocal with
        // MainActivity.locale, not through the fragment's own resources.
        reset_button = MainActivity.getStringByLocal(getActivity(), R.string.reset_button, MainActivity.locale);
        next_button = MainActivity.getStringByLocal(getActivity(), R.string.next_button, MainActivity.locale);
        tap_to_start = MainActivity.getStringByLocal(getActivity(), R.string.tap_to_start, MainActivity.locale);
        tap_to_lap = MainActivity.getStringByLocal(getActivity(), R.string.tap_to_lap, MainActivity.locale);
        double_tap = MainActivity.getStringByLocal(getActivity(), R.string.double_tap, MainActivity.locale);
        ready = MainActivity.getStringByLocal(getActivity(), R.string.ready, MainActivity.locale);
        next_ex_message = MainActivity.getStringByLocal(getActivity(), R.string.next_ex_message, MainActivity.locale);
        add_to_list = MainActivity.getStringByLocal(getActivity(), R.string.add_to_list, MainActivity.locale);
        yes = MainActivity.getStringByLocal(getActivity(), R.string.yes, MainActivity.locale);
        reset = MainActivity.getStringByLocal(getActivity(), R.string.reset, MainActivity.locale);
        reset_message = MainActivity.getStringByLocal(getActivity(), R.string.reset_message, MainActivity.locale);
        no = MainActivity.getStringByLocal(getActivity(), R.string.no, MainActivity.locale);
        back_button_message = MainActivity.getStringByLocal(getActivity(), R.string.back_button_message, MainActivity.locale);
        item_name_hint = MainActivity.getStringByLocal(getActivity(), R.string.item_name_hint, MainActivity.locale);
        lapDataList = new ArrayList<>();
        activity = (MainActivity) getActivity();
        // Registers this fragment for back presses, so onBackPressed below runs the double-press
        // exit.
        activity.setOnBackPressedListener(StopWatchFragment.this);

        // 키보드 입력 관련
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Starts a session list titled with the current date and time in sdf's pattern and an
        // empty TimerData list; restored state further down may replace it.
        listData = new ListData(sdf.format(Calendar.getInstance().getTime()), new ArrayList<TimerData>(), 1, ready);

        toast = Toast.makeText(getContext(), back_button_message, Toast.LENGTH_SHORT);

        stop_name_list = new ArrayList<>();

        stop_time_list = new ArrayList<>();

        stop_reset = viewGroup.findViewById(R.id.stop_reset);
        stop_reset.setText(reset_button);
        stop_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetDialog();
            }
        });

        stop_next = viewGroup.findViewById(R.id.stop_next);
        stop_next.setText(next_button);
        stop_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextDialog();
            }
        });
        // Next stays disabled until a paused exercise has at least one lap.
        stop_next.setEnabled(false);

        stop_name = viewGroup.findViewById(R.id.stop_name);
        stop_name.setHint(item_name_hint);
        stop_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done only hides the keyboard; returning false lets the default editor action run
                // as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    imm.hideSoftInputFromWindow(stop_name.getWindowToken(), 0);
                }
                return false;
            }
        });


        stop_tap = viewGroup.findViewById(R.id.stop_tap);
        stop_tap.setText(tap_to_start);

        stop_time = viewGroup.findViewById(R.id.stop_time);

        bottomFragment = new StopWatchBottomFragment();
        stop_layout = viewGroup.findViewById(R.id.stop_layout);
        stop_bottom = viewGroup.findViewById(R.id.stop_bottom);
        // The bottom sheet container gets a fresh StopWatchBottomFragment, which later receives
        // exercise and lap rows through addItem.
        getFragmentManager().beginTransaction().replace(R.id.stop_bottom, bottomFragment).commitAllowingStateLoss();

        bottomSheetBehavior = BottomSheetBehavior.from(stop_bottom);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // Not hideable, so the sheet can't be swiped away, only moved between its collapsed and
        // expanded states.
        bottomSheetBehavior.setHideable(false);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When the sheet settles collapsed or half expanded, that same state is applied
                // again.
                if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }else if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Only onSingleTapUp does work here; the other callbacks are empty or return false.
        gestureDetector = new GestureDetector(this.getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap is delayed rather than handled here, so onDoubleTap can still remove it
                // from tap_handler.
                Message msg = tap_handler.obtainMessage();
                tap_handler.sendMessageDelayed(msg, CLICK_DELAY);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        doubleTapListener = new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                is_double_tap = false;
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                boolean handled;
                is_double_tap = true;

                // Dropping every pending tap_handler message cancels the delayed single tap from
                // the first touch, so a double tap never also starts the watch or records a lap.
                tap_handler.removeCallbacksAndMessages(null);
                // Toggles RUN to PAUSE or PAUSE to RUN. In INIT a double tap does nothing beyond
                // cancelling the pending tap.
                if ((start && cur_status == RUN) || cur_status == PAUSE) {
                    start_watch(cur_status);
                }
                // handled is true on every double tap, since the flag was just set two lines up.
                handled = is_double_tap;
                is_double_tap = false;

                return handled;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        };

        gestureDetector.setOnDoubleTapListener(doubleTapListener);

        viewGroup.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(doubleTapListener != null){
                    // Every touch reaches the gesture detector first so that taps and double taps
                    // are seen; the same event is then used for swipe tracking.
                    gestureDetector.onTouchEvent(event);
                }

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        startY = event.getY();
                        // Returning true on ACTION_DOWN keeps this view receiving the MOVE and UP
                        // events of the gesture; later events return false.
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        endY = event.getY();
                        // Upward swipe of more than 50 px measured from ACTION_DOWN, for example
                        // from y 600 to y 500, half opens the sheet; a downward one collapses it.
                        if(startY - endY > 50){
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                        }else if(endY - startY > 50){
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // ** When this fragment is replaced **
        // Restore previously saved state
        saveState = getArguments();

        // Restoring reads the keys onPause writes, and the bottom fragment gets the same Bundle as
        // its arguments.
        if(saveState != null){
            bottomFragment.setArguments(saveState);
            lapDataList = saveState.getParcelableArrayList("lapDataList");

            cur_status = saveState.getInt("cur_status");
            baseTime = saveState.getLong("baseTime");
            pauseTime = saveState.getLong("pauseTime");

            switch (cur_status) {
                case INIT:
                    stop_tap.setText(tap_to_start);
                    stop_time.setText("00:00");
                    break;

                case RUN:
                    stop_tap.setText(tap_to_lap);
                    // A restored RUN state restarts the redraw loop from the saved baseTime, so
                    // time spent away counts as run time.
                    handler.sendEmptyMessage(0);
                    break;

                case PAUSE:
                    // A paused state shows the time text saved in onPause rather than computing it
                    // again.
                    stop_time.setText(saveState.getString("time"));
                    stop_tap.setText(double_tap);
                    stop_next.setEnabled(lapDataList.size() > 0);
                    break;
            }

            // Read after the switch; a started exercise keeps the name field locked.
            start = saveState.getBoolean("start");

            if (start) {
                stop_name.setEnabled(false);
            }

            listData = saveState.getParcelable("listData");

            stop_name_list = saveState.getStringArrayList("stop_name_list");

            lap_count = saveState.getInt("lap_count");

            ex_cnt = saveState.getInt("ex_cnt");
        }

        return viewGroup;
    }

    /**
     * Formats run time as minutes, seconds and hundredths: 75,430 ms gives sec 75 and "01:15.43".
     * Minutes are not wrapped into hours, so past 99 minutes that field grows to three digits.
     */
    public String getTimeOut(){
        long ms = SystemClock.elapsedRealtime() - baseTime;
        long sec = ms / 1000;

        return String.format("%02d:%02d.%02d", sec / 60, sec % 60, (ms % 1000) / 10);
    }

    // 스탑워치가 실행된 동안 시간이 처리되는 기능을 수행하는 부분
    public void start_watch(int cur_status) {
        // The parameter shadows the field. Each branch acts on the state passed in and moves
        // this.cur_status on: INIT to RUN, RUN to PAUSE, PAUSE to RUN.
        if (cur_status == INIT) {
            LapData lapData;

            stop_name.setEnabled(false);
            stop_next.setEnabled(false);
            // ex_cnt grows before the name is built, so the first unnamed exercise after a full
            // reset is "EX 1".
            ex_cnt++;

            // Start the timer
            baseTime = SystemClock.elapsedRealtime();
            handler.sendEmptyMessage(0);

            this.cur_status = RUN;
            stop_tap.setText(tap_to_lap);

            lapData = new LapData();

            String setName;

            // A typed name goes into lapData. With an empty field, the fallback "EX n" is written
            // only to the field and to the name list.
            if(!stop_name.getText().toString().equals("")) {
                setName = stop_name.getText().toString();
                lapData.setName(setName);
            } else {
                setName = "EX " + ex_cnt;
                stop_name.setText(setName);
            }

            stop_name_list.add(setName);
            lapData.setLap_count(ex_cnt);
            lapData.setCheck(false);

            // Index ex_cnt - 1 works only while stop_name_list has one entry per exercise since
            // ex_cnt was last zeroed; resetDialog clears both together, and dataReset touches
            // neither.
            TimerData timerData = new TimerData(R.drawable.list_title, stop_name_list.get(ex_cnt - 1), 0, 0, 0, 0);

            listData.getList().add(timerData);

            bottomFragment.addItem(lapData);

        } else if (cur_status == RUN) {
            // Next becomes available on pause only when this exercise has recorded a lap.
            if (lapDataList.size() > 0) {
                stop_next.setEnabled(true);
            }

            // Remove all the callback messages from the message queue so the timer stops
            pauseTime = SystemClock.elapsedRealtime();

            // Removing message 0 stops the redraw loop, which freezes stop_time at the paused
            // value.
            handler.removeMessages(0);
            this.cur_status = PAUSE;
            stop_tap.setText(double_tap);

        } else if (cur_status == PAUSE) {
            long now = SystemClock.elapsedRealtime();

            stop_tap.setText(tap_to_lap);

        /* When the timer is stopped, the time at which it was stopped is stored.
           So it is essential to add the time to be modified to the StopWatch field(base_time).
           This is because when the handler restarts the timer thread,
           the timer thread restarts the timer based on the StopWatch field(base_time) value. */
            baseTime += now - pauseTime;
            // With baseTime 1,000, a pause at 6,000 and a resume at 9,000, baseTime is now 4,000,
            // so the restarted loop shows 5,000 ms, the run time before the pause.
            handler.sendEmptyMessage(0);
            this.cur_status = RUN;
            // Next is disabled again while the watch runs.
            stop_next.setEnabled(false);
        }
    }

    /**
     * Records a lap only while running. resultTime is the total run time since the exercise
     * started, not the length of this lap alone.
     */
    public void record(int cur_status){
        LapData lapData;
        if(cur_status == INIT){
            return;
        }else if(cur_status == RUN){
            long now;
            long resultTime;

            now = SystemClock.elapsedRealtime();
            resultTime = now - baseTime;

            lapData = new LapData();
            lapData.setCheck(true);
            lapData.setTotal(resultTime);
            lapData.setLap_count(lap_count);

            lapDataList.add(lapData);

            bottomFragment.addItem(lapData);

            // The exercise row updated here is the one at index ex_cnt of listData's list.
            TimerData timerData = listData.getList().get(ex_cnt);
            // The row stores the average lap time: a third lap at 90,000 ms total sets time to
            // 30,000 and repeat to 3.
            timerData.setTime(resultTime / lap_count);
            timerData.setRepeat(lap_count);

            listData.getList().set(ex_cnt, timerData);

            // Incremented after use, so the first lap is numbered 1.
            lap_count++;
        }
    }

    /**
     * Asks whether to move to the next exercise. The "no" label sits on the positive button, which
     * only closes the dialog. "Yes" sits on the negative button and calls dataReset, which keeps
     * ex_cnt, the name list and listData, so the next exercise is added to the same session.
     */
    public void nextDialog(){
        AlertDialog.Builder nextAlert = new AlertDialog.Builder(this.getContext());

        nextAlert.setTitle(add_to_list);
        nextAlert.setMessage(next_ex_message);
        nextAlert.setPositiveButton(no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        nextAlert.setNegativeButton(yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dataReset();
            }
        });

        nextAlert.show();
    }

    public void resetDialog(){
        AlertDialog.Builder resetAlert = new AlertDialog.Builder(this.getContext());

        resetAlert.setTitle(reset);
        resetAlert.setMessage(reset_message);
        resetAlert.setPositiveButton(no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        resetAlert.setNegativeButton(yes, new DialogInterface.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Full reset. Unlike Next, this also clears the exercise count and names and starts
                // a new ListData.
                ex_cnt = 0;
                stop_name_list = new ArrayList<>();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM/dd HH:mm:ss");
                listData = new ListData(sdf.format(Calendar.getInstance().getTime()), new ArrayList<TimerData>(), 1, ready);
                // itemReset clears the bottom list before dataReset, which then calls the
                // adapter's nextEx.
                bottomFragment.itemReset();
                dataReset();
            }
        });

        resetAlert.show();
    }

    @Override
    public void onBackPressed() {
        // The first press, or any press more than 2,000 ms after the recorded one, only records
        // the time and shows the hint toast.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            toast.show();
            return;
        }

        // A press within 2,000 ms of the recorded one finishes the activity.
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            getActivity().finish();
            toast.cancel();
        }

    }

    /**
     * Returns the watch to INIT for a new exercise: unlocks and clears the name, zeroes the timing
     * and lap state, and empties lapDataList. ex_cnt, stop_name_list and listData are left as they
     * are.
     */
    public void dataReset(){
        stop_name.setEnabled(true);
        stop_name.setText("");
        stop_name.setHint(item_name_hint);

        // Initialize all the StopWatch fields
        cur_status = INIT;
        start = false;
        lap_count = 1;
        stop_tap.setText(tap_to_start);
        stop_time.setText("00:00");
        baseTime = 0;
        pauseTime = 0;

        stop_next.setEnabled(false);
        lapDataList.clear();

        bottomFragment.adapter.nextEx();

        // Clearing both handlers stops the redraw loop and drops any delayed tap, so a tap made
        // just before the reset can't start or lap the cleared watch.
        handler.removeCallbacksAndMessages(null);
        tap_handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bundle bundle = new Bundle();

        bundle.putParcelableArrayList("lapDataList", lapDataList);

        // A running watch is paused here through start_watch, so the saved state is PAUSE with
        // pauseTime set, and coming back shows the stopped time instead of resuming.
        if (cur_status == RUN) {
            start_watch(cur_status);
        }

        if (cur_status == PAUSE) {
            // Only a paused watch saves its displayed time, which the restore path shows as it is.
            bundle.putString("time", stop_time.getText().toString());
        }

        bundle.putInt("cur_status", cur_status);
        bundle.putLong("baseTime", baseTime);
        bundle.putLong("pauseTime", pauseTime);
        bundle.putBoolean("start", start);
        bundle.putParcelable("listData", listData);
        bundle.putInt("ex_cnt", ex_cnt);
        bundle.putInt("lap_count", lap_count);
        bundle.putStringArrayList("stop_name_list", stop_name_list);

        // The activity receives the Bundle; onCreateView expects it back through getArguments with
        // these keys.
        listener.saveState(bundle);

        // Both handlers are cleared so no redraw or delayed tap runs while the fragment is paused.
        handler.removeCallbacksAndMessages(null);
        tap_handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns the listData field itself, so changes made through the result reach this fragment's
     * session.
     */
    public ListData getListData(){
        return listData;
    }
}
