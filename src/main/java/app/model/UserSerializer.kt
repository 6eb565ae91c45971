/*
 * Reads and writes User2 by hand through kotlinx.serialization under the shared User serial name,
 * using seven descriptor elements whose positions are the indexes both directions rely on.
 * Decoding fills local variables in whatever order elements arrive, then builds User2, requiring
 * id and defaulting createdAt to 0. Encoding always writes id and writes each other field only
 * when it differs from its default or the format asks for defaults. As a result, decoding that
 * output gives back the same values.
 */
package app.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

@OptIn(ExperimentalSerializationApi::class)
object UserSerializer : KSerializer<User2> {
  /**
   * Order is the contract here: index 0 is id through 6 for createdAt, and both methods address
   * elements by these numbers. Inserting or reordering an element shifts every numbered branch
   * below.
   */
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.tm.shared.data.model.User") {
    element<String>("id")
    element<String?>("phone", isOptional = true)
    element<String?>("nickname", isOptional = true)
    element<String?>("avatar", isOptional = true)
    element<String?>("bio", isOptional = true)
    element<String?>("level", isOptional = true)
    element<Long>("createdAt", isOptional = true)
  }

  override fun deserialize(decoder: Decoder): User2 {
    var id: String? = null
    var phone: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var bio: String? = null
    var level: String? = null
    // Each local stays null until its element is read; createdAt is nullable here only to detect
    // absence before falling back to 0.
    var createdAt: Long? = null

    decoder.decodeStructure(descriptor) {
      while (true) {
        // Indices come back in input order, optional ones may never appear, and the loop ends at
        // DECODE_DONE; a repeated element replaces the earlier value.
        when (val index = decodeElementIndex(descriptor)) {
          CompositeDecoder.DECODE_DONE -> break
          0 -> id = decodeStringElement(descriptor, 0)
          // The nullable decode accepts an explicit null; the cast only gives String's serializer
          // the nullable type this call expects.
          1 -> phone = decodeNullableSerializableElement(descriptor, 1, String.serializer() as KSerializer<String?>, phone)
          2 -> nickname = decodeNullableSerializableElement(descriptor, 2, String.serializer() as KSerializer<String?>, nickname)
          3 -> avatar = decodeNullableSerializableElement(descriptor, 3, String.serializer() as KSerializer<String?>, avatar)
          4 -> bio = decodeNullableSerializableElement(descriptor, 4, String.serializer() as KSerializer<String?>, bio)
          5 -> level = decodeNullableSerializableElement(descriptor, 5, String.serializer() as KSerializer<String?>, level)
          // Unlike the string fields, createdAt is decoded as a non-null Long.
          6 -> createdAt = decodeLongElement(descriptor, 6)
          else -> throw SerializationException("An unknown field for index $index")
        }
      }
    }
    // A missing id raises MissingFieldException with the User serial name, while a missing
    // createdAt becomes 0L. For example, input holding only id yields a User2 with every string
    // null and createdAt 0.
    return User2(
      id = id ?: throw MissingFieldException("id", descriptor.serialName),
      phone = phone,
      nickname = nickname,
      avatar = avatar,
      bio = bio,
      level = level,
      createdAt = createdAt ?: 0L,
    )
  }

  override fun serialize(encoder: Encoder, value: User2) {
    encoder.encodeStructure(descriptor) {
      encodeStringElement(descriptor, 0, value.id)
      // shouldEncodeElementDefault reports whether the format wants default-valued elements; when
      // it is false, a null phone is left out rather than written as null.
      if (shouldEncodeElementDefault(descriptor, 1) || value.phone != null) {
        encodeNullableSerializableElement(descriptor, 1, String.serializer() as KSerializer<String?>, value.phone)
      }
      if (shouldEncodeElementDefault(descriptor, 2) || value.nickname != null) {
        encodeNullableSerializableElement(descriptor, 2, String.serializer() as KSerializer<String?>, value.nickname)
      }
      if (shouldEncodeElementDefault(descriptor, 3) || value.avatar != null) {
        encodeNullableSerializableElement(descriptor, 3, String.serializer() as KSerializer<String?>, value.avatar)
      }
      if (shouldEncodeElementDefault(descriptor, 4) || value.bio != null) {
        encodeNullableSerializableElement(descriptor, 4, String.serializer() as KSerializer<String?>, value.bio)
      }
      if (shouldEncodeElementDefault(descriptor, 5) || value.level != null) {
        encodeNullableSerializableElement(descriptor, 5, String.serializer() as KSerializer<String?>, value.level)
      }
      // The default here is 0L, matching the fallback in deserialize: a value of 0 is skipped
      // unless defaults are requested, and it decodes back as 0.
      if (shouldEncodeElementDefault(descriptor, 6) || value.createdAt != 0L) {
        encodeLongElement(descriptor, 6, value.createdAt)
      }
    }
  }
}
