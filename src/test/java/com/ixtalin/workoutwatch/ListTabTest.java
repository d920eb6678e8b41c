/*
 * Robolectric tests of MainActivity's routine list tab and what it stores. Routines are kept as
 * JSON under save in the shared preferences, tutorial flags under tutorial, and daily records in
 * DataBaseHelper's table. Static helpers scroll each row into view before touching it, so its
 * holder exists, and confirm dialogs with the negative button. Tests add routines through the
 * menu, then check the rows, the stored JSON, and the intents and results exchanged with the timer
 * screen.
 */
package com.ixtalin.workoutwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ListTabTest {
    /**
     * One second of main looper time lets posted work and animations finish.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView_main);
    }

    private static View row(Activity a, int position) {
        idle();
        RecyclerView rv = list(a);
        // Scrolls first, since only laid-out rows have a view holder.
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(Activity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.list_name)).getText().toString();
    }

    private static void click(Activity a, int position, int id) {
        row(a, position).findViewById(id).performClick();
        idle();
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    private static String title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE);
    }

    private static ArrayList<ListData> saved() {
        // Parses save back into ListData objects. Gson gives null when nothing is saved.
        return MainActivity.gson.fromJson(prefs().getString("save", ""), new TypeToken<ArrayList<ListData>>() {
        }.getType());
    }

    private static String today() {
        // Uses the same pattern as the record rows, for example "2020-01/01", so today's row can
        // be matched.
        return new SimpleDateFormat("yyyy-MM/dd").format(Calendar.getInstance().getTime());
    }

    /** Adds a routine through the menu and saves it under name. */
    private static void addRoutine(MainActivity a, String name) {
        shadowOf(a).clickMenuItem(R.id.menu_add);
        idle();
        // The new, unnamed row is the last one.
        int last = list(a).getAdapter().getItemCount() - 1;
        ((EditText) row(a, last).findViewById(R.id.list_name_mod)).setText(name);
        click(a, last, R.id.list_save_button);
        // Confirms the modified_check dialog that saving raises.
        yes();
    }

    @Test
    public void firstStartShowsOneSampleAndSavesIt() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, list(a).getAdapter().getItemCount());
        assertEquals("sample", name(a, 0));
        assertEquals("sample", saved().get(0).getList_name());
        assertTrue(MainActivity.gson.fromJson(prefs().getString("tutorial", ""), Tutorial.class).isStart());
        // A second start reads the saved list and shows no extra sample.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, list(second).getAdapter().getItemCount());
    }

    @Test
    public void addOpensAnUnnamedRowAndRefusesASecond() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.menu_add);
        idle();
        assertEquals(2, list(a).getAdapter().getItemCount());
        assertEquals("", name(a, 1));
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.list_item_setting).getVisibility());
        // While the unnamed row is open, opening another row toasts complete_save, and a second
        // add toasts add_message without adding a row.
        click(a, 0, R.id.list_arrow);
        assertEquals(a.getString(R.string.complete_save), ShadowToast.getTextOfLatestToast());
        shadowOf(a).clickMenuItem(R.id.menu_add);
        idle();
        assertEquals(a.getString(R.string.add_message), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list(a).getAdapter().getItemCount());
    }

    @Test
    public void saveChecksTheNameStepsTheRepeatAndStoresIt() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.menu_add);
        idle();
        // The name is checked first for emptiness, then for matching an existing routine.
        click(a, 1, R.id.list_save_button);
        assertEquals(a.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
        ((EditText) row(a, 1).findViewById(R.id.list_name_mod)).setText("sample");
        click(a, 1, R.id.list_save_button);
        assertEquals(a.getString(R.string.overlap_name), ShadowToast.getTextOfLatestToast());
        ((EditText) row(a, 1).findViewById(R.id.list_name_mod)).setText("Legs");
        ViewGroup picker = row(a, 1).findViewById(R.id.list_repeat_mod);
        // The picker wraps within 1 to 10: minus from 1 gives 10, and two plus presses from 10
        // give 1 and then 2.
        picker.getChildAt(0).performClick();
        assertEquals("10", ((TextView) picker.getChildAt(1)).getText().toString());
        picker.getChildAt(2).performClick();
        picker.getChildAt(2).performClick();
        assertEquals("2", ((TextView) picker.getChildAt(1)).getText().toString());
        click(a, 1, R.id.list_save_button);
        assertEquals(a.getString(R.string.modified_check), title());
        yes();
        assertEquals("Legs", name(a, 1));
        assertEquals("2", ((TextView) row(a, 1).findViewById(R.id.list_repeat)).getText().toString());
        assertEquals("Legs", saved().get(1).getList_name());
        assertEquals(2, saved().get(1).getRepeat());
        // Saving a new routine also starts the timer screen for it.
        Intent timer = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TimerActivity.class.getName(), timer.getComponent().getClassName());

        // Reopening the saved sample and saving it unchanged only closes its settings.
        click(a, 0, R.id.list_arrow);
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.list_item_setting).getVisibility());
        click(a, 0, R.id.list_save_button);
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.list_item_setting).getVisibility());
    }

    @Test
    public void deleteAsksThenRemovesAndSaves() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        addRoutine(a, "Legs");
        click(a, 0, R.id.list_arrow);
        // Row 0 is the sample; after it is deleted, Legs moves up to row 0.
        click(a, 0, R.id.list_delete_button);
        assertEquals(a.getString(R.string.delete_check), title());
        yes();
        assertEquals(1, list(a).getAdapter().getItemCount());
        assertEquals("Legs", name(a, 0));
        assertEquals(1, saved().size());
        assertEquals("Legs", saved().get(0).getList_name());
    }

    @Test
    public void tapStartsTheTimerForThatRoutine() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        addRoutine(a, "Legs");
        // Discards the timer start made by saving, so the next start read is the tap's.
        shadowOf(a).getNextStartedActivityForResult();
        row(a, 1).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(103, started.requestCode);
        assertEquals(TimerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Legs", ((ListData) started.intent.getParcelableExtra("listData")).getList_name());
        assertEquals(1, started.intent.getIntExtra("listposition", -1));
        assertTrue(((Tutorial) started.intent.getParcelableExtra("tutorial")).isStart());
        assertEquals(MainActivity.locale, started.intent.getStringExtra("locale"));
    }

    @Test
    public void timerResultReplacesRoutineAndMergesTodaysRecord() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        addRoutine(a, "Legs");
        row(a, 1).performClick();
        idle();
        Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
        // The timer screen hands back its own copies, as after a parcel; two sessions come back.
        ArrayList<TimerData> items = new ArrayList<>();
        items.add(new TimerData(R.drawable.list_title, "Squat", 30000, 10000, 2, 0));
        // ListData prepends the READY entry, so Squat is at index 1 of the saved list.
        ListData changed = new ListData("Legs", items, 1, a.ready);
        // Two sessions: Squat 60, then Squat 30, Lunge 10 and Lunge 5. Merged into today's record,
        // times add up per name in first-seen order: Squat 60+30 = 90 and Lunge 10+5 = 15.
        String[][] names = {{"Squat"}, {"Squat", "Lunge", "Lunge"}};
        long[][] times = {{60L}, {30L, 10L, 5L}};
        for (int s = 0; s < 2; s++) {
            RecordData record = new RecordData(today());
            for (int i = 0; i < names[s].length; i++) {
                record.getRecord_name().add(names[s][i]);
                record.getRecord_time().add(times[s][i]);
            }
            Intent back = new Intent();
            back.putExtra("recordData", record);
            back.putExtra("listposition", 1);
            back.putExtra("requestCode", 103);
            back.putExtra("listData", changed);
            back.putExtra("tutorial", new Tutorial(false, false, false, true, true));
            // Each session comes back as a separate result with RESULT_OK.
            shadowOf(a).receiveResult(sent, Activity.RESULT_OK, back);
            idle();
        }

        assertEquals("Squat", saved().get(1).getList().get(1).getName());
        assertTrue(MainActivity.gson.fromJson(prefs().getString("tutorial", ""), Tutorial.class).isTouchItem());
        // The list tab, shown again after another tab, keeps the returned flags.
        BottomNavigationView tabs = a.findViewById(R.id.bottom_navigation);
        // Leaving the list tab and returning must keep the flags the timer returned.
        tabs.setSelectedItemId(R.id.tab2);
        tabs.setSelectedItemId(R.id.tab1);
        idle();
        assertTrue(a.listFragment.tutorial.isTouchItem());
        Cursor c = new DataBaseHelper(a).getAllData();
        // Rows come in insertion order, so today's row is the last.
        c.moveToLast();
        assertEquals(today(), c.getString(0));
        RecordData stored = MainActivity.gson.fromJson(c.getString(1), RecordData.class);
        c.close();
        assertEquals("[Squat, Lunge]", stored.getRecord_name().toString());
        assertEquals("[90, 15]", stored.getRecord_time().toString());
    }

    @Test
    public void restartKeepsListsFlagsAndRecordsWithOneRowForToday() {
        // An earlier day is stored before the app starts, so it is loaded ahead of today.
        RecordData earlier = new RecordData("2020-01/01");
        earlier.getRecord_name().add("Run");
        earlier.getRecord_time().add(42L);
        new DataBaseHelper(RuntimeEnvironment.getApplication()).insertData("2020-01/01",
                MainActivity.gson.toJson(earlier, RecordData.class));
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        addRoutine(first.get(), "Legs");
        // A second, unsaved routine is left open when the activity is destroyed. After the
        // restart, the list still has only sample and Legs.
        shadowOf(first.get()).clickMenuItem(R.id.menu_add);
        first.pause().stop().destroy();

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, list(a).getAdapter().getItemCount());
        assertEquals("Legs", name(a, 1));
        // One record for the earlier day and one for today. The database also holds two rows, so
        // the restart did not add another row for today.
        assertEquals(2, a.recordDataList.size());
        assertEquals("[Run]", a.recordDataList.get(0).getRecord_name().toString());
        assertEquals("[42]", a.recordDataList.get(0).getRecord_time().toString());
        assertEquals(today(), a.recordDataList.get(1).getRecord_date());
        Cursor c = new DataBaseHelper(a).getAllData();
        assertEquals(2, c.getCount());
        c.close();
    }

    @Test
    public void dayBegunBeforeMidnightIsSavedUnderItsOwnDate() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // Today's row and record were made on 2020-01/01, and the clock has since passed midnight.
        ContentValues date = new ContentValues();
        date.put("date", "2020-01/01");
        // Moves today's database row to the old date, matching the in-memory record that is
        // renamed below.
        a.helper.getWritableDatabase().update("record", date, "date = ?", new String[]{today()});
        RecordData day = a.recordDataList.get(a.recordDataList.size() - 1);
        day.setRecord_date("2020-01/01");
        day.getRecord_name().add("Run");
        day.getRecord_time().add(42L);
        // Pausing stores the current record under its own date, so the 2020-01/01 row gets Run and
        // no row for today is added.
        c.pause();
        Cursor rows = new DataBaseHelper(a).getAllData();
        rows.moveToLast();
        assertEquals("2020-01/01", rows.getString(0));
        assertEquals("[Run]", MainActivity.gson.fromJson(rows.getString(1), RecordData.class).getRecord_name().toString());
        rows.close();
    }

    @Test
    public void backTwiceClosesOnceWarns() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back only toasts back_button_message; the second one finishes.
        a.onBackPressed();
        assertEquals(a.getString(R.string.back_button_message), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
