/*
 * Bundles the Ktor client setup into one function object: invoking it with an HttpClientConfig
 * installs JSON content negotiation, logging, timeouts and default request settings, each taken
 * from a separate config value.
 */
package app.network.model

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.Logging
import kotlinx.serialization.json.Json

/**
 * API客户端配置类
 *
 * 该类用于配置和安装API客户端所需的各种插件，包括：
 * - JSON序列化/反序列化
 * - 日志记录
 * - 超时设置
 * - 默认请求配置
 *
 * @param json Json实例，用于处理JSON数据的序列化和反序列化
 */
class ApiClientConfig(private val json: Json) :
    (HttpClientConfig<*>) -> Unit {
    /**
     * 安装和配置HTTP客户端插件
     *
     * 该方法配置客户端的核心插件，包括内容协商(JSON处理)、日志记录、
     * 超时控制和默认请求设置。
     *
     * @param config HTTP客户端配置对象，用于安装和配置各种插件
     */
    override fun invoke(config: HttpClientConfig<*>) {
        // The Json instance given to the constructor is the one used to convert request and
        // response bodies.
        config.install(ContentNegotiation, JsonNegotiationConfig(json))
        // Logs up to headers, with the Authorization value masked.
        config.install(Logging, LoggingConfig)
        config.install(HttpTimeout, HttpTimeoutConfig)
        config.defaultRequest(DefaultRequestConfig)
    }
}
