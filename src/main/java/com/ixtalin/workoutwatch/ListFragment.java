/*
 * Shows the saved workout lists in a RecyclerView and lets the user add, rename, change the repeat
 * count of, delete and open them, writing confirmed changes to SharedPreferences as JSON. The
 * list, the tutorial state and the locale arrive as fragment arguments, and every message and
 * dialog label is resolved once in onCreateView for that locale. A row added from the menu starts
 * with an empty name and sits at the end of listDataArray until it is named; row taps, onPause and
 * saveData all treat such an unnamed row as a placeholder to drop or skip. Opening a list launches
 * TimerActivity through the host activity with request code 103, so the result goes to the
 * activity rather than to this fragment.
 */
package com.ixtalin.workoutwatch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * listDataArray is the working copy of the lists and adapter renders it; most edit paths change
 * listDataArray, push it to the adapter with setItems and notifyDataSetChanged, and persist it
 * with saveData.
 */
public class ListFragment extends Fragment implements OnBackPressedListener {
    RecyclerView recyclerView_main;
    ArrayList<ListData> listDataArray;
    ListData listData;
    Calendar cal;
    ActionBar actionBar;
    Toast toast;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    long backKeyPressedTime;
    /**
     * Shared Gson instance from MainActivity, used by saveData to serialise both the list and the
     * tutorial state.
     */
    Gson gson = MainActivity.gson;
    Type listType;
    InputMethodManager imm;
    RecyclerAdapter adapter;
    String contact;
    String contact_tutorial;
    Tutorial tutorial;
    ViewGroup viewGroup;
    boolean permission;
    String locale;
    String complete_save;
    String tutorial_memo;
    String permission_granted;
    String permission_denied;
    String add_message;
    String ready;
    String back_button_message;
    String delete_check;
    String delete_question;
    String modified_check;
    String modified_question;
    String yes;
    String no;
    String input_name;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        viewGroup= (ViewGroup) inflater.inflate(R.layout.listfragment, container, false);
        ((MainActivity)getActivity()). setOnBackPressedListener(this);
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);

        Bundle bundle=getArguments();
        // A locale missing from the arguments becomes an empty string, and that value is passed
        // unchanged to every getStringByLocal call below.
        locale=bundle.getString("locale","");

         complete_save= MainActivity.getStringByLocal(getActivity(), R.string.complete_save, locale);
         tutorial_memo= MainActivity.getStringByLocal(getActivity(), R.string.tutotial_memo, locale);
         permission_granted= MainActivity.getStringByLocal(getActivity(), R.string.permission_granted, locale);
         permission_denied=MainActivity.getStringByLocal(getActivity(),R.string.permission_denied,locale );
         add_message= MainActivity.getStringByLocal(getActivity(), R.string.add_message, locale);
         ready=MainActivity.getStringByLocal(getActivity(),R.string.ready,locale );
         back_button_message=MainActivity.getStringByLocal(getActivity(),R.string.back_button_message,locale );
         delete_check=MainActivity.getStringByLocal(getActivity(),R.string.delete_check,locale );
         delete_question=MainActivity.getStringByLocal(getActivity(),R.string.delete_question,locale );
         modified_check=MainActivity.getStringByLocal(getActivity(),R.string.modified_check,locale );
         modified_question=MainActivity.getStringByLocal(getActivity(),R.string.modified_question,locale );
         yes= MainActivity.getStringByLocal(getActivity(), R.string.yes, locale);
         no= MainActivity.getStringByLocal(getActivity(), R.string.no, locale);
         input_name= MainActivity.getStringByLocal(getActivity(), R.string.input_name, locale);

        //item추가를 위한 메뉴 리스트를 위해 설정
        listDataArray= getArguments().getParcelableArrayList("listDataArray");
        tutorial=getArguments().getParcelable("tutorial");
        setHasOptionsMenu(true);
        listType = new TypeToken<ArrayList<ListData>>() {
        }.getType();
        // A single toast instance is kept so that onBackPressed can show it on the first press and
        // cancel it when the activity finishes.
        toast=Toast.makeText(getContext(),back_button_message,Toast.LENGTH_SHORT);
        //초기화
        recyclerView_main = viewGroup.findViewById(R.id.recyclerView_main);

        adapter=new RecyclerAdapter(recyclerView_main.getContext(), getActivity());
        imm= (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        adapter.setImm(imm);

        recyclerView_main.setLayoutManager(new LinearLayoutManager(recyclerView_main.getContext()));
        recyclerView_main.addItemDecoration(new DividerItemDecoration(recyclerView_main.getContext(), LinearLayoutManager.VERTICAL));
        recyclerView_main.setAdapter(adapter);

        adapter.setOnListViewClickListener(new OnListViewClickListener(){

            @Override
            public void onListViewClick(RecyclerAdapter.ItemViewHolder holder, View v, int position) {
                // A trailing row with an empty name is the unsaved placeholder from the add menu;
                // while it exists, tapping any row discards the placeholder instead of opening a
                // list.
                if(listDataArray.size()>0&&listDataArray.get(listDataArray.size()-1).getList_name().equals("")) {
                    listDataArray.remove(listDataArray.size() - 1);
                    adapter.setItems(listDataArray);
                    adapter.notifyDataSetChanged();

                }
                else {
                    // The launch goes through the activity, so the activity handles request code
                    // 103 and its result; the full array, the tapped position and that item are
                    // all passed along.
                    Intent intent=new Intent(getActivity(), TimerActivity.class);
                    intent.putExtra("listDataArray", listDataArray);
                    intent.putExtra("listposition", holder.getAdapterPosition());
                    intent.putExtra("listData", listDataArray.get(position));
                    intent.putExtra("requestCode", 103);
                    intent.putExtra("tutorial",tutorial);
                    intent.putExtra("permission", permission);
                    intent.putExtra("locale",locale);
                    getActivity().startActivityForResult(intent, 103);
                    // Persists the lists and the tutorial state as they stand when the timer is
                    // opened.
                    saveData();
                }
            }

            @Override
            public void onListViewDeleteClick(RecyclerAdapter.ItemViewHolder holder, View v, int position) {
               deleteDialog(position);
            }

            @Override
            public void onListViewSettingClick(RecyclerAdapter.ItemViewHolder holder, View v, int position) {
                // An empty name is rejected with a toast, an unchanged name and repeat count only
                // call adapter.fold, and any real change goes through the confirmation in
                // modDialog.
                if(holder.list_name_mod.getText().toString().equals("")){
                    Toast.makeText(getContext(),input_name,Toast.LENGTH_SHORT).show();
                }
                else if(holder.list_name_mod.getText().toString().equals(listDataArray.get(position).getList_name())&&holder.list_repeat_mod.getValue()==(listDataArray.get(position).getRepeat())){
                    adapter.fold();
                }
                else {
                    modDialog(position, holder.list_name_mod.getText().toString(), holder.list_repeat_mod.getValue());
                }

            }

            @Override
            public void onListViewArrowClick(RecyclerAdapter.ItemViewHolder holder, View v, int position) {

                // Same checks as the settings button, except that an unchanged entry leaves
                // everything as it is instead of folding.
                if(holder.list_name_mod.getText().toString().equals("")){
                    Toast.makeText(getContext(),input_name,Toast.LENGTH_SHORT).show();
                }
                else if(holder.list_name_mod.getText().toString().equals(listDataArray.get(position).getList_name())&&holder.list_repeat_mod.getValue()==(listDataArray.get(position).getRepeat())){

                }
                else {
                    modDialog(position, holder.list_name_mod.getText().toString(), holder.list_repeat_mod.getValue());
                }
            }

        });



        cal=Calendar.getInstance();

        contact= getArguments().getString("contact");
        contact_tutorial =getArguments().getString("contact_tutorial");

         //처음에만 listData sample을 띄우고,
        tutorial=getArguments().getParcelable("tutorial");
        listDataArray= getArguments().getParcelableArrayList("listDataArray");

        // On first run, while the tutorial has not started, a list named "sample" with no timers
        // and one repeat is appended, the tutorial is marked started, and saveData stores the
        // started flag together with the list.
        if(tutorial!=null&&!tutorial.isStart()){
            ListData data=new ListData("sample",new ArrayList<>(),1,ready);
            listDataArray.add(data);
            adapter.setItems(listDataArray);
            tutorial.setStart(true);
            saveData();
        }


        adapter.setItems(listDataArray);
        adapter.notifyDataSetChanged();


        return viewGroup;
    }



    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen drops a still-unnamed trailing row from memory, in line with
        // saveData, which never stores it.
        if(listDataArray.size()>0&&listDataArray.get(listDataArray.size()-1).getList_name().equals("")) {
            listDataArray.remove(listDataArray.size() - 1);
            adapter.setItems(listDataArray);
            adapter.notifyDataSetChanged();
        }
    }

    //listDataArray를 JSON으로 변환해 SharedPreferences에 저장
    public void saveData(){
        // The TypeToken describes ArrayList<ListData>, so Gson serialises the elements with their
        // generic type.
        Type get_type = new TypeToken<ArrayList<ListData>>() {
        }.getType();
        // A row added from the menu and not yet named is left out of the stored list.
        ArrayList<ListData> named=new ArrayList<>();
        for(ListData data : listDataArray) if(!data.getList_name().equals("")) named.add(data);
        String json=gson.toJson(named,get_type);
        // Everything goes into the private preferences file "shared": the permission flag under
        // "permission", the list JSON under "save" and, when present, the tutorial JSON under
        // "tutorial".
        SharedPreferences.Editor editor=getActivity().getSharedPreferences("shared",Context.MODE_PRIVATE).edit();
        editor.putBoolean("permission",permission);
        editor.putString("save", json);
        if(tutorial!=null) editor.putString("tutorial", gson.toJson(tutorial, Tutorial.class));
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // not checked here.
        editor.commit();

    }

    /**
     * Asks before deleting the row at position. The positive button carries the no label and only
     * folds, while the negative button carries yes and performs the delete.
     */
    public void deleteDialog(int position){
        AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
        builder.setTitle(delete_check);
        builder.setMessage(delete_question);
        builder.setPositiveButton(no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adapter.fold();
            }
        });
        builder.setNegativeButton(yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is removed from the adapter's list, and listDataArray is then set to
                // that list so that saveData writes what the adapter shows.
                adapter.getItems().remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyDataSetChanged();
                listDataArray=adapter.getItems();
                saveData();
            }
        });
        builder.show();
    }

    /**
     * Confirms an edit of the row at position to the given name and repeat count; declining only
     * closes the dialog and leaves the data and the editor as they are.
     */
    public void modDialog(int position, String name, int repeat){
        AlertDialog.Builder mod_question=new AlertDialog.Builder(getContext());
        mod_question.setTitle(modified_check);
        mod_question.setMessage(modified_question);
        mod_question.setPositiveButton(no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mod_question.setNegativeButton(yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stored object is updated in place and set again in both the array and the
                // adapter, then saved and folded.
                listData=listDataArray.get(position);
                listData.setList_name(name);
                listData.setRepeat(repeat);
                listDataArray.set(position, listData);
                adapter.setItem(position, listData);
                adapter.notifyDataSetChanged();
                saveData();
                adapter.fold();
                // After a confirmed edit, a list whose getList holds exactly one element opens
                // straight in TimerActivity with the same extras as a row tap.
                if(listData.getList().size()==1){
                    Intent intent=new Intent(getActivity(), TimerActivity.class);
                    intent.putExtra("listDataArray", listDataArray);
                    intent.putExtra("listposition", position);
                    intent.putExtra("listData", listDataArray.get(position));
                    intent.putExtra("requestCode", 103);
                    intent.putExtra("tutorial",tutorial);
                    intent.putExtra("permission", permission);
                    intent.putExtra("locale",locale);
                    getActivity().startActivityForResult(intent, 103);
                }

            }
        });
        mod_question.show();

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_list, menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_add:
                // Only one unnamed row may exist. If the last row is still unnamed, a toast asks
                // the user to finish it and the event falls through to super. Otherwise a row with
                // an empty name, no timers, one repeat and the ready text is appended, and it is
                // not saved until it is named.
                if(adapter.getItemCount()!=0&&adapter.getItem(adapter.getItemCount()-1).getList_name().equals("")) {
                    Toast.makeText(getContext(), add_message, Toast.LENGTH_SHORT).show();

                }
                else{
                    adapter.fold();
                    ListData data = new ListData("", new ArrayList<>(),1, ready);
                    listDataArray.add(data);
                    adapter.setItems(listDataArray);
                    adapter.notifyDataSetChanged();
                    return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Press twice to exit: a press more than 2000 ms after the last recorded one stores the
        // time and shows the toast, and a press within that window finishes the activity. Example:
        // presses at 10000 and 11500 ms exit, since 11500 <= 12000, while a second press at 12500
        // only shows the toast again.
        if(System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            toast.show();
            return;
        }
        if(System.currentTimeMillis() <= backKeyPressedTime + 2000) {

            getActivity().finish();
            toast.cancel();
        }
    }


}
