/*
 * Holds reusable setup lambdas: the client setup configures the OkHttp engine, which applies
 * OkHttpTimeoutConfig to its builder.
 */
package app.network.model

import kotlinx.serialization.json.JsonBuilder
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttpConfig

/**
 * 共享的HTTP客户端配置函数集合
 * 包含引擎配置、客户端配置和JSON配置
 */
val ENGINE_CONFIG: OkHttpConfig.() -> Unit = {
    config(OkHttpTimeoutConfig)
}

val CLIENT_CONFIG: HttpClientConfig<OkHttpConfig>.() -> Unit = {
    engine(ENGINE_CONFIG)
}

/**
 * Decoding skips unknown keys, accepts loose syntax and replaces nulls or unknown enum values with
 * defaults; encoding writes defaults.
 */
val JSON_CONFIG: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
    isLenient = true
    encodeDefaults = true
    coerceInputValues = true
}
