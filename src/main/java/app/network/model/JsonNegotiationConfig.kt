/*
 * Wraps a Json instance as a ContentNegotiation setup function, so ApiClientConfig can pass it to
 * install and the client converts bodies with that instance's settings.
 */
package app.network.model

import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * 内容协商配置类
 * 用于配置HTTP客户端的JSON序列化和反序列化处理
 *
 * @param json JSON序列化器实例，用于处理所有JSON相关的数据转换
 */
class JsonNegotiationConfig(private val json: Json) :



    (ContentNegotiation.Config) -> Unit {
    /**
     * 配置内容协商插件
     * 将自定义的JSON序列化器注册到Ktor客户端的ContentNegotiation插件中
     *
     * @param config 内容协商配置对象，用于设置JSON等数据格式的处理
     */
    override fun invoke(config: ContentNegotiation.Config) {
        // Registers the serializer for the JSON content type.
        config.json(json)
    }
}
