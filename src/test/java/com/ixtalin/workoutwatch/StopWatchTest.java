/*
 * Controls time by hand: frames are paused, and run moves the shadow clock and then runs each
 * main-looper task that has fallen due. The times shown therefore follow exactly from the
 * milliseconds the test adds. Taps are sent as down/up pairs on the open area of the stopwatch
 * screen, and tap and doubleTap then wait out the delay that separates a single tap from a double
 * one. squat and squatThenExTwo build a shared starting state. The tests check the tap hint, the
 * time, the lap rows, the routine of named timers the fragment builds, and what adding that
 * routine saves.
 */
package com.ixtalin.workoutwatch;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Stopwatch tab driven by taps on its screen, from MainActivity's second tab. */
@RunWith(RobolectricTestRunner.class)
public class StopWatchTest {
    /**
     * Built fresh for each test by openTab.
     */
    MainActivity activity;

    @Before
    public void openTab() {
        // Frames then come only when the clock moves, so the clock moves only as the test says.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs start-up work before the tab switch.
        run(100);
        select(R.id.tab2);
    }

    /** Lets ms pass, then runs what fell due; the display loop re-queues itself, hence the bound. */
    void run(long ms) {
        // end is taken before the clock moves, so tasks scheduled up to the new time run and later
        // ones wait.
        long end = SystemClock.uptimeMillis() + ms;
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        ShadowLooper looper = shadowOf(getMainLooper());
        // Each pass runs one task; the loop stops at the first task due after end, or after 100
        // tasks.
        for (int i = 0; i < 100 && looper.getNextScheduledTaskTime().toMillis() <= end; i++) looper.runOneTask();
    }

