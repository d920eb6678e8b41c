package com.ixtalin.workoutwatch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One routine: its name, its timer entries and how many rounds it repeats. Entry 0 is always the
 * preparation entry, so exercises are indexed from 1.
 */
public class ListData implements Parcelable {
    String list_name;
    private ArrayList<TimerData> list;
    private int repeat;

    /**
     * Puts the preparation entry named ready at index 0 of list: 10 s, no rest, one set.
     */
    public ListData(String list_name, ArrayList<TimerData> list, int repeat, String ready) {
        this.list_name = list_name;
        this.list = list;
        this.repeat = repeat;
        list.add(0, new TimerData(R.drawable.list_title, ready, 10000, 0, 1, 0));
    }

    protected ListData(Parcel in) {
        list_name = in.readString();
        list = in.createTypedArrayList(TimerData.CREATOR);
        repeat = in.readInt();
    }

    public static final Creator<ListData> CREATOR = new Creator<ListData>() {
        @Override
        public ListData createFromParcel(Parcel in) {
            return new ListData(in);
        }

        @Override
        public ListData[] newArray(int size) {
            return new ListData[size];
        }
    };

    public String getList_name() {
        return list_name;
    }

    public void setList_name(String list_name) {
        this.list_name = list_name;
    }

    public ArrayList<TimerData> getList() {
        return list;
    }

    public void setList(ArrayList<TimerData> list) {
        this.list = list;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(list_name);
        dest.writeTypedList(list);
        dest.writeInt(repeat);
    }
}
