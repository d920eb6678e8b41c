package com.ixtalin.workoutwatch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Bottom sheet that lists stopwatch laps. The lap list is handed to the host activity on pause and
 * comes back as the "data" argument.
 */
public class StopWatchBottomFragment extends Fragment {

    RecyclerView stop_bottom_list;
    TextView stop_bottom_title;
    NestedScrollView stop_bottom_scroll;
    LapsAdapter adapter;
    OnSaveLapDataListener listener;
    ArrayList<LapData> data;
    Button stop_bottom_add;
    ViewGroup viewGroup;

    String add_to_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts with an empty list. It is replaced by the "data" argument, if present, after the
        // adapter is set up.
        viewGroup = (ViewGroup) inflater.inflate(R.layout.stopwatch_bottom, container, false);

        data = new ArrayList<LapData>();
        add_to_list = MainActivity.getStringByLocal(getActivity(), R.string.add_to_list, MainActivity.locale);

        stop_bottom_list = viewGroup.findViewById(R.id.stop_bottom_list);
        stop_bottom_title = viewGroup.findViewById(R.id.stop_bottom_title);
        stop_bottom_scroll = viewGroup.findViewById(R.id.stop_bottom_scroll);
        // The host activity must implement OnSaveLapDataListener, or this cast throws.
        listener = (OnSaveLapDataListener)getActivity();

        adapter = new LapsAdapter();
        adapter.setItems(data);
        stop_bottom_list.setLayoutManager(new LinearLayoutManager(stop_bottom_list.getContext()));
        stop_bottom_list.addItemDecoration(new DividerItemDecoration(stop_bottom_list.getContext(), LinearLayoutManager.VERTICAL));
        stop_bottom_list.setAdapter(adapter);

        stop_bottom_add = viewGroup.findViewById(R.id.stop_bottom_add);
        stop_bottom_add.setText(add_to_list);
        stop_bottom_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.saveLapData();
            }
        });

        if(getArguments() != null){
            data = getArguments().getParcelableArrayList("data");
            adapter.setItems(data);
        }

        return viewGroup;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the listener again if it was not set when the view was created.
        if(listener == null){
            listener = (OnSaveLapDataListener)getActivity();
        }
    }

    /**
     * For a checked lap, the split is its total minus the total of the latest checked lap numbered
     * one lower, the previous lap of the same exercise. For example, lap 2 at 95000 with lap 1 at
     * 60000 gives 35000. The first lap's split is its total. If no earlier lap is found, the time
     * stays as given. Unchecked entries are added as they are.
     */
    public void addItem(LapData l){
        if(l.isCheck()){
            if(l.getLap_count() > 1){
                for(int i = data.size() - 1; i >= 0; i--){
                    if(data.get(i).isCheck() && data.get(i).getLap_count()+1 == l.getLap_count()){
                        l.setTime(l.getTotal()-data.get(i).getTotal());
                        break;
                    }
                }
            }else {
                l.setTime(l.getTotal());
            }
        }
        data.add(l);
        adapter.notifyItemInserted(data.size()-1);
    }

    /**
     * Empties the list the adapter shows, so later addItem calls append to it.
     */
    public void itemReset(){
        adapter.removeAll();
    }

    public interface OnSaveLapDataListener{
        void saveLapData();
        void restoreData(Bundle bundle);
    }

    /**
     * Hands the current laps to the host under "data", the same key onCreateView reads back from
     * its arguments.
     */
    @Override
    public void onPause() {
        super.onPause();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", data);
        listener.restoreData(bundle);
    }

}
