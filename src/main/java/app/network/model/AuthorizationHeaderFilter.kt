package app.network.model

import io.ktor.http.HttpHeaders

/**
 * 如果请求头是 Authorization 头则返回 true，否则返回 false。
 */
val AuthorizationHeaderFilter: (String) -> Boolean = { header -> header == HttpHeaders.Authorization }
