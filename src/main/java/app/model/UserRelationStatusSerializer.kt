// PluginGeneratedSerialDescriptor is internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer that maps the UserRelationStatus serial name onto Relation, with four boolean
 * elements that are all optional.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object UserRelationStatusSerializer : GeneratedSerializer<Relation> {
    /**
     * Every element is optional, so an empty object decodes to a Relation with all flags false and
     * seen 0.
     */
    override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.tm.shared.data.model.UserRelationStatus", this, 4)
                    .apply {
                        addElement("isSelf", true)
                        addElement("isFollowing", true)
                        addElement("isFollowedBy", true)
                        addElement("isMutual", true)
                    }

    override fun childSerializers(): Array<KSerializer<*>> =
            arrayOf(Boolean.serializer(), Boolean.serializer(), Boolean.serializer(), Boolean.serializer())

    override fun deserialize(decoder: Decoder): Relation {
        val desc: SerialDescriptor = descriptor
        val input = decoder.beginStructure(desc)
        // Bit n is set when element n is read and is passed on as seen. For example, input holding
        // only isFollowing and isMutual gives 2 or 8 = 10.
        var bitMask = 0
        var isSelf = false
        var isFollowing = false
        var isFollowedBy = false
        var isMutual =  false
        var decode = true
        while (decode) {
            when (val index = input.decodeElementIndex(desc)) {

                CompositeDecoder.DECODE_DONE -> decode = false

                0 -> { isSelf = input.decodeBooleanElement(desc, index); bitMask = bitMask or 1 }
                1 -> { isFollowing = input.decodeBooleanElement(desc, index); bitMask = bitMask or 2 }
                2 -> { isFollowedBy = input.decodeBooleanElement(desc, index); bitMask = bitMask or 4 }
                3 -> { isMutual = input.decodeBooleanElement(desc, index); bitMask = bitMask or 8 }

                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(desc)
        // No missing-field check is made here, since nothing is required. seen keeps a false read
        // from input distinct from a false that was simply absent.
        return Relation(
            seen = bitMask, isSelf = isSelf, isFollowing = isFollowing,
                isFollowedBy = isFollowedBy, isMutual = isMutual,
            )
    }

    override fun serialize(encoder: Encoder, value: Relation) {
        val desc: SerialDescriptor = descriptor
        val output = encoder.beginStructure(desc)
        // Each flag is written only when it is true or when the format asks for defaults, so an
        // all-false Relation encodes as an empty object. Because seen is not written, a round trip
        // without defaults rebuilds seen from the true flags alone: isSelf and isMutual give 9.
        if (output.shouldEncodeElementDefault(desc, 0) || value.isSelf)
            output.encodeBooleanElement(desc, 0, value.isSelf)
        if (output.shouldEncodeElementDefault(desc, 1) || value.isFollowing)
            output.encodeBooleanElement(desc, 1, value.isFollowing)
        if (output.shouldEncodeElementDefault(desc, 2) || value.isFollowedBy)
            output.encodeBooleanElement(desc, 2, value.isFollowedBy)
        if (output.shouldEncodeElementDefault(desc, 3) || value.isMutual)
            output.encodeBooleanElement(desc, 3, value.isMutual)
        output.endStructure(desc)
    }
}
