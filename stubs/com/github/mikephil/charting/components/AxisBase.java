// Stand-in for MPAndroidChart's AxisBase (not served by any reachable registry): what XAxis and
// YAxis share - range, label count and placement, formatter, and whether labels and grid show.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase {
    private boolean enabled = true;
    private boolean drawLabels = true;
    private boolean drawGridLines = true;
    private int textColor = Color.BLACK;
    private DashPathEffect gridDash;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean centerAxisLabels;
    private float minimum = Float.NaN;
    private float maximum = Float.NaN;
    private ValueFormatter valueFormatter = new ValueFormatter() { };

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public boolean isDrawLabelsEnabled() {
        return enabled && drawLabels;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return enabled && drawGridLines;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Grid lines become dashes of lineLength, gaps of spaceLength, starting at phase (px). */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    /** Null while grid lines are solid. */
    public DashPathEffect getGridDashPathEffect() {
        return gridDash;
    }

    /** Labels are always spread evenly over the shown range, so force is only kept. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(count, 2);
        forceLabels = force;
    }

    /** Centred labels sit midway between the evenly spread positions, one fewer of them. */
    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public void setAxisMinimum(float min) {
        minimum = min;
    }

    public void setAxisMaximum(float max) {
        maximum = max;
    }

    /** The set minimum, or whenUnset if none was set. */
    public float getAxisMinimum(float whenUnset) {
        return Float.isNaN(minimum) ? whenUnset : minimum;
    }

    /** The set maximum, or whenUnset if none was set. */
    public float getAxisMaximum(float whenUnset) {
        return Float.isNaN(maximum) ? whenUnset : maximum;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Label text for an axis value, from the formatter. */
    public String getFormattedLabel(float value) {
        return valueFormatter.getFormattedValue(value);
    }

    /** Axis values that get a label (and grid line) when the range from..to is shown. */
    public float[] getLabelPositions(float from, float to) {
        float step = (to - from) / (labelCount - 1);
        float[] positions = new float[centerAxisLabels ? labelCount - 1 : labelCount];
        for (int i = 0; i < positions.length; i++)
            positions[i] = from + step * (centerAxisLabels ? i + 0.5f : i);
        return positions;
    }
}
