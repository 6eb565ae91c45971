package com.cyrovia.app

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Requests posted for the main screens, keyed by the MainViewModel keys; the latest one per key
 * is kept until a screen takes it.
 */
object MainDispatcherTask {
    val tasks = MutableStateFlow<Map<String, Any>>(emptyMap())

    fun postTask(key: String, task: Any) {
        tasks.update { it + (key to task) }
    }
}
