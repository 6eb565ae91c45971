package app.network.model

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * OkHttp 引擎配置函数
 * 用于配置HTTP客户端的超时时间和连接重试策略
 */
val OkHttpTimeoutConfig: OkHttpClient.Builder.() -> Unit = {
    // 设置连接超时时间为10秒
    connectTimeout(10, TimeUnit.SECONDS)

    // 设置读取超时时间为30秒
    readTimeout(30, TimeUnit.SECONDS)

    // 设置写入超时时间为30秒
    writeTimeout(30, TimeUnit.SECONDS)

    // 启用连接失败自动重试
    retryOnConnectionFailure(true)
}
