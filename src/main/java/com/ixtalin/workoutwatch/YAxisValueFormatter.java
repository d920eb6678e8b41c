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
    }

    @Override
    public String getFormattedValue(float value) {
        // The cast truncates, so 1.9 shows label 1. Reads use only the constructor's array.
        return mValues[(int) value];
    }
}
