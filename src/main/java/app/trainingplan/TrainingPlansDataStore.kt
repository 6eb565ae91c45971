package app.trainingplan

import android.content.Context
import app.chat.ui.h

/**
 * All cache reads and clears go through this store named training_plans_cache.
 */
val Context.trainingPlansDataStore by h("training_plans_cache")
