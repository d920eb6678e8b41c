package com.ixtalin.workoutwatch;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class YAxisValueFormatter extends IndexAxisValueFormatter{
    private String[] mValues;

    public YAxisValueFormatter(String[] values) {
        this.mValues = values;
    }

    @Override
    public void setValues(String[] values) {
        super.setValues(values);
        this.mValues = values;
    }

    @Override
    public String getFormattedValue(float value) {
        // The cast truncates, so 1.9 shows label 1. Reads use the labels last given.
        return mValues[(int) value];
    }
}
