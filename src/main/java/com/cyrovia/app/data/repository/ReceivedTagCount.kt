package com.cyrovia.app.data.repository

/** How many times one feedback tag was received, with the label it shows under. */
data class ReceivedTagCount(
    val tag: String,
    val label: String,
    val count: Int,
)
