/*
 * Hosts the app's four tab fragments behind a bottom navigation bar and holds the state they
 * share: saved lap lists, tutorial flags and one RecordData per day. onCreate picks the language
 * from preferences or the device, loads every label in that language, loads an interstitial ad and
 * checks for an immediate in-app update. It then reads day records from the database and lists
 * from preferences, and adds an empty record for today when the newest one has another date. Most
 * of this goes into one Bundle that becomes the fragments' arguments. Dialog results (request 103)
 * and stopwatch callbacks change that state, and saveData writes it back after changes, on pause
 * and on destroy.
 */
package com.ixtalin.workoutwatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements the two stopwatch callbacks so the stopwatch fragments can hand laps and their own
 * saved state up to the activity.
 */
public class MainActivity extends AppCompatActivity implements StopWatchBottomFragment.OnSaveLapDataListener, StopWatchFragment.OnStopWatchSaveListener {
    /**
     * One Gson instance used for the preferences JSON, the database row JSON and deep copies of
     * ListData.
     */
    public final static Gson gson = new GsonBuilder().create();
    /**
     * Language code chosen in onCreate, either the stored "locale" value or the device's first
     * language.
     */
    public static String locale;

    /**
     * Lap lists shown by ListFragment; replaced in onCreate by the list stored under "save" and
     * written back there by saveData.
     */
    ArrayList<ListData> listDataArray = new ArrayList<>();
    ArrayList<TimerData> save_list = new ArrayList<>();
    ActionBar actionBar;
    FragmentTransaction transaction;
    ListFragment listFragment;
    /**
     * Set by fragments through setOnBackPressedListener; while non-null it takes over the back key
     * instead of the default behaviour.
     */
    OnBackPressedListener listener;
    Toast toast;
    InputMethodManager imm;
    BottomNavigationView bottomNavigationView;
    FrameLayout pager;
    DataBaseHelper helper;
    long backKeyPressedTime = 0;
    /**
     * True when checkSelfPermission finds every permission granted or when the stored "permission"
     * flag is true; saveData stores it again.
     */
    boolean permission = false;
    boolean permission_storage = false;
    /**
     * Default with all five flags false; onCreate replaces it with the stored "tutorial" JSON when
     * that parses to an object.
     */
    Tutorial tutorial = new Tutorial(false, false, false, false, false);
    /**
     * Arguments bundle built in onCreate and shared by the list, record and view-more fragments;
     * the navigation listener refreshes its list and tutorial entries before each tab switch.
     */
    Bundle bundle;
    ListData listData;
    Calendar cal;

    RecordData recordData;
    RecordFragment recordFragment;
    /**
     * Parallel to recordDateList and filled from the same database rows; saveData and the
     * request-103 merge both work on its last element.
     */
    ArrayList<RecordData> recordDataList;
    ArrayList<String> recordDateList;
    TextView textView;

    String back_button_message;
    String delete_check, delete_question;
    String modified_check, modified_question;
    String yes, no;
    String input_name;
    String menu_stopwatch, menu_list, menu_record, viewmore;
    String tutorial_memo;
    String permission_granted, permission_denied;
    String add_message, ready;
    String added_to_the_list;
    String update_complete;
    String install_restart;
    String update_cancel;
    String comingsoon;
    String complete_save;
    public static InterstitialAd ad;
    ViewMoreFragment viewMoreFragment;
    StopWatchBottomFragment bottomFragment;
    StopWatchFragment stopWatchFragment;
    /**
     * Bundle handed over by StopWatchFragment through saveState(); it is given back to that
     * fragment as arguments when tab 2 is reopened.
     */
    Bundle saveState;

    String contact;
    String contact_tutorial;

    AppUpdateManager updateManager;
    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult to detect a cancelled
     * update.
     */
    final int UPDATE_REQUEST_CODE = 200;
    boolean storage_permission = false;
    InstallStateUpdatedListener updatedListener;

    /**
     * Only request code 1, the one checkSelfPermission uses, is handled, and it only logs each
     * granted permission; the permission fields are not changed here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // 사용자가 해당 권한을 가졌음을 확인했을 경우의 동작
                        Log.d("MainActivity", "PERMISSION_GRANTED : " + permissions[i]);
                    }
                }

                break;

        }
    }

    /**
     * Collects the missing permissions into one space-separated string and requests them all at
     * once. If only VIBRATE is missing, temp is "android.permission.VIBRATE " and trim plus split
     * give a one-element array. With none missing, both permission and storage_permission are set
     * to true.
     */
    public void checkSelfPermission() {

        String temp = "";

        //인터넷 사용 권한,
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            temp += android.Manifest.permission.INTERNET + " ";
        }

