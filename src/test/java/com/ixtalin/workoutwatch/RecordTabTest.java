/*
 * Seeds days in the app's database, opens MainActivity on its third tab, and checks several
 * things: the bar chart, the list for a tapped bar, sharing the records as a spreadsheet, the
 * "more" dialog and leaving by back presses. Seeding comes before the activity is built, because
 * the activity shows what is stored as it starts. Record times are in milliseconds: 65000 ms is
 * shown as "1 min 5 sec" in the list and as "01:05" in the sheet. tapChartAt and share idle the
 * main looper after acting, so assertions read views that have been updated.
 */
package com.ixtalin.workoutwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The Records tab of MainActivity on days put in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class RecordTabTest {
    /**
     * Set by start; every test calls start before reading it.
     */
    MainActivity activity;

    /**
     * Pairs names[i] with times[i] by index, so times needs at least as many values as names, and
     * stores the day as JSON under its date. An empty names array stores a day with no records.
     */
    static void day(DataBaseHelper helper, String date, String[] names, long... times) {
        RecordData recordData = new RecordData(date);
        for (int i = 0; i < names.length; i++) {
            recordData.getRecord_name().add(names[i]);
            recordData.getRecord_time().add(times[i]);
        }
        helper.insertData(date, MainActivity.gson.toJson(recordData));
    }

    /** Three days (the middle one empty), or none; MainActivity adds today's empty day. */
    void start(boolean days) {
        if (days) {
            // A helper of its own on the application context, closed again before the activity is
            // built.
            DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
            day(helper, "2024-01/05", new String[]{"squat", "plank"}, 65000, 125000);
            day(helper, "2024-01/06", new String[]{});
            day(helper, "2024-01/07", new String[]{"run"}, 30000);
            helper.close();
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.tab3);
        // Runs the work the tab switch posted, so the record fragment and its chart exist before a
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the chart at a position counted in bar slots, four across the width less a 4 dp inset
     * at each side: slot 0.5 is the middle of the first day's bar and slot 1 the border between
     * the first two. With a 400 px wide chart at density 1, the inset is 4 px and slot 0.5 lands
     * at 4 + 0.125 × 392 = 53 px; y is always the vertical middle.
     */
    void tapChartAt(float slot) {
        BarChart chart = activity.findViewById(R.id.record_chart);
        float edge = 4 * chart.getResources().getDisplayMetrics().density;
        float x = edge + slot / 4 * (chart.getWidth() - 2 * edge), y = chart.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time count as a tap, not a drag.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each laid-out row as "name time"; rows not laid out are not counted.
     */
    List<String> listed() {
        RecyclerView list = activity.findViewById(R.id.record_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.record_name)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.record_time)).getText());
        return rows;
    }

    void share() {
        shadowOf(activity).clickMenuItem(R.id.menu_shared);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chartShowsOneBarPerDayWithTotalAndDate() {
        start(true);
        RecordFragment fragment = activity.recordFragment;
        BarChart chart = activity.findViewById(R.id.record_chart);
        String today = new SimpleDateFormat("MM/dd").format(new Date());
        // The first day's bar is 65000 + 125000 = 190000 ms, shown as 190.0 seconds with the label
        // "3 min 10 sec". Empty days, including the day for today that MainActivity adds, have a
        // 0.0 bar and an empty label, which leaves the trailing space.
        String[] bars = {"190.0 3 min 10 sec", "0.0 ", "30.0 0 min 30 sec", "0.0 "};
        String[] dates = {"01/05", "01/06", "01/07", today};
        List<BarEntry> entries = fragment.data.getDataSet().getEntries();
        assertEquals(4, entries.size());
        // Four label positions, one per bar, each formatted as that bar's MM/dd date.
        float[] labelAt = chart.getXAxis().getLabelPositions(0, 4);
        assertEquals(4, labelAt.length);
        for (int i = 0; i < 4; i++) {
            BarEntry e = entries.get(i);
            assertEquals(bars[i], e.getY() + " " + fragment.data.getDataSet().getValueFormatter().getBarLabel(e));
            assertEquals(dates[i], chart.getXAxis().getFormattedLabel(labelAt[i]));
        }
    }

    @Test
    public void tapOnBarListsThatDayAndTapOffEmptiesList() {
        start(true);
        // Slots 0.5 and 2.5 are the middles of the first and third bars, so the list shows the two
        // records of 2024-01/05 and then the one of 2024-01/07.
        tapChartAt(0.5f);
        assertEquals("2024-01/05", ((TextView) activity.findViewById(R.id.record_date)).getText().toString());
        assertEquals(List.of("squat 1 min 5 sec", "plank 2 min 5 sec"), listed());
        tapChartAt(2.5f);
        assertEquals("2024-01/07", ((TextView) activity.findViewById(R.id.record_date)).getText().toString());
        assertEquals(List.of("run 0 min 30 sec"), listed());
        tapChartAt(1f); // the gap between the first two bars
        assertEquals(List.of(), listed());
    }

    @Test
    public void shareAsksForPermissionThenWritesSpreadsheetAndOffersIt() throws Exception {
        start(true);
        // Without storage permissions the first share only shows a toast and asks for both
        // permissions at once.
        share();
        assertEquals(activity.getString(R.string.storage_permission_message), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        while (shadowOf(activity).getNextStartedActivity() != null) ;

        // The drain loop above empties the queue of started activities, so after both permissions
        // are granted the next one started is the chooser from the second share.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent carries a content URI for the one spreadsheet written to the app's
        // external files directory.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        File[] written = activity.getExternalFilesDir(null).listFiles();
        assertEquals(1, written.length);
        // Querying the URI gives the display name and the byte size of that same file.
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(written[0].getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(written[0].length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }

        try (InputStream in = new FileInputStream(written[0])) {
            Sheet sheet = new HSSFWorkbook(in).getSheetAt(0);
            // One header row, then one row per record; the empty 2024-01/06 day gives none.
            // Subtotal is the record's own time, and Total is the day's sum repeated on each of
            // its rows: 65000 + 125000 ms gives 03:10.
            String[] rows = {"Date Exercise Subtotal Total", "2024-01/05 squat 01:05 03:10",
                    "2024-01/05 plank 02:05 03:10", "2024-01/07 run 00:30 00:30"};
            // getLastRowNum is zero-based, so four rows end at index 3.
            assertEquals(rows.length - 1, sheet.getLastRowNum());
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.getRow(r);
                StringBuilder cells = new StringBuilder();
                for (int c = 0; c < 4; c++)
                    cells.append(c == 0 ? "" : " ").append(row.getCell(c).getStringCellValue());
                assertEquals(rows[r], cells.toString());
            }
            // The date and total cells of the two 2024-01/05 rows are merged, columns A and D over
            // rows 2 and 3; the one-record day has no merge.
            assertEquals(2, sheet.getNumMergedRegions());
            assertEquals("A2:A3", sheet.getMergedRegion(0).formatAsString());
            assertEquals("D2:D3", sheet.getMergedRegion(1).formatAsString());
        }
    }

    @Test
    public void shareWithNoRecordsShowsMessage() {
        // Permissions are granted before start and no days are seeded, so only the empty day for
        // today exists when share runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(false);
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // Activities started during start-up were drained above, so the null check at the end sees
        // only what share started.
        share();
        assertEquals(activity.getString(R.string.no_savedata_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreShowsChartLicence() {
        start(true);
        // The "more" menu item opens a dialog whose message ends with the licence text.
        shadowOf(activity).clickMenuItem(R.id.menu_more);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.endsWith(activity.getString(R.string.license)));
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        start(true);
        // The first press only shows the toast; the second, with no time passing between them,
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.back_button_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
