// PluginGeneratedSerialDescriptor is internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Serializer for AdEventRequest built on a four-element descriptor. It decodes with an
 * index-driven loop that records which elements arrived. It encodes by skipping elements equal to
 * their defaults unless the format asks for defaults.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object AdEventRequestSerializer : GeneratedSerializer<AdEventRequest> {
    /**
     * The element order fixes indices 0 to 3, which the decode loop and encoder rely on. The flag
     * marks an element optional, so only adId and eventType are required.
     */
    override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.tm.shared.data.model.AdEventRequest", this, 4)
            .apply {
                addElement("adId", false)
                addElement("eventType", false)
                addElement("platform", true)
                addElement("userId", true)
            }

    /**
     * There is one serializer per element, in descriptor order, and only userId's is nullable,
     * matching its String? value.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer(), String.serializer(), String.serializer().nullable)

    override fun deserialize(decoder: Decoder): AdEventRequest {
        val desc: SerialDescriptor = descriptor
        val input = decoder.beginStructure(desc)
        // Bit n marks element n as read. For example, input with only adId and eventType gives 1
        // or 2 = 3. Without both, decoding fails; an unread platform is "unknown", userId null.
        var bitMask = 0
        var adId: String? = null
        var eventType: String? = null
        var platform: String? = null
        var userId: String? = null
        var decode = true
        while (decode) {
            // decodeElementIndex returns elements in whatever order the input holds them, and
            // returns DECODE_DONE once the structure ends.
            when (val index = input.decodeElementIndex(desc)) {

                CompositeDecoder.DECODE_DONE -> decode = false

                0 -> { adId = input.decodeStringElement(desc, index); bitMask = bitMask or 1 }
                1 -> { eventType = input.decodeStringElement(desc, index); bitMask = bitMask or 2 }
                2 -> { platform = input.decodeStringElement(desc, index); bitMask = bitMask or 4 }
                // The current userId is passed as the previous value, and an explicit null in the
                // input sets it to null.
                3 -> { userId = input.decodeNullableSerializableElement(desc, index, String.serializer(), userId); bitMask = bitMask or 8 }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(desc)
        // Masking with 3 checks bits 0 and 1 only. For example, a mask of 13 (adId, platform,
        // userId) gives 1, so the call throws with eventType reported missing.
        if (bitMask and 3 != 3) throwMissingFieldException(bitMask, 3, desc)
        // The non-null assertions hold because the check above has confirmed that both required
        // strings were read.
        return AdEventRequest(adId = adId!!, eventType = eventType!!,
            platform =
                    platform ?: "unknown", userId = userId,
        )
    }

    override fun serialize(encoder: Encoder, value: AdEventRequest) {
        val desc: SerialDescriptor = descriptor
        val output = encoder.beginStructure(desc)
        output.encodeStringElement(desc, 0, value.adId)
        output.encodeStringElement(desc, 1, value.eventType)
        // The platform is written when it differs from "unknown" or when the format requests
        // defaults. Otherwise it is left out, and decoding restores "unknown".
        if (output.shouldEncodeElementDefault(desc, 2) || value.platform != "unknown")
            output.encodeStringElement(desc, 2, value.platform)
        // A null userId is omitted the same way, and decoding an absent userId yields null again.
        if (output.shouldEncodeElementDefault(desc, 3) || value.userId != null)
            output.encodeNullableSerializableElement(desc, 3, String.serializer(), value.userId)
        output.endStructure(desc)
    }
}
