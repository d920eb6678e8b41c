/*
 * One day's workout totals: a date key plus two parallel lists in which the name at index i goes
 * with the time at i. It is Parcelable so it can travel in bundles and intents; the parcel order
 * is date, names, then times, and the reading constructor must read them in that same order.
 */
package com.ixtalin.workoutwatch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecordData implements Parcelable {
    /**
     * Text date that serves as this record's database key in MainActivity.
     */
    String record_date;
    ArrayList<String> record_name;
    /**
     * Time per name, kept at the same index as its name; MainActivity adds incoming times to these
     * totals.
     */
    ArrayList<Long> record_time;

    public String getRecord_date() {
        return record_date;
    }

    public void setRecord_date(String record_date) {
        this.record_date = record_date;
    }

    public ArrayList<String> getRecord_name() {
        return record_name;
    }

    public void setRecord_name(ArrayList<String> record_name) {
        this.record_name = record_name;
    }

    public ArrayList<Long> getRecord_time() {
        return record_time;
    }

    public void setRecord_time(ArrayList<Long> record_time) {
        this.record_time = record_time;
    }

    /**
     * Starts with empty lists, so the getters return lists rather than null until a setter
     * replaces them.
     */
    public RecordData(String record_date) {

        this.record_date = record_date;
        record_name = new ArrayList<>();
        record_time = new ArrayList<>();
    }

    protected RecordData(Parcel in) {
        record_date = in.readString();
        record_name = new ArrayList<>();
        in.readStringList(record_name);
        record_time = new ArrayList<>();
        // readList with a null class loader is enough because the elements are Long values, which
        // Parcel reads and writes itself.
        in.readList(record_time, null);
    }

    public static final Creator<RecordData> CREATOR = new Creator<RecordData>() {
        @Override
        public RecordData createFromParcel(Parcel in) {
            return new RecordData(in);
        }

        @Override
        public RecordData[] newArray(int size) {
            return new RecordData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(record_date);
        dest.writeStringList(record_name);
        dest.writeList(record_time);
    }
}
