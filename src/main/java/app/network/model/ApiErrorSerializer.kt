/*
 * Hand-written kotlinx serializer for ApiError. Code and message are required, while type and
 * details are optional and nullable. The descriptor fixes element indices 0 to 3, childSerializers
 * supplies a serializer per index, and both deserialize and serialize rebuild that array and index
 * into it. Decoding records each field it reads in a bitmask and rejects input that lacks code or
 * message.
 */
package app.network.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ApiErrorSerializer : GeneratedSerializer<ApiError> {
    /**
     * The second addElement argument marks the element optional, so only code and message are
     * required keys.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.tm.shared.data.network.ApiError", this, 4).apply {
            addElement("code", false)
            addElement("message", false)
            addElement("type", true)
            addElement("details", true)
        }

    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> {
        // The details serializer is a MapSerializer of two Strings, wrapped as nullable to
        // match the optional field.
        val childSerializers = arrayOf(Int.serializer(), String.serializer(), String.serializer(), MapSerializer(String.serializer(), String.serializer()))
        val typeSerializer = String.serializer().nullable
        // The array's element type loses the map's type, so the cast gives a concrete serializer
        // type on which nullable can be called.
        val detailsSerializer = (childSerializers[3] as KSerializer<Any>).nullable
        return arrayOf(Int.serializer(), String.serializer(), typeSerializer, detailsSerializer)
    }

    override fun deserialize(decoder: Decoder): ApiError {
        val input = decoder.beginStructure(descriptor)
        val childSerializers = childSerializers()
        // Bits of seen are 1 for code, 2 for message, 4 for type and 8 for details.
        var seen = 0
        var code = 0
        var message: String? = null
        var type: String? = null
        var details: Map<*, *>? = null
        var reading = true
        // Fields may arrive in any order; decodeElementIndex returns each one's index until
        // DECODE_DONE.
        while (reading) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> reading = false
                0 -> {
                    code = input.decodeIntElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    message = input.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    // The current value is passed as previousValue, so a repeated key is decoded
                    // against what was read before.
                    type = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), type)
                    seen = seen or 4
                }
                3 -> {
                    details = input.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        childSerializers[3],
                        details
                    ) as Map<*, *>?
                    seen = seen or 8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // The mask tells which fields were actually present: without code and message, decoding fails.
        if (seen and 3 != 3) throwMissingFieldException(seen, 3, descriptor)
        // For example, seen = 13 (code, type, details) gives 13 and 3 = 1, so the check above
        // throws; once it passes, message has been read and the !! holds, and the cast assumes the
        // map holds String pairs as its serializer produced.
        return ApiError(code, message!!, type, details as Map<String, String>?)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: ApiError) {
        val output = encoder.beginStructure(descriptor)
        val childSerializers = childSerializers()
        val code = value.code
        val details = value.details
        val type = value.type
        output.encodeIntElement(descriptor, 0, code)
        output.encodeStringElement(descriptor, 1, value.message)
        // A null type is omitted unless the encoder is configured to write default values.
        if (output.shouldEncodeElementDefault(descriptor, 2) || type != null) {
            output.encodeNullableSerializableElement(descriptor, 2, String.serializer(), type)
        }
        // Details follow the same rule: written when non-null or when defaults are encoded.
        if (output.shouldEncodeElementDefault(descriptor, 3) || details != null) {
            output.encodeNullableSerializableElement(
                descriptor,
                3,
                childSerializers[3] as KSerializer<Any>,
                details
            )
        }
        output.endStructure(descriptor)
    }

    /**
     * ApiError has no type parameters, so no serializers are needed here.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