    void select(int tab) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        // Two rounds, so work that the first round queues for later also falls due before the test
        // reads the tab.
        run(100);
        run(100);
    }

    void touch(int action) {
        View root = activity.findViewById(R.id.stop_layout);
        // Halfway between the bottom of the name field's container and the top of the bottom area,
        // at the horizontal centre, so the touch lands on neither.
        float y = (((View) root.findViewById(R.id.stop_name).getParent()).getBottom() + root.findViewById(R.id.stop_bottom).getTop()) / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, root.getWidth() / 2f, y, 0);
        root.dispatchTouchEvent(e);
        // The event is recycled once dispatched, as it came from obtain.
        e.recycle();
    }

    /** A single tap, and the CLICK_DELAY after which it acts. */
    void tap() {
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        run(200);
    }

    void doubleTap() {
        // The second pair comes 50 ms after the first, inside the double-tap window; the following
        // second lets any delayed work finish.
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        run(50);
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        run(1000);
    }

    /** Clicks a button, checks the dialog's message and answers yes. */
    void confirm(int button, String message) {
        activity.findViewById(button).performClick();
        run(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The yes answer is on the negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(100);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the name field's text directly, as typing would.
     */
    void name(String name) {
        ((TextView) activity.findViewById(R.id.stop_name)).setText(name);
    }

    /** The lap list's rows as name|lap|split|total, once a frame has laid them out. */
    List<String> rows() {
        run(100);
        RecyclerView list = activity.findViewById(R.id.stop_bottom_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            rows.add(((TextView) c.findViewById(R.id.lap_name)).getText() + "|" + ((TextView) c.findViewById(R.id.lap_count)).getText()
                    + "|" + ((TextView) c.findViewById(R.id.lap_time)).getText() + "|" + ((TextView) c.findViewById(R.id.lap_total)).getText());
        }
        // Laid-out rows must equal the adapter's count, so no row is hidden below the list's
        // visible area.
        assertEquals(list.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    /** The routine being built, as name time xsets. */
    List<String> routine() {
        List<String> entries = new ArrayList<>();
        for (TimerData t : activity.stopWatchFragment.getListData().getList()) entries.add(t.getName() + " " + t.getTime() + " x" + t.getRepeat());
        return entries;
    }

    /** Squat: laps at 10 s and 30 s, then paused. */
    void squat() {
        name("Squat");
        tap();
        // Each tap's 200 ms plus the run after it sets the spacing: 200 + 9800 puts LAP 1 10000 ms
        // after the start, and 200 + 19800 puts LAP 2 20000 ms after that; the double-tap then
        // pauses.
        run(9800);
        tap();
        run(19800);
        tap();
        run(1000);
        doubleTap();
    }

    /** Squat as above, then Next and EX 2 with a lap at 3 s. */
    void squatThenExTwo() {
        squat();
        confirm(R.id.stop_next, "Finish this exercise and start the next one?");
        tap();
        run(2800);
        tap();
    }

    @Test
    public void tapStartsWatchWithStartRowAndLocksName() {
        // Before any tap the hint asks for one; the first tap starts the watch, adds a row holding
        // only the name and locks the name field.
        assertEquals("Tap to start", text(R.id.stop_tap));
        name("Squat");
        tap();
        run(1000);
        assertEquals("Tap for a lap, double-tap to pause", text(R.id.stop_tap));
        assertEquals("00:01.00", text(R.id.stop_time));
        assertFalse(activity.findViewById(R.id.stop_name).isEnabled());
        assertEquals(Arrays.asList("Squat|||"), rows());
    }

    @Test
    public void lapTapShowsSplitAndTotalAndSetsAverageAndSets() {
        squat();
        assertEquals("LAP 2", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Squat|||", "|LAP 1|00:10.00|00:10.00", "|LAP 2|00:20.00|00:30.00"), rows());
        // The routine opens with a READY timer of 10000 ms, once. Squat's time is the average of
        // its laps, (10000 + 20000) / 2 = 15000, with one set per lap.
        assertEquals(Arrays.asList("READY 10000 x1", "Squat 15000 x2"), routine());
    }

    @Test
    public void doubleTapPausesAndResumesWithoutLapOrLostTime() {
        squat();
        assertEquals("Double-tap to resume", text(R.id.stop_tap));
        assertEquals("00:31.05", text(R.id.stop_time));
        // Five more seconds while paused leave the shown time unchanged.
        run(5000);
        assertEquals("00:31.05", text(R.id.stop_time));
        doubleTap();
        assertEquals("Tap for a lap, double-tap to pause", text(R.id.stop_tap));
        assertEquals(3, rows().size());
        run(1650);
        tap();
        // LAP 3's split of 4 s is measured from LAP 2 at 30 s, giving a total of 34 s; the 5 s
        // spent paused is not counted.
        assertEquals("|LAP 3|00:04.00|00:34.00", rows().get(3));
    }

    @Test
    public void nextExerciseLapsFollowWithTheirOwnSplits() {
        squat();
        assertTrue(activity.findViewById(R.id.stop_next).isEnabled());
        confirm(R.id.stop_next, "Finish this exercise and start the next one?");
        // Next unlocks the name field, and an exercise started with no name typed is called "EX
        // 2".
        assertTrue(activity.findViewById(R.id.stop_name).isEnabled());
        tap();
        assertEquals("EX 2", text(R.id.stop_name));
        run(1000);
        doubleTap();
        assertFalse("no lap of this exercise yet", activity.findViewById(R.id.stop_next).isEnabled());
        doubleTap();
        run(750);
        tap();
        run(3800);
        tap();
        assertEquals(Arrays.asList("Squat|||", "|LAP 1|00:10.00|00:10.00", "|LAP 2|00:20.00|00:30.00",
                "EX 2|||", "|LAP 1|00:03.00|00:03.00", "|LAP 2|00:04.00|00:07.00"), rows());
        // EX 2's laps of 3 s and 4 s average to 3500 ms over two sets, and its totals restart from
        // zero under its own name row.
        assertEquals(Arrays.asList("READY 10000 x1", "Squat 15000 x2", "EX 2 3500 x2"), routine());
    }

    @Test
    public void resetEmptiesListAndLaterExercisesShowWithTheirNames() {
        squat();
        confirm(R.id.stop_reset, "Reset the stopwatch and clear all laps?");
        // Reset clears every row and leaves only the READY timer in the routine.
        assertEquals(Arrays.asList(), rows());
        assertEquals(Arrays.asList("READY 10000 x1"), routine());
        name("Run");
        tap();
        run(1800);
        tap();
        assertEquals(Arrays.asList("Run|||", "|LAP 1|00:02.00|00:02.00"), rows());
        // After a reset, a named exercise with one 2 s lap enters the routine as 2000 ms, one set.
        assertEquals(Arrays.asList("READY 10000 x1", "Run 2000 x1"), routine());
    }

    @Test
    public void addToListAddsRoutineToListsTabAndSavesIt() {
        squatThenExTwo();
        activity.findViewById(R.id.stop_bottom_add).performClick();
        run(100);
        assertEquals("Added to the list.", ShadowToast.getTextOfLatestToast());
        String saved = activity.getSharedPreferences("shared", Context.MODE_PRIVATE).getString("save", "");
        // The routine is saved in the "shared" preferences under "save", as text holding each
        // timer name in quotes.
        assertTrue(saved, saved.contains("\"READY\"") && saved.contains("\"Squat\"") && saved.contains("\"EX 2\""));
        select(R.id.tab1);
        // The lists tab then holds the initial sample list and the added one.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView_main)).getAdapter().getItemCount());
    }

    @Test
    public void addSavesRoutineAsItStandsSoLaterLapsLeaveItAlone() {
        squatThenExTwo();
        activity.findViewById(R.id.stop_bottom_add).performClick();
        activity.findViewById(R.id.stop_bottom_add).performClick();
        run(100);
        confirm(R.id.stop_next, "Finish this exercise and start the next one?");
        name("Lunge");
        tap();
        run(1800);
        tap();
        List<String> saved = new ArrayList<>();
        // Indexes 1 and 2 are the lists from the two clicks; the Lunge lap made after them stays
        // out of both.
        for (TimerData t : activity.listDataArray.get(1).getList()) saved.add(t.getName());
        assertEquals(Arrays.asList("READY", "Squat", "EX 2"), saved);
        activity.listDataArray.get(1).getList().get(1).setName("Row");
        // Renaming a timer in one saved list leaves the other unchanged, so each click stored its
        // own copy.
        assertEquals("Squat", activity.listDataArray.get(2).getList().get(1).getName());
    }

    @Test
    public void tabSwitchBringsRunningWatchBackPausedWithItsState() {
        squatThenExTwo();
        run(1000);
        // Leaving the tab while the watch runs and coming back shows it paused at 00:04.10, with
        // the name still locked and Next enabled.
        select(R.id.tab1);
        select(R.id.tab2);
        assertEquals("Double-tap to resume", text(R.id.stop_tap));
        assertEquals("00:04.10", text(R.id.stop_time));
        assertEquals("EX 2", text(R.id.stop_name));
        assertFalse(activity.findViewById(R.id.stop_name).isEnabled());
        assertTrue(activity.findViewById(R.id.stop_next).isEnabled());
        assertEquals(5, rows().size());
        doubleTap();
        run(700);
        tap();
        assertEquals("|LAP 2|00:03.00|00:06.00", rows().get(5));
        // After resuming, LAP 2 again takes 3 s for a 6 s total, so EX 2 averages 3000 ms over two
        // sets.
        assertEquals(Arrays.asList("READY 10000 x1", "Squat 15000 x2", "EX 2 3000 x2"), routine());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        activity.onBackPressed();
        // The first back press only warns; the second, with no time passing, finishes the
        // activity.
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
