/*
 * Edits one timer card (a name, exercise minutes and seconds, rest minutes and seconds, and a set
 * count from 1 to 10) and returns it as a TimerData to the activity that started it. onCreate
 * picks the layout from the "pre" extra, loads localized labels, wires the input clamps and the
 * save button, and only then calls processIntent, which fills the fields from a passed card or
 * with defaults. The strings kept in name, time_min and the other baseline fields are what the
 * save button and onBackPressed compare the inputs against to decide whether to save, leave or
 * open modDialog. sendData is the only place a result is set: it rejects a name found in the
 * passed list, converts the inputs to milliseconds and finishes with RESULT_OK.
 */
package com.ixtalin.workoutwatch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;
import com.travijuu.numberpicker.library.NumberPicker;

public class SettingActivity extends AppCompatActivity {
    /**
     * The launching intent; sendData writes the result extras into this same object, so the extras
     * the caller sent, such as "pre" and "list", travel back with the result.
     */
    Intent intent;
    /**
     * Names from the caller's "list" extra; sendData refuses a card whose name equals any of them.
     * Stays null when no list was sent.
     */
    String[] list;
    TextView card_name_title, card_time_min_title, card_time_sec_title, card_rest_min_title, card_rest_sec_title, card_rest_title,
            card_set_title, card_time_title;
    ImageView card_image_mod;
    EditText card_name_mod, card_time_min_mod, card_time_sec_mod, card_rest_min_mod, card_rest_sec_mod;
    NumberPicker card_repeat_mod;
    Button setting_save_button;
    Tutorial tutorial;

    /**
     * Taken from the "position" extra, or 1000 when that extra is absent, and handed back
     * unchanged in the result.
     */
    int position;
    /**
     * Text of the card as loaded, kept as the baseline for change detection. The comparison is by
     * string, so a field showing "05" where the baseline is "5" counts as changed.
     */
    String name, time_min, time_sec, rest_min, rest_sec, repeat;
    /**
     * Set by processIntent: true exactly when no "save_data" card was passed.
     */
    boolean isNew = false;
    /**
     * Image resource written into the saved TimerData: the passed card's image, or list_title for
     * a new card.
     */
    int resId;
    InputMethodManager imm;


    /**
     * Localized texts filled in onCreate through MainActivity.getStringByLocal with
     * MainActivity.locale. A card whose name equals ready is the only one allowed to save with
     * zero exercise time.
     */
    String ready;
    String item_name_hint;
    String input_time;
    String overlap_name;
    String modified_check;
    String modified_question;
    String yes;
    String no;
    String exercise_time;
    String min;
    String sec;
    String rest_time;
    String set;
    String save;
    String prepare_time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // The caller is expected to set the "pre" extra, because equals is called on it. The value
        // "pre" loads the preparation layout and relabels its time title, and any other value
        // loads the normal layout.
        if (intent.getStringExtra("pre").equals("pre")) {
            setContentView(R.layout.activity_setting_pre);
            prepare_time = MainActivity.getStringByLocal(SettingActivity.this, R.string.prepare_time, MainActivity.locale);
            card_time_title = findViewById(R.id.card_time_title);
            card_time_title.setText(prepare_time);
        } else {
            setContentView(R.layout.activity_setting);
        }

