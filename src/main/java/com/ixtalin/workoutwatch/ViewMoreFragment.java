/*
 * Settings screen that maps the media stream volume onto a seek bar and a mute checkbox, and
 * offers a language spinner. The "locale" argument is turned into a spinner index, and the six
 * language codes are kept in the same order in two switches and in the label list. Choosing a
 * different language saves its code under "locale" in the "shared" preferences. It then finishes
 * the activity and relaunches the app's launch intent in a fresh task.
 */
package com.ixtalin.workoutwatch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class ViewMoreFragment extends Fragment{

    ViewGroup viewGroup;

    TextView settings_title, language_title, sound_title;

    AppCompatSeekBar sb_sound;
    AppCompatCheckBox cb_sound;
    Spinner sp_language;

    /**
     * Every volume read and write here goes to STREAM_MUSIC.
     */
    AudioManager manager;

    String locale;
    /**
     * Spinner index of the current language: ko 0, en 1, es 2, hi 3, in 4, zh 5.
     */
    int locale_number;

    ArrayAdapter adapter;
    ArrayList<String> locales;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewGroup = (ViewGroup) inflater.inflate(R.layout.viewmorefragment, container, false);

        settings_title = viewGroup.findViewById(R.id.settings_title);
        settings_title.setText(MainActivity.getStringByLocal(getActivity(), R.string.settings, MainActivity.locale));

        sound_title = viewGroup.findViewById(R.id.sound_title);
        sound_title.setText(MainActivity.getStringByLocal(getActivity(), R.string.sound_effect, MainActivity.locale));

        language_title = viewGroup.findViewById(R.id.language_title);
        language_title.setText(MainActivity.getStringByLocal(getActivity(), R.string.language, MainActivity.locale));

        manager = (AudioManager) getActivity().getApplication().getSystemService(Context.AUDIO_SERVICE);

        // The "locale" argument must be non-null, since a switch on a null String throws
        // NullPointerException.
        locale = this.getArguments().getString("locale");

        //현재 언어 설정
        switch (locale){

            case "ko":
                locale_number = 0;
                break;

            case "en":
                locale_number = 1;
                break;

            case "es":
                locale_number = 2;
                break;

            case "hi":
                locale_number = 3;
                break;

            case "in":
                locale_number = 4;
                break;

            case "zh":
                locale_number = 5;
                break;

            // An unknown code falls back to index 0, so Korean is shown as selected.
            default:
                locale_number = 0;
                break;
        }


        sb_sound = viewGroup.findViewById(R.id.sb_sound);

        // The bar's range matches the stream's own steps, so progress equals the stream volume
        // index.
        sb_sound.setMax(manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sb_sound.setProgress(manager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Volume keys pressed while the bar has focus change the stream volume and move the bar to
        // match.
        sb_sound.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode){
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        // The key-up event is consumed too, so only the press changes the volume.
                        if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
                        manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                        sb_sound.setProgress(manager.getStreamVolume(AudioManager.STREAM_MUSIC));

                        return true;

                    case KeyEvent.KEYCODE_VOLUME_UP:
                        if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
                        manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                        sb_sound.setProgress(manager.getStreamVolume(AudioManager.STREAM_MUSIC));

                        return true;
                }

                return false;
            }
        });

        // This also runs when progress is set from code, such as after a volume key or a mute, so
        // it writes that value back to the stream.
        sb_sound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                manager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        cb_sound = viewGroup.findViewById(R.id.cb_sound);

        // Checking mutes the stream and locks the bar at 0; unchecking only unlocks the bar, and
        // the volume stays at 0 until the user moves it.
        cb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    sb_sound.setProgress(0);
                    sb_sound.setEnabled(false);
                    manager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
                }else{
                    sb_sound.setEnabled(true);
                }
            }
        });

        //리스너 등록
        sp_language = viewGroup.findViewById(R.id.sp_language);

        sp_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String set_locale;

                // The spinner also reports the selection set at start-up, and that index equals
                // locale_number, so this check stops the screen from restarting itself at once.
                if(position != locale_number){

                    switch (position){
                        case 0:
                            set_locale = "ko";
                            break;
                        case 1:
                            set_locale = "en";
                            break;
                        case 2:
                            set_locale = "es";
                            break;
                        case 3:
                            set_locale = "hi";
                            break;
                        case 4:
                            set_locale = "in";
                            break;
                        case 5:
                            set_locale = "zh";
                            break;

                        // This branch is never reached with the six labels below, since positions
                        // stop at 5.
                        default:
                            set_locale = "";
                            break;
                    }

                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("shared", Context.MODE_PRIVATE).edit();
                    editor.putString("locale", set_locale);
                    // commit writes synchronously, so the new code is saved before the activity is
                    // finished and the app restarted.
                    editor.commit();

                    //재시작
                    Intent intent = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                    // CLEAR_TASK with NEW_TASK drops the current task, so the relaunched app
                    // starts fresh and reads the new locale.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().finish();
                    startActivity(intent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Puts the current language back if the selection is cleared.
                sp_language.setSelection(locale_number);
            }
        });

        // Labels must stay in the same order as the index-to-code switches above.
        locales = new ArrayList<>();
        locales.add(MainActivity.getStringByLocal(getActivity(), R.string.korean, MainActivity.locale));
        locales.add(MainActivity.getStringByLocal(getActivity(), R.string.english, MainActivity.locale));
        locales.add(MainActivity.getStringByLocal(getActivity(), R.string.spanish, MainActivity.locale));
        locales.add(MainActivity.getStringByLocal(getActivity(), R.string.hindi, MainActivity.locale));
        locales.add(MainActivity.getStringByLocal(getActivity(), R.string.indonesian, MainActivity.locale));
        locales.add(MainActivity.getStringByLocal(getActivity(), R.string.chinese, MainActivity.locale));

        adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, locales);
        sp_language.setAdapter(adapter);
        // The selection is set after the listener is registered, so the guard in onItemSelected is
        // what prevents a restart.
        sp_language.setSelection(locale_number);

        return viewGroup;
    }
}