        //디바이스를 읽을 수 있는 권한
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            temp += android.Manifest.permission.READ_EXTERNAL_STORAGE + " ";
        }

        //디바이스를 쓰기 할 수 있는 권한
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            temp += android.Manifest.permission.WRITE_EXTERNAL_STORAGE + " ";
        }

        //진동
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            temp += android.Manifest.permission.VIBRATE + " ";
        }
        // temp is empty only when all four checks passed.
        if (!(TextUtils.isEmpty(temp))) {
            // 권한 요청
            ActivityCompat.requestPermissions(this, temp.trim().split(" "), 1);
        } else {
            // 모두 허용 상태
            permission = true;
            storage_permission = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("shared", MODE_PRIVATE);

        // A stored "locale" wins; without one the device's first language is used, read through
        // getLocales on API 24 and up and through the older locale field below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = sp.getString("locale", getResources().getConfiguration().getLocales().get(0).getLanguage());
        } else {
            locale = sp.getString("locale", Resources.getSystem().getConfiguration().locale.getLanguage());
        }

        Toast.makeText(this, "locale = " + locale, Toast.LENGTH_SHORT).show();
        Locale bLocale = new Locale(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(bLocale);
        // Applied before the layouts inflate, so their texts follow the picked language too.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        setContentView(R.layout.activity_main);

        //광고 아이디 연동
        ad = new InterstitialAd(this);
        ad.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);

        //업데이트 감지 및 업데이트 관리자 등록
        updateManager = AppUpdateManagerFactory.create(this);

        //구성된 업데이트 관리자가 getAppUpdateInfo를 통해 업데이트 정보를 가져옴
        Task<AppUpdateInfo> appUpdateInfoTask = updateManager.getAppUpdateInfo();

        //업데이트 등록이 성공 리스너 추가
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                //업데이트를 사용할 수 있음
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, UPDATE_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        updatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(@NonNull InstallState state) {
                //설치상태가 DOWNLOADED 상태
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate();
                }
            }
        };
        updateManager.registerListener(updatedListener);

        // Each label is read through getStringByLocal so it follows the chosen language even when
        // that differs from the device setting.
        added_to_the_list = getStringByLocal(this, R.string.added_to_this_list, locale);
        menu_stopwatch = getStringByLocal(this, R.string.menu_stopwatch, locale);
        install_restart = getStringByLocal(this, R.string.install_restart, locale);
        update_complete = getStringByLocal(this, R.string.update_complete, locale);
        update_cancel = getStringByLocal(this, R.string.update_cancel, locale);
        comingsoon = getStringByLocal(this, R.string.comingsoon, locale);
        complete_save = getStringByLocal(this, R.string.complete_save, locale);
        tutorial_memo = getStringByLocal(this, R.string.tutotial_memo, locale);

        permission_granted = getStringByLocal(this, R.string.permission_granted, locale);
        permission_denied = getStringByLocal(this, R.string.permission_denied, locale);

        //시작할 때 설정된 언어로 받아옴
        add_message = getStringByLocal(this, R.string.add_message, locale);
        ready = getStringByLocal(this, R.string.ready, locale);
        back_button_message = getStringByLocal(this, R.string.back_button_message, locale);

        delete_check = getStringByLocal(this, R.string.delete_check, locale);
        delete_question = getStringByLocal(this, R.string.delete_question, locale);
        modified_check = getStringByLocal(this, R.string.modified_check, locale);
        modified_question = getStringByLocal(this, R.string.modified_question, locale);
        yes = getStringByLocal(this, R.string.yes, locale);
        no = getStringByLocal(this, R.string.no, locale);
        input_name = getStringByLocal(this, R.string.input_name, locale);

        menu_list = getStringByLocal(this, R.string.list, locale);
        menu_record = getStringByLocal(this, R.string.record, locale);
        viewmore = getStringByLocal(this, R.string.viewmore, locale);

        // Runs before the arguments bundle is built, so a full grant already shows in the
        // permission flags put into it below.
        checkSelfPermission();
        helper = new DataBaseHelper(this);

        // The list tab is the starting tab, so its title is set first.
        onTitleSet(menu_list);

        listFragment = new ListFragment();
        recordFragment = new RecordFragment();
        stopWatchFragment = new StopWatchFragment();
        bottomFragment = new StopWatchBottomFragment();
        viewMoreFragment = new ViewMoreFragment();

        // All four fragments are added, then replace in the same transaction leaves only the list
        // fragment in the pager, so the list tab is what appears at start.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.pager, recordFragment);
        transaction.add(R.id.pager, listFragment);
        transaction.add(R.id.pager, stopWatchFragment);
        transaction.add(R.id.pager, viewMoreFragment);

        transaction.replace(R.id.pager, listFragment).commitAllowingStateLoss();
        pager = findViewById(R.id.pager);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // A new transaction on each tap; the shared bundle gets the current list and
                // tutorial first, since the tutorial object may have been replaced by a dialog
                // result.
                transaction = getSupportFragmentManager().beginTransaction();
                bundle.putParcelableArrayList("listDataArray", listDataArray);
                bundle.putParcelable("tutorial", tutorial);

                switch (item.getItemId()) {
                    case R.id.tab1:
                        onTitleSet(menu_list);
                        transaction.replace(R.id.pager, listFragment).commitAllowingStateLoss();
                        return true;

                    case R.id.tab2:
                        onTitleSet(menu_stopwatch);
                        transaction.replace(R.id.pager, stopWatchFragment).commitAllowingStateLoss();

                        // The stopwatch receives its own stored state, not the shared bundle;
                        // before the fragment has saved anything, saveState is null and no
                        // arguments are set.
                        if (saveState != null) {
                            stopWatchFragment.setArguments(saveState);
                        }

                        return true;

                    case R.id.tab3:
                        onTitleSet(menu_record);
                        transaction.replace(R.id.pager, recordFragment).commitAllowingStateLoss();
                        recordFragment.setArguments(bundle);
                        return true;

                    case R.id.tab4:
                        onTitleSet(viewmore);
                        transaction.replace(R.id.pager, viewMoreFragment).commitAllowingStateLoss();
                        viewMoreFragment.setArguments(bundle);
                        return true;
                }
                // Unknown item ids return false, so the selection does not change.
                return false;
            }
        });

        Cursor cursor = helper.getAllData();
        recordDataList = new ArrayList<>();
        recordDateList = new ArrayList<>();

        if (cursor != null) {
            // The first moveToNext moves onto row one, then the loop reads getCount rows and
            // advances after each; an empty cursor skips the loop.
            if (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    recordDateList.add(cursor.getString(0));
                    Log.d("MainActivity", "count = " + cursor.getCount());
                    // Column 1 holds RecordData JSON as written by insertData and updateData in
                    // this class.
                    recordDataList.add(gson.fromJson(cursor.getString(1), RecordData.class));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        //shared 불러오기 start
        permission = permission || sp.getBoolean("permission", false);
        contact = sp.getString("save", "");
        contact_tutorial = sp.getString("tutorial", "");

        Type listType = new TypeToken<ArrayList<ListData>>() {
        }.getType();

        bundle = new Bundle();
        // A null parse result leaves the empty list from the field initializer in place.
        if (gson.fromJson(contact, listType) != null) {
            listDataArray = gson.fromJson(contact, listType);
        }
        // The stored tutorial is used only when the string is non-empty and parses to an object;
        // otherwise the all-false default stays.
        if (!(contact_tutorial.equals(""))) {
            if (gson.fromJson(contact_tutorial, Tutorial.class) != null) {
                tutorial = gson.fromJson(contact_tutorial, Tutorial.class);
            }
        }

        cal = Calendar.getInstance();
        // Day key compared as text with stored record dates, so this pattern must stay the same as
        // the one used for rows already in the database.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM/dd");
        String today = sdf.format(Calendar.getInstance().getTime());

        recordData = new RecordData(today);

        bundle.putParcelable("recordData", recordData);
        bundle.putParcelable("tutorial", tutorial);
        bundle.putParcelableArrayList("listDataArray", listDataArray);
        bundle.putBoolean("storage_permission", storage_permission);
        bundle.putBoolean("permission", permission);
        bundle.putString("contact", contact);
        bundle.putString("contact_tutorial", contact_tutorial);

        // Adds an empty record for today when there are no records or the newest is from another
        // day, and inserts its row so later updateData calls have a row to overwrite. With three
        // stored days and the last dated today, index is 2, the dates match and nothing is added.
        int index = recordDataList.size() - 1;
        if (index == -1) {
            recordDataList.add(recordData);
            recordDateList.add(sdf.format(Calendar.getInstance().getTime()));
            helper.insertData(today, gson.toJson(recordData, RecordData.class));
        } else if (index >= 0) {
            if (!(recordDataList.get(index).getRecord_date().equals(today))) {
                recordDataList.add(recordData);
                recordDateList.add(sdf.format(Calendar.getInstance().getTime()));
                helper.insertData(today, gson.toJson(recordData, RecordData.class));
            }
        }

        // The record lists are put in after today's entry is appended, so the fragments receive
        // it.
        bundle.putParcelableArrayList("recordDataList", recordDataList);
        bundle.putStringArrayList("recordDateList", recordDateList);
        bundle.putString("locale", locale);

        // Only the list and record fragments get the shared bundle here; view-more gets it when
        // its tab is chosen.
        listFragment.setArguments(bundle);
        recordFragment.setArguments(bundle);
    }

    /**
     * Shown once the update has downloaded; its action calls completeUpdate to install the update.
     */
    private void popupSnackbarForCompleteUpdate() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.main_layout), update_complete, Snackbar.LENGTH_LONG);
        snackbar.setAction(install_restart, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateManager.completeUpdate();
            }
        });

        snackbar.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new interstitial request on each resume, in addition to the one made in onCreate.
        ad.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == UPDATE_REQUEST_CODE) {
            // Any result other than RESULT_OK, such as backing out of the immediate update, shows
            // the update_cancel message.
            if (resultCode != RESULT_OK) {
                //유저가 업데이트 취소 시 안내 메시지
                Toast.makeText(this, update_cancel, Toast.LENGTH_SHORT).show();
            }
        }

        // Request 103 returns a RecordData, an edited ListData with its list position, and the
        // tutorial flags; data is read without a null check, so an OK result must carry these
        // extras.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                RecordData dialogResultData = data.getParcelableExtra("recordData");
                // Merges into the last record. If that record has names [A] with times [60] and
                // the result has [A, B] with [30, 10], A becomes 90 and B is appended with 10.
                RecordData mainData = recordDataList.get(recordDataList.size() - 1);

                if (dialogResultData.getRecord_time().size() > 0) {
                    Log.d("MainActivity", "onActivityResult - 2");
                    // The size is read on every pass, so names appended in this pass are matched
                    // too. An incoming name that appears twice and is new to today ends as one row.
                    for (int i = 0; i < dialogResultData.getRecord_name().size(); i++) {
                        boolean timerexist = false;
                        for (int j = 0; j < mainData.getRecord_name().size(); j++) {
                            Log.d("Result", "a = " + dialogResultData.getRecord_name().get(i) + "\n" + "b = " + mainData.getRecord_name().get(j));
                            if (dialogResultData.getRecord_name().get(i).equals(mainData.getRecord_name().get(j))) {
                                // Adds to every existing entry with the same name, not only the
                                // first match.
                                mainData.getRecord_time().set(j, mainData.getRecord_time().get(j) + dialogResultData.getRecord_time().get(i));
                                timerexist = true;
                            }
                        }

                        if (timerexist == false) {
                            mainData.getRecord_name().add(dialogResultData.getRecord_name().get(i));
                            mainData.getRecord_time().add(dialogResultData.getRecord_time().get(i));
                        }
                    }

                    recordDataList.set(recordDataList.size() - 1, mainData);
                }
                // recordFragment's arguments become a new bundle holding only the two record
                // lists, replacing the shared bundle.
                Bundle tempBundle = new Bundle();
                tempBundle.putStringArrayList("recordDateList", recordDateList);
                tempBundle.putParcelableArrayList("recordDataList", recordDataList);
                recordFragment.setArguments(tempBundle);

                int listPosition = data.getIntExtra("listposition", 9999);
                // The edited ListData replaces the entry at the returned position in both the
                // activity's list and the fragment's list, then the adapter is given the
                // activity's list.
                listDataArray.set(listPosition, data.getParcelableExtra("listData"));

                listFragment.listDataArray.set(listPosition, data.getParcelableExtra("listData"));
                // The returned tutorial flags become the activity's own, so the saveData call that
                // follows stores them.
                listFragment.tutorial = data.getParcelableExtra("tutorial");
                tutorial = listFragment.tutorial;
                listFragment.adapter.setItems(listDataArray);
                saveData();
            }
        }

    }

    /**
     * Writes the list and tutorial JSON to preferences, then overwrites the database row for the
     * last RecordData's own date with it, so a day begun before midnight keeps its row. Relies on
     * recordDataList being non-empty, which onCreate ensures.
     */
    public void saveData() {
        Log.d("MainActivity", "onActivityResult - 6");
        Type listType = new TypeToken<ArrayList<ListData>>() {
        }.getType();
        // Serialised with the same TypeToken type that onCreate uses to read it back.
        String result = gson.toJson(listDataArray, listType);
        String recordResult = gson.toJson(recordDataList.get(recordDataList.size() - 1), RecordData.class);
        SharedPreferences sharedPreferences = getSharedPreferences("shared", MODE_PRIVATE);

        String date = recordDataList.get(recordDataList.size() - 1).getRecord_date();

        // Only updates the row for that date; no new row is inserted here.
        helper.updateData(date, recordResult);
        String tutorial_result = gson.toJson(tutorial, Tutorial.class);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("permission", permission);
        editor.putString("save", result);
        editor.putString("tutorial", tutorial_result);
        // commit writes synchronously, so the preferences are on disk before onPause or onDestroy
        // returns.
        editor.commit();
    }

    /**
     * Fragment 에서 Override 할 수 있도록 만들기 위한 인터페이스 구현
     **/
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        // Replaces any earlier listener; passing null brings back the default back-key behaviour.
        this.listener = listener;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps changes even if the activity is killed afterwards without
        // reaching onDestroy.
        saveData();
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    //액션바 타이틀 설정
    public void onTitleSet(String addTitle) {
        // A new TextView is built on each call and set as the action bar's custom view, which
        // replaces the title.
        actionBar = getSupportActionBar();
        textView = new TextView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        textView.setLayoutParams(params);
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "swagger.ttf");
        textView.setTypeface(typeface); // 폰트
        textView.setTextColor(Color.WHITE);

        //Set Textsize
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        textView.setText(addTitle);
        // DISPLAY_SHOW_CUSTOM on its own hides the default title and shows only the custom view.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(textView);
    }

    @Override
    protected void onDestroy() {
        // Removes lists with an empty name before the final save; i-- re-checks the same index
        // because the next item shifts into it. Names ["", "", "Legs"] lose both empty entries and
        // keep "Legs".
        for (int i = 0; i < listDataArray.size(); i++) {
            if (listDataArray.get(i).getList_name().equals("")) {
                listDataArray.remove(i);
                i--;
            }
        }
        saveData();
        super.onDestroy();
    }

    @Override
    public void saveLapData() {
        // A copy of the stopwatch's current lap list is appended and saved right away.
        ListData listData = gson.fromJson(gson.toJson(stopWatchFragment.getListData()), ListData.class);
        listDataArray.add(listData);
        saveData();
        // Confirms the append with the localized added_to_the_list message.
        Toast.makeText(this, added_to_the_list, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void restoreData(Bundle savedState_listdata) {
        // Copies the stopwatch's "data" list into the stored state bundle, so saveState() must
        // already have supplied that bundle.
        saveState.putParcelableArrayList("data", savedState_listdata.getParcelableArrayList("data"));
    }

    @Override
    public void saveState(Bundle saveState) {
        // Keeps the fragment's bundle by reference; tab 2 hands it back as arguments.
        this.saveState = saveState;
    }

    /**
     * Returns a string resource in the given language without changing the activity's own
     * configuration: API 17 and up use a configuration context, older versions build a separate
     * Resources object.
     */
    public static String getStringByLocal(Activity mContext, int res, String local) {

        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
            // API 레벨 17 이상 일때 처리
            return getStringByLocalPlus17(mContext, res, local);

        } else {
            // API 레벨 17미만 일때 처리
            return getStringByLocalBefore17(mContext, res, local);
        }
    }

    /**
     * API레벨 17 이상용 함수
     * 지정된 언어로 설정된 Resouce의 String을 가져온다.
     *
     * @param activity : Context
     * @param resId    : R.strings languages...
     * @param language : "en", "ko" ...
     */
    private static String getStringByLocalPlus17(Activity activity, int resId, String language) {
        // A copy of the current configuration, so only the locale differs and the activity's
        // configuration is left as it is.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        Locale locale = new Locale(language);
        config.setLocale(locale);
        return activity.createConfigurationContext(config).getResources().getString(resId);
    }

    /**
     * API레벨 17 미만용 함수
     * 지정된 언어로 설정된 Resouce의 String을 가져온다.
     *
     * @param context  : Context
     * @param resId    : R.strings languages...
     * @param language : "en", "ko" ...
     */
    @SuppressWarnings("deprecation")
    private static String getStringByLocalBefore17(Context context, int resId, String language) {
        String result = "";

        Resources resources = context.getResources();
        AssetManager assetManger = resources.getAssets();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = new Configuration(resources.getConfiguration());
        Locale locale = new Locale(language);
        // Locale.setDefault changes the process-wide default locale, not just this lookup.
        Locale.setDefault(locale);
        config.locale = locale;
        Resources rs = new Resources(assetManger, dm, config);
        result = rs.getString(resId);

        // 설정을 다시 원래대로 돌려 놓는다.
        rs = new Resources(assetManger, dm, resources.getConfiguration());
        return result;
    }
}
