// Stand-in for MPAndroidChart's Highlight (not served by any reachable registry): the point of a
// selected bar, handed to OnChartValueSelectedListener with its entry.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;
    private final float y;

    public Highlight(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
