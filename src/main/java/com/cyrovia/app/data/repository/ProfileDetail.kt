package com.cyrovia.app.data.repository

/** One fact of a profile (level, points, playing hand ...) as its detail sheet shows it. */
data class ProfileDetail(
    val title: String,
    val value: String,
)
