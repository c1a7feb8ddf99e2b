/*
 * Full-screen overlay shown while the workspace loads, which turns into a hint for the first
 * gesture once setup is done. It consumes every touch, so nothing beneath it reacts.
 * playSetupCompleteAnimation shrinks the image, swaps in a looping swipe animation and grows it
 * back. Only after the grow finishes does a touch hide the overlay and perform the gesture for the
 * user.
 */
package com.belmerix.launcher3.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import common.AnimationListenerAdapter;
import common.SlideTransition;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.android.launcher3.Launcher;
import com.home.horoscope.R;
import com.belmerix.launcher3.HubLauncher;

public class LoadingOverlayView extends ConstraintLayout implements View.OnTouchListener {

    private final View closeButton;
    private final TextView titleView;
    private final TextView textView;
    private final LottieAnimationView imageView;
    private final HubLauncher launcher;
    private boolean animationFinished;

    public LoadingOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingOverlayView(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must resolve to a HubLauncher, or this cast throws.
        launcher = (HubLauncher) Launcher.getLauncher(context);
        inflate(context, R.layout.workspace_loading, this);
        setBackgroundColor(ContextCompat.getColor(context, R.color.workspaceLoadingBackground));
        // onTouch always returns true, so the overlay absorbs every touch on itself.
        setOnTouchListener(this);
        closeButton = findViewById(R.id.close_button);
        titleView = findViewById(R.id.loading_title);
        textView = findViewById(R.id.loading_text);
        imageView = findViewById(R.id.loading_image);
    }

    public void playSetupCompleteAnimation() {

        AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

        Animation shrink = AnimationUtils.loadAnimation(launcher, R.anim.shrink_with_spin);
        shrink.setInterpolator(accelerateDecelerateInterpolator);
        Animation grow = AnimationUtils.loadAnimation(launcher, R.anim.grow_with_spin);
        grow.setInterpolator(accelerateDecelerateInterpolator);
        // Giving grow the shrink's duration makes both halves take equal time, matching the text
        // transition.
        grow.setDuration(shrink.getDuration());
        grow.setAnimationListener(new AnimationListenerAdapter() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void onAnimationEnd(Animation animation) {
                // Only this flag lets onTouch dismiss the overlay, so touches during the animation
                // are absorbed and ignored.
                animationFinished = true;
            }
        });
        shrink.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Once shrinking ends, the image switches to the swipe animation, which repeats
                // without end and restarts from the beginning each time, then grows back.
                imageView.setAnimation(R.raw.swipe_right_animation);
                imageView.setRepeatCount(LottieDrawable.INFINITE);
                imageView.setRepeatMode(LottieDrawable.RESTART);
                imageView.playAnimation();
                imageView.startAnimation(grow);
            }
        });

        // beginDelayedTransition captures the current state, so the changes below animate over the
        // shrink's duration: the close button fades in, and the title and text slide in from the
        // left.
        TransitionManager
                .beginDelayedTransition(this,
                        new TransitionSet().setDuration(shrink.getDuration())
                                .addTransition(new Fade().addTarget(closeButton))
                                .addTransition(new SlideTransition().setSlideEdge(Gravity.LEFT).addTarget(titleView))
                                .addTransition(new SlideTransition().setSlideEdge(Gravity.LEFT).addTarget(textView)));

        closeButton.setVisibility(VISIBLE);
        titleView.setText(R.string.setup_complete_title);

        if (launcher.getWorkspace().hasCustomContent()) {
            textView.setText(R.string.swipe_right_instructions);
        } else {
            textView.setText(R.string.swipe_up_instructions);
            // Without a custom content page, the swipe animation is turned a quarter turn
            // counterclockwise so it points up, matching the swipe-up text.
            imageView.setRotation(-90f);
        }

        imageView.startAnimation(shrink);

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (animationFinished) {
            launcher.setScrollLeftCompleted();
            launcher.hideLoadingContainer();
            // With a custom content page the workspace scrolls left onto it; otherwise the apps
            // view opens. Each matches the gesture named in the instruction text.
            if (launcher.getWorkspace().hasCustomContent()) {
                launcher.getWorkspace().scrollLeft();
            } else {
                launcher.showAppsView(true, true);
            }
            launcher.setLoading(false);
        }
        return true;
    }

}
