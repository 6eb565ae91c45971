/*
 * Hand-written kotlinx serializer that writes and reads UploadUrlItem as a seven-element
 * structure. The descriptor fixes the element names and their index order, and serialize and
 * deserialize address elements by those same indices 0 to 6, so all three must change together.
 * The five string elements are always written and are required on read. Variant and uploadHeaders
 * are optional and nullable, and are written only when set or when the format asks for defaults.
 */
package app.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object UploadUrlItemSerializer : KSerializer<UploadUrlItem> {

    // 显式指定 uploadHeaders 的序列化器
    private val uploadHeadersSerializer = MapSerializer(String.serializer(), String.serializer())

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.tm.shared.data.model.UploadUrlItem") {
        element<String>("mediaId")
        element<String>("type")
        element<String>("key")
        element<String>("uploadUrl")
        element<String>("publicUrl")
        // Marked optional so that input without a variant key is accepted, leaving the local
        // variant null.
        element<String?>("variant", isOptional = true)
        // 使用显式的序列化器描述符
        element("uploadHeaders", uploadHeadersSerializer.nullable.descriptor, isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: UploadUrlItem) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.mediaId)
            encodeStringElement(descriptor, 1, value.type)
            encodeStringElement(descriptor, 2, value.key)
            encodeStringElement(descriptor, 3, value.uploadUrl)
            encodeStringElement(descriptor, 4, value.publicUrl)
            // With a format that skips defaults, a null variant is left out entirely rather than
            // written as null; e.g. variant = null with encodeDefaults off writes no variant key
            // at all.
            if (value.variant != null || shouldEncodeElementDefault(descriptor, 5)) {
                // 使用标准的 String 序列化器处理 variant
                encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.variant)
            }
            if (value.uploadHeaders != null || shouldEncodeElementDefault(descriptor, 6)) {
                // 使用显式的序列化器
                encodeNullableSerializableElement(descriptor, 6, uploadHeadersSerializer, value.uploadHeaders)
            }
        }
    }

    /**
     * Takes elements in whatever order the decoder reports them and collects each into a local. It
     * builds the item only after DECODE_DONE.
     */
    override fun deserialize(decoder: Decoder): UploadUrlItem {
        return decoder.decodeStructure(descriptor) {
            var mediaId: String? = null
            var type: String? = null
            var key: String? = null
            var uploadUrl: String? = null
            var publicUrl: String? = null
            var variant: String? = null
            var uploadHeaders: Map<String, String>? = null

            while (true) {
                // Any index past 6 throws SerializationException; keys that are not in the
                // descriptor are handled by the format itself before an index is returned.
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> mediaId = decodeStringElement(descriptor, 0)
                    1 -> type = decodeStringElement(descriptor, 1)
                    2 -> key = decodeStringElement(descriptor, 2)
                    3 -> uploadUrl = decodeStringElement(descriptor, 3)
                    4 -> publicUrl = decodeStringElement(descriptor, 4)
                    5 -> variant = decodeNullableSerializableElement(descriptor, 5, String.serializer(), variant)
                    6 -> uploadHeaders = decodeNullableSerializableElement(descriptor, 6, uploadHeadersSerializer, uploadHeaders)
                    else -> throw SerializationException("An unknown field for index $index")
                }
            }

            // If mediaId, type, key, uploadUrl or publicUrl never appeared, its !! throws a
            // NullPointerException here rather than a SerializationException.
            UploadUrlItem(
                mediaId = mediaId!!,
                type = type!!,
                key = key!!,
                uploadUrl = uploadUrl!!,
                publicUrl = publicUrl!!,
                variant = variant,
                uploadHeaders = uploadHeaders
            )
        }
    }
}
