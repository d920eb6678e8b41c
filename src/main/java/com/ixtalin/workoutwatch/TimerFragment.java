/*
 * Runs an interval-workout clock inside TimerActivity. timeToString turns a list of TimerData
 * entries into per-item slot counts, names and work/rest times, and a Handler that resends itself
 * counts each phase down from baseTime and setTime. When a phase runs out, the handler advances
 * count, count_set, item_number and start_status to load the next work or rest phase, plays a
 * sound or vibrates, and restarts the clock after a two-second preview. After the last slot of a
 * round it calls timeToString again to begin the next round or end the session. start steps
 * between INIT, RUN and PAUSE and is driven by taps on the screen, while worked time per item
 * collects in record_name and record_time and is handed back as the activity result by onDestroy.
 */
package com.ixtalin.workoutwatch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TimerFragment extends Fragment implements TimerActivity.OnVolumePressedListener {
    /**
     * Clock states used by start: INIT means a phase is loaded but not counting, so start(INIT)
     * sets baseTime and begins ticking; on RUN the next start call pauses, and on PAUSE it
     * resumes.
     */
    final static int INIT = 0, RUN = 1, PAUSE = 2;
    int cur_status = INIT;
    /**
     * Set once getTimeOut has started the countdown sound for the current phase, so it plays once
     * per phase; cleared when a phase ends.
     */
    boolean isSound = false;
    /**
     * Slots finished in the whole round; each set of an item counts as two slots, work and rest,
     * and the round ends when a phase runs out with count at allSet-1.
     */
    int count = 0;
    int progress;
    /**
     * Number of rounds requested; routineCheck counts the rounds already done.
     */
    int routine;
    /**
     * start becomes true when start allocates the record arrays for a session; end is true after
     * the last round, when a tap asks to restart instead of starting.
     */
    boolean start = false, end = false, permission;
    /**
     * Kind of the phase that follows the current one: 0 means work comes next, 1 means rest; the
     * countdown sound and the blinking depend on it.
     */
    int start_status = 0;
    /**
     * outTime is the milliseconds left in the phase, setTime its length and baseTime the
     * elapsedRealtime it began at, shifted forward by pauses; sec and sec2 are the whole seconds
     * and hundredths of outTime.
     */
    long outTime, setTime, baseTime, sec, sec2;
    long pauseTime;
    float startY = 0, endY = 0, startX = 0, endX = 0;

    ProgressBar progressBar;
    FrameLayout preview_pre, preview_workout, preview_rest, preview_end;
    RecordData recordData;
    Toast toast;
    SoundPool sound;
    Drawable drawable_work;
    Drawable drawable_pre;
    Drawable drawable_rest;
    /**
     * count_set counts the slots finished in the current item; set holds each item's slot count,
     * its repeat times two, and allSet their sum.
     */
    int count_set = 0;
    int[] set;
    int allSet = 0;
    TextView time_out_text, time_out_set, time_out_name, time_out_name2;
    TextView time_out_routine, time_out_set2;
    TextView message_text;
    String back_button_message;
    TextView record;
    String[] names;
    String easy_outTime;
    int position;

    ViewGroup viewGroup;
    /**
     * Per item, times[i][0] holds the work time and times[i][1] the rest time as "mm:ss.cc".
     */
    String[][] times;
    /**
     * Worked milliseconds per item, indexed by item_number-1 so the leading ready entry gets no
     * slot; both arrays are sized items.size()-1.
     */
    String[] record_name;
    long[] record_time;
    String restart_check, restart_question, yes, no, ready, data_added;
    /**
     * soundIdPlay keeps the stream id of the countdown sound so it can be stopped, paused or
     * resumed.
     */
    int soundIdCount, soundIdPlay, soundIdRest;
    /**
     * Index into names, set and times of the item now on the clock.
     */
    int item_number = 0;
    Intent intent;
    TimerActivity activity;
    ArrayList<TimerData> items;
    Vibrator vibrator;
    AudioManager manager;
    ListData listData;
    SoundManager soundManager;
    Animation anim;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms leaves
     * the screen.
     */
    long backKeyPressedTime = 0;
    /**
     * Rounds completed; timeToString puts it back to 0 once it equals routine.
     */
    int routineCheck = 0;

    /**
     * Each message updates the display through getTimeOut and, while time is left, posts the next
     * message at once, so the clock ticks as often as the main looper allows; once the phase has
     * run out, the next phase is chosen here instead.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            getTimeOut();

            // The upcoming-item text blinks once sec drops below 6 before a work phase or in the
            // ready phase; checking the running animation keeps each tick from restarting it.
            if ((start_status == 0 || names[item_number].equals(ready)) && sec < 6)
                if (record.getAnimation() == null || !record.getAnimation().hasStarted()) {
                    record.startAnimation(anim);
                }

            // Five milliseconds or less counts as the phase having ended; the tick loop is stopped
            // and the countdown sound cut before the next phase is chosen.
            if (outTime <= 5) {
                handler.removeMessages(0);
                soundManager.stopSound(soundIdPlay);
                isSound = false;

                // The progress drawable tells which kind of phase ended: a finished work phase
                // rings sound 2 and adds its full length to that item's total, any other phase
                // vibrates for 500 ms and plays sound 0.
                if (progressBar.getProgressDrawable().equals(drawable_work)) {
                    soundManager.playSound(2);

                    Log.d("timerfragment", "itemnumber = " + item_number);

                    record_name[item_number-1] = names[item_number];
                    record_time[item_number-1] += setTime;

                    Log.d("TimerFragment", "record_time[" + (item_number-1) + "]=" + record_time[item_number-1]);

                } else {
                    // VibrationEffect exists from API 26; older devices use the duration-only
                    // call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, 100));
                    } else {
                        vibrator.vibrate(500);
                    }

                    soundManager.playSound(0);
                }

                // count is checked before it is raised, so this branch runs as the round's last
                // slot ends; with a ready entry of 2 slots and one item of 4, allSet is 6 and the
                // branch runs at count 5.
                if (count == allSet-1) {
                    routineCheck++;

                    // timeToString rebuilds the round from the same items and, if every round is
                    // now done, stores the totals, sets end and puts routineCheck back to 0.
                    timeToString(items, position, routine);

                    // A non-zero routineCheck means another round follows and starts after a
                    // two-second preview; zero means the session ended, so pending ticks are
                    // dropped and the end screen shown.
                    if (routineCheck != 0) {
                        preview_workout.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                start(cur_status);
                            }
                        }, 2000);
                    } else {
                        handler.removeCallbacksAndMessages(null);
                        preview_end.setVisibility(View.VISIBLE);
                        record.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Not the last slot: the clock goes back to INIT so the next start call resets
                    // baseTime, and both slot counters advance.
                    progressBar.setProgress(0);
                    cur_status = INIT;
                    count_set++;
                    count++;

                    // A ready entry runs as one phase, so its rest slot is counted here too and
                    // work is forced to come next.
                    if (names[item_number].equals(ready)) {
                        count_set++;
                        count++;
                        start_status = 0;
                    }


                    // When every slot of the item is done, the next item becomes current; the
                    // bound check keeps the name lookup inside the array.
                    if (count_set == set[item_number]) {
                        count_set = 0;
                        item_number++;
                        if (item_number < set.length)
                            setStartName(names[item_number]);
                    }


                    // start_status was set when the phase that just ended was loaded, so it now
                    // picks the kind of phase to load.
                    switch (start_status) {
                        case 0:

                            // A work phase is loaded: its length goes into setTime and onto the
                            // screen, and the record text previews what comes after it.
                            soundManager.stopSound(soundIdPlay);
                            record.clearAnimation();

                            setTimeNext(times[item_number][start_status]);
                            setTimeToText(times[item_number][start_status]);

                            // (count_set/2)+1 is the number of the set being loaded; if it is the
                            // item's last set, the text shows the next item, or at the list's end
                            // the first real item when more rounds remain. With repeat 3, set is 6
                            // and count_set 4 gives set 3 of 3.
                            if ((count_set / 2) + 1 == set[item_number] / 2) {
                                if (item_number + 1 <= set.length - 1)
                                    record.setText(names[item_number + 1]);
                                else {
                                    if (routineCheck < routine - 1) {
                                        if (names.length > 1 && names[0].equals(ready)) {
                                            record.setText(names[1]);
                                        } else if (names.length > 1 && !names[0].equals(ready)) {
                                            record.setText(names[0]);
                                        }else {
                                            record.setText("");
                                        }
                                    }else if (routineCheck == routine)
                                        record.setText("");
                                    else{
                                        record.setText("");
                                    }
                                }
                            } else {
                                // Otherwise the text shows the following set of the same item:
                                // count_set 0 with set 6 gives "SET 2/3".
                                if ((count_set / 2) + 2 <= set[item_number] / 2)
                                    record.setText(names[item_number] + "\nSET " + ((count_set / 2) + 2) + "/" + (set[item_number] / 2));
                                else {
                                    if (item_number + 1 <= set.length - 1)
                                        record.setText(names[item_number + 1]);
                                    else
                                    if (routineCheck < routine - 1)
                                        record.setText(names[1]);
                                    else if (routineCheck == routine)
                                        record.setText("");
                                    else
                                        record.setText("");
                                }
                            }


                            // Both set labels show the set being loaded, counted from 1.
                            time_out_set.setVisibility(View.VISIBLE);
                            time_out_name.setText(names[item_number]);
                            time_out_set.setText("SET " + ((count_set / 2) + 1) + "/" + set[item_number] / 2);
                            time_out_set2.setText("SET " + ((count_set / 2) + 1) + "/" + set[item_number] / 2);

                            // A rest of zero is skipped: its slot is counted now and work follows
                            // again; otherwise rest is marked as the next phase.
                            if (times[item_number][1].equals("00:00.00")) {
                                start_status = 0;
                                count_set++;
                                count++;

                            } else start_status = 1;

                            preview_workout.setVisibility(View.VISIBLE);
                            progressBar.setProgressDrawable(drawable_work);

                            break;

                        case 1:

                            // A rest phase is loaded with the item's rest time and the rest
                            // drawable, and work is marked to follow.
                            preview_rest.setVisibility(View.VISIBLE);
                            time_out_set.setVisibility(View.INVISIBLE);
                            time_out_name.setText("REST");

                            setTimeNext(times[item_number][start_status]);


                            setTimeToText(times[item_number][start_status]);


                            progressBar.setProgressDrawable(drawable_rest);


                            start_status = 0;
                            break;
                    }


                    // A zero-length phase starts at once; any other shows its preview for two
                    // seconds before start(INIT) sets baseTime.
                    if (setTime == 0)
                        start(cur_status);
                    else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                start(cur_status);
                            }
                        }, 2000);
                    }
                }
            } else handler.sendEmptyMessage(0);
        }
    };

    /**
     * Loads localized strings, sounds and progress drawables, wires the touch controls and, when a
     * list is passed in the arguments, prepares its first round with timeToString.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        viewGroup = (ViewGroup) inflater.inflate(R.layout.timerfragment, container, false);
        activity = (TimerActivity) getActivity();


        MainActivity.ad.show();
        restart_check = MainActivity.getStringByLocal(activity, R.string.restart_check, MainActivity.locale);
        restart_question = MainActivity.getStringByLocal(activity, R.string.restart_question, MainActivity.locale);
        yes = MainActivity.getStringByLocal(activity, R.string.yes, MainActivity.locale);
        no = MainActivity.getStringByLocal(activity, R.string.no, MainActivity.locale);
        ready = MainActivity.getStringByLocal(activity, R.string.ready, MainActivity.locale);
        data_added = MainActivity.getStringByLocal(activity, R.string.data_added, MainActivity.locale);
        back_button_message = MainActivity.getStringByLocal(activity, R.string.back_button_message, MainActivity.locale);
        manager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The record is keyed by the current date in yyyy-MM/dd form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM/dd");
        String date = dateFormat.format(Calendar.getInstance().getTime());
        recordData = new RecordData(date);
        intent = getArguments().getParcelable("intent");
        items = new ArrayList<>();

        // SoundPool.Builder exists from API 21; older devices use the constructor with at most
        // three streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sound = new SoundPool.Builder().build();
            soundManager = new SoundManager(activity.getApplicationContext(), sound);
        } else {
            sound = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            soundManager = new SoundManager(activity.getApplicationContext(), sound);
        }


        // Key 0 plays at the end of non-work phases, key 1 is the countdown started by getTimeOut
        // and key 2 marks the end of a work phase.
        soundManager.addSound(0, R.raw.censor_beep_bleep_03);
        soundManager.addSound(1, R.raw.timer_count);
        soundManager.addSound(2, R.raw.desk_bell_ring_03);

        // The drawables are kept as fields because the handler, start and the tap code compare the
        // progress bar's current drawable against them to tell ready, work and rest phases apart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable_pre = getResources().getDrawable(R.drawable.progressbar_pre, null);
            drawable_rest = getResources().getDrawable(R.drawable.progressbar_rest, null);
            drawable_work = getResources().getDrawable(R.drawable.progressbar, null);
        } else {
            drawable_pre = getResources().getDrawable(R.drawable.progressbar_pre);
            drawable_rest = getResources().getDrawable(R.drawable.progressbar_rest);
            drawable_work = getResources().getDrawable(R.drawable.progressbar);
        }

        getFragmentManager().beginTransaction().addToBackStack(null);

        // Volume and back keys from the activity are routed to onVolumeKeyDown.
        activity.setOnVolumePressedListener(this);

        // One toast is kept so the second back press can cancel it.
        toast = Toast.makeText(activity, back_button_message, Toast.LENGTH_SHORT);

        // Fades the record text in over 100 ms and back out, repeating without end, for the blink
        // before work starts.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(100);  //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        preview_end = viewGroup.findViewById(R.id.preview_end);
        preview_rest = viewGroup.findViewById(R.id.preview_rest);
        preview_workout = viewGroup.findViewById(R.id.preview_workout);
        preview_pre = viewGroup.findViewById(R.id.preview_pre);
        preview_workout.setVisibility(View.INVISIBLE);
        preview_rest.setVisibility(View.INVISIBLE);
        progressBar = viewGroup.findViewById(R.id.progressBar);
        time_out_routine = viewGroup.findViewById(R.id.time_out_routine);
        time_out_name2 = viewGroup.findViewById(R.id.time_out_name2);
        time_out_name = viewGroup.findViewById(R.id.time_out_name);
        time_out_text = viewGroup.findViewById(R.id.time_out_text);
        time_out_set = viewGroup.findViewById(R.id.time_out_set);
        time_out_set2 = viewGroup.findViewById(R.id.time_out_set2);
        record = viewGroup.findViewById(R.id.record);


        // Touches on the whole screen: an upward drag opens the bottom sheet, and a near-still
        // release acts as a tap that starts, pauses, resumes or restarts the timer.
        viewGroup.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, final MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        startX = event.getX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        endY = event.getY();
                        endX = event.getX();

                        // A drag upward of more than 100 pixels expands the bottom sheet while the
                        // finger is still down.
                        if (startY - endY > 100) {
                            activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        endY = event.getY();

                        // a short vertical movement counts as a tap
                        if ((startY - endY <= 5 && startY - endY >= 0) || ((startY - endY >= -5 && startY - endY <= 0))) {

                            // A list that holds only the ready entry has nothing to run, so the
                            // user is told to add data and the sheet is opened.
                            if (items.size() == 1 && names[0].equals(ready)) {
                                Toast.makeText(getContext(), data_added, Toast.LENGTH_SHORT).show();

                                activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                return false;
                            }

                            // Before a session, after the end a restart must be confirmed,
                            // otherwise the preview of the loaded phase shows for two seconds
                            // before the clock starts; during a session a tap toggles pause and
                            // resume.
                            if (!start)
                                if (end) {
                                    restartDialog();
                                } else {
                                    preview_end.setVisibility(View.INVISIBLE);

                                    if (progressBar.getProgressDrawable().equals(drawable_work))
                                        preview_workout.setVisibility(View.VISIBLE);
                                    else preview_pre.setVisibility(View.VISIBLE);

                                    // A second tap on the preview waits anew instead of
                                    // queueing a second start.
                                    handler.removeCallbacksAndMessages(null);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            start(cur_status);
                                        }
                                    }, 2000);
                                }
                            else start(cur_status);
                            return false;
                        }
                        break;
                }

                // Returning true for the other events keeps move and up events coming to this
                // listener after the down.
                return true;
            }
        });


        // listData is optional; without it no round is prepared here.
        permission = getArguments().getBoolean("permission");
        listData = getArguments().getParcelable("listData");
        position = getArguments().getInt("listposition");


        if (listData != null) {
            // The first entry is renamed to the ready text, which is how the rest of the code
            // recognises the lead-in phase.
            listData.getList().get(0).setName(ready);
            timeToString(listData.getList(), position, listData.getRepeat());
        }
        return viewGroup;
    }

    /**
     * Asks whether to restart after the last round; the positive button carries the "no" label and
     * only closes, while the negative "yes" button clears end, shows the preview and after two
     * seconds starts a new session with fresh record arrays.
     */
    private void restartDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(restart_check);
        dialog.setMessage(restart_question);
        dialog.setPositiveButton(no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog.setNegativeButton(yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                end = false;

                preview_end.setVisibility(View.INVISIBLE);

                if (progressBar.getProgressDrawable().equals(drawable_work))
                    preview_workout.setVisibility(View.VISIBLE);
                else preview_pre.setVisibility(View.VISIBLE);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        record_name = new String[items.size() - 1];
                        record_time = new long[items.size() - 1];

                        start(cur_status);
                    }
                }, 2000);
            }
        });
        dialog.show();
    }

    /**
     * Saving state while the clock runs calls start(RUN), which pauses it.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        switch (cur_status) {
            case RUN:
                start(cur_status);
                break;
        }
    }

    /**
     * Prepares a round from datas: clears pending ticks, resets the slot counters, rebuilds set,
     * names and times, and shows the first phase without starting it. It runs for a new list and
     * again from the handler after each round.
     */
    public void timeToString(final ArrayList<TimerData> datas, final int listposition, int repeat) {
        handler.removeCallbacksAndMessages(null);

        position = listposition;
        routine = repeat;
        items = datas;


        if (!start) record.setVisibility(View.VISIBLE);

        // A round opens on the first item's first slot; startFrom may move on from there.
        count = 0;
        count_set = 0;
        item_number = 0;
        start_status = 0;

        // When the last round is done, the totals of the items that ran are appended after the entries
        // already in recordData, and the session is marked ended.
        if (repeat == routineCheck) {
            end = true;
            start = false;
            routineCheck = 0;

            Log.d("TimerFragment", "record_name.length() = " + record_name.length);

            for (int i = 0; i < record_name.length; i++) {
                if (record_name[i] == null) continue;
                recordData.getRecord_name().add(record_name[i]);
                recordData.getRecord_time().add(record_time[i]);

                Log.d("TimerFragment", "record_name[" + i + "] = " + record_name[i]  + "\nrecord_time[" + i +"] = " + record_time[i]);
            }
        }

        Log.d("timetoString","recordData / " + recordData.getRecord_name().toString());

        // allSet is summed afresh below, and the clock returns to INIT so the next start resets
        // baseTime.
        allSet = 0;

        progressBar.setProgress(0);
        cur_status = INIT;

        record.clearAnimation();
        preview_end.setVisibility(View.INVISIBLE);


        set = new int[datas.size()];
        times = new String[datas.size()][2];
        names = new String[datas.size()];

        // Shows the round number as routineCheck+1 out of repeat.
        time_out_routine.setText("NOW  ( " + MainActivity.getStringByLocal(activity, R.string.repeat_all, MainActivity.locale) + " " + (routineCheck + 1) + "/" + repeat + " )");

        for (int i = 0; i < datas.size(); i++) {
            allSet += datas.get(i).getRepeat() * 2;
            set[i] = datas.get(i).getRepeat() * 2;
            names[i] = datas.get(i).getName();
            // Milliseconds become "mm:ss.cc": 90500 gives 01:30.50, though setTime later reads
            // back only minutes and whole seconds.
            times[i][0] = String.format("%02d:%02d.%02d", (datas.get(i).getTime() / 1000 / 60), (datas.get(i).getTime() / 1000 % 60), (datas.get(i).getTime() % 1000 / 10));
            times[i][1] = String.format("%02d:%02d.%02d", (datas.get(i).getRest() / 1000 / 60), (datas.get(i).getRest() / 1000 % 60), (datas.get(i).getRest() % 1000 / 10));
        }

        // A ready entry with time runs first on the ready drawable, with the first item named as
        // what follows; in later rounds, where routineCheck is non-zero, the clock moves straight
        // to item 1's first set.
        if (names[0].equals(ready) && !times[0][0].equals("00:00.00")) {
            progressBar.setProgressDrawable(drawable_pre);
            time_out_set.setVisibility(View.INVISIBLE);


            if(routineCheck == 0) {
                if (names.length > 1) record.setText(names[item_number + 1]);
                else record.setText("");
            }else {
                startFrom(1);
            }

            setTimeToText(times[item_number][0]);
            setStartName(names[item_number]);

        } else if (names[0].equals(ready) && times[0][0].equals("00:00.00")) {
            // A ready entry of no time is skipped: the clock opens on item 1's first set.
            startFrom(1);
        }

        // setTime and the bar's maximum follow whichever phase was chosen; progress values are
        // milliseconds.
        setTime(times[item_number][0]);
        progressBar.setMax((int) setTime);
    }

    /**
     * Moves the clock, as timeToString left it, on to the first work set of item, counting the
     * slots of the items before it as done. Nothing moves if the clock already stands there.
     */
    public void startFrom(int item) {
        if (item_number >= item) return;
        // Each skipped item adds all its slots to count; with a ready entry of repeat 1, count
        // becomes 2 and item_number 1.
        for (; item_number < item; item_number++) count += set[item_number];
        // start_status 1 marks rest as the phase after this first work set.
        start_status = 1;
        progressBar.setProgressDrawable(drawable_work);
        time_out_set.setVisibility(View.VISIBLE);
        time_out_set.setText("SET 1/" + (set[item_number]/2));
        time_out_set2.setText("SET 1/" + (set[item_number]/2));
        // The record text previews set 2 of the item, or the next item if this one has a single
        // set, or nothing at the list's end.
        if (set[item_number]/2 > 1)
            record.setText(names[item_number] + "\nSET 2/" + (set[item_number]/2));
        else if (set.length > item_number + 1)
            record.setText(names[item_number + 1]);
        else record.setText("");
        setTimeToText(times[item_number][0]);
        setStartName(names[item_number]);
        progressBar.setMax((int) setTime);
    }

    /**
     * Moves the clock one state on from status: INIT sets baseTime and starts ticking, RUN pauses
     * and PAUSE resumes, with cur_status set to the new state. The first call of a session
     * allocates the record arrays and marks it started.
     */
    public void start(int status) {

        if (!start) {
            start = true;

            record_name = new String[items.size()-1];
            record_time = new long[items.size()-1];
        }
        record.setVisibility(View.VISIBLE);
        // Any preview or end screen is hidden once the clock is acted on.
        preview_pre.setVisibility(View.INVISIBLE);
        preview_workout.setVisibility(View.INVISIBLE);
        preview_rest.setVisibility(View.INVISIBLE);
        preview_end.setVisibility(View.INVISIBLE);


        switch (status) {
            case INIT:
                baseTime = SystemClock.elapsedRealtime();
                progressBar.setMax((int) setTime);
                handler.sendEmptyMessage(0);

                cur_status = RUN;
                break;

            case RUN:
                // Pausing records the moment and stops the ticks, so outTime freezes on screen.
                pauseTime = SystemClock.elapsedRealtime();
                handler.removeMessages(0);
                soundManager.pauseSound(soundIdPlay);
                cur_status = PAUSE;
                break;

            case PAUSE:
                long now = SystemClock.elapsedRealtime();

                // The countdown sound is resumed only in rest or ready phases.
                if (progressBar.getProgressDrawable().equals(drawable_rest) || progressBar.getProgressDrawable().equals(drawable_pre)) {
                    soundManager.resumeSound(soundIdPlay);
                }
                // Shifting baseTime by the pause length lets outTime go on from where it stopped:
                // base 10000, paused at 12000 and resumed at 15000 gives base 13000, so 2000 ms
                // still count as elapsed.
                baseTime += (now - pauseTime);
                handler.sendEmptyMessage(0);

                cur_status = RUN;
                break;
        }
    }

    /**
     * Like start without a pause branch: INIT begins ticking from now and RUN refreshes the
     * display once; PAUSE does nothing.
     */
    public void record(int status) {
        switch (status) {
            case INIT:
                baseTime = SystemClock.elapsedRealtime();
                handler.sendEmptyMessage(0);

                cur_status = RUN;
                break;

            case RUN:
                getTimeOut();

                break;
        }
    }

    /**
     * Derives the remaining time from the clock rather than counting ticks, so the display holds
     * however often messages run. With setTime 30000 and 10000 ms elapsed, outTime is 20000, shown
     * as 00:20.00, and progress is 10030.
     */
    public void getTimeOut() {
        long nowTime = SystemClock.elapsedRealtime();
        outTime = baseTime - nowTime + setTime;
        sec = outTime / 1000;
        sec2 = (outTime % 1000) / 10;

        easy_outTime = String.format("%02d:%02d.%02d", (outTime / 1000) / 60, (outTime / 1000) % 60, (outTime % 1000) / 10);

        time_out_text.setText(easy_outTime);

        // Progress is the elapsed milliseconds plus setTime/1000, measured against a maximum of
        // setTime.
        progress = (int) (nowTime - baseTime + (setTime / 1000));
        progressBar.setProgress(progress);

        // In the last five seconds before a work phase the countdown sound starts once, and its
        // stream id is kept.
        if (start_status == 0 && (outTime < 5000) && !isSound) {
            soundIdPlay = soundManager.playSound(1);
            isSound = true;
        }
    }

    /**
     * Parses "mm:ss.cc" into the milliseconds of its minutes and whole seconds, dropping
     * hundredths: "01:30.50" gives 90000.
     */
    public void setTime(String times) {
        String[] main_times = times.split(":");

        setTime = (Long.parseLong(main_times[0]) * 1000 * 60) + (Long.parseLong(main_times[1].substring(0, 2)) * 1000);
    }

    /**
     * Same parsing as setTime, used by the handler for the next phase.
     */
    public void setTimeNext(String next_times) {
        String[] next_main_times = next_times.split(":");

        setTime = Long.parseLong(next_main_times[0]) * 1000 * 60 + (Long.parseLong(next_main_times[1].substring(0, 2)) * 1000);
    }

    public void setStartName(String start_name) {
        time_out_name.setText(start_name);
        time_out_name2.setText(start_name);
    }

    /**
     * Shows a phase's full time in black and loads it into setTime.
     */
    public void setTimeToText(String start_time) {
        time_out_text.setText(start_time);
        time_out_text.setTextColor(Color.BLACK);

        setTime(start_time);
    }

    /**
     * Volume keys change the music stream volume with the system UI shown. Back first collapses an
     * open bottom sheet and closes any swiped list row; otherwise a first press shows the toast
     * and a second within two seconds ends the screen through onDestroy.
     */
    @Override
    public boolean onVolumeKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;

            case KeyEvent.KEYCODE_BACK:

                if (activity.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                    activity.timerListFragment.mItemTouchHelper.closeOpened();

                    return false;
                } else {
                    // More than 2000 ms since the last toast means this press only arms the exit.
                    if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                        backKeyPressedTime = System.currentTimeMillis();

                        toast.show();

                        return false;
                    }

                    if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                        toast.cancel();

                        // onDestroy stops the ticks, stores the result on the intent and finishes
                        // the activity.
                        onDestroy();

                        return true;
                    }
                }
        }
        // Other keys are left to the caller.
        return false;
    }

    /**
     * Releases the timer and returns the session's records to the calling screen as the activity
     * result.
     */
    @Override
    public void onDestroy() {
        // Ticks and delayed starts stop with the screen, and the sound pool is freed.
        handler.removeCallbacksAndMessages(null);
        sound.release();

        // Per-item totals go in at the front of the list. The item whose work phase is under way
        // (started, not on its preview) first gets the part of the current set already worked.
        if (start) {
            // cur_status INIT means the work phase is loaded but not begun, so nothing is added;
            // the elapsed part is setTime - outTime, for example 30000 - 12000 gives 18000 ms.
            if (progressBar.getProgressDrawable().equals(drawable_work) && cur_status != INIT) {
                record_name[item_number-1] = names[item_number];

                Log.d("ddddd","name = " + names[item_number]);

                record_time[item_number-1] += setTime - outTime;
            }

            // Slots with no name, items that never finished or began a work phase, are left out.
            for (int i=0; i<record_name.length; i++) {
                if (record_name[i] != null) {
                    recordData.getRecord_name().add(i, record_name[i]);
                    recordData.getRecord_time().add(i, record_time[i]);
                }
            }
        }

        for (int i=0; i<recordData.getRecord_name().size(); i++) {
            Log.d("aaaa","i = " + i);
            Log.d("ddddd","name = " + recordData.getRecord_name().get(i) + "\ntime = " + recordData.getRecord_time().get(i));
        }

        // The intent from the arguments carries the records, list position, list data, tutorial
        // flag and request code 103 back to the caller.
        intent.putExtra("recordData", recordData);
        intent.putExtra("listposition", activity.listposition);
        intent.putExtra("requestCode", 103);
        intent.putExtra("listData", listData);
        intent.putExtra("tutorial", activity.tutorial);

        // The record arrays are replaced with empty ones of the same size once their contents are
        // stored.
        record_name = new String[items.size()-1];
        record_time = new long[items.size()-1];

        // Setting the result before finish lets it reach the activity's caller.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();

        super.onDestroy();
    }

    /**
     * Callback interface that receives an Intent.
     */
    public interface OnSetIntent {
        void onSetIntent(Intent tempintent);
    }
}
