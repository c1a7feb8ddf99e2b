package com.belmerix.launcher3.util;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import common.HubActivityComponent;

import com.belmerix.launcher3.exceptions.SafeAppCompatActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base activity. It creates its ActivityComponentManager lazily and injects through
 * HubActivityComponent once a context is available.
 */
public abstract class InjectableActivity extends SafeAppCompatActivity implements GeneratedComponentManagerHolder {

    /** The lock for ensuring the component manager is only created once. */
    private final Object componentManagerLock = new Object();

    /** The component manager that provides the activity component. */
    private volatile ActivityComponentManager componentManager;

    private boolean injected = false;

    /**
     * Only registers the listener; injection waits for the context. Package-private, so subclasses
     * must be in this package.
     */
    InjectableActivity() {
        _initHiltInternal();
    }

    public GeneratedComponentManager componentManager() {
        return getActivityComponentManager();
    }

    protected void inject() {
        // The flag makes injection run at most once per instance, even if the callback fires
        // again.
        if (!injected) {
            injected = true;
            HubActivityComponent component = (HubActivityComponent) generatedComponent();
            component.injectHubActivity(UnsafeCasts.unsafeCast(this));
        }
    }
    /**
     * Gets the activity component manager, creating it on first use.
     */
    public final ActivityComponentManager getActivityComponentManager() {
        // Double-checked locking. Because componentManager is volatile, the unlocked read sees a
        // fully built manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    private void _initHiltInternal() {
        // Injects dependencies once a context is available.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    /** Creates the {@link ActivityComponentManager}. */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Gets the generated component from the {@link ActivityComponentManager} used to
     * inject into this activity.
     */
    @Override
    public Object generatedComponent() {
        return getActivityComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so Hilt can supply view models for this activity.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
