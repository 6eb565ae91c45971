/*
 * Supplies the Appwrite Client by passing an Android Context and the SessionManager to
 * AppwriteModule.provideAppwriteClient. The other service factories in this package each take a
 * Client as their only input.
 */
package com.cyrovia.app.data.appwrite;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import app.auth.SessionManager;

import io.appwrite.Client;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppwriteModule_ProvideAppwriteClientFactory implements Factory<Client> {
  private final Provider<Context> contextProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public AppwriteModule_ProvideAppwriteClientFactory(Provider<Context> contextProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.contextProvider = contextProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public Client get() {
    // Java evaluates arguments left to right, so the Context provider is asked before the
    // SessionManager provider on every call. Nothing is cached between calls.
    return provideAppwriteClient(contextProvider.get(), sessionManagerProvider.get());
  }

  public static AppwriteModule_ProvideAppwriteClientFactory create(
      Provider<Context> contextProvider, Provider<SessionManager> sessionManagerProvider) {
    return new AppwriteModule_ProvideAppwriteClientFactory(contextProvider, sessionManagerProvider);
  }

  public static Client provideAppwriteClient(Context context, SessionManager sessionManager) {
    // A null from the module becomes a NullPointerException here instead of a null Client.
    return Preconditions.checkNotNullFromProvides(AppwriteModule.INSTANCE.provideAppwriteClient(context, sessionManager));
  }
}
