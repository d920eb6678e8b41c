/*
 * Holds five flags, one per tutorial step plus a start flag, and moves them between components as
 * a Parcelable; TimerListFragment reads them to hide hints and sets them once a gesture is done.
 */
package com.ixtalin.workoutwatch;

import android.os.Parcel;
import android.os.Parcelable;

public class Tutorial implements Parcelable {
    /**
     * Each flag is true once its step is done; the fragment hides the hint for each step whose
     * flag is set.
     */
    private boolean addItem, slideItem, moveItem, touchItem, start;

    public Tutorial(boolean addItem, boolean slideItem, boolean moveItem, boolean touchItem, boolean start){
        this.addItem = addItem;
        this.slideItem = slideItem;
        this.moveItem = moveItem;
        this.touchItem = touchItem;
        this.start = start;
    }

    public void setStart(boolean start){
        this.start = start;
    }

    public boolean isStart(){
        return start;
    }

    public void setTouchItem(boolean touchItem){
        this.touchItem = touchItem;
    }

    public boolean isTouchItem(){
        return touchItem;
    }

    public boolean isAddItem() {
        return addItem;
    }

    public void setAddItem(boolean addItem) {
        this.addItem = addItem;
    }

    public boolean isSlideItem() {
        return slideItem;
    }

    public void setSlideItem(boolean slideItem) {
        this.slideItem = slideItem;
    }

    public boolean isMoveItem() {
        return moveItem;
    }

    public void setMoveItem(boolean moveItem) {
        this.moveItem = moveItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0, in a fixed order.
        dest.writeByte((byte) (this.addItem ? 1 : 0));
        dest.writeByte((byte) (this.slideItem ? 1 : 0));
        dest.writeByte((byte) (this.moveItem ? 1 : 0));
        dest.writeByte((byte) (this.touchItem ? 1 : 0));
        dest.writeByte((byte) (this.start ? 1 : 0));
    }

    /**
     * Fields must be read back in the same order writeToParcel wrote them; if the two are
     * reordered separately, the flags end up on the wrong steps.
     */
    protected Tutorial(Parcel in) {
        this.addItem = in.readByte() != 0;
        this.slideItem = in.readByte() != 0;
        this.moveItem = in.readByte() != 0;
        this.touchItem = in.readByte() != 0;
        this.start = in.readByte() != 0;
    }

    public static final Creator<Tutorial> CREATOR = new Creator<Tutorial>() {
        @Override
        public Tutorial createFromParcel(Parcel source) {
            return new Tutorial(source);
        }

        @Override
        public Tutorial[] newArray(int size) {
            return new Tutorial[size];
        }
    };
}
