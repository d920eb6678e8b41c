// Stand-in for MPAndroidChart's ValueFormatter (not served by any reachable registry): turns axis
// values and bars into the text the chart draws.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.BarEntry;

public abstract class ValueFormatter {
    /** Text for an axis label at this value. */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    /** Text drawn above a bar; by default its height. */
    public String getBarLabel(BarEntry barEntry) {
        return getFormattedValue(barEntry.getY());
    }
}
