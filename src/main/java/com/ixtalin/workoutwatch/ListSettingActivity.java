/*
 * Collects a name and a repeat count for a new workout list and returns them to the caller as a
 * fresh ListData. The caller supplies the locale, the target listposition and the existing lists,
 * which are used only to reject a duplicate name. Saving sets RESULT_OK with request code 102 in
 * the result intent and finishes, and backing out after typing a name first asks whether to save.
 */
package com.ixtalin.workoutwatch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class ListSettingActivity extends AppCompatActivity {
    Intent intent;
    Calendar cal;
    NumberPicker list_repeat_mod;
    EditText list_name_mod;
    Button list_save_button;
    ArrayList<ListData> listDataArray;
    ListData listData;
    int listposition;
    int[] dayToInt;
    String locale;
    String ready;
    String input_name;
    String overlap_name;
    String no;
    String yes;
    String save_check;
    String save_question;
    String name_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_setting);
        intent=getIntent();
        locale=intent.getStringExtra("locale");
        // 9999 is the fallback when the caller passes no position; it is sent back unchanged in
        // the result.
        listposition=intent.getIntExtra("listposition",9999);
        listDataArray=intent.getParcelableArrayListExtra("listDataArray");
        cal=Calendar.getInstance();

        ready= MainActivity.getStringByLocal(this, R.string.ready, locale);
        input_name= MainActivity.getStringByLocal(this, R.string.input_name, locale);
        overlap_name= MainActivity.getStringByLocal(this, R.string.overlap_name, locale);
        save_check= MainActivity.getStringByLocal(this, R.string.save_check, locale);
        save_question= MainActivity.getStringByLocal(this, R.string.save_question, locale);
        yes= MainActivity.getStringByLocal(this, R.string.yes, locale);
        no= MainActivity.getStringByLocal(this, R.string.no, locale);
        name_hint= MainActivity.getStringByLocal(this, R.string.name_hint, locale);
        //초기화
        list_repeat_mod=findViewById(R.id.list_repeat_mod);
        // The repeat count ranges from 1 to 9 and starts at 1.
        list_repeat_mod.setMaxValue(9);
        list_repeat_mod.setMinValue(1);
        list_repeat_mod.setValue(1);

        list_name_mod=findViewById(R.id.list_name_mod);
        list_name_mod.setHint(name_hint);
        dayToInt=new int[7];
        list_save_button=findViewById(R.id.list_save_button);

        list_save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });

    }
    public void sendData(){
        String list_name=list_name_mod.getText().toString();
        // Empty names are refused with a toast. A name is then compared exactly, case and spacing
        // included, against every existing list, and any match stops the save.
        if(list_name.equals("")){
            Toast.makeText(this,input_name,Toast.LENGTH_SHORT).show();
        }
        else {
            for (int i=0; i<listDataArray.size(); i++){
                if(list_name.equals(listDataArray.get(i).list_name)){
                    Toast.makeText(this,overlap_name,Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The new list starts with no timers, the chosen repeat count and the ready text; the
            // result carries it along with the incoming listposition and request code 102.
            listData=new ListData(list_name_mod.getText().toString(),new ArrayList<TimerData>(),list_repeat_mod.getValue(), ready);
            intent=new Intent();
            intent.removeExtra("listData");
            intent.putExtra("listposition",listposition);
            intent.putExtra("listData",listData);
            intent.putExtra("requestCode",102);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
    //이름이 비어 있으면 그냥 나가고, 입력했으면 저장할지 묻기
    @Override
    public void onBackPressed(){
        String list_name=list_name_mod.getText().toString();
        if(list_name.equals("")) {
            super.onBackPressed();
        }
        else {
            modDialog();
        }
    }

    public void modDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(save_check);
        builder.setMessage(save_question);
        // As in the fragment's dialogs, the positive slot shows no, which leaves through normal
        // back handling without setting a result. The negative slot shows yes and runs sendData,
        // which keeps the screen open if the name is a duplicate.
        builder.setPositiveButton(no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListSettingActivity.super.onBackPressed();
            }
        });
        builder.setNegativeButton(yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendData();
            }
        });
        builder.show();

    }
}
