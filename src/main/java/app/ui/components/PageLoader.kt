package app.ui.components

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.graphics.vector.ImageVector
import kotlinx.coroutines.sync.Mutex

/**
 * 页面提示状态管理
 */
class PageLoader {
    val loadingState = mutableStateOf<TmToastData?>(null, structuralEqualityPolicy())
    val pageState = mutableStateOf<TmToastData?>(null, structuralEqualityPolicy())
    var loadCount = 0L
    val loadMutex = Mutex()

    suspend fun load(
        message: String,
        icon: ImageVector? = null,
        duration: Long = 2000L
    ) {
        // loadMutex.unlock() sits in the outer finally, so it runs even if a delay is cancelled.
        loadMutex.lock()
        try {
            // Each call gets a fresh id, so repeating the same message still yields a distinct
            // value.
            loadCount++
            // 创建带唯一ID的PageLoad，相同消息也能触发
            val pageLoad = TmToastData(
                message = message,
                icon = icon,
                id = loadCount
            )
            pageState.value = pageLoad
            // Only loadingState is reset after duration. pageState keeps the last load.
            loadingState.value = pageLoad
            // 显示指定时长
            try {
                kotlinx.coroutines.delay(duration)
            } finally {
                // 首先隐藏Toast
                loadingState.value = null
            }
            // 稍等后再允许更多load
            kotlinx.coroutines.delay(200)
        } finally {
            loadMutex.unlock()
        }
    }
}

/** The toast state that ToastHost shows: the page loader's current toast. */
typealias ToastState = PageLoader
