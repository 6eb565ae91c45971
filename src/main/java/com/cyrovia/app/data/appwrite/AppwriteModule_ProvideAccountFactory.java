/*
 * Supplies the Appwrite Account service to Dagger by building it from a Client obtained through an
 * injected provider.
 */
package com.cyrovia.app.data.appwrite;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.appwrite.Client;
import io.appwrite.services.Account;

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
public final class AppwriteModule_ProvideAccountFactory implements Factory<Account> {
  // A provider is held rather than a Client, so the Client is fetched only when get() runs.
  private final Provider<Client> clientProvider;

  public AppwriteModule_ProvideAccountFactory(Provider<Client> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Account get() {
    // Nothing is cached here. Each get() fetches the Client and asks the module again, so any
    // reuse of one Account depends on whoever holds this factory.
    return provideAccount(clientProvider.get());
  }

  public static AppwriteModule_ProvideAccountFactory create(Provider<Client> clientProvider) {
    return new AppwriteModule_ProvideAccountFactory(clientProvider);
  }

  public static Account provideAccount(Client client) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so no null
    // Account is handed out.
    return Preconditions.checkNotNullFromProvides(AppwriteModule.INSTANCE.provideAccount(client));
  }
}
