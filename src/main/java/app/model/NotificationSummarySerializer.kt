/*
 * Converts NotificationSummary to and from a kotlinx.serialization structure of four optional
 * integer unread counts. deserialize reads whichever counts are present in any order and leaves
 * absent ones at 0. serialize writes only counts that are not 0 unless the format requests
 * defaults, so zero counts round-trip by being left out.
 */
package app.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object NotificationSummarySerializer : GeneratedSerializer<NotificationSummary> {
    override val descriptor: PluginGeneratedSerialDescriptor

    init {
        val serialDescriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor("com.tm.shared.data.model.NotificationSummary", this, 4)
        // Every element is flagged optional, so an empty structure decodes without error to
        // all-zero counts.
        serialDescriptor.addElement("totalUnread", true)
        serialDescriptor.addElement("socialUnread", true)
        serialDescriptor.addElement("systemUnread", true)
        serialDescriptor.addElement("activityUnread", true)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entries must follow the element indices 0 to 3 set in the descriptor.
        return arrayOf(Int.serializer(), Int.serializer(), Int.serializer(), Int.serializer())
    }

    override fun deserialize(decoder: Decoder): NotificationSummary {
        val descriptor: SerialDescriptor = NotificationSummarySerializer.descriptor
        val beginStructure: CompositeDecoder = decoder.beginStructure(descriptor)
        var totalUnread = 0
        var socialUnread = 0
        var systemUnread = 0
        var activityUnread = 0
        // Bit mask of the fields found in the input
        var i = 0
        var z = true
        while (z) {
            // The loop ends on -1, CompositeDecoder.DECODE_DONE, and any index past 3 throws
            // UnknownFieldException.
            val decodeElementIndex: Int = beginStructure.decodeElementIndex(descriptor)
            if (decodeElementIndex == -1) {
                z = false
            } else if (decodeElementIndex == 0) {
                totalUnread = beginStructure.decodeIntElement(descriptor, 0)
                i = i or 1
            } else if (decodeElementIndex == 1) {
                socialUnread = beginStructure.decodeIntElement(descriptor, 1)
                i = i or 2
            } else if (decodeElementIndex == 2) {
                systemUnread = beginStructure.decodeIntElement(descriptor, 2)
                i = i or 4
            } else if (decodeElementIndex == 3) {
                activityUnread = beginStructure.decodeIntElement(descriptor, 3)
                i = i or 8
            } else {
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        beginStructure.endStructure(descriptor)
        // No field is required, so the mask is never checked here. It is passed to the constructor
        // ahead of the four counts. Example: input holding only totalUnread = 5 gives i = 1 and
        // counts 5, 0, 0, 0.
        return NotificationSummary(i, totalUnread, socialUnread, systemUnread, activityUnread)
    }

    override fun serialize(encoder: Encoder, value: NotificationSummary) {
        val descriptor: SerialDescriptor = NotificationSummarySerializer.descriptor
        val beginStructure: CompositeEncoder = encoder.beginStructure(descriptor)
        // Example: totalUnread 3 with the other counts at 0 writes only totalUnread, unless
        // shouldEncodeElementDefault returns true, in which case all four are written.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || value.totalUnread != 0) {
            beginStructure.encodeIntElement(descriptor, 0, value.totalUnread)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 1) || value.socialUnread != 0) {
            beginStructure.encodeIntElement(descriptor, 1, value.socialUnread)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || value.systemUnread != 0) {
            beginStructure.encodeIntElement(descriptor, 2, value.systemUnread)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 3) || value.activityUnread != 0) {
            beginStructure.encodeIntElement(descriptor, 3, value.activityUnread)
        }
        beginStructure.endStructure(descriptor)
    }

    /**
     * NotificationSummary has no type parameters, so this list is empty.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
