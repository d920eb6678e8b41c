/*
 * Drives the settings and other screens under Robolectric. It covers the sound bar and mute box,
 * the language spinner and the restart it causes, tab titles and font for a stored Korean locale,
 * the home-screen widget's update and click broadcasts, the new-list screen, and the app update
 * flow. Stored state goes through the "shared" preferences, whose "locale" key MainActivity reads
 * as it starts, so a locale is written before start. The update tests set a static availability
 * flag on AppUpdateManager before building the activity. resetStore clears that flag after each
 * test so it does not carry into the next.
 */
package com.ixtalin.workoutwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Robolectric application, used for system services, preferences, widgets and sent
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStore() {
        AppUpdateManager.setNoUpdateAvailable();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null intent starts the activity as the launcher would; the idle lets posted start-up work
     * run before the test reads views.
     */
    private static MainActivity start(Intent intent) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /**
     * The title is the text of the action bar's custom view, not the action bar's own title.
     */
    private static String title(MainActivity a) {
        return ((TextView) a.getSupportActionBar().getCustomView()).getText().toString();
    }

    /**
     * Switches tabs through the activity's own bottom navigation field, then runs what the switch
     * posted.
     */
    private static void tab(MainActivity a, int id) {
        a.bottomNavigationView.setSelectedItemId(id);
        idle();
    }

    @Test
    public void soundBarFollowsStreamKeysAndMute() {
        MainActivity a = start(null);
        tab(a, R.id.tab4);
        AudioManager am = (AudioManager) app.getSystemService(AudioManager.class);
        SeekBar bar = a.findViewById(R.id.sb_sound);
        // The bar's range and position mirror STREAM_MUSIC when the tab opens.
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        assertEquals(am.getStreamVolume(AudioManager.STREAM_MUSIC), bar.getProgress());

        // Moving the bar writes straight to the stream, so progress 3 reads back as volume 3.
        bar.setProgress(3);
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));

        // One press of volume up: a key down and a key up.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // From 3, one volume-up press sent to the bar gives 4 in both stream and bar, and a
        // volume-down press brings the stream back to 3.
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, bar.getProgress());
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));

        CheckBox mute = a.findViewById(R.id.cb_sound);
        mute.performClick();
        // Muting sets the stream and the bar to 0 and disables the bar; unmuting enables it again.
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, bar.getProgress());
        assertFalse(bar.isEnabled());
        mute.performClick();
        assertTrue(bar.isEnabled());
    }

    @Test
    public void pickingIndonesianStoresItAndRestartsInIt() {
        MainActivity a = start(null);
        tab(a, R.id.tab4);
        Spinner spinner = a.findViewById(R.id.sp_language);
        String[] names = {"Korean", "English", "Spanish", "Hindi", "Indonesian", "Chinese"};
        // Six languages, listed by their English names.
        assertEquals(names.length, spinner.getCount());
        for (int i = 0; i < names.length; i++) assertEquals(names[i], spinner.getItemAtPosition(i));
        // The current language is preselected, and that selection does not restart the app.
        assertEquals(1, spinner.getSelectedItemPosition());
        assertFalse(a.isFinishing());

        // Position 4 is Indonesian; choosing it stores the code "in", finishes the activity and
        // starts MainActivity again.
        spinner.setSelection(4);
        idle();
        assertEquals("in", app.getSharedPreferences("shared", 0).getString("locale", null));
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // Started from the captured intent, the new activity reads "in" from preferences. Titles,
        // the settings screen, the spinner's selected name and texts set only in layouts therefore
        // all come out in Indonesian.
        MainActivity b = start(restart);
        assertEquals("Daftar", title(b));
        tab(b, R.id.tab4);
        assertEquals("Pengaturan", ((TextView) b.findViewById(R.id.settings_title)).getText().toString());
        assertEquals("Indonesia", ((Spinner) b.findViewById(R.id.sp_language)).getSelectedItem());
        // Texts that only the layouts hold follow the language too.
        assertEquals("Bisukan", ((CheckBox) b.findViewById(R.id.cb_sound)).getText().toString());
        assertEquals("Catatan", ((com.google.android.material.bottomnavigation.BottomNavigationView) b.findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.tab3).getTitle().toString());
    }

    @Test
    public void eachTabSetsItsKoreanTitleInTheFont() {
        // commit() writes synchronously, so "ko" is stored before MainActivity reads it at start.
        app.getSharedPreferences("shared", 0).edit().putString("locale", "ko").commit();
        MainActivity a = start(null);
        // The asset font the title view is expected to carry on every tab.
        Typeface font = Typeface.createFromAsset(a.getAssets(), "swagger.ttf");
        // The first tab's title is set at start; the others on selection, then back to the first.
        assertEquals("목록", title(a));
        int[] tabs = {R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab1};
        String[] titles = {"스톱워치", "기록", "더보기", "목록"};
        for (int i = 0; i < tabs.length; i++) {
            tab(a, tabs[i]);
            assertEquals(titles[i], title(a));
            assertEquals(font, ((TextView) a.getSupportActionBar().getCustomView()).getTypeface());
        }
    }

    @Test
    public void widgetUpdateAndClick() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Two widgets, of which the second is followed through. Always recreating views makes each
        // update yield a new view object, so assertNotSame shows that an update happened.
        int[] ids = widgets.createWidgets(WowWidget.class, R.layout.wow_widget, 2);
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        View before = widgets.getViewFor(ids[1]);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        // An update broadcast naming both ids, handed straight to onReceive.
        new WowWidget().onReceive(app, update);
        View after = widgets.getViewFor(ids[1]);
        assertNotSame(before, after);
        // Clicking the second widget's button sends a broadcast with action "CLICK" carrying that
        // widget's id; the last broadcast sent is taken as the click.
        after.findViewById(R.id.widget_button).performClick();
        idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent click = sent.get(sent.size() - 1);
        assertEquals("CLICK", click.getAction());
        assertEquals(ids[1], click.getIntExtra("appWidgetId", -1));
        // Handing the click back to onReceive redraws that widget once more.
        new WowWidget().onReceive(app, click);
        assertNotSame(after, widgets.getViewFor(ids[1]));
    }

    @Test
    public void newListScreen() {
        ArrayList<ListData> lists = new ArrayList<>();
        // One existing list named "Legs", so that name counts as taken; listposition 1 comes back
        // unchanged in the result.
        lists.add(new ListData("Legs", new ArrayList<>(), 2, "READY"));
        Intent in = new Intent(app, ListSettingActivity.class)
                .putParcelableArrayListExtra("listDataArray", lists)
                .putExtra("locale", "en").putExtra("listposition", 1);
        ListSettingActivity s = Robolectric.buildActivity(ListSettingActivity.class, in).setup().get();
        EditText name = s.findViewById(R.id.list_name_mod);
        View save = s.findViewById(R.id.list_save_button);
        // Saving with an empty name, and then with the taken name, each only shows a toast and
        // keeps the screen open.
        save.performClick();
        assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
        name.setText("Legs");
        save.performClick();
        assertEquals("This name is already in use.", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());

        name.setText("Arms");
        ((NumberPicker) s.findViewById(R.id.list_repeat_mod)).setValue(4);
        // A free name and a repeat of 4 save: the screen finishes with RESULT_OK and returns a
        // list holding just a "READY" timer.
        save.performClick();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Intent result = shadowOf(s).getResultIntent();
        assertEquals(1, result.getIntExtra("listposition", -1));
        ListData made = result.getParcelableExtra("listData");
        assertEquals("Arms", made.getList_name());
        assertEquals(4, made.getRepeat());
        assertEquals(1, made.getList().size());
        assertEquals("READY", made.getList().get(0).getName());
    }

    @Test
    public void updateFlowCancelAndInstall() {
        // With an update available, start launches one immediate update flow with request code
        // 200.
        AppUpdateManager.setUpdateAvailable(true);
        MainActivity a = start(null);
        AppUpdateManager m = a.updateManager;
        assertEquals(1, m.getStartUpdateFlowCalls());
        assertEquals(AppUpdateType.IMMEDIATE, m.getLastUpdateType());
        assertEquals(200, m.getLastRequestCode());

        // Request 200 coming back cancelled shows a toast.
        a.onActivityResult(200, Activity.RESULT_CANCELED, null);
        assertEquals("The update was cancelled.", ShadowToast.getTextOfLatestToast());

        // A DOWNLOADED install state shows a snackbar whose Restart action completes the update,
        // once.
        m.reportInstallState(InstallStatus.DOWNLOADED);
        idle();
        View bar = a.getWindow().getDecorView();
        assertEquals("An update has been downloaded.",
                ((TextView) bar.findViewById(R.id.snackbar_text)).getText().toString());
        TextView action = bar.findViewById(R.id.snackbar_action);
        assertEquals("Restart", action.getText().toString());
        action.performClick();
        assertEquals(1, m.getCompleteUpdateCalls());
    }

    @Test
    public void flexibleOnlyUpdateAndAcceptedResultStayQuiet() {
        // With the flag false, start launches no update flow.
        AppUpdateManager.setUpdateAvailable(false);
        MainActivity a = start(null);
        assertEquals(0, a.updateManager.getStartUpdateFlowCalls());
        // Clears the toasts from start-up, so the count covers only the accepted result.
        ShadowToast.reset();
        a.onActivityResult(200, Activity.RESULT_OK, null);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void newListScreenBackLeavesOrAsks() {
        Intent in = new Intent(app, ListSettingActivity.class)
                .putParcelableArrayListExtra("listDataArray", new ArrayList<ListData>())
                .putExtra("locale", "es");
        // Both screens start from the same intent, with an empty list array and the Spanish
        // locale.
        ListSettingActivity empty = Robolectric.buildActivity(ListSettingActivity.class, in).setup().get();
        // With nothing typed, back finishes at once and no dialog is shown.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());

        ListSettingActivity typed = Robolectric.buildActivity(ListSettingActivity.class, in).setup().get();
        ((EditText) typed.findViewById(R.id.list_name_mod)).setText("Piernas");
        // With a name typed, back asks through a dialog whose positive button finishes the screen
        // with RESULT_CANCELED.
        typed.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Guardar lista", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(typed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(typed).getResultCode());
    }
}
