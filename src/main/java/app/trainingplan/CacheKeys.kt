package app.trainingplan

import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/** Preference keys of the training plan cache: the owner, the cached plans and the write time. */
object CacheKeys {
    val USER_ID = stringPreferencesKey("training_plans_cache_user_id")
    val ITEMS = stringPreferencesKey("training_plans_cache_items")
    val CACHED_AT = longPreferencesKey("training_plans_cache_timestamp")
}
