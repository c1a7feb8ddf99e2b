/*
 * Supplies dependency injection for the search activity. The component manager is created lazily
 * and only once, even across threads. The constructor registers a listener that injects fields
 * when the activity's context becomes available. The default view-model factory is wrapped so view
 * models can receive injected dependencies.
 */
package com.belmerix.launcher3.search;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import app.horoscope.LauncherSearchComponent;
import com.belmerix.launcher3.feature.LauncherFeatureActivity;

public abstract class LauncherSearchBaseActivity extends LauncherFeatureActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the double-checked creation in componentManager publishes a fully built manager
     * to other threads.
     */
    private volatile ActivityComponentManager activityComponentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;
    /**
     * The listener is registered here so injection runs as soon as the context is available, not
     * from a later lifecycle call.
     */
    LauncherSearchBaseActivity() {
        _initHiltInternal();
    }
    @Override
    public ActivityComponentManager componentManager() {
        if (activityComponentManager == null) {
            synchronized (componentManagerLock) {
                if (activityComponentManager == null) {
                    activityComponentManager = createComponentManager();
                }
            }
        }
        return activityComponentManager;
    }
    protected void inject() {
        // The flag is set before injecting, so repeated context-available callbacks inject only
        // once.
        if (!injected) {
            injected = true;
            ((LauncherSearchComponent) generatedComponent()).inject(UnsafeCasts.<LauncherSearchActivity>unsafeCast(this));
        }
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                LauncherSearchBaseActivity.this.inject();
            }
        });
    }
    protected ActivityComponentManager createComponentManager() {
      return new ActivityComponentManager(this);
    }
    @Override
    public Object generatedComponent() {
        return componentManager().generatedComponent();
    }
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The activity factory is layered over the superclass factory, which it receives as the
        // fallback.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
