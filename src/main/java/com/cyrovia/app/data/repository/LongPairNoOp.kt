package com.cyrovia.app.data.repository

// Progress callback that ignores (sent, total) updates.
private val noOpLongPair: (Long, Long) -> Unit = { _, _ -> }
