/*
 * Supplies new AppwriteRealtimeCookieSocket objects. The socket takes no constructor arguments, so
 * the factory has no fields and one shared factory serves all callers.
 */
package com.cyrovia.app.data.appwrite;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppwriteRealtimeCookieSocket_Factory implements Factory<AppwriteRealtimeCookieSocket> {
  @Override
  public AppwriteRealtimeCookieSocket get() {
    // Each get() builds a fresh socket, and the factory keeps none.
    return newInstance();
  }

  public static AppwriteRealtimeCookieSocket_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppwriteRealtimeCookieSocket newInstance() {
    return new AppwriteRealtimeCookieSocket();
  }

  // The holder class is loaded only when create() first reads INSTANCE, and the JVM runs class
  // initialization once, so every create() returns the same factory object.
  private static final class InstanceHolder {
    private static final AppwriteRealtimeCookieSocket_Factory INSTANCE = new AppwriteRealtimeCookieSocket_Factory();
  }
}
