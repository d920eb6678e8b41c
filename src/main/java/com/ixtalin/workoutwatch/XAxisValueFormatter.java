/*
 * Turns a float x-axis value into one of the given labels by rounding to an index.
 */
package com.ixtalin.workoutwatch;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class XAxisValueFormatter extends IndexAxisValueFormatter {
    private String[] mValues;

    public XAxisValueFormatter(String[] values){
        this.mValues = values;
    }

    @Override
    public String getFormattedValue(float value){
        // round to the nearest index, clamped to the last label
        int selectedPosition = (int) (value - 0.5);
        // Rounding example: 1.6 gives (int)1.1 = 1, diff 0.1 > 0, so index 2; 1.5 gives diff 0, so
        // index 1.
        float diff = value - 0.5f - selectedPosition;
        if(diff > 0){
            selectedPosition = selectedPosition + 1;
        }

        if(selectedPosition >= mValues.length){
            selectedPosition = mValues.length -1;
        }
        return mValues[(selectedPosition)];

    }
}
