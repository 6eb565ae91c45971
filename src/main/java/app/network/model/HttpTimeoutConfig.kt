package app.network.model

import io.ktor.client.plugins.HttpTimeout

/**
 * 配置 HTTP 超时相关参数的常量对象
 * 用于设置请求超时、连接超时和套接字超时时间（单位：毫秒）
 */
val HttpTimeoutConfig: HttpTimeout.HttpTimeoutCapabilityConfiguration.() -> Unit = {
    requestTimeoutMillis = 30000
    connectTimeoutMillis = 10000
    socketTimeoutMillis = 30000
}