        ready = MainActivity.getStringByLocal(SettingActivity.this, R.string.ready, MainActivity.locale);
        item_name_hint = MainActivity.getStringByLocal(SettingActivity.this, R.string.item_name_hint, MainActivity.locale);
        input_time = MainActivity.getStringByLocal(SettingActivity.this, R.string.input_time, MainActivity.locale);
        overlap_name = MainActivity.getStringByLocal(SettingActivity.this, R.string.overlap_name, MainActivity.locale);
        modified_check = MainActivity.getStringByLocal(SettingActivity.this, R.string.modified_check, MainActivity.locale);
        modified_question = MainActivity.getStringByLocal(SettingActivity.this, R.string.modified_question, MainActivity.locale);
        yes = MainActivity.getStringByLocal(SettingActivity.this, R.string.yes, MainActivity.locale);
        no = MainActivity.getStringByLocal(SettingActivity.this, R.string.no, MainActivity.locale);
        exercise_time = MainActivity.getStringByLocal(SettingActivity.this, R.string.exercise_time, MainActivity.locale);
        min = MainActivity.getStringByLocal(SettingActivity.this, R.string.minutes, MainActivity.locale);
        sec = MainActivity.getStringByLocal(SettingActivity.this, R.string.seconds, MainActivity.locale);
        rest_time = MainActivity.getStringByLocal(SettingActivity.this, R.string.rest_time, MainActivity.locale);
        set = MainActivity.getStringByLocal(SettingActivity.this, R.string.set, MainActivity.locale);
        save = MainActivity.getStringByLocal(SettingActivity.this, R.string.save, MainActivity.locale);


        // Pans the window when the keyboard opens so the focused field stays visible, instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        card_name_title = findViewById(R.id.card_name_title);
        card_name_title.setText(exercise_time);
        card_time_min_title = findViewById(R.id.card_time_min_title);
        card_time_min_title.setText(min);
        card_time_sec_title = findViewById(R.id.card_time_sec_title);
        card_time_sec_title.setText(sec);
        card_rest_title = findViewById(R.id.card_rest_title);
        card_rest_title.setText(rest_time);
        card_rest_min_title = findViewById(R.id.card_rest_min_title);
        card_rest_min_title.setText(min);
        card_rest_sec_title = findViewById(R.id.card_rest_sec_title);
        card_rest_sec_title.setText(sec);
        card_set_title = findViewById(R.id.card_set_title);
        card_set_title.setText(set);

