package app.trainingplan

/**
 * cachedAt is in epoch milliseconds. isStale means the entry is past the stale threshold.
 */
data class TrainingPlansCacheResult(
    val items: List<*>,
    val cachedAt: Long,
    val isStale: Boolean
)
