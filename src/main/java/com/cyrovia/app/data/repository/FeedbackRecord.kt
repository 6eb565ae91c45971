package com.cyrovia.app.data.repository

/** A feedback the user sent; entries are its attached images, shown in a row. */
data class FeedbackRecord(
    val entries: List<String> = emptyList(),
)
