/*
 * Converts ChatMessage to and from a kotlinx.serialization format as a ten-element structure,
 * reading and writing each field by a fixed index. The descriptor built in init sets each field's
 * name, index and optionality, and childSerializers, deserialize and serialize all follow that
 * same index order. Reading collects fields into locals, checks that the four required ones
 * arrived, then fills defaults for the rest. Writing leaves out any optional field still at that
 * default unless the format asks for defaults.
 */
package app.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object ChatMessageSerializer : GeneratedSerializer<ChatMessage> {
    override val descriptor: PluginGeneratedSerialDescriptor

    init {
        // The third argument is the element count, and each addElement call below takes the next
        // index, so this order must match childSerializers, the when branches in deserialize and
        // the indices in serialize.
        val serialDescriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor("com.tm.shared.data.model.ChatMessage", this, 10)
        // The flag marks an element optional, so id, chatId, senderId and content are the required
        // ones, which gives the mask 1+2+4+16 = 23 checked in deserialize.
        serialDescriptor.addElement("id", false)
        serialDescriptor.addElement("chatId", false)
        serialDescriptor.addElement("senderId", false)
        serialDescriptor.addElement("receiverId", true)
        serialDescriptor.addElement("content", false)
        serialDescriptor.addElement("type", true)
        serialDescriptor.addElement("mediaUrl", true)
        serialDescriptor.addElement("createdAt", true)
        serialDescriptor.addElement("isRead", true)
        serialDescriptor.addElement("status", true)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer: KSerializer<String> = String.serializer()
        // Entries 3 and 6 are nullable, matching receiverId and mediaUrl as the only fields that
        // may hold null, and entry 5 uses MessageType's serializer.
        return arrayOf(stringSerializer, stringSerializer, stringSerializer, stringSerializer.nullable, stringSerializer, MessageType.serializer(), stringSerializer.nullable, Long.serializer(), Boolean.serializer(), stringSerializer)
    }

    override fun deserialize(decoder: Decoder): ChatMessage {
        var mediaUrl: String? = null
        val descriptor: SerialDescriptor = ChatMessageSerializer.descriptor
        val beginStructure: CompositeDecoder = decoder.beginStructure(descriptor)
        var id: String? = null
        var chatId: String? = null
        var senderId: String? = null
        var receiverId: String? = null
        var content: String? = null
        var type: MessageType? = null
        // Locals start at the values used when a field is absent: createdAt 0 and isRead false go
        // straight into the constructor, while a null type or status is replaced after the loop.
        var createdAt = 0L
        var isRead = false
        var status: String? = null
        // Bit mask of the fields found in the input
        var i = 0
        var z = true
        while (z) {
            when (val decodeElementIndex: Int = beginStructure.decodeElementIndex(descriptor)) {
                -1 -> z = false
                0 -> {
                    id = beginStructure.decodeStringElement(descriptor, 0)
                    i = i or 1
                }
                1 -> {
                    chatId = beginStructure.decodeStringElement(descriptor, 1)
                    i = i or 2
                }
                2 -> {
                    senderId = beginStructure.decodeStringElement(descriptor, 2)
                    i = i or 4
                }
                3 -> {
                    // The current value is passed back in, so a repeated key is decoded with the
                    // earlier value at hand, and an explicit null is kept and still marks the
                    // field as found.
                    receiverId = beginStructure.decodeNullableSerializableElement(descriptor, 3, String.serializer(), receiverId) as String?
                    i = i or 8
                }
                4 -> {
                    content = beginStructure.decodeStringElement(descriptor, 4)
                    i = i or 16
                }
                5 -> {
                    type = beginStructure.decodeSerializableElement(descriptor, 5, MessageType.serializer(), type) as MessageType
                    i = i or 32
                }
                6 -> {
                    mediaUrl = beginStructure.decodeNullableSerializableElement(descriptor, 6, String.serializer(), mediaUrl) as String?
                    i = i or 64
                }
                7 -> {
                    createdAt = beginStructure.decodeLongElement(descriptor, 7)
                    i = i or 128
                }
                8 -> {
                    isRead = beginStructure.decodeBooleanElement(descriptor, 8)
                    i = i or 256
                }
                9 -> {
                    status = beginStructure.decodeStringElement(descriptor, 9)
                    i = i or 512
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        beginStructure.endStructure(descriptor)
        // Example: input with id, chatId, senderId and receiverId but no content gives i = 1|2|4|8
        // = 15, and 15 and 23 = 7, not 23, so the missing-field exception is thrown. The non-null
        // assertions below therefore never meet a null required field.
        if (i and 23 != 23) throwMissingFieldException(i, 23, descriptor)
        return ChatMessage(id!!, chatId!!, senderId!!, receiverId, content!!, type ?: MessageType.TEXT, mediaUrl, createdAt, isRead, status ?: "sent")
    }

    override fun serialize(encoder: Encoder, value: ChatMessage) {
        val descriptor: SerialDescriptor = ChatMessageSerializer.descriptor
        val beginStructure: CompositeEncoder = encoder.beginStructure(descriptor)
        beginStructure.encodeStringElement(descriptor, 0, value.id)
        beginStructure.encodeStringElement(descriptor, 1, value.chatId)
        beginStructure.encodeStringElement(descriptor, 2, value.senderId)
        // Optional fields are written only when they differ from the defaults deserialize applies,
        // or when the encoder asks for defaults, as Json does with encodeDefaults. A message with
        // status "sent" and isRead false omits both, and decoding it restores the same values.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 3) || value.receiverId != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.receiverId)
        }
        beginStructure.encodeStringElement(descriptor, 4, value.content)
        if (beginStructure.shouldEncodeElementDefault(descriptor, 5) || value.type != MessageType.TEXT) {
            beginStructure.encodeSerializableElement(descriptor, 5, MessageType.serializer(), value.type)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 6) || value.mediaUrl != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.mediaUrl)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 7) || value.createdAt != 0L) {
            beginStructure.encodeLongElement(descriptor, 7, value.createdAt)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 8) || value.isRead) {
            beginStructure.encodeBooleanElement(descriptor, 8, value.isRead)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 9) || value.status != "sent") {
            beginStructure.encodeStringElement(descriptor, 9, value.status)
        }
        beginStructure.endStructure(descriptor)
    }

    /**
     * ChatMessage takes no type parameters, so there are no argument serializers.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