        card_image_mod = findViewById(R.id.card_image_mod);
        card_name_mod = findViewById(R.id.card_name_mod);
        card_name_mod.setHint(item_name_hint);
        card_time_min_mod = findViewById(R.id.card_time_min_mod);
        card_time_min_mod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the field a number from 0 to 59. Clearing it writes "0", which runs this
                // watcher again and selects the text so the next digit replaces it. Typing "75"
                // parses above 59 and rewrites the field to "59", and that rewrite passes the
                // check on the next run.
                if (s.toString().length() == 0){
                    card_time_min_mod.setText("0");
                    card_time_min_mod.selectAll();
                }else {
                    if(s.toString().equals("0")){
                        card_time_min_mod.selectAll();
                    }
                    if(Integer.parseInt(s.toString()) > 59){
                        card_time_min_mod.setText(String.valueOf(59));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same empty-to-zero and 59 clamp as the exercise minutes field, applied to exercise
        // seconds.
        card_time_sec_mod = findViewById(R.id.card_time_sec_mod);
        card_time_sec_mod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 0){
                    card_time_sec_mod.setText("0");
                    card_time_sec_mod.selectAll();
                }else {
                    if(s.toString().equals("0")){
                        card_time_sec_mod.selectAll();

                    }
                    if(Integer.parseInt(s.toString()) > 59){
                        card_time_sec_mod.setText(String.valueOf(59));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same clamp, applied to rest minutes.
        card_rest_min_mod = findViewById(R.id.card_rest_min_mod);
        card_rest_min_mod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 0){
                    card_rest_min_mod.setText("0");
                    card_rest_min_mod.selectAll();
                }else {
                    if(s.toString().equals("0")){
                        card_rest_min_mod.selectAll();

                    }
                    if(Integer.parseInt(s.toString()) > 59){
                        card_rest_min_mod.setText(String.valueOf(59));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same clamp, applied to rest seconds.
        card_rest_sec_mod = findViewById(R.id.card_rest_sec_mod);
        card_rest_sec_mod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 0){
                    card_rest_sec_mod.setText("0");
                    card_rest_sec_mod.selectAll();
                }else {
                    if(s.toString().equals("0")){
                        card_rest_sec_mod.selectAll();

                    }
                    if(Integer.parseInt(s.toString()) > 59){
                        card_rest_sec_mod.setText(String.valueOf(59));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        card_repeat_mod = findViewById(R.id.card_repeat_mod);
        // The set count is limited to 1 through 10.
        card_repeat_mod.setMin(1);
        card_repeat_mod.setMax(10);
        card_repeat_mod.setValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(int value, ActionEnum action) {
                if ((int)Math.log10(value) + 1 == 0) {
                    card_repeat_mod.setValue(1);
                }
            }
        });

        setting_save_button = findViewById(R.id.setting_save_button);
        setting_save_button.setText(save);
        setting_save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: an empty name is rejected first, then zero exercise time.
                // The check happens before any save or dialog.
                if (card_name_mod.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), item_name_hint, Toast.LENGTH_SHORT).show();
                } else if (card_time_min_mod.getText().toString().equals("0") && card_time_sec_mod.getText().toString().equals("0") && !card_name_mod.getText().toString().equals(ready)) {
                    Toast.makeText(getApplicationContext(), input_time, Toast.LENGTH_SHORT).show();
                } else {
                    if (isNew) {
                        sendData();
                    } else {
                        // An existing card whose six fields all match the loaded baseline is saved
                        // without asking; any difference opens modDialog first.
                        if (card_name_mod.getText().toString().equals(name) && String.valueOf(card_repeat_mod.getValue()).equals(repeat) && card_time_min_mod.getText().toString().equals(time_min)
                                && card_time_sec_mod.getText().toString().equals(time_sec) && card_rest_min_mod.getText().toString().equals(rest_min)
                                && card_rest_sec_mod.getText().toString().equals(rest_sec)) {
                            sendData();
                        } else {
                            modDialog();
                        }
                    }
                }
            }
        });

        // Runs last because it writes into the views found above, and those writes already pass
        // through the clamps.
        processIntent(intent);
    }

    @Override
    public void onBackPressed() {
        if (isNew) {
            // A new card leaves without a prompt while it is incomplete: the name is empty, the
            // set count is 0, or the exercise or rest minutes plus seconds add up to 0. Only a
            // fully filled new card opens the dialog.
            if(card_name_mod.getText().toString().length() == 0 || card_repeat_mod.getValue() == 0 || Integer.parseInt(card_time_min_mod.getText().toString()) + Integer.parseInt(card_time_sec_mod.getText().toString()) == 0
                    || Integer.parseInt(card_rest_min_mod.getText().toString())+Integer.parseInt(card_rest_sec_mod.getText().toString())==0){
                super.onBackPressed();
            }else {
                modDialog();
            }
        } else {
            // An existing card whose inputs still equal the loaded baseline leaves at once.
            if(card_name_mod.getText().toString().equals(name) && String.valueOf(card_repeat_mod.getValue()).equals(repeat)
                    && card_time_min_mod.getText().toString().equals(time_min) && card_time_sec_mod.getText().toString().equals(time_sec)
                    && card_rest_min_mod.getText().toString().equals(rest_min) && card_rest_sec_mod.getText().toString().equals(rest_sec)){
                // On an existing card with an empty name, or with zero exercise time and a name
                // other than ready, back shows a toast and stays on the screen instead of leaving.
                super.onBackPressed();
            }else if(card_name_mod.getText().toString().equals("") || (card_time_min_mod.getText().toString().equals("0") && card_time_sec_mod.getText().toString().equals("0") && !card_name_mod.getText().toString().equals(ready))){
                if (card_name_mod.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), item_name_hint, Toast.LENGTH_SHORT).show();
                }else if(card_time_min_mod.getText().toString().equals("0") && card_time_sec_mod.getText().toString().equals("0")){
                    Toast.makeText(getApplicationContext(), input_time, Toast.LENGTH_SHORT).show();
                }else {
                    modDialog();
                }
            }else {
                // Changed inputs that pass both checks open the dialog, where the user can save or
                // discard.
                modDialog();
            }
        }
    }

    /**
     * Asks whether to keep the changes. The button labelled with no discards them and leaves, and
     * the button labelled with yes saves through sendData. If sendData rejects a duplicate name,
     * the dialog closes and the screen stays open.
     */
    public void modDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle(modified_check);
        builder.setMessage(modified_question);
        builder.setPositiveButton(no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Calls the base class back handling directly; calling this class's onBackPressed
                // would repeat the checks and could open the dialog again.
                SettingActivity.super.onBackPressed();
            }
        });
        builder.setNegativeButton(yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sendData();
            }
        });
        builder.show();
    }

    private void processIntent(Intent intent) {
        TimerData data = intent.getParcelableExtra("save_data");
        // A missing "position" extra yields 1000, and that value is passed back as is.
        position = intent.getIntExtra("position", 1000);
        tutorial = intent.getParcelableExtra("tutorial");

        if (data != null) {
            isNew = false;
            name = data.getName();
            // Stored times are milliseconds. For example, 95000 gives 95 seconds, split into "1"
            // and "35", and integer division drops any leftover fraction of a second.
            time_min = String.valueOf(data.getTime() / 1000 / 60);
            time_sec = String.valueOf(data.getTime() / 1000 % 60);
            rest_min = String.valueOf(data.getRest() / 1000 / 60);
            rest_sec = String.valueOf(data.getRest() / 1000 % 60);
            repeat = String.valueOf(data.getRepeat());
            resId = data.getImage();

            // Each setText runs the watchers. A stored minute count above 59 shows as "59" while
            // time_min keeps the stored value, so such a card counts as changed.
            card_name_mod.setText(name);
            card_time_min_mod.setText(time_min);
            card_time_sec_mod.setText(time_sec);
            card_rest_min_mod.setText(rest_min);
            card_rest_sec_mod.setText(rest_sec);
            card_repeat_mod.setValue(Integer.parseInt(repeat));
            card_image_mod.setImageResource(resId);
        } else {
            // Defaults for a new card are an empty name, zero times, one set and the list_title
            // image.
            isNew = true;
            name = "";
            time_min = "0";
            time_sec = "0";
            rest_min = "0";
            rest_sec = "0";
            repeat = "1";
            resId = R.drawable.list_title;

            card_name_mod.setText(name);
            card_time_min_mod.setText(time_min);
            card_time_sec_mod.setText(time_sec);
            card_rest_min_mod.setText(rest_min);
            card_rest_sec_mod.setText(rest_sec);
            card_repeat_mod.setValue(Integer.parseInt(repeat));
            card_image_mod.setImageResource(resId);
        }

        // Read after the fields are filled; the result is null when the caller sent no "list"
        // extra.
        list = intent.getStringArrayExtra("list");
    }

    /**
     * Rejects a name already in the list; otherwise builds the TimerData and returns it with
     * RESULT_OK. Reaching this point means the caller has already passed the name and time checks.
     */
    public void sendData(){
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                // The match is exact and case-sensitive. One match shows the overlap toast and
                // returns without setting a result, so the screen stays open.
                if (card_name_mod.getText().toString().equals(list[i])) {
                    Toast.makeText(getApplicationContext(), overlap_name, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // Minutes and seconds become milliseconds in long arithmetic: 1 minute and 35 seconds give
        // 60000 + 35000 = 95000.
        long time = Long.parseLong(card_time_min_mod.getText().toString()) * 1000 * 60 + Long.parseLong(card_time_sec_mod.getText().toString()) * 1000;
        long rest = Long.parseLong(card_rest_min_mod.getText().toString()) * 1000 * 60 + Long.parseLong(card_rest_sec_mod.getText().toString()) * 1000;

        // The picker's current value becomes the set count, and the image is the one kept in
        // resId, since this screen does not change it.
        TimerData data = new TimerData(resId, card_name_mod.getText().toString(), time, rest, card_repeat_mod.getValue(), 1);
        intent.putExtra("save_data", data);
        intent.putExtra("position", position);
        intent.putExtra("isNew", isNew);
        intent.putExtra("tutorial", tutorial);
        // The caller reads "save_data", "position", "isNew" and "tutorial" from this intent; the
        // tutorial object from the launch is passed back unchanged.
        setResult(RESULT_OK, intent);
        finish();
    }
}
