/*
 * Lazily builds one configured Appwrite Client per process; each helper call wraps a new service
 * object around that same client.
 */
package com.cyrovia.app.data.appwrite

import android.content.Context
import io.appwrite.Client
import io.appwrite.services.Account
import io.appwrite.services.Databases
import io.appwrite.services.Functions
import io.appwrite.services.Storage

object AppwriteService {
    @Volatile
    private var cachedClient: Client? = null

    fun client(context: Context): Client {
        // Double-checked locking: the volatile read skips the lock once the client is cached, and
        // the second null check inside synchronized stops racing threads from each building a
        // client and installing telemetry.
        cachedClient?.let { return it }
        return synchronized(this) {
            cachedClient ?: Client(context)
                .setEndpoint("https://api.courtapp.example/v1")
                .setProject("YOUR_PROJECT_ID")
                .also {
                    AppwriteFunctionTelemetry.install(it)
                    cachedClient = it
                }
        }
    }

    fun account(context: Context): Account = Account(client(context))

    fun databases(context: Context): Databases = Databases(client(context))

    fun functions(context: Context): Functions = Functions(client(context))

    fun storage(context: Context): Storage = Storage(client(context))
}
