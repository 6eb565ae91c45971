/*
 * Hilt singleton bindings that hand out one Appwrite Client and the Account, Databases, Storage,
 * Functions, Realtime and Messaging services built on it. The client comes from AppwriteService's
 * process-wide cache, so injected code and direct AppwriteService callers share one client and its
 * session.
 */
package com.cyrovia.app.data.appwrite

import android.content.Context
import app.auth.SessionManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.appwrite.Client
import io.appwrite.services.Account
import io.appwrite.services.Databases
import io.appwrite.services.Functions
import io.appwrite.services.Messaging
import io.appwrite.services.Realtime
import io.appwrite.services.Storage
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppwriteModule {

    @Provides
    @Singleton
    fun provideAppwriteClient(@ApplicationContext context: Context, sessionManager: SessionManager): Client {
        val client = AppwriteService.client(context)
        // A stored session secret is applied only when it is non-null and non-blank, and only when
        // this singleton is first built; it changes the shared cached client, so AppwriteService
        // callers see that session too.
        sessionManager.getSessionSecret()?.takeIf { it.isNotBlank() }?.let { client.setSession(it) }
        return client
    }

    @Provides
    @Singleton
    fun provideAccount(client: Client): Account = Account(client)

    @Provides
    @Singleton
    fun provideDatabases(client: Client): Databases = Databases(client)

    @Provides
    @Singleton
    fun provideStorage(client: Client): Storage = Storage(client)

    @Provides
    @Singleton
    fun provideFunctions(client: Client): Functions = Functions(client)

    @Provides
    @Singleton
    fun provideRealtime(client: Client): Realtime = Realtime(client)

    @Provides
    @Singleton
    fun provideMessaging(client: Client): Messaging = Messaging(client)
}
