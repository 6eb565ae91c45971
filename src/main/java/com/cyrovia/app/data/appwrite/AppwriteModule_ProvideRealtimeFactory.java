/*
 * Supplies the Appwrite Realtime service by passing a provider-supplied Client to
 * AppwriteModule.provideRealtime.
 */
package com.cyrovia.app.data.appwrite;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.appwrite.Client;
import io.appwrite.services.Realtime;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppwriteModule_ProvideRealtimeFactory implements Factory<Realtime> {
  // Resolved on each get() call rather than once at construction.
  private final Provider<Client> clientProvider;

  public AppwriteModule_ProvideRealtimeFactory(Provider<Client> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Realtime get() {
    // Each call fetches the Client and asks the module for a Realtime again. This class stores no
    // result.
    return provideRealtime(clientProvider.get());
  }

  public static AppwriteModule_ProvideRealtimeFactory create(Provider<Client> clientProvider) {
    return new AppwriteModule_ProvideRealtimeFactory(clientProvider);
  }

  public static Realtime provideRealtime(Client client) {
    // A null from provideRealtime raises NullPointerException here rather than reaching callers.
    return Preconditions.checkNotNullFromProvides(AppwriteModule.INSTANCE.provideRealtime(client));
  }
}
