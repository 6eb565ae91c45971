package com.cyrovia.app.data.repository

/** The post-match feedback form of one match: its window, the tag choices and the co-players to rate. */
data class FeedbackForm(
    val matchId: String,
    val windowStatus: WindowStatus,
    val tagOptions: List<FeedbackTagOption>,
    val canSubmit: Boolean,
    val reason: String?,
    val reasonText: String?,
    val partners: List<FeedbackPartner>,
)
