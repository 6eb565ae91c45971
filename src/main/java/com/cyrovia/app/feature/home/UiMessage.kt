package com.cyrovia.app.feature.home

/** A one-off message for the home screen to show. */
data class UiMessage(val text: String)
