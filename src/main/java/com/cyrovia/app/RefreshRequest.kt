package com.cyrovia.app

/** A posted refresh; force also reloads what is already cached. */
data class RefreshRequest(val force: Boolean)
