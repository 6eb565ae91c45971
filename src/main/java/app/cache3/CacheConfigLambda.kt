package app.cache3

import kotlinx.serialization.json.JsonBuilder

/** Feed 缓存所用 Json 的配置。 */
internal val configureFeedCacheJson: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
    encodeDefaults = true
}

/** 单个字节转为两位小写十六进制。 */
internal val byteToHex: (Byte) -> CharSequence = { "%02x".format(it) }
