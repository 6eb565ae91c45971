/*
 * Cached created and joined circles, their save time, and a five-minute staleness flag.
 */
package app.dalvotra

import com.cyrovia.app.model.Circle

data class MyCirclesCacheResult(
    val createdCircles: List<Circle>,
    val joinedCircles: List<Circle>,
    val cachedAt: Long,
    val isStale: Boolean,
)
