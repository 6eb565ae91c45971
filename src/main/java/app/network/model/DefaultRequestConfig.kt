package app.network.model

import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders

/**
 * 默认请求配置常量
 *
 * 用于配置HTTP请求的基础参数，包括API基础URL、内容类型和项目ID等头部信息。
 * 这些默认配置将应用于所有通过Appwrite客户端发起的HTTP请求。
 */
val DefaultRequestConfig: DefaultRequest.DefaultRequestBuilder.() -> Unit = {
    url("https://api.app.example/v1")
    header(HttpHeaders.ContentType, ContentType.Application.Json.toString())
    header("X-Appwrite-Project", "YOUR_APPWRITE_PROJECT_ID")
}
