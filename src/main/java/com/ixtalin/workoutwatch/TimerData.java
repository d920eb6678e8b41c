/*
 * Holds one timer step: an image id, a name, exercise time, rest time, a repeat count and a turn.
 * It is Parcelable, so it can travel in intents and bundles, such as the save_data result read by
 * TimerActivity. Time and rest are in milliseconds, as the list rows divide them by 1000 for
 * display.
 */
package com.ixtalin.workoutwatch;

import android.os.Parcel;
import android.os.Parcelable;

public class TimerData implements Parcelable {
    private int image;
    private String name;
    private long time;
    private long rest;
    private int repeat;
    private int turn;
    private int position;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getRest() {
        return rest;
    }

    public void setRest(long rest) {
        this.rest = rest;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public TimerData(int image, String name, long time, long rest, int repeat, int turn) {
        this.image = image;
        this.name = name;
        this.time = time;
        this.rest = rest;
        this.repeat = repeat;
        this.turn = turn;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other garbles every field after the change. position is not part of the parcel.
     */
    protected TimerData(Parcel parcel) {
        image = parcel.readInt();
        name = parcel.readString();
        time = parcel.readLong();
        rest = parcel.readLong();
        repeat = parcel.readInt();
        turn = parcel.readInt();

    }

    /**
     * Android looks up this static CREATOR to rebuild TimerData objects and arrays from a parcel.
     */
    public static final Creator<TimerData> CREATOR = new Creator<TimerData>() {
        @Override
        public TimerData createFromParcel(Parcel in) {
            return new TimerData(in);
        }

        @Override
        public TimerData[] newArray(int size) {
            return new TimerData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(image);
        parcel.writeString(name);
        parcel.writeLong(time);
        parcel.writeLong(rest);
        parcel.writeInt(repeat);
        parcel.writeInt(turn);
    }

}
