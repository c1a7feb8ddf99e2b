/*
 * Shows the zodiac signs from a string array resource in a list, and leaves the screen when the
 * user taps a sign or the close button. Both paths start the same exit transition. When the
 * transition ends, the chosen sign is stored under "horoscope_sign", an immediate horoscope sync
 * is scheduled, and onStartClicked runs with the tapped view. Skipping stores the first sign in
 * the array.
 */
package com.belmerix.launcher3.welcome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Explode;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.home.horoscope.R;
import com.belmerix.launcher3.horoscope.HoroscopeSyncWorker;

import app.horoscope.AppSettingsStore;
import app.horoscope.BaseAppActivity;

public class WelcomeActivity extends BaseAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ViewGroup root = findViewById(R.id.welcome);
        final RecyclerView list = findViewById(R.id.zodiacs_list);

        final String[] zodiacs = getResources().getStringArray(R.array.zodiacs);
        // The adapter passes back the tapped item view, which becomes the epicenter of the exit
        // explode.
        list.setAdapter(new ZodiacAdapter(this, zodiacs,
            new ZodiacAdapter.OnZodiacClickListener() {
                @Override public void onItemClick(final View view, final String sign) {
                    exitWithTransition(root, view, new TransitionListenerAdapter() {
                        @Override
                        public void onTransitionEnd(@NonNull Transition transition) {
                            // The listener detaches itself first, so the save, sync and start
                            // steps run once per transition end.
                            transition.removeListener(this);

                            onEvent("selected_sign");
                            AppSettingsStore.getInstance(WelcomeActivity.this).putString("horoscope_sign", sign);
                            HoroscopeSyncWorker.scheduleHoroscopeSyncImmediate(WelcomeActivity.this);
                            onStartClicked(view);
                        }
                    });
                    // Clearing the adapter after beginDelayedTransition removes the item views
                    // within the captured scene, so the explode animates them out of the root.
                    list.setAdapter(null);
                }
            }));

        final View closeBtn = findViewById(R.id.welcome_close_image_button);
        closeBtn.setOnClickListener(v -> skipWelcome(root, zodiacs, list, v));
    }

    private void skipWelcome(final ViewGroup root,
                             final String[] signs, final RecyclerView list, final View v) {
        exitWithTransition(root, v, new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                transition.removeListener(this);

                onEvent("selected_skip");
                // Skipping always picks index 0 of the zodiacs array, so an empty array would
                // throw here.
                AppSettingsStore.getInstance(WelcomeActivity.this).putString("horoscope_sign", signs[0]);
                HoroscopeSyncWorker.scheduleHoroscopeSyncImmediate(WelcomeActivity.this);
                onStartClicked(v);
            }
        });
        list.setAdapter(null);
    }


    /**
     * Starts a 700 ms delayed transition on root, so layout changes made here and by the caller
     * right after it returns are animated. The selected view fades in place while every other
     * changed view in root explodes away from it, and the listener is called when the set ends.
     */
    private void exitWithTransition(final ViewGroup root, final View selected, final Transition.TransitionListener listener) {
        final Transition explode = new Explode();
        explode.setEpicenterCallback(new Transition.EpicenterCallback() {
            @Override
            public Rect onGetEpicenter(@NonNull Transition transition) {
                final Rect epicenter = new Rect();
                // The epicenter is the selected view's visible rectangle in window coordinates, so
                // other items fly outward from where it sits.
                selected.getGlobalVisibleRect(epicenter);
                return epicenter;
            }
        });
        // The selected view is left out of the explode so that only the Fade added below animates
        // it.
        explode.excludeTarget(selected, true);

        final TransitionSet transition = new TransitionSet()
            .setDuration(700)
            .addTransition(explode)
            .addTransition(new Fade().addTarget(selected))
            .addListener(listener);
        TransitionManager.beginDelayedTransition(root, transition);

        // The title and close button fade from opaque to clear over the same 700 ms as the
        // transition, then become GONE, so the root layout no longer reserves their space.
        final Animation animation = new AlphaAnimation(1,0);
        animation.setDuration(700);

        final View welcomeLabel = findViewById(R.id.welcome_tv_title);
        final View closeButton = findViewById(R.id.welcome_close_image_button);
        closeButton.setAnimation(animation);
        welcomeLabel.setAnimation(animation);

        welcomeLabel.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
    }


    public static void start(final Context context) {
        context.startActivity(new Intent(context, WelcomeActivity.class));
    }
}
