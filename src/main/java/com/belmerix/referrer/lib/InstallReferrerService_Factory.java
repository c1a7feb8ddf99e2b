/*
 * Dagger factory for InstallReferrerService that builds a new service from the Context supplied by
 * its provider on each request.
 */
package com.belmerix.referrer.lib;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.horoscope.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class InstallReferrerService_Factory implements Factory<InstallReferrerService> {
  private final Provider<Context> contextProvider;

  public InstallReferrerService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public InstallReferrerService get() {
    // Nothing is cached: every get asks the provider for a Context and constructs a new service.
    return newInstance(contextProvider.get());
  }

  public static InstallReferrerService_Factory create(Provider<Context> contextProvider) {
    return new InstallReferrerService_Factory(contextProvider);
  }

  // Static path that builds the service directly from a given Context.
  public static InstallReferrerService newInstance(Context context) {
    return new InstallReferrerService(context);
  }
}
