// Stand-in for MPAndroidChart's XAxis (not served by any reachable registry): the horizontal axis,
// whose labels the chart draws under the bars.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /** Only the bottom is used, and it is where this chart draws x labels. */
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
