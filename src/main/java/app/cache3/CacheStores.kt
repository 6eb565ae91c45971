/*
 * Exposes the Preferences DataStore named tm_feed_cache on any Context, and the delegate shares
 * one instance per process.
 */
package app.cache3

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.feedCacheDataStore: DataStore<Preferences> by preferencesDataStore(name = "tm_feed_cache")
