package app.ui.components

/**
 * 页面提示状态管理
 */
class PageLoader {
    val loadingState = x0.d_2.N<TmToastData?>(null, x0.o0.g)
    val pageState = x0.d_2.N<TmToastData?>(null, x0.o0.g)
    var loadCount = 0L
    val loadMutex = qh.d_2()

    suspend fun load(
        message: String,
        icon: w1.f_2? = null,
        duration: Long = 2000L
    ) {
        // loadMutex.f(null) sits in the outer finally, so it runs even if a delay is cancelled.
        loadMutex.d()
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
            loadMutex.f(null)
        }
    }
}
