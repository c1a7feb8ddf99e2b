/*
 * Draws physical, emotional, intellectual and composite biorhythm curves over the day-column
 * timeline that TimelineView provides. On each draw, onDraw works out the time at the left edge
 * from the origin date, the theme's day count and the scroll offset, and stores it in startDate so
 * the inherited grid lines up with the curves. It then asks the BioRhythm for line-segment
 * coordinates for each cycle. All four curves share the points buffer that onMeasure allocates,
 * and nothing is plotted until setBioRhythm supplies a model.
 */
package com.belmerix.launcher3.horoscope.bio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.horoscope.BioRhythm;
import app.horoscope.BioRhythmCycle;

public class BioRhythmGraph extends TimelineView {

    private BioRhythm bioRhythm;
    /**
     * Shared line-segment buffer, reallocated in onMeasure at four floats per measured pixel of
     * width, which is the x0,y0,x1,y1 layout Canvas.drawLines expects; each cycle overwrites it
     * before drawing.
     */
    float[] points;

    public BioRhythmGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void drawEmotionalCycle(Canvas canvas, int width, int height, long startTime, long endTime) {
        Paint paint = theme.getEmotionalPaint();
        // Half the stroke width is used as the top and bottom inset, so a thick line at a peak or
        // trough is not clipped by the graph area.
        float strokeWidth = paint.getStrokeWidth()/2;
        bioRhythm.computePoints(BioRhythmCycle.EMOTIONAL, startTime, endTime,
                width, strokeWidth, height-strokeWidth, points);
        canvas.drawLines(points, paint);
    }

    private void drawIntellectualCycle(Canvas canvas, int width, int height, long startTime, long endTime) {
        Paint paint = theme.getIntellectualPaint();
        float strokeWidth = paint.getStrokeWidth()/2;
        bioRhythm.computePoints(BioRhythmCycle.INTELLECTUAL, startTime, endTime,
                width, strokeWidth, height-strokeWidth, points);
        canvas.drawLines(points, paint);
    }

    private void drawCompositeCycle(Canvas canvas, int width, int height, long startTime, long endTime) {
        Paint paint = theme.getCompositePaint();
        float strokeWidth = paint.getStrokeWidth()/2;
        // The composite needs all three cycles at once, so it takes its own buffers each frame,
        // sized the same as points.
        float points1[] = new float[getMeasuredWidth()*4];
        float points2[] = new float[getMeasuredWidth()*4];
        float points3[] = new float[getMeasuredWidth()*4];

        bioRhythm.computePoints(BioRhythmCycle.PHYSICAL, startTime, endTime,
                width, strokeWidth, height-strokeWidth, points1);
        bioRhythm.computePoints(BioRhythmCycle.EMOTIONAL, startTime, endTime,
                width, strokeWidth, height-strokeWidth, points2);
        bioRhythm.computePoints(BioRhythmCycle.INTELLECTUAL, startTime, endTime,
                width, strokeWidth, height-strokeWidth, points3);

        // average of the three cycles
        for (int i=0; i<points.length; i++) {
            // Averaging is element-wise over the interleaved x and y values alike; points1 to
            // points3 have the same length as points only while the measured width is unchanged
            // since onMeasure.
            points[i] = (points1[i] + points2[i] + points3[i]) / 3f;
        }
        canvas.drawLines(points, paint);
    }

    private void drawPhysicalCycle(Canvas canvas, int width, int height, long startTime, long endTime) {
        Paint paint = theme.getPhysicalPaint();
        float strokeWidth = paint.getStrokeWidth()/2;
        bioRhythm.computePoints(BioRhythmCycle.PHYSICAL, startTime, endTime,
                width, strokeWidth, height-strokeWidth, points);
        canvas.drawLines(points, paint);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs on every measure pass, so the buffer follows width changes.
        points = new float[getMeasuredWidth()*4];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // The left edge sits half the day count before the origin, shifted by the scroll offset
        // converted to milliseconds. For example, with 15 days the integer division gives 7 days,
        // so the start is 7 × 86400000 ms before the origin minus offset × millisPerPixel.
        long startTime = originDate.getTimeInMillis() - theme.getDayCount()/2*86400000L -
                (long)(getOffsetX()*millisPerPixel);

        // This must be set before super.onDraw, because the inherited day lines, numbers and today
        // marker are all positioned relative to startDate.
        startDate.setTimeInMillis(startTime);

        super.onDraw(canvas);
        if (bioRhythm != null) {
            long endTime = startTime + theme.getDayCount()*86400000L;
            // The header strip is taken off the height so the curves stay in the graph area; the
            // composite is drawn last, so it sits on top.
            drawPhysicalCycle(canvas, width, height-headerHeight, startTime, endTime);
            drawEmotionalCycle(canvas, width, height-headerHeight, startTime, endTime);
            drawIntellectualCycle(canvas, width, height-headerHeight, startTime, endTime);
            drawCompositeCycle(canvas, width, height-headerHeight, startTime, endTime);
        }
    }

    /**
     * Passing null hides the curves while the timeline grid is still drawn.
     */
    public void setBioRhythm(BioRhythm bioRhythm) {
        this.bioRhythm = bioRhythm;
        invalidate();
    }
}
