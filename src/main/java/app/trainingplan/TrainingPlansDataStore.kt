/*
 * Gives each Context access to one preferences DataStore file named training_plans_cache.
 */
package app.trainingplan

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.trainingPlansDataStore by preferencesDataStore("training_plans_cache")
