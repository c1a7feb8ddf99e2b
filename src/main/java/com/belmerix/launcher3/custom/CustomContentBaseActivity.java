/*
 * Base activity that sets up Hilt injection by hand. The component manager is created lazily,
 * once, and inject() asks the generated ActivityComponent to inject this activity. inject() is
 * triggered when the activity's context becomes available. View models are created through Hilt's
 * activity factory wrapped around the default one.
 */
package com.belmerix.launcher3.custom;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import app.horoscope.ActivityComponent;

public abstract class CustomContentBaseActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    /**
     * volatile ensures that a thread seeing a non-null value also sees the fully built manager;
     * the double-checked locking below depends on this.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object lock = new Object();
    /**
     * Ensures inject() runs at most once even if it is called again.
     */
    private boolean injected = false;
    CustomContentBaseActivity() {
        // The listener is registered in the constructor, so injection happens as soon as the
        // context is available, before subclasses use injected fields.
        _initHiltInternal();
    }

    // Lazily created with double-checked locking
    public ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((ActivityComponent) generatedComponent()).injectCustomContentActivity(UnsafeCasts.unsafeCast(this));
        }
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    /**
     * Protected so subclasses can supply a different manager; it is called only once, under the
     * lock.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory wraps the default factory, which it is given as the fallback.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
