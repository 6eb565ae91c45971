package com.cyrovia.app.data.repository

import com.cyrovia.app.data.model.FeedUiItem

/** A post as its detail page shows it, with its author filled in. */
data class PostDetail(val post: FeedUiItem)
