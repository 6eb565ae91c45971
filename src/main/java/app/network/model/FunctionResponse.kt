package app.network.model

import kotlinx.serialization.Serializable

/**
 * 表示函数执行结果的数据类
 */
@Serializable
data class FunctionResponse(
    val responseStatusCode: Int, // 函数响应的 HTTP 状态码

    val responseBody: String, // 函数响应的主体内容

    val logs: String? = null, // 可选的日志字段，记录执行函数时的日志信息

    val errors: String? = null, // 可选的错误字段，记录执行函数时的错误信息

    val duration: Double? = null, // 可选的执行时长字段
)
