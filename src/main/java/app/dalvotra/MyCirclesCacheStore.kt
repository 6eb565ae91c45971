/*
 * Gives every Context one preferences DataStore file, named my_circles_cache, which the circles
 * cache reads and writes.
 */
package app.dalvotra

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.myCirclesDataStore: DataStore<Preferences> by preferencesDataStore(name = "my_circles_cache")
