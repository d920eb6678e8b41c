// Stand-in for MPAndroidChart's BarEntry (not served by any reachable registry): one bar, centred
// on x, as tall as y.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
