/*
 * Holds a feedback tag string together with its label string.
 */
package com.cyrovia.app.data.repository

data class FeedbackTagOption(
    val tag: String,
    val label: String
)
