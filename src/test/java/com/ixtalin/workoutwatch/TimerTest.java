/*
 * Robolectric tests that drive the timer clock the way a user would: they tap its view, press keys
 * and step the main looper through simulated time. They then check the shown phase text, progress
 * drawable, sounds, vibration and the RecordData handed back on quitting. open() or start() sets
 * the shared activity and clock fields, and tap(), run(), key() and quit() all read them, so one
 * of the first two must run before any of the others. Choreographer frames are paused, so the
 * clock only moves when run() advances time.
 */
package com.ixtalin.workoutwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** The timer clock, driven as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    /**
     * Set by start(). Opening again, as some tests do, replaces both this and clock, so later
     * helpers act on the newest screen.
     */
    TimerActivity activity;
    TimerFragment clock;

    /** The routine: ready 10 s; Squat 30 s, rest 10 s, 2 sets; Plank 20 s, 1 set; 2 rounds. */
    static ListData legs() {
        // Total worked time per round is Squat 2 × 30 s plus Plank 1 × 20 s. Over 2 rounds that is
        // the Squat=120000 and Plank=40000 the full-run test expects.
        return new ListData("legs", new ArrayList<>(Arrays.asList(
                new TimerData(R.drawable.list_title, "Squat", 30000, 10000, 2, 0),
                new TimerData(R.drawable.list_title, "Plank", 20000, 0, 1, 0))), 2, "READY");
    }

    /** Ready, then "Jump" for work ms and rest ms, one set, one round. */
    static ListData jump(long work, long rest) {
        return new ListData("jump", new ArrayList<>(Arrays.asList(
                new TimerData(R.drawable.list_title, "Jump", work, rest, 1, 0))), 1, "READY");
    }

    /** Opens the clock with the extras ListFragment.onListViewClick puts, after MainActivity. */
    void open(ListData data) {
        // Drawn frames must not move the clock on; only run() does.
        ShadowChoreographer.setPaused(true);
        // MainActivity is set up before the extras are built, so MainActivity.locale is read only
        // after that setup.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimerActivity.class);
        intent.putExtra("listDataArray", new ArrayList<>(Arrays.asList(data)));
        intent.putExtra("listposition", 0);
        intent.putExtra("listData", data);
        // 103 is the request code MainActivity uses when a list row is tapped, as
        // tapOnListRowOpensClockWithAdSet asserts.
        intent.putExtra("requestCode", 103);
        intent.putExtra("tutorial", new Tutorial(false, false, false, false, true));
        intent.putExtra("permission", false);
        intent.putExtra("locale", MainActivity.locale);
        start(intent);
    }

    void start(Intent intent) {
        // setup() takes the activity through create, start and resume, so timerFragment is in
        // place before it is read.
        activity = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();
        clock = activity.timerFragment;
    }

    void tap() {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same instant and point, with no move between, so the view sees a
        // tap and not a drag.
        clock.viewGroup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        clock.viewGroup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * The clock's handler re-sends its tick at once, so the looper is stepped one message at a
     * time: each 250 ms step runs what is due up to and including one tick.
     */
    void run(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Time moves in whole 250 ms steps, so ms is rounded up: run(2500) takes 10 steps, and
        // run(1) still takes one full step.
        for (long t = 0; t < ms; t += 250) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(250));
            // The cap of 100 tasks keeps a step from spinning forever if messages keep arriving.
            for (int n = 0; n < 100 && !looper.isIdle(); n++) {
                // The head message is read before it runs, because once run it is gone from the
                // queue and its target can no longer be checked.
                Message next = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
                looper.runOneTask();
                // Stop after the clock handler's own message, one with no Runnable callback. The
                // handler re-sends its tick at once, so without this break one step would run up
                // to 100 ticks at the same instant.
                if (next != null && next.getTarget() == clock.handler && next.getCallback() == null) break;
            }
        }
    }

    void key(int code) {
        // Only ACTION_DOWN is sent; each call is one press, such as one volume step or one back
        // press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /** Quits with back twice (the first only warns) and returns the RecordData handed back, as name=ms pairs. */
    String quit() {
        key(KeyEvent.KEYCODE_BACK);
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        RecordData record = shadowOf(activity).getResultIntent().getParcelableExtra("recordData");
        // The record carries today's date in yyyy-MM/dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM/dd").format(Calendar.getInstance().getTime()), record.getRecord_date());
        String pairs = "";
        // Names and times are parallel lists: the time at index i belongs to the name at index i.
        for (int i = 0; i < record.getRecord_name().size(); i++) {
            pairs += record.getRecord_name().get(i) + "=" + record.getRecord_time().get(i) + " ";
        }
        // trim() drops the trailing space; a record with no entries gives "".
        return pairs.trim();
    }

    @Test
    public void routineRunsThroughReadySetsRestsAndRounds() {
        open(legs());
        tap();
        assertEquals(View.VISIBLE, clock.preview_pre.getVisibility());
        Drawable pre = clock.drawable_pre, work = clock.drawable_work, rest = clock.drawable_rest;
        // Each row is seen 0.5 s into its phase: round, name, set (null: hidden), time, next, bar.
        Object[][] phases = {
                {"1/2", "READY", null, "00:09.50", "Squat", pre},
                {"1/2", "Squat", "SET 1/2", "00:29.50", "Squat\nSET 2/2", work},
                {"1/2", "REST", null, "00:09.50", "Squat\nSET 2/2", rest},
                {"1/2", "Squat", "SET 2/2", "00:29.50", "Plank", work},
                {"1/2", "REST", null, "00:09.50", "Plank", rest},
                {"1/2", "Plank", "SET 1/1", "00:19.50", "Squat", work},
                {"2/2", "Squat", "SET 1/2", "00:29.50", "Squat\nSET 2/2", work},
                {"2/2", "REST", null, "00:09.50", "Squat\nSET 2/2", rest},
                {"2/2", "Squat", "SET 2/2", "00:29.50", "Plank", work},
                {"2/2", "REST", null, "00:09.50", "Plank", rest},
                {"2/2", "Plank", "SET 1/1", "00:19.50", "", work}};
        // Runs the 2 s preview, then 0.5 s into READY, so the first row reads 00:09.50.
        run(2500);
        for (int i = 0; i < phases.length; i++) {
            Object[] p = phases[i];
            String at = "phase " + i;
            assertEquals(at, "NOW  ( Rounds " + p[0] + " )", text(clock.time_out_routine));
            assertEquals(at, p[1], text(clock.time_out_name));
            assertEquals(at, p[2] == null ? View.INVISIBLE : View.VISIBLE, clock.time_out_set.getVisibility());
            if (p[2] != null) assertEquals(at, p[2], text(clock.time_out_set));
            assertEquals(at, p[3], text(clock.time_out_text));
            assertEquals(at, p[4], text(clock.record));
            // == checks that the bar holds that very drawable object, not just an equal one.
            assertTrue(at, p[5] == clock.progressBar.getProgressDrawable());
            // Time left is the whole seconds shown × 1000 + 500. For "00:09.50" that is 9 × 1000 +
            // 500 = 9500, which ends the phase exactly.
            long left = Long.parseLong(((String) p[3]).substring(3, 5)) * 1000 + 500;
            // Adding 2500 covers the next phase's 2 s preview plus 0.5 s into it. After the last
            // phase nothing follows, so only the time left is run.
            run(i == phases.length - 1 ? left : left + 2500);
        }
        assertEquals(View.VISIBLE, clock.preview_end.getVisibility());
        assertEquals("Squat=120000 Plank=40000", quit());
    }

    @Test
    public void tapPausesAndNextTapResumesWithSameTimeLeft() {
        open(legs());
        tap();
        // 2 s preview + 10 s READY + 2 s preview + 5 s into Squat's 30 s leaves 00:25.00.
        run(2000 + 10000 + 2000 + 5000);
        assertEquals("00:25.00", text(clock.time_out_text));
        tap();
        // While paused, 10 s pass and the shown time must not move.
        run(10000);
        assertEquals("00:25.00", text(clock.time_out_text));
        tap();
        run(1000);
        // One second after the resume tap, 25 s becomes 24 s.
        assertEquals("00:24.00", text(clock.time_out_text));
        assertEquals("Squat", text(clock.time_out_name));
    }

    @Test
    public void tapOnEndScreenAsksRestartAndYesRunsAgain() {
        open(jump(2000, 0));
        tap();
        // 2 s preview + 10 s READY + 2 s preview + 2 s of work reaches the end screen, with no
        // rest phase after it.
        run(2000 + 10000 + 2000 + 2000);
        assertEquals(View.VISIBLE, clock.preview_end.getVisibility());
        tap();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Restart", text(dialog.findViewById(androidx.appcompat.R.id.alertTitle)));
        // The "Yes" answer sits on the negative button.
        TextView yes = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Yes", text(yes));
        yes.performClick();
        // The click message waits behind the pending layout pass, which runs with the next step.
        run(250);
        assertEquals(View.VISIBLE, clock.preview_pre.getVisibility());
        // 2 s preview plus 0.5 s brings the restarted routine to 00:09.50 of READY.
        run(2500);
        assertEquals(View.INVISIBLE, clock.preview_end.getVisibility());
        assertEquals("READY", text(clock.time_out_name));
        assertEquals("00:09.50", text(clock.time_out_text));
    }

    @Test
    public void phaseEndsRingVibrateBeepAndCountDown() {
        open(jump(6000, 6000));
        ShadowSoundPool sounds = shadowOf(clock.sound);
        tap();
        // 2 s preview + 4 s of the 10 s READY leaves 6 s; the countdown sound has not played yet.
        run(2000 + 4000);
        assertFalse(sounds.wasResourcePlayed(R.raw.timer_count));
        // After 1.5 s more, 4.5 s are left and the countdown sound has played.
        run(1500);
        assertTrue(sounds.wasResourcePlayed(R.raw.timer_count));
        assertEquals(0, shadowOf(clock.vibrator).getMilliseconds());
        // READY ends here: it beeps and vibrates for 500 ms, but does not ring the bell.
        run(4500);
        assertTrue(sounds.wasResourcePlayed(R.raw.censor_beep_bleep_03));
        assertEquals(500, shadowOf(clock.vibrator).getMilliseconds());
        assertFalse(sounds.wasResourcePlayed(R.raw.desk_bell_ring_03));
        // Clearing the played sounds lets the checks below see only what plays from now on.
        sounds.clearPlayed();
        // 2 s preview + 6 s of work ends the work phase: the bell rings, and neither the countdown
        // nor the beep plays during it.
        run(2000 + 6000);
        assertTrue(sounds.wasResourcePlayed(R.raw.desk_bell_ring_03));
        assertFalse(sounds.wasResourcePlayed(R.raw.timer_count));
        assertFalse(sounds.wasResourcePlayed(R.raw.censor_beep_bleep_03));
        // 2 s preview + 1.5 s into the 6 s rest brings back the countdown; the rest's end then
        // beeps.
        run(2000 + 1500);
        assertTrue(sounds.wasResourcePlayed(R.raw.timer_count));
        run(4500);
        assertTrue(sounds.wasResourcePlayed(R.raw.censor_beep_bleep_03));
    }

    @Test
    public void readyOfNoTimeOpensOnTheOnlyExerciseAndRunsItToTheEnd() {
        ListData data = jump(20000, 0);
        // With entry 0's time at zero, the clock opens straight on Jump, as the checks below
        // assert.
        data.getList().get(0).setTime(0);
        open(data);
        assertEquals("Jump", text(clock.time_out_name));
        assertEquals("SET 1/1", text(clock.time_out_set));
        // No phase follows, so the next-up text is empty.
        assertEquals("", text(clock.record));
        tap();
        // 2 s preview + 20 s of work + 0.5 s reaches the end screen.
        run(2000 + 20000 + 500);
        assertEquals(View.VISIBLE, clock.preview_end.getVisibility());
        assertEquals("Jump=20000", quit());
    }

    @Test
    public void volumeKeysRaiseAndLowerMusic() {
        open(legs());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int music = AudioManager.STREAM_MUSIC;
        audio.setStreamVolume(music, 5, 0);
        key(KeyEvent.KEYCODE_VOLUME_UP);
        // Each volume key press moves music volume by one step: 5 becomes 6, and two presses down
        // give 4.
        assertEquals(6, audio.getStreamVolume(music));
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(4, audio.getStreamVolume(music));
    }

    @Test
    public void backTwiceMidWorkCountsExerciseOnceWithPartWorked() {
        open(legs());
        tap();
        // Set 1 (2 + 10 + 2 + 30 s), then rest (2 + 10 s), then 2 s preview + 12 s into set 2
        // leaves 18 s of its 30.
        run(2000 + 10000 + 2000 + 30000 + 2000 + 10000 + 2000 + 12000);
        assertEquals("00:18.00", text(clock.time_out_text));
        // Squat is counted once, as 30000 for set 1 plus the 12000 worked of set 2: 42000.
        assertEquals("Squat=42000", quit());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(0, result.getIntExtra("listposition", -1));
        assertEquals("legs", ((ListData) result.getParcelableExtra("listData")).getList_name());
        assertNotNull(result.getParcelableExtra("tutorial"));

        // Quitting on the preview before set 2 counts set 1 alone.
        open(legs());
        tap();
        // Stopping 1 s into the preview before set 2 leaves set 2 unworked.
        run(2000 + 10000 + 2000 + 30000 + 2000 + 10000 + 1000);
        assertEquals(View.VISIBLE, clock.preview_workout.getVisibility());
        assertEquals("Squat=30000", quit());
    }

    @Test
    public void pickedLaterExerciseRunToEndStoresOnlyWhatRanInTodaysRecord() {
        ListData pick = new ListData("pick", new ArrayList<>(Arrays.asList(
                new TimerData(R.drawable.list_title, "Plank", 15000, 5000, 1, 0),
                new TimerData(R.drawable.list_title, "Squat", 20000, 10000, 2, 0))), 1, "READY");
        // The list is saved as Gson JSON under "save" before MainActivity is built, so it loads
        // this list.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE).edit()
                .putString("save", MainActivity.gson.toJson(Arrays.asList(pick))).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same run is done twice to check that both runs add up in one record for the day.
        for (int back = 0; back < 2; back++) {
            ShadowChoreographer.setPaused(false);
            // Frames are let run and the looper idled so the RecyclerView lays out its row before
            // it is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            ((RecyclerView) main.findViewById(R.id.recyclerView_main)).getChildAt(0).performClick();
            Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
            ShadowChoreographer.setPaused(true);
            start(sent);
            // Position 2 picks Squat, skipping Plank, so only Squat runs.
            activity.timerListFragment.adapter.onItemClick(null, null, 2);
            tap();
            // Squat's two sets, each with its rest, each phase after a 2 s preview.
            run(2 * (2000 + 20000 + 2000 + 10000) + 2000);
            assertEquals(View.VISIBLE, clock.preview_end.getVisibility());
            // Only Squat's two sets of 20 s count: 40000. Plank never ran.
            assertEquals("Squat=40000", quit());
            // The result is handed back to MainActivity as if the clock had returned to it.
            shadowOf(main).receiveResult(sent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        }
        // The last record in the list is the one for today.
        RecordData today = main.recordDataList.get(main.recordDataList.size() - 1);
        // Two runs of 40000 merge into one Squat entry: 80000.
        assertEquals("[Squat] [80000]", today.getRecord_name() + " " + today.getRecord_time());
    }

    @Test
    public void tapOnListRowOpensClockWithAdSet() {
        RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE).edit()
                .putString("save", MainActivity.gson.toJson(Arrays.asList(legs())))
                .putString("tutorial", MainActivity.gson.toJson(new Tutorial(false, false, false, false, true)))
                .commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView_main);
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The list row starts the clock with request code 103, which open() also uses.
        assertEquals(103, started.requestCode);
        assertNotNull(MainActivity.ad);
        start(started.intent);
        assertEquals("NOW  ( Rounds 1/2 )", text(clock.time_out_routine));
        assertEquals("READY", text(clock.time_out_name));
        // The clock has not been tapped yet, so READY shows its full 10 s.
        assertEquals("00:10.00", text(clock.time_out_text));
        assertEquals("Squat", text(clock.record));
    }
}
