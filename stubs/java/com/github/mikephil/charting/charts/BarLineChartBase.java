// Stand-in for MPAndroidChart (this project's own small version, not the library).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A chart view with an x axis, a left and a right y axis and some data. It draws the axes,
 * their labels, grid and limit lines, and lets the subclass draw the data. A tap selects the
 * nearest entry and tells the OnChartValueSelectedListener. Zoom and legend are not drawn.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T data;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * MPAndroidChart draws the legend and the description text on the chart; this stub keeps both
     * objects only so their settings can be made, and never draws either.
     */
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private OnChartValueSelectedListener selectionListener;

    private boolean customOffsets;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private boolean touchEnabled = true;
    /**
     * These three flags are only stored and never read here, so the chart never zooms or
     * auto-scales, unlike MPAndroidChart, which zooms on pinches and double taps and can rescale
     * the y axis to the visible entries.
     */
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private boolean autoScaleMinMax;
    private boolean drawGridBackground;
    private float maxHighlightDistanceDp = 500f;
    private int noDataTextColor = Color.BLACK;
    private Typeface noDataTypeface;

    /** Share of the data shown while animating, 0..1 (x: entries, y: heights). */
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    private ValueAnimator animator;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF content = new RectF();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // ---- data ----

    public void setData(T data) {
        this.data = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Recomputes the axis ranges from the data (and any set axis minimum/maximum). */
    public void notifyDataSetChanged() {
        float xMin = 0f, xMax = 1f, yMin = 0f, yMax = 1f;
        if (data != null && data.getEntryCount() > 0) {
            xMin = data.getXMin();
            xMax = data.getXMax();
            yMin = data.getYMin();
            yMax = data.getYMax();
        }
        float pad = getXPadding();
        xAxis.calculate(xMin - pad, xMax + pad);
        axisLeft.calculate(yMin, yMax);
        axisRight.calculate(yMin, yMax);
    }

    /** Extra room on both ends of the x range, in x units. */
    protected float getXPadding() {
        return 0f;
    }

    // ---- components ----

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    // ---- settings ----

    /** Fixed margins (pixels) between the view's edges and the plotting area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        customOffsets = true;
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoom = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        this.autoScaleMinMax = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /** Largest distance (dp) between a tap and an entry for the entry to be selected. */
    public void setMaxHighlightDistance(float distanceDp) {
        this.maxHighlightDistanceDp = distanceDp;
    }

    public void setNoDataTextColor(int color) {
        this.noDataTextColor = color;
    }

    public void setNoDataTextTypeface(Typeface typeface) {
        this.noDataTypeface = typeface;
    }

    /** Grows the data in from the left (x) and from the bottom (y). */
    public void animateXY(final int durationMillisX, final int durationMillisY) {
        if (animator != null) {
            animator.cancel();
        }
        int duration = Math.max(durationMillisX, durationMillisY);
        if (duration <= 0) {
            phaseX = 1f;
            phaseY = 1f;
            invalidate();
            return;
        }
        phaseX = 0f;
        phaseY = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float elapsed = animation.getAnimatedFraction() * animation.getDuration();
                phaseX = durationMillisX > 0 ? Math.min(1f, elapsed / durationMillisX) : 1f;
                phaseY = durationMillisY > 0 ? Math.min(1f, elapsed / durationMillisY) : 1f;
                invalidate();
            }
        });
        animator.start();
    }

    // ---- geometry ----

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected float xToPixel(float x) {
        float min = xAxis.getAxisMinimum();
        float range = xAxis.getAxisMaximum() - min;
        return content.left + (x - min) / range * content.width();
    }

    /** Pixel row of value y on the left axis, with the y animation applied. */
    protected float yToPixel(float y) {
        float min = axisLeft.getAxisMinimum();
        float range = axisLeft.getAxisMaximum() - min;
        float animated = min + (y - min) * phaseY;
        return content.bottom - (animated - min) / range * content.height();
    }

    private float axisYToPixel(YAxis axis, float y) {
        float min = axis.getAxisMinimum();
        float range = axis.getAxisMaximum() - min;
        return content.bottom - (y - min) / range * content.height();
    }

    /** Number of entries of a set shown at the current x animation phase. */
    protected int visibleCount(IDataSet<? extends Entry> set) {
        return (int) Math.ceil(set.getEntryCount() * phaseX);
    }

    // ---- drawing ----

    /** Draws the data sets inside {@link #content}. */
    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (customOffsets) {
            content.set(offsetLeft, offsetTop, getWidth() - offsetRight, getHeight() - offsetBottom);
        } else {
            content.set(dp(40), dp(15), getWidth() - dp(15), getHeight() - dp(25));
        }

        if (data == null || data.getEntryCount() == 0) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(noDataTextColor);
            paint.setTypeface(noDataTypeface);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            paint.reset();
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        if (axisLeft.isEnabled()) {
            drawYAxis(canvas, axisLeft, true);
        }
        if (axisRight.isEnabled()) {
            drawYAxis(canvas, axisRight, false);
        }
        if (xAxis.isEnabled()) {
            drawXAxis(canvas);
        }
        drawData(canvas);
        if (axisLeft.isEnabled()) {
            drawLimitLines(canvas, axisLeft);
        }
        if (axisRight.isEnabled()) {
            drawLimitLines(canvas, axisRight);
        }
    }

    private void setLinePaint(int color, float widthDp, float[] dash) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(dp(widthDp));
        if (dash != null) {
            paint.setPathEffect(new DashPathEffect(new float[] {dp(dash[0]), dp(dash[1])}, dp(dash[2])));
        }
    }

    private void setTextPaint(AxisBase axis, Paint.Align align) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(axis.getTextColor());
        paint.setTypeface(axis.getTypeface());
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(align);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        int count = axis.getLabelCount();
        float step = (max - min) / (count - 1);
        float lineX = left ? content.left : content.right;

        if (axis.isDrawGridLinesEnabled()) {
            setLinePaint(axis.getGridColor(), axis.getGridLineWidth(), axis.getGridDash());
            for (int i = 0; i < count; i++) {
                float y = axisYToPixel(axis, min + i * step);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        setLinePaint(axis.getAxisLineColor(), 1f, null);
        canvas.drawLine(lineX, content.top, lineX, content.bottom, paint);

        setTextPaint(axis, left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? content.left - dp(5) : content.right + dp(5);
        for (int i = 0; i < count; i++) {
            float value = min + i * step;
            float y = axisYToPixel(axis, value) + paint.getTextSize() / 3f;
            canvas.drawText(axis.getFormattedLabel(value), textX, y, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        float min = xAxis.getAxisMinimum();
        float max = xAxis.getAxisMaximum();
        float step = (max - min) / Math.max(1, xAxis.getLabelCount() - 1);
        float granularity = xAxis.getGranularity();
        if (granularity > 0f) {
            step = (float) Math.ceil(step / granularity) * granularity;
        }
        if (step <= 0f) {
            return;
        }
        float first = granularity > 0f ? (float) Math.ceil(min / step) * step : min;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? content.bottom : content.top;

        if (xAxis.isDrawGridLinesEnabled()) {
            setLinePaint(xAxis.getGridColor(), xAxis.getGridLineWidth(), xAxis.getGridDash());
            for (float v = first; v <= max + step / 1000f; v += step) {
                float x = xToPixel(v);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        setLinePaint(xAxis.getAxisLineColor(), 1f, null);
        canvas.drawLine(content.left, lineY, content.right, lineY, paint);

        setTextPaint(xAxis, Paint.Align.CENTER);
        float textY = bottom ? content.bottom + dp(5) + paint.getTextSize() : content.top - dp(5);
        for (float v = first; v <= max + step / 1000f; v += step) {
            canvas.drawText(xAxis.getFormattedLabel(v), xToPixel(v), textY, paint);
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            setLinePaint(line.getLineColor(), line.getLineWidth(), null);
            float y = axisYToPixel(axis, line.getLimit());
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    // ---- touch ----

    /** Pixel distance between a tap and an entry drawn at (px, py). */
    protected float touchDistance(float tapX, float tapY, float px, float py) {
        return (float) Math.hypot(tapX - px, tapY - py);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        // Only the finger lifting counts here, even at the end of a drag, and it acts as a tap
        // that selects; MPAndroidChart also pans the chart on drags and zooms on pinches, which
        // this stub does not do.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            selectNearest(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void selectNearest(float tapX, float tapY) {
        if (selectionListener == null) {
            return;
        }
        Entry best = null;
        int bestSet = -1;
        float bestDistance = dp(maxHighlightDistanceDp);
        if (data != null) {
            for (int s = 0; s < data.getDataSetCount(); s++) {
                IDataSet<? extends Entry> set = data.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float d = touchDistance(tapX, tapY, xToPixel(e.getX()), yToPixel(e.getY()));
                    if (d <= bestDistance) {
                        bestDistance = d;
                        best = e;
                        bestSet = s;
                    }
                }
            }
        }
        if (best != null) {
            selectionListener.onValueSelected(best, new Highlight(best.getX(), best.getY(), bestSet));
        } else {
            selectionListener.onNothingSelected();
        }
    }
}
