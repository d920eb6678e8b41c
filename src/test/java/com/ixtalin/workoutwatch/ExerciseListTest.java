/*
 * Robolectric tests that drive TimerActivity's exercise sheet, and the SettingActivity cards it
 * starts, mostly through touch events dispatched to the window. Each test first calls open, which
 * builds a fresh routine and timer screen and stores them in the fields a, f and rv that the
 * helpers read. A card is captured with card, run as its own activity, and its result is passed
 * back with hand. Stored state is then checked under the save and tutorial keys of the shared
 * preferences. The main looper only advances when idle is called, so every step idles afterwards.
 */
package com.ixtalin.workoutwatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The exercise list sheet of TimerActivity and the exercise card SettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseListTest {
    private TimerActivity a;
    private TimerListFragment f;
    private RecyclerView rv;
    /**
     * The intent of the last card started. hand needs it to route that card's result back to the
     * timer screen.
     */
    private Intent cardIntent;
    /**
     * Every MOVE and UP event of a gesture must carry the same down time as its ACTION_DOWN, so ev
     * keeps it here.
     */
    private long down;

    /** Opens routine "Legs" as the lists tab does; the system hands the extras over parceled. */
    private void open(Tutorial tutorial, String... names) {
        // MainActivity is set up first; the intent below passes on its static locale.
        Robolectric.buildActivity(MainActivity.class).setup();
        ArrayList<TimerData> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++)
            list.add(new TimerData(R.drawable.list_title, names[i], (i + 1) * 65000, 30000, i + 2, 1));
        // ListData inserts the READY entry at index 0, so names[i] ends up at adapter position
        // i+1.
        ListData routine = new ListData("Legs", list, 2, "READY");
        ArrayList<ListData> all = new ArrayList<>();
        all.add(routine);
        Intent intent = new Intent().setClassName("com.ixtalin.workoutwatch", TimerActivity.class.getName())
                .putExtra("listDataArray", all).putExtra("listposition", 0).putExtra("listData", routine)
                .putExtra("requestCode", 103).putExtra("tutorial", tutorial).putExtra("permission", false)
                .putExtra("locale", MainActivity.locale);
        // Round-tripping the intent through a Parcel gives TimerActivity its own copies of the
        // extras, so changes it makes never show up in routine or all.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinds to the start, or createFromParcel would read from the end of the written data.
        p.setDataPosition(0);
        a = Robolectric.buildActivity(TimerActivity.class, Intent.CREATOR.createFromParcel(p)).setup().get();
        // The sheet is expanded so its rows are laid out on screen, which shown asserts.
        a.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        idle(1000);
        f = a.timerListFragment;
        rv = f.recyclerView_list;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void ev(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) down = SystemClock.uptimeMillis();
        // Dispatching at the decor view sends the event down the whole window, as a finger would.
        // Any parent or touch helper that intercepts touches therefore sees it.
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static Rect shown(View v) {
        Rect r = new Rect();
        // Fails the test when v is off screen, since a tap at its coordinates would land on
        // something else.
        assertTrue(v.getGlobalVisibleRect(r));
        return r;
    }

    private void tap(View v) {
        Rect r = shown(v);
        ev(MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY());
        ev(MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY());
        // Lets click handlers and any animations they start finish before the next step.
        idle(1000);
    }

    /** Presses a row, holds, moves by (dx, dy); the helper learns each step as the list draws. */
    private void drag(int position, long hold, int dx, int dy) {
        // A bitmap the size of the list, so rv.draw has somewhere to render.
        Canvas canvas = new Canvas(Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888));
        Rect r = shown(row(position));
        // Presses 20 px in from the row's right edge, at its vertical centre.
        float x = r.right - 20, y = r.exactCenterY();
        // One move per 10 px of the larger offset. For example, dx -150 gives 15 moves of -10 px
        // each. Integer division means an offset under 10 px makes no move events at all.
        int steps = Math.max(Math.abs(dx), Math.abs(dy)) / 10;
        ev(MotionEvent.ACTION_DOWN, x, y);
        // A non-zero hold lets a long press begin before moving, as the reorder test needs. A hold
        // of 0 moves at once, as a swipe.
        idle(hold);
        for (int i = 1; i <= steps; i++) {
            ev(MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
            rv.draw(canvas);
            idle(20);
        }
        ev(MotionEvent.ACTION_UP, x + dx, y + dy);
        idle(1000);
        // One more draw after release applies the position the row settled at.
        rv.draw(canvas);
    }

    private View row(int position, int... id) {
        // findViewHolderForAdapterPosition is null for a row that is not laid out, so this throws
        // for an off-screen position.
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // With no id the whole row is returned; otherwise only the first id is used.
        return id.length == 0 ? row : row.findViewById(id[0]);
    }

    private static String text(View row, int... ids) {
        StringBuilder b = new StringBuilder();
        // Joins the texts with single spaces and no leading space. For example, name and time give
        // "Squat 01:05".
        for (int id : ids) b.append(b.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
        return b.toString();
    }

    /** Runs the card that the list started, checking its request code. */
    private SettingActivity card(int requestCode) {
        IntentForResult started;
        // Skips any other started activities until the card. If none was started, started becomes
        // null and the test throws.
        do started = shadowOf(a).getNextStartedActivityForResult();
        while (!started.intent.getComponent().getClassName().equals(SettingActivity.class.getName()));
        // These tests expect 100 when a card adds an exercise and 101 when it edits one.
        assertEquals(requestCode, started.requestCode);
        cardIntent = started.intent;
        return Robolectric.buildActivity(SettingActivity.class, cardIntent).setup().get();
    }

    private void hand(SettingActivity s) {
        // The card must have finished itself. Its result code and data then reach the timer screen
        // as onActivityResult would receive them.
        assertTrue(s.isFinishing());
        shadowOf(a).receiveResult(cardIntent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        idle(1000);
    }

    private static void yes(int title) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the title ensures the intended dialog is the one being confirmed.
        assertEquals(d.getContext().getString(title), text(d.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        // In these dialogs the negative button is the one that agrees, as the delete test shows.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1000);
    }

    private String pref(String key) {
        // Returns an empty string when the key is missing, so a contains check fails instead of
        // throwing.
        return a.getSharedPreferences("shared", 0).getString(key, "");
    }

    @Test
    public void sheetListsReadyRowThenEachExerciseEvenAfterScrolling() {
        String[] names = {"Squat", "Push", "Lunge", "Row", "Plank", "Crunch"};
        open(new Tutorial(true, true, true, true, true), names);
        assertEquals("EXERCISE LIST [ Legs ]", f.list_name.getText().toString());
        // Twelve steps of 60 px check every row as it scrolls into view, including rebound ones.
        for (int step = 0; step < 12; step++, rv.scrollBy(0, 60)) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                int at = rv.getChildAdapterPosition(row);
                long ms = f.adapter.getItem(at).getTime();
                // Visibilities follow the texts: 0 is VISIBLE, 4 is INVISIBLE and 8 is GONE. READY
                // shows "1" for repeat, then 4, 4, 8, because its rest and repeat are invisible
                // and it has no delete. Row 2 (Push, 130000 ms) expects "Push Exercise time 02:10
                // 00:30 3000".
                assertEquals(at == 0 ? "READY Preparation time 00:10 00:00 1448"
                        : names[at - 1] + String.format(" Exercise time %02d:%02d 00:30 %d000", ms / 60000, ms / 1000 % 60, at + 1),
                        text(row, R.id.card_name, R.id.card_time_title, R.id.card_time, R.id.card_rest, R.id.card_repeat)
                        + row.findViewById(R.id.card_rest).getVisibility() + row.findViewById(R.id.card_repeat).getVisibility()
                        + row.findViewById(R.id.view_list_repo_action_delete).getVisibility());
            }
        }
    }

    @Test
    public void addCardRefusesMistakesThenAppendsAndSavesExercise() {
        open(new Tutorial(false, false, false, false, true), "Squat", "Push");
        tap(f.card_list_add);
        SettingActivity s = card(100);
        // Minutes are clamped: 75 becomes 59, and an empty field becomes 0.
        s.card_time_min_mod.setText("75");
        assertEquals("59", s.card_time_min_mod.getText().toString());
        s.card_time_min_mod.setText("");
        assertEquals("0", s.card_time_min_mod.getText().toString());
        // Child 2 raises and child 0 lowers the value. Twelve presses either way stop at 10 and at
        // 1.
        for (int i = 0; i < 12; i++) s.card_repeat_mod.getChildAt(2).performClick();
        assertEquals(10, s.card_repeat_mod.getValue());
        for (int i = 0; i < 12; i++) s.card_repeat_mod.getChildAt(0).performClick();
        assertEquals(1, s.card_repeat_mod.getValue());
        // Save checks in this order: a missing name, then a missing time, then a name already in
        // the routine.
        s.setting_save_button.performClick();
        assertEquals(s.getString(R.string.item_name_hint), ShadowToast.getTextOfLatestToast());
        s.card_name_mod.setText("Squat");
        s.setting_save_button.performClick();
        assertEquals(s.getString(R.string.input_time), ShadowToast.getTextOfLatestToast());
        s.card_time_sec_mod.setText("40");
        s.setting_save_button.performClick();
        assertEquals(s.getString(R.string.overlap_name), ShadowToast.getTextOfLatestToast());
        s.card_name_mod.setText("Lunge");
        // One press from 1 gives the 2 that the new row shows.
        s.card_repeat_mod.getChildAt(2).performClick();
        s.setting_save_button.performClick();
        hand(s);
        // The new exercise lands at position 3, after READY, Squat and Push.
        rv.scrollToPosition(3);
        idle(1000);
        assertEquals("Lunge 00:40 00:00 2", text(row(3), R.id.card_name, R.id.card_time, R.id.card_rest, R.id.card_repeat));
        assertTrue(pref("save").contains("\"name\":\"Lunge\",\"time\":40000,\"rest\":0,\"repeat\":2"));
        assertTrue(pref("tutorial").contains("\"addItem\":true"));
        assertEquals(View.GONE, f.text_addItem.getVisibility());
        // The clock's names are rebuilt, with the new exercise at index 3.
        assertEquals("Lunge", a.timerFragment.names[3]);
    }

    @Test
    public void onlyRowOfNewRoutineAsksForFirstExercise() {
        open(new Tutorial(false, false, false, false, true));
        // With no exercises, only READY is listed. Tapping it toasts data_added and starts an add
        // card (100).
        tap(row(0, R.id.view_list_main_content));
        assertEquals(a.getString(R.string.data_added), ShadowToast.getTextOfLatestToast());
        card(100);
    }

    @Test
    public void swipedRowStaysOpenAndItsEditCardSavesIntoIt() {
        open(new Tutorial(true, false, true, true, true), "Squat", "Push");
        // A 150 px left swipe with no hold.
        drag(1, 0, -150, 0);
        View content = row(1, R.id.view_list_main_content);
        // The content stays at minus the action container's width: fully open, and no further.
        assertEquals(-row(1, R.id.view_list_repo_action_container).getWidth(), content.getTranslationX(), 0.5f);
        assertEquals(View.GONE, f.text_slideItem.getVisibility());
        assertTrue(pref("tutorial").contains("\"slideItem\":true"));
        // A tap elsewhere closes the open row.
        tap(f.list_name);
        assertEquals(0f, content.getTranslationX(), 0f);

        drag(1, 0, -150, 0);
        tap(row(1, R.id.view_list_repo_action_update));
        SettingActivity s = card(101);
        // An unchanged card saves without asking. A changed card asks modified_check, as below.
        s.setting_save_button.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        hand(s);
        assertEquals("Squat 01:05 00:30 2", text(row(1), R.id.card_name, R.id.card_time, R.id.card_rest, R.id.card_repeat));

        drag(1, 0, -150, 0);
        tap(row(1, R.id.view_list_repo_action_update));
        s = card(101);
        s.card_rest_sec_mod.setText("45");
        // Back on a changed card asks whether to keep the change; confirming stores the 45 s of
        // rest.
        s.onBackPressed();
        yes(R.string.modified_check);
        hand(s);
        assertEquals("Squat 01:05 00:45", text(row(1), R.id.card_name, R.id.card_time, R.id.card_rest));
        assertTrue(pref("save").contains("\"name\":\"Squat\",\"time\":65000,\"rest\":45000"));

        // A cleared name is refused on back, as on save.
        drag(1, 0, -150, 0);
        tap(row(1, R.id.view_list_repo_action_update));
        s = card(101);
        s.card_name_mod.setText("");
        s.onBackPressed();
        assertEquals(s.getString(R.string.item_name_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
    }

    @Test
    public void preparationCardAllowsZeroTime() {
        open(new Tutorial(true, true, true, true, true), "Squat", "Push");
        // Row 0 is READY. Its card titles the time as preparation and takes 0 s, whereas the add
        // card refused a card with no time.
        drag(0, 0, -150, 0);
        tap(row(0, R.id.view_list_repo_action_update));
        SettingActivity s = card(101);
        assertEquals(s.getString(R.string.prepare_time), s.card_time_title.getText().toString());
        s.card_time_sec_mod.setText("0");
        s.setting_save_button.performClick();
        yes(R.string.modified_check);
        hand(s);
        assertEquals("00:00", text(row(0), R.id.card_time));
        assertTrue(pref("save").contains("\"name\":\"READY\",\"time\":0,"));
    }

    @Test
    public void deleteAsksThenRemovesRowSavesAndRebuildsClock() {
        open(new Tutorial(true, true, true, true, true), "Squat", "Push");
        drag(1, 0, -150, 0);
        tap(row(1, R.id.view_list_repo_action_delete));
        yes(R.string.delete_check);
        // Two rows remain: READY and Push.
        assertEquals(2, f.adapter.getItemCount());
        assertEquals("Push", text(row(1), R.id.card_name));
        // The routine is still saved, but without Squat.
        assertTrue(pref("save").contains("\"Legs\"") && !pref("save").contains("Squat"));
        // The clock's names drop the deleted exercise.
        assertArrayEquals(new String[]{"READY", "Push"}, a.timerFragment.names);
    }

    @Test
    public void dragReordersAndSavesThenTapCollapsesSheetAndRestartsClock() {
        open(new Tutorial(true, true, false, false, true), "Squat", "Push");
        // Row 1 just below the top, so row 2 passes row 1's top without scrolling the list.
        rv.scrollBy(0, row(1).getTop() - 20);
        // The 700 ms hold turns the press into a drag. The row then moves up one row height plus 5
        // px; a 100 px row, for example, moves 105 px, so Push crosses Squat's top.
        drag(2, 700, 0, -row(2).getHeight() - 5);
        assertEquals("Push", f.adapter.getItem(1).getName());
        // The saved JSON now has Push before Squat.
        assertTrue(pref("save").matches(".*\"Push\".*\"Squat\".*"));
        assertEquals(View.GONE, f.text_moveItem.getVisibility());
        assertTrue(pref("tutorial").contains("\"moveItem\":true"));

        // Position 2 now holds Squat.
        tap(row(2, R.id.view_list_main_content));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, a.bottomSheetBehavior.getState());
        assertEquals(View.GONE, f.text_touchItem.getVisibility());
        assertTrue(pref("tutorial").contains("\"touchItem\":true"));
        assertArrayEquals(new String[]{"READY", "Push", "Squat"}, a.timerFragment.names);
        // The clock starts over from the tapped exercise.
        assertEquals("Squat", a.timerFragment.time_out_name.getText().toString());
        // 65000 ms is shown as 01:05.00.
        assertEquals("01:05.00", a.timerFragment.time_out_text.getText().toString());
        assertEquals("SET 1/2", a.timerFragment.time_out_set.getText().toString());
    }

    @Test
    public void hintsFollowSavedTutorialFlags() {
        // A true flag hides its hint (GONE, 8) and a false one shows it (VISIBLE, 0). addItem,
        // slideItem, moveItem and touchItem therefore give "8080".
        open(MainActivity.gson.fromJson("{\"addItem\":true,\"slideItem\":false,\"moveItem\":true,\"touchItem\":false}", Tutorial.class), "Squat");
        assertEquals("8080", "" + f.text_addItem.getVisibility() + f.text_slideItem.getVisibility()
                + f.text_moveItem.getVisibility() + f.text_touchItem.getVisibility());
    }
}
