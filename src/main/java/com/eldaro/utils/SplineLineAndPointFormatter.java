package com.eldaro.utils;

import android.graphics.Path;
import android.graphics.PointF;

import com.androidplot.ui.SeriesRenderer;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.LineAndPointRenderer;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.XYPlot;

/**
 * Line-and-point formatter whose series are drawn as a smooth curve through the points instead of
 * straight segments. Used by the graphs for the one-week filter. It comes with a point label
 * formatter, so callers can style the labels' text paint right away.
 */
public class SplineLineAndPointFormatter extends LineAndPointFormatter {

    /**
     * A null colour leaves that part (line, vertices or fill) undrawn.
     */
    public SplineLineAndPointFormatter(Integer lineColor, Integer vertexColor, Integer fillColor) {
        super(lineColor, vertexColor, fillColor, new PointLabelFormatter());
    }

    @Override
    public Class<? extends SeriesRenderer> getRendererClass() {
        return SplineLineAndPointRenderer.class;
    }

    @Override
    public SeriesRenderer getRendererInstance(XYPlot plot) {
        return new SplineLineAndPointRenderer(plot);
    }

    /**
     * Joins each point to the previous one with a cubic curve whose control points sit halfway
     * between them at the height of each end, so the curve is flat at every point and never
     * overshoots the values.
     */
    public static class SplineLineAndPointRenderer extends LineAndPointRenderer<SplineLineAndPointFormatter> {

        public SplineLineAndPointRenderer(XYPlot plot) {
            super(plot);
        }

        @Override
        protected void appendToPath(Path path, PointF thisPoint, PointF lastPoint) {
            float midX = (lastPoint.x + thisPoint.x) / 2;
            path.cubicTo(midX, lastPoint.y, midX, thisPoint.y, thisPoint.x, thisPoint.y);
        }
    }
}
