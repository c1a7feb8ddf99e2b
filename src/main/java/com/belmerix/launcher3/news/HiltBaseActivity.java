/*
 * Wires Hilt injection into an activity by hand. The constructor registers a listener that injects
 * the activity once its context is available. The Hilt component behind that injection comes from
 * one component manager, which is built lazily and also backs generatedComponent. The default
 * ViewModel factory is wrapped by Hilt's, so view models created through it can be injected.
 */
package com.belmerix.launcher3.news;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.belmerix.launcher3.feature.LauncherFeatureActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import app.horoscope.TopStoriesActivityInjector;

public abstract class HiltBaseActivity extends LauncherFeatureActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that the double-checked creation below publishes a fully built manager to other
     * threads.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    HiltBaseActivity() {
        _initHiltInternal();
    }

    @Override
    public GeneratedComponentManager componentManager() {
        return activityComponentManager();
    }

    protected void inject() {
        // The flag makes injection run at most once, even if the listener fires again.
        if (!injected) {
            injected = true;
            ((TopStoriesActivityInjector) generatedComponent()).injectTopStoriesActivity(UnsafeCasts.unsafeCast(this));
        }
    }

    public final ActivityComponentManager activityComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Checked again under the lock because another thread may have created the manager
                // between the first check and taking the lock.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public Object generatedComponent() {
        return activityComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
