// Stand-in for MPAndroidChart's BarChart (not served by any reachable registry): a view that draws
// one bar per entry with its label from the data set's formatter, x labels from the x axis's
// formatter (y labels only where on), pans sideways when more x range exists than may show, and
// reports a tap on a bar's column to onValueSelected, a tap elsewhere to onNothingSelected.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private BarData data;
    private OnChartValueSelectedListener listener;
    private Description description;
    private boolean fitBars;
    private boolean doubleTapToZoomEnabled = true;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float viewLeft = Float.NaN; // left edge of the shown x range; NaN = axis minimum
    private long animationStart;
    private int animationMillisX;
    private int animationMillisY;

    private final float density;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private float downX;
    private float lastX;
    private boolean panning;

    // Worked out by layoutChart(): content area in px, shown x range, y range.
    private float left, top, right, bottom, xFrom, xRange, yMin, yMax;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** With fit bars, an unset x range is widened by half a bar on each side. */
    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
    }

    /** Kept only: this chart has no zoom. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    /** Kept only: this chart has no zoom. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Kept only: this chart has no zoom. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Kept only: no description is drawn. */
    public void setDescription(Description description) {
        this.description = description;
    }

    /** At most this much x range shows at once; the rest is reached by dragging sideways. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Shows the x range starting at xValue, kept within the axis. */
    public void moveViewToX(float xValue) {
        viewLeft = xValue;
        invalidate();
    }

    /** Bars grow from the left over durationMillisX and upwards over durationMillisY. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animationStart = SystemClock.uptimeMillis();
        animationMillisX = durationMillisX;
        animationMillisY = durationMillisY;
        invalidate();
    }

    /** Works out the content area and ranges; false when there is nothing to draw. */
    private boolean layoutChart() {
        if (data == null || data.getDataSet() == null || data.getDataSet().getEntries().isEmpty())
            return false;
        List<BarEntry> entries = data.getDataSet().getEntries();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
        for (BarEntry e : entries) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        float pad = fitBars ? data.getBarWidth() / 2 : 0;
        float xMin = xAxis.getAxisMinimum(minX - pad);
        float xMax = xAxis.getAxisMaximum(maxX + pad);
        if (xMax <= xMin)
            xMax = xMin + 1;
        xRange = Math.min(xMax - xMin, visibleXRangeMaximum);
        xFrom = Float.isNaN(viewLeft) ? xMin : Math.max(xMin, Math.min(viewLeft, xMax - xRange));
        viewLeft = xFrom;
        yMin = axisLeft.getAxisMinimum(minY);
        yMax = axisLeft.getAxisMaximum(maxY);
        if (yMax <= yMin)
            yMax = yMin + 1;

        float labelSpace = 40 * density;
        left = getPaddingLeft() + (axisLeft.isDrawLabelsEnabled() ? labelSpace : 4 * density);
        right = getWidth() - getPaddingRight() - (axisRight.isDrawLabelsEnabled() ? labelSpace : 4 * density);
        top = getPaddingTop() + (data.getDataSet().getValueTextSize() + 6) * density;
        bottom = getHeight() - getPaddingBottom() - (xAxis.isDrawLabelsEnabled() ? 18 * density : 0);
        return right > left && bottom > top;
    }

    private float pixelX(float x) {
        return left + (x - xFrom) / xRange * (right - left);
    }

    private float pixelY(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    /**
     * Full-grown rect of bar index in px, the same for drawing and for taps; false when there is
     * no such bar or nothing to draw.
     */
    boolean getBarRect(int index, RectF out) {
        if (!layoutChart() || index < 0 || index >= data.getDataSet().getEntries().size())
            return false;
        BarEntry e = data.getDataSet().getEntries().get(index);
        float half = data.getBarWidth() / 2;
        float base = pixelY(Math.max(yMin, Math.min(0, yMax)));
        float end = pixelY(e.getY());
        out.set(pixelX(e.getX() - half), Math.min(base, end), pixelX(e.getX() + half), Math.max(base, end));
        return true;
    }

    private float phase(int millis) {
        if (millis <= 0)
            return 1;
        return Math.max(0, Math.min(1, (SystemClock.uptimeMillis() - animationStart) / (float) millis));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!layoutChart())
            return;
        float phaseX = phase(animationMillisX);
        float phaseY = phase(animationMillisY);
        float labelSize = 10 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);

        if (axisLeft.isDrawGridLinesEnabled())
            for (float y : axisLeft.getLabelPositions(yMin, yMax))
                drawGridLine(canvas, axisLeft, left, pixelY(y), right, pixelY(y));
        if (xAxis.isDrawGridLinesEnabled())
            for (float x : xAxis.getLabelPositions(xFrom, xFrom + xRange))
                drawGridLine(canvas, xAxis, pixelX(x), top, pixelX(x), bottom);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);

        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        List<BarEntry> entries = data.getDataSet().getEntries();
        int shown = (int) Math.ceil(phaseX * entries.size());
        float base = pixelY(Math.max(yMin, Math.min(0, yMax)));
        paint.setTextSize(data.getDataSet().getValueTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < shown; i++) {
            getBarRect(i, bar);
            bar.top = base + (bar.top - base) * phaseY;
            bar.bottom = base + (bar.bottom - base) * phaseY;
            paint.setColor(data.getDataSet().getColor());
            canvas.drawRect(bar, paint);
            String label = data.getDataSet().getValueFormatter().getBarLabel(entries.get(i));
            paint.setColor(Color.BLACK);
            canvas.drawText(label, bar.centerX(), bar.top - 4 * density, paint);
        }
        canvas.restore();

        paint.setTextSize(labelSize);
        if (xAxis.isDrawLabelsEnabled()) {
            paint.setColor(xAxis.getTextColor());
            for (float x : xAxis.getLabelPositions(xFrom, xFrom + xRange))
                canvas.drawText(xAxis.getFormattedLabel(x), pixelX(x), bottom + 4 * density + labelSize, paint);
        }
        drawYLabels(canvas, axisLeft, Paint.Align.RIGHT, left - 4 * density);
        drawYLabels(canvas, axisRight, Paint.Align.LEFT, right + 4 * density);
        paint.setTextAlign(Paint.Align.LEFT);

        if (phaseX < 1 || phaseY < 1)
            postInvalidateOnAnimation();
    }

    private void drawGridLine(Canvas canvas, AxisBase axis, float x0, float y0, float x1, float y1) {
        paint.setColor(0xFFCCCCCC);
        paint.setPathEffect(axis.getGridDashPathEffect());
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, Paint.Align align, float x) {
        if (!axis.isDrawLabelsEnabled())
            return;
        paint.setColor(axis.getTextColor());
        paint.setTextAlign(align);
        for (float y : axis.getLabelPositions(yMin, yMax))
            canvas.drawText(axis.getFormattedLabel(y), x, pixelY(y) + paint.getTextSize() / 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                panning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!panning && Math.abs(event.getX() - downX) > touchSlop)
                    panning = true;
                if (panning && layoutChart()) {
                    viewLeft = xFrom - (event.getX() - lastX) / (right - left) * xRange;
                    invalidate();
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!panning)
                    tap(event.getX(), event.getY());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** A bar is hit anywhere in its column from the top of the content area down to its base. */
    private void tap(float x, float y) {
        if (listener == null)
            return;
        if (layoutChart() && x >= left && x <= right) {
            List<BarEntry> entries = data.getDataSet().getEntries();
            for (int i = 0; i < entries.size(); i++) {
                if (getBarRect(i, bar) && x >= bar.left && x <= bar.right && y >= top && y <= bar.bottom) {
                    BarEntry e = entries.get(i);
                    listener.onValueSelected(e, new Highlight(e.getX(), e.getY()));
                    return;
                }
            }
        }
        listener.onNothingSelected();
    }
}
