/*
 * A ViewPager that, on the app drawer's first opening while a stored flag is unset, plays a brief
 * drag hint by feeding itself synthetic touch events. onDrawerOpened stores the flag, then after
 * one second resets peekCount and runs a 300 ms animator on the "motionX" property. The listener
 * sends ACTION_DOWN, each setMotionX step sends ACTION_MOVE and the end sends ACTION_UP, all with
 * one shared down time. drawerOpen gates the moves and peeking keeps onPageScrolled from starting
 * a peek while one runs.
 */
package androidx.viewpager.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Keep;

import com.android.launcher3.allapps.AllAppsTransitionController;

import app.horoscope.AppSettingsStore;
import common.PeekAnimatorListener;

@SuppressLint("ClickableViewAccessibility")
public class PeekableViewPager extends ViewPager implements AllAppsTransitionController.AppDrawerListener {

    private boolean drawerOpen;

    private boolean peeking;
    // Starts spent: only the drawer's first opening resets it, so no peek comes from a later session's first layout.
    private int peekCount = 1;
    private long peekStartTime;

    private float motionX;

    public PeekableViewPager(Context context) {
        super(context);
    }

    public PeekableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);

        // The counter advances only when the earlier conditions hold, and the test passes only
        // while its value before the increment is 0. After the delayed reset to 0, the first
        // offset-0 scroll while not peeking makes it 1 and starts another peek. Later calls make
        // it 2 or more and do nothing.
        final int peekCountTrigger = 1;
        if (offsetPixels == 0
                && drawerOpen && !peeking
                && ++peekCount < peekCountTrigger + 1) {

            startPeekAnimation();
        }
    }

    /**
     * Driven by the peek animator through the "motionX" property.
     */
    @Keep
    public void setMotionX(float offset) {
        // Moves outside an active peek, or after the drawer has closed, are dropped, so no stray
        // drag reaches the pager.
        if (drawerOpen && peeking) {
            motionX = offset;
            sendFakeTouchEvent(MotionEvent.ACTION_MOVE, peekStartTime, SystemClock.uptimeMillis());
        }
    }

    private void startPeekAnimation() {
        // Integer division: a pager 1080 pixels wide animates from 0 to -216.
        ObjectAnimator peekAnimator = ObjectAnimator.ofFloat(this, "motionX",
                0, -getWidth() / 5);
        peekAnimator.addListener(new PeekAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                motionX = 0;
                peeking = true;
                peekStartTime = SystemClock.uptimeMillis();
                sendFakeTouchEvent(MotionEvent.ACTION_DOWN, peekStartTime, peekStartTime);
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                peeking = false;
                long peekEndTime = SystemClock.uptimeMillis();
                sendFakeTouchEvent(MotionEvent.ACTION_UP, peekStartTime, peekEndTime);
            }
        });
        peekAnimator.setDuration(300);
        peekAnimator.start();
    }

    private void sendFakeTouchEvent(int action, long downTime, long eventTime) {
        MotionEvent.PointerProperties p[] = {new MotionEvent.PointerProperties()};
        p[0].toolType = MotionEvent.TOOL_TYPE_FINGER;
        p[0].id = 0;
        MotionEvent.PointerCoords c[] = {new MotionEvent.PointerCoords()};
        c[0].x = motionX;
        c[0].pressure = 1;
        c[0].size = 1;
        // One finger pointer at (motionX, 0). Passing it to dispatchTouchEvent lets the pager's
        // own touch handling perform the drag.
        MotionEvent ev = MotionEvent.obtain(downTime, eventTime, action,
                1, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
        dispatchTouchEvent(ev);
    }

    private void markSponsoredAppsPeeked() {
        AppSettingsStore.getInstance(getContext()).putBoolean("launcher.has_peeked_sponsored_apps", true);
    }

    private boolean shouldShowPeek() {
        return !AppSettingsStore.getInstance(getContext()).getBoolean("launcher.has_peeked_sponsored_apps", false);
    }

    @Override
    public void onDrawerOpened() {
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            // The flag is stored before the delayed start, so the hint is not offered again even
            // if the drawer closes within that second.
            if (!drawerOpen && shouldShowPeek()) {
                markSponsoredAppsPeeked();

                postDelayed(() -> {
                    peekCount = 0;
                    startPeekAnimation();
                }, 1000);
            }
        }

        drawerOpen = true;
    }

    @Override
    public void onDrawerClosed() {
        drawerOpen = false;
    }
}
