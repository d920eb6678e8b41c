// Stand-in for MPAndroidChart's YAxis (not served by any reachable registry): a vertical axis;
// the left one scales the bars.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT }
}
