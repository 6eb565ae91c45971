/*
 * Supplies the Appwrite Storage service, used with the bucket IDs in AppwriteConfig, by handing a
 * provider-supplied Client to AppwriteModule.provideStorage.
 */
package com.cyrovia.app.data.appwrite;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.appwrite.Client;
import io.appwrite.services.Storage;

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
public final class AppwriteModule_ProvideStorageFactory implements Factory<Storage> {
  // A provider, so Client lookup waits until get() runs.
  private final Provider<Client> clientProvider;

  public AppwriteModule_ProvideStorageFactory(Provider<Client> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Storage get() {
    // Nothing is kept between calls. Each get() fetches a Client and delegates to the module.
    return provideStorage(clientProvider.get());
  }

  public static AppwriteModule_ProvideStorageFactory create(Provider<Client> clientProvider) {
    return new AppwriteModule_ProvideStorageFactory(clientProvider);
  }

  public static Storage provideStorage(Client client) {
    // Throws NullPointerException if provideStorage returns null.
    return Preconditions.checkNotNullFromProvides(AppwriteModule.INSTANCE.provideStorage(client));
  }
}
