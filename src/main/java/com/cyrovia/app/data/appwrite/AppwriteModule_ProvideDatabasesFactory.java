/*
 * Supplies the Appwrite Databases service by handing a provider-supplied Client to
 * AppwriteModule.provideDatabases.
 */
package com.cyrovia.app.data.appwrite;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.appwrite.Client;
import io.appwrite.services.Databases;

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
public final class AppwriteModule_ProvideDatabasesFactory implements Factory<Databases> {
  // Kept as a provider so that looking up the Client is deferred until get() is called.
  private final Provider<Client> clientProvider;

  public AppwriteModule_ProvideDatabasesFactory(Provider<Client> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Databases get() {
    // Each call fetches the Client afresh and builds through the module. This factory keeps no
    // Databases of its own between calls.
    return provideDatabases(clientProvider.get());
  }

  public static AppwriteModule_ProvideDatabasesFactory create(Provider<Client> clientProvider) {
    return new AppwriteModule_ProvideDatabasesFactory(clientProvider);
  }

  public static Databases provideDatabases(Client client) {
    // A null result from provideDatabases is turned into a NullPointerException, so callers never
    // receive null.
    return Preconditions.checkNotNullFromProvides(AppwriteModule.INSTANCE.provideDatabases(client));
  }
}
