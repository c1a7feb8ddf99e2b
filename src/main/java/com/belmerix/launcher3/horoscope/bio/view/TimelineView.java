/*
 * Renders a horizontally scrollable timeline of day columns with a shaded today column, a
 * mid-height baseline, and a header of day numbers with the month name below. A subclass
 * constructor must call init, because theme, scroller and gestureDetector stay null until it does.
 * onMeasure fixes the pixels-per-day scale, and timeToX maps times to x relative to startDate,
 * which the subclass updates each frame. Touches reach a TimelineGestureListener built with this
 * view, and scroll changes arrive through scrollByDelta and fling, which the scroller feeds back
 * into scrollOffset during onDraw.
 */
package com.belmerix.launcher3.horoscope.bio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import app.horoscope.DateUtils;
import app.horoscope.GraphTheme;
import app.horoscope.TimelineGestureListener;

public class TimelineView extends View {

    private TimelineGestureListener gestureListener;
    private GestureDetector gestureDetector;

    protected Calendar originDate = new GregorianCalendar();
    /**
     * Time at the left edge; timeToX and the day loops measure from it, so it must be current
     * before the grid is drawn.
     */
    protected final Calendar startDate = new GregorianCalendar();
    @SuppressLint("SimpleDateFormat")
    private final DateFormat monthFormat = new SimpleDateFormat("MMMM");
    private Scroller scroller;
    private boolean canScroll;
    /**
     * Horizontal scroll position in pixels; subclasses read it through getOffsetX.
     */
    private float scrollOffset;

    protected GraphTheme theme;
    protected int headerHeight;
    private float textBottom;
    private float textHeight;

    private float dayWidth;
    /**
     * Truncated to a whole number of milliseconds per pixel; it is set in onMeasure and is zero
     * before the first measure.
     */
    protected long millisPerPixel;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The today column is placed from the startDate field through timeToX; the parameter is not
     * read.
     */
    private RectF todayRect(Calendar startDate) {
        Calendar today = new GregorianCalendar();
        long millis = DateUtils.startOfDay(today.getTimeInMillis());
        float x = timeToX(millis);
        return new RectF(x, 0, x+dayWidth, getHeight()-headerHeight);
    }

    private void computeHeaderHeight() {
        Paint.FontMetrics fontMetrics = theme.getMonthPaint().getFontMetrics();
        textBottom = fontMetrics.bottom;
        textHeight = fontMetrics.bottom-fontMetrics.top;
        // Two text rows high: day numbers above, month name below.
        headerHeight = 2*(int)textHeight;
    }

    private void drawBaseline(Canvas canvas, int width, int height) {
        float baseline = (height-headerHeight)/2;
        canvas.drawLine(0, baseline, width, baseline, theme.getBaselinePaint());
    }

    private void drawDayLines(Canvas canvas, int width, int height) {
        long millis = DateUtils.startOfDay(startDate.getTimeInMillis());
        // The loop runs dayCount+1 times so both edges of the last column are drawn; the first
        // line starts at midnight of startDate and can fall left of x=0.
        for (int i=0; i<theme.getDayCount()+1; i++) {
            float x = timeToX(millis);
            canvas.drawLine(x, 0, x, height-headerHeight, theme.getDayLinePaint());
            millis += 86400000L;
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void fling(float velocity) {
        if (canScroll) {
            scroller.forceFinished(true);
            // Flings from the current offset with unbounded x and a fixed y of 0; onDraw then
            // reads the animated position back.
            scroller.fling((int)scrollOffset, 0, (int)velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            invalidate();
        }
    }

    protected void init(AttributeSet attrs, int defStyle) {
        theme = new GraphTheme(getContext(), attrs, defStyle);

        gestureListener = new TimelineGestureListener(this);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        scroller = new Scroller(getContext());

        // This needs theme, so it must follow the GraphTheme creation above.
        computeHeaderHeight();
    }


    protected void drawDayNumbers(Canvas canvas, int width, int height) {
        Calendar calendar = new GregorianCalendar();
        // centre each number in its day column
        long millis = DateUtils.startOfDay(startDate.getTimeInMillis()) + 43200000L;
        for (int i=0; i<theme.getDayCount()+1; i++) {
            float x = timeToX(millis);
            calendar.setTimeInMillis(millis);
            canvas.drawText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), x, height-textHeight, theme.getDayNumberPaint());
            millis += 86400000L;
        }
    }

    protected void drawBackground(Canvas canvas, int width, int height) {
        canvas.drawRect(0, 0, width, height-headerHeight, theme.getBackgroundPaint());
        canvas.drawRect(todayRect(startDate), theme.getTodayPaint());
    }

    protected void drawMonthName(Canvas canvas, int width, int height) {
        Calendar calendar = new GregorianCalendar();
        // The month shown is that of the middle visible day.
        calendar.setTimeInMillis(startDate.getTimeInMillis()+theme.getDayCount()/2*86400000L);
        canvas.drawText(monthFormat.format(calendar.getTime()), width/2, height-textBottom, theme.getMonthPaint());
    }

    public void scrollByDelta(float deltaX) {
        if (canScroll) {
            // Stops any running fling so a drag takes over immediately.
            scroller.forceFinished(true);
            scrollOffset -= deltaX;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While a fling is animating, each draw copies its current x and schedules another frame
        // 30 ms later, until computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrX();
            postInvalidateDelayed(30);
        }
        int width = getWidth();
        int height = getHeight();

        canvas.drawColor(theme.getBackgroundColor());

        drawMonthName(canvas, width, height);
        drawDayNumbers(canvas, width, height);

        // The graph rectangle covers only the area above the header, so the header text drawn
        // earlier stays visible.
        drawBackground(canvas, width, height);

        drawDayLines(canvas, width, height);
        drawBaseline(canvas, width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int requestedWidth = MeasureSpec.getSize(widthMeasureSpec);
        int requestedHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A view taller than it is wide is made square. For example, 1080×1920 is measured as
        // 1080×1080.
        if (requestedWidth < requestedHeight) {
            setMeasuredDimension(requestedWidth, requestedWidth);
        } else {
            setMeasuredDimension(requestedWidth, requestedHeight);
        }
        // For example, a width of 1080 over 30 days gives a dayWidth of 36 px and millisPerPixel =
        // 86400000/36 = 2400000.
        dayWidth = (float)getMeasuredWidth()/theme.getDayCount();
        millisPerPixel = (long)(86400000f / dayWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (canScroll) {
            gestureDetector.onTouchEvent(motionEvent);
            // Keeps a scrolling parent from intercepting horizontal drags once scrolling is
            // enabled.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    public void setOriginDate(Calendar originDate) {
        this.originDate = originDate;
        invalidate();
    }

    protected float timeToX(long millis) {
        // Long division happens before the conversion to float, so x snaps to whole pixels. For
        // example, 1.5 days gives 129600000/2400000 = 54.
        return (millis-startDate.getTimeInMillis())/millisPerPixel;
    }

    protected float getOffsetX() {
        return scrollOffset;
    }

    /**
     * Scrolling starts disabled; while it is false, touches are not consumed and fling and
     * scrollByDelta do nothing.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
