/*
 * Serializable wrapper that carries a single feed post.
 */
package com.cyrovia.app.feature.feed

import com.cyrovia.app.data.model.FeedUiItem
import kotlinx.serialization.Serializable

@Serializable
data class FeedPayload(
    val post: FeedUiItem
)
