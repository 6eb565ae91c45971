/*
 * Hand-written kotlinx serializer for SuccessResponse, with two optional fields: a boolean success
 * and a nullable message. Decoding notes which fields appeared in a bitmask and picks a
 * constructor call based on it. Encoding leaves out a true success and a null message unless the
 * encoder is set to write defaults.
 */
package app.network.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object SuccessResponseSerializer : GeneratedSerializer<SuccessResponse> {
    /**
     * Both elements are marked optional, so an empty object decodes without a missing-field error.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.tm.shared.data.network.SuccessResponse", this, 2
    ).apply {
            addElement("success", true)
            addElement("message", true)
        }
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
        String.serializer().nullable,
    )

    override fun deserialize(decoder: Decoder): SuccessResponse {
        var success = false
        var message: String? = null
        val input = decoder.beginStructure(descriptor)
        var reading = true
        // Bit 1 marks success as read and bit 2 marks message; only bit 1 affects which
        // constructor is used.
        var seen = 0
        while (reading) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> {
                    reading = false
                }
                0 -> {
                    success = input.decodeBooleanElement(
                        descriptor = descriptor,
                        index = 0,
                    )
                    seen = seen or 1
                }
                1 -> {
                    // The current message is passed as previousValue, so a repeated key is decoded
                    // against the earlier value.
                    message = input.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 1,
                        deserializer = String.serializer(),
                        previousValue = message,
                    )
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // When success was not read, the constructor default for success applies.
        return if (seen and 1 != 0) SuccessResponse(success, message) else SuccessResponse(message = message)
    }

    override fun serialize(encoder: Encoder, value: SuccessResponse) {
        val output = encoder.beginStructure(descriptor)
        // A false success is always written, while true is written only when defaults are encoded;
        // SuccessResponse(true, null) with defaults off encodes as an empty object.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.success != true) {
            output.encodeBooleanElement(descriptor, 0, value.success)
        }
        // A null message is omitted unless defaults are encoded.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.message != null) {
            output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.message)
        }
        output.endStructure(descriptor)
    }

    /**
     * SuccessResponse has no type parameters, so this array is empty.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
