/*
 * Parcelable value for one stopwatch row, with plain getters and setters. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them: name, lap_count, check as a
 * byte, total, time. A field added to one side must therefore be added at the same place on the
 * other, or every later field would read the wrong bytes.
 */
package com.ixtalin.workoutwatch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stopwatch row. Unchecked, it starts an exercise (name, exercise number in lap_count);
 * checked, it is a lap with its number, split (time) and total in milliseconds.
 */
public class LapData implements Parcelable {
    private String name;
    private int lap_count;
    private boolean check;
    private long total;
    private long time;

    public LapData() {
    }

    protected LapData(Parcel in) {
        name = in.readString();
        lap_count = in.readInt();
        // Any non-zero byte reads back as true. writeToParcel only ever writes 1 or 0.
        check = in.readByte() != 0;
        total = in.readLong();
        time = in.readLong();
    }

    /**
     * Android looks up this static field to rebuild LapData objects and arrays from a Parcel.
     */
    public static final Creator<LapData> CREATOR = new Creator<LapData>() {
        @Override
        public LapData createFromParcel(Parcel in) {
            return new LapData(in);
        }

        @Override
        public LapData[] newArray(int size) {
            return new LapData[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLap_count() {
        return lap_count;
    }

    public void setLap_count(int lap_count) {
        this.lap_count = lap_count;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(lap_count);
        // A boolean travels as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (check ? 1 : 0));
        dest.writeLong(total);
        dest.writeLong(time);
    }
}
