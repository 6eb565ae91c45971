package app.messages.cache

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// Preferences store that holds the cached chat list.
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "chat_list_cache")
