/*
 * Supplies the Appwrite Messaging service by handing a provider-supplied Client to
 * AppwriteModule.provideMessaging.
 */
package com.cyrovia.app.data.appwrite;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.appwrite.Client;
import io.appwrite.services.Messaging;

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
public final class AppwriteModule_ProvideMessagingFactory implements Factory<Messaging> {
  // The Client is held only as a provider and resolved when get() runs.
  private final Provider<Client> clientProvider;

  public AppwriteModule_ProvideMessagingFactory(Provider<Client> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Messaging get() {
    // No Messaging instance is cached here. Every get() fetches a Client and delegates to the
    // module again.
    return provideMessaging(clientProvider.get());
  }

  public static AppwriteModule_ProvideMessagingFactory create(Provider<Client> clientProvider) {
    return new AppwriteModule_ProvideMessagingFactory(clientProvider);
  }

  public static Messaging provideMessaging(Client client) {
    // checkNotNullFromProvides throws NullPointerException on a null from provideMessaging, so
    // null never leaves this factory.
    return Preconditions.checkNotNullFromProvides(AppwriteModule.INSTANCE.provideMessaging(client));
  }
}
