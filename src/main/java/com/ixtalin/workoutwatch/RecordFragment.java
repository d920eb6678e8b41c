/*
 * Shows a bar chart of total exercise time per recorded day, lists the exercises of a tapped day,
 * and exports all days to a shareable spreadsheet. onCreateView reads the day records and their
 * date strings from the fragment arguments. setRecord turns them into bar entries, bar labels and
 * x-axis labels, which the chart formatters then read by index. A chart selection fills
 * RecordListAdapter with that day's names and formatted times. The share menu item checks storage
 * permission and calls saveExcel, which writes an .xls file and hands it to a chooser; a second
 * back press within two seconds finishes the activity.
 */
package com.ixtalin.workoutwatch;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

public class RecordFragment extends Fragment implements OnBackPressedListener {

    ViewGroup viewGroup;
    RecyclerView record_list;
    BarChart record_chart;
    RecordListAdapter adapter;
    TextView record_date, record_detail;
    /**
     * Parallel to recordDataList: the date string at index i belongs to the record at index i, and
     * both the chart and the spreadsheet rely on that pairing.
     */
    ArrayList<String> recordDateList;
    ArrayList<RecordData> recordDataList;
    /**
     * Filled by setRecord with one entry per day, so index i matches bar i; values is built the
     * same way.
     */
    String[] labels; // xAxis
    String[] values; // yAxis
    /**
     * setRecord replaces this list, so barDataSet must be built after that call to see the new
     * entries.
     */
    List<BarEntry> entries = new ArrayList<>();
    BarDataSet barDataSet;
    BarData data;
    XAxis xAxis;
    YAxis yLAxis;
    YAxis yRAxis;
    YAxisValueFormatter valueFormatter;
    Calendar cal;
    Bundle bundle;
    boolean storage_permission;
    /**
     * Appended to the export file name and raised after each save, so saves on the same day get
     * distinct names such as (0), (1) and so on.
     */
    int save_cnt;

    /**
     * Time in milliseconds of the last back press that only showed the toast; it starts at 0, so
     * the first press always shows the toast.
     */
    long backKeyPressedTime;
    Toast toast;

    String
            locale,
            excel_share,
            storage_permission_message,
            no_savedata_message,
            back_button_message,
            license,
            set,
            date,
            sub,
            total,
            detail,
            minutes,
            seconds,
            exercise_time,
            exercise_name;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewGroup = (ViewGroup) inflater.inflate(R.layout.recordfragment, container, false);

        // The arguments must hold both lists: recordDateList is read for its size and
        // recordDataList is passed to setRecord, so neither may be missing.
        bundle = this.getArguments();
        locale = bundle.getString("locale");
        storage_permission = bundle.getBoolean("storage_permission");
        recordDataList = bundle.getParcelableArrayList("recordDataList");
        recordDateList = bundle.getStringArrayList("recordDateList");

