// Stand-in for MPAndroidChart's OnChartValueSelectedListener (not served by any reachable
// registry): told when a tap lands on a bar, or off every bar.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
