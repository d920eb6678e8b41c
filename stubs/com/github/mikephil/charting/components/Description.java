// Stand-in for MPAndroidChart's Description (not served by any reachable registry): the app only
// clears it with BarChart.setDescription(null), so it carries nothing.
package com.github.mikephil.charting.components;

public class Description {
}