        ((MainActivity) getActivity()).setOnBackPressedListener(this);
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);

        setHasOptionsMenu(true);

        excel_share = MainActivity.getStringByLocal(getActivity(), R.string.excel_share, locale);
        storage_permission_message = MainActivity.getStringByLocal(getActivity(), R.string.storage_permission_message, locale);
        no_savedata_message = MainActivity.getStringByLocal(getActivity(), R.string.no_savedata_message, locale);
        set = MainActivity.getStringByLocal(getActivity(), R.string.set, locale);
        date = MainActivity.getStringByLocal(getActivity(), R.string.date, locale);
        exercise_name = MainActivity.getStringByLocal(getActivity(), R.string.exercise_name, locale);
        sub = MainActivity.getStringByLocal(getActivity(), R.string.sub, locale);
        total = MainActivity.getStringByLocal(getActivity(), R.string.total, locale);
        detail = MainActivity.getStringByLocal(getActivity(), R.string.detail, locale);
        minutes = MainActivity.getStringByLocal(getActivity(), R.string.minutes, locale);
        seconds = MainActivity.getStringByLocal(getActivity(), R.string.seconds, locale);
        exercise_time = MainActivity.getStringByLocal(getActivity(), R.string.exercise_time, locale);
        back_button_message = MainActivity.getStringByLocal(getActivity(), R.string.back_button_message, locale);

        license = MainActivity.getStringByLocal(getActivity(), R.string.license, locale);

        toast = Toast.makeText(getContext(), back_button_message, Toast.LENGTH_SHORT);

        record_date = viewGroup.findViewById(R.id.record_date);
        record_list = viewGroup.findViewById(R.id.record_list);
        record_chart = viewGroup.findViewById(R.id.record_chart);
        record_detail = viewGroup.findViewById(R.id.record_detail);
        record_detail.setText(detail);
        adapter = new RecordListAdapter();

        record_list.setLayoutManager(new LinearLayoutManager(record_list.getContext()));
        record_list.setAdapter(adapter);

        cal = Calendar.getInstance();

        Log.d("recordfragment", "recordDateList size = " + recordDateList.size());

        // Must run before the data set is built, since it replaces entries and fills values and
        // labels, which the formatters below index into.
        setRecord(recordDataList);

        // 차트정보
        barDataSet = new BarDataSet(entries, exercise_time);
        barDataSet.setValueTextSize(13f);
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getBarLabel(BarEntry barEntry) {
                int pos = (int) barEntry.getX();
                return values[pos];
            }
        });

        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setColor(ColorTemplate.rgb("#3EC4F1"));

        data = new BarData(barDataSet);
        data.setBarWidth(0.5f);
        record_chart.setData(data);

        // x축 설정
        xAxis = record_chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(false);
        xAxis.enableGridDashedLine(8f, 40f, 0f);
        // One label per slot boundary, capped at 8: with 3 days four labels are forced at 0, 1, 2
        // and 3, and centering draws them between those boundaries, under each bar.
        final int labelCount = labels.length < 8 ? labels.length + 1 : 8;
        xAxis.setLabelCount(labelCount, true);
        // With the axis running from 0 to the number of days, each bar gets a slot one unit wide
        // with the bar at its middle.
        xAxis.setAxisMinimum(0);
        xAxis.setCenterAxisLabels(true);
        xAxis.setAxisMaximum(entries.size());
        Log.d("xAxis", "entries.size - " + entries.size());
        xAxis.setValueFormatter(new XAxisValueFormatter(labels));

        // y축 처리
        yLAxis = record_chart.getAxisLeft();
        // Left axis labels are hidden; the bar value labels carry the formatted time instead.
        yLAxis.setDrawLabels(false);
        valueFormatter = new YAxisValueFormatter(values);
        yLAxis.setValueFormatter(valueFormatter);
        yLAxis.setAxisMinimum(0);

        yRAxis = record_chart.getAxisRight();
        yRAxis.setEnabled(false);

        record_chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The entry x is i + 0.5, so the cast yields the day index i used for both
                // recordDataList and recordDateList.
                RecordData recordData = recordDataList.get((int) e.getX());
                ArrayList<String> times = new ArrayList<>();
                // The loop runs over the names, so each name gets the time at the same index,
                // formatted in minutes and seconds.
                for(int i = 0; i < recordData.getRecord_name().size(); i++)
                    times.add(valueFormat(recordData.getRecord_time().get(i)));
                record_date.setText(recordDateList.get((int)e.getX()));
                adapter.setItems(recordData.getRecord_name(), times);
                adapter.notifyDataSetChanged();
                record_list.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected() {
                // Clearing the selection empties the exercise list by giving the adapter two new
                // empty lists.
                adapter.setItems(new ArrayList<String>(), new ArrayList<String>());
                adapter.notifyDataSetChanged();
                record_list.setAdapter(adapter);
            }
        });

        record_chart.setHorizontalScrollBarEnabled(true);
        record_chart.setFitBars(true);
        record_chart.setDoubleTapToZoomEnabled(false);
        record_chart.setDescription(null);
        record_chart.setPinchZoom(false);
        record_chart.setScaleEnabled(false);
        // At most seven days are visible at once; moving to x = entries.size() scrolls to the
        // right end, so the last days in the list show first.
        record_chart.setVisibleXRangeMaximum(7);
        record_chart.moveViewToX(entries.size());
        record_chart.animateXY(1000, 1000);
        record_chart.invalidate();

        // A retained instance keeps its fields, save_cnt included, across configuration changes.
        setRetainInstance(true);

        return viewGroup;
    }

    /**
     * Builds one sheet with a header row in row 0 and then one row per exercise starting at row 1,
     * so a day with no exercises adds no rows.
     */
    public void saveExcel(){
        Workbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet();
        Row row = null;
        Cell cell = null;

        int rowNum = 1;

        // title
        row = sheet.createRow(0);
        cell = row.createCell(0);
        cell.setCellValue(date);
        cell = row.createCell(1);
        cell.setCellValue(exercise_name);
        cell = row.createCell(2);
        cell.setCellValue(sub);
        cell = row.createCell(3);
        cell.setCellValue(total);

        for(int i = 0; i < recordDataList.size(); i++){
            if(recordDataList.get(i).getRecord_name().size() > 1){
                // A day with three exercises starting at row 1 merges rows 1 to 3 in column 0
                // (date) and column 3 (day total), so each value is shown once for the whole day.
                sheet.addMergedRegion(new CellRangeAddress(rowNum, rowNum + recordDataList.get(i).getRecord_name().size() - 1 ,0,0));
                sheet.addMergedRegion(new CellRangeAddress(rowNum, rowNum + recordDataList.get(i).getRecord_name().size() - 1 ,3,3));
            }
            for(int j = 0; j < recordDataList.get(i).getRecord_name().size(); j++){
                Log.d("RF", "i = " + i + "\ngetRecord_name().size() = " + recordDataList.get(i).getRecord_name().size());
                row = sheet.createRow(rowNum++);
                cell = row.createCell(0);
                cell.setCellValue(recordDateList.get(i));
                cell = row.createCell(1);
                cell.setCellValue(recordDataList.get(i).getRecord_name().get(j));
                cell = row.createCell(2);
                cell.setCellValue(valueFormatSave(recordDataList.get(i).getRecord_time().get(j)));
                cell = row.createCell(3);
                // The day total is recomputed on each of that day's rows; within a merged range
                // only the first row's cell is displayed.
                long time = 0;
                for(long l : recordDataList.get(i).getRecord_time())
                    time += l;

                cell.setCellValue(valueFormatSave(time));
            }
        }

        // Every column is widened by 1000 units (1/256 of a character width each), and the time
        // column by 2000 in all.
        for(int i = 0; i < 4; i++){
            // 셀 너비 조정
            sheet.setColumnWidth(i, sheet.getColumnWidth(i) + 1000);
            if(i == 2)
                sheet.setColumnWidth(i, sheet.getColumnWidth(i) + 1000);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The name is the current date plus the save counter, and the file goes in the
        // app-specific external files directory.
        String path = sdf.format(cal.getTime()) + " (" + save_cnt + ")";
        File xlsFile = new File(getActivity().getExternalFilesDir(null), path + ".xls");
        save_cnt++;
        try (FileOutputStream fileOutputStream = new FileOutputStream(xlsFile)) {
            workbook.write(fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
            // A file that could not be written is not shared.
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        // The file is exposed through the app's FileProvider authority, so the receiving app reads
        // it through a content URI rather than a file path.
        Uri contentUri = FileProvider.getUriForFile(getActivity().getApplicationContext(),"com.ixtalin.workoutwatch.fileProvider",xlsFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/excel");
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        startActivity(Intent.createChooser(intent, excel_share));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch(item.getItemId()){
            case R.id.menu_shared:
                // storage_permission comes from the arguments and from checkSelfPermission, which
                // runs again on each press until it is set, so a grant made through the request
                // dialog counts on the next press.
                if(!storage_permission)
                    checkSelfPermission();
                // MainActivity always adds today's record, so the list is never empty; count the
                // exercises instead.
                int exercises = 0;
                for(RecordData recordData : recordDataList)
                    exercises += recordData.getRecord_name().size();
                if(storage_permission) {
                    if(exercises > 0)
                        saveExcel();
                    else
                        Toast.makeText(getActivity(), no_savedata_message,Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getActivity(), storage_permission_message, Toast.LENGTH_SHORT).show();
                }
                break;
            // Shows the chart library's license text in a plain dialog.
            case R.id.menu_more:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Open Source License")
                        .setMessage("●MPAndroidChart\n\n" + license);
                AlertDialog dialog = builder.create();
                dialog.show();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects every missing storage permission into a space-separated string, then splits it back
     * into an array for a single request with code 1; when none is missing it sets
     * storage_permission directly.
     */
    public void checkSelfPermission() {
        String temp = "";

        //파일 읽기 권한 확인
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            temp += Manifest.permission.READ_EXTERNAL_STORAGE + " ";
        }

        //파일 쓰기 권한 확인
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            temp += Manifest.permission.WRITE_EXTERNAL_STORAGE + " ";
        }

        if (TextUtils.isEmpty(temp) == false) {
            // 권한 요청
            ActivityCompat.requestPermissions(getActivity(), temp.trim().split(" "),1);
        } else {
            // 모두 허용 상태
            storage_permission = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_record, menu);

        // Assumes the first two items of menu_record are share and more, each with an icon; mutate
        // gives each drawable its own state, so the white tint does not change other users of the
        // same resource.
        Drawable iconShared = menu.getItem(0).getIcon();
        iconShared.mutate();
        iconShared.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable iconMore = menu.getItem(1).getIcon();
        iconMore.mutate();
        iconMore.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onBackPressed() {
        // A press at time t shows the toast; another press before t + 2000 ms finishes the
        // activity, while a later press restarts the two-second window.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            toast.show();
            return;
        }
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            getActivity().finish();
            toast.cancel();
        }
    }

    /**
     * Sums each day's record times in milliseconds into one bar whose height is in seconds, so a
     * total of 90000 ms gives 90. values and labels are rebuilt with one slot per day; the labels
     * come from recordDateList rather than the parameter.
     */
    public void setRecord(ArrayList<RecordData> recordDataList){
        entries = new ArrayList<>();

        long workTime[] = new long[recordDataList.size()];
        values = new String[recordDataList.size()];
        for(int i = 0; i < recordDataList.size(); i++){
            workTime[i] = 0;
            for(int j = 0; j < recordDataList.get(i).getRecord_time().size(); j++){
                workTime[i] += recordDataList.get(i).getRecord_time().get(j);
            }

            entries.add(new BarEntry((i)+0.5f, workTime[i]/1000f));
            // A day with no time gets an empty bar label instead of a zero duration.
            if(workTime[i] == 0)
                values[i] = "";
            else
                values[i] = valueFormat(workTime[i]);
        }

        labels = new String[recordDataList.size()];
        for(int i = 0; i < recordDataList.size(); i++) {
            // Takes characters 5 to 9 of each date string; for a string shaped like yyyy-MM-dd
            // that is the MM-dd part, and the string must be at least 10 characters long.
            labels[i] = recordDateList.get(i).substring(5, 10);
            Log.d("setRecord()", "date = " + labels[i]);
        }
    }

    /**
     * Drops the milliseconds by integer division, then splits the whole seconds: 125000 ms gives
     * 125 s, shown as 2 minutes and 5 seconds with the localized unit words.
     */
    public String valueFormat(long time){
        time /= 1000;
        String value;
        value = time /60 + " " + minutes;
        value += " " + time%60 + " " + seconds;

        return value;
    }

    /**
     * Same split as valueFormat but written as zero-padded mm:ss, so 65000 ms gives "01:05".
     * Minutes are not wrapped into hours: 3725000 ms gives "62:05", and 100 minutes or more gives
     * three digits.
     */
    public String valueFormatSave(long time) {
        time /= 1000;
        String min = time / 60 + "";
        String sec = time % 60 + "";

        if (min.length() == 1)
            min = "0" + min;
        if (sec.length() == 1)
            sec = "0" + sec;

        return min + ":" + sec;
    }
}
