/*
 * Supplies the Appwrite Functions service, which the function IDs in AppwriteConfig are meant for,
 * by passing a provider-supplied Client to AppwriteModule.provideFunctions.
 */
package com.cyrovia.app.data.appwrite;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.appwrite.Client;
import io.appwrite.services.Functions;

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
public final class AppwriteModule_ProvideFunctionsFactory implements Factory<Functions> {
  // The Client is obtained lazily through this provider on each get().
  private final Provider<Client> clientProvider;

  public AppwriteModule_ProvideFunctionsFactory(Provider<Client> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Functions get() {
    // Every call goes back to the provider and the module. No Functions object is stored in this
    // factory.
    return provideFunctions(clientProvider.get());
  }

  public static AppwriteModule_ProvideFunctionsFactory create(Provider<Client> clientProvider) {
    return new AppwriteModule_ProvideFunctionsFactory(clientProvider);
  }

  public static Functions provideFunctions(Client client) {
    // Throws NullPointerException if the module returns null instead of passing the null on.
    return Preconditions.checkNotNullFromProvides(AppwriteModule.INSTANCE.provideFunctions(client));
  }
}
