package app.network.model

import io.ktor.client.plugins.logging.DEFAULT
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging

/**
 * 配置 HTTP 客户端的日志记录功能
 *
 * 该配置对象用于设置 Ktor 客户端的日志记录行为，包括日志级别、日志记录器和敏感信息过滤器。
 * 默认启用 HEADERS 级别的日志记录，并对授权头部进行脱敏处理。
 */
val LoggingConfig: Logging.Config.() -> Unit = {
    logger = Logger.DEFAULT
    level = LogLevel.HEADERS
    sanitizeHeader(predicate = AuthorizationHeaderFilter)
}
