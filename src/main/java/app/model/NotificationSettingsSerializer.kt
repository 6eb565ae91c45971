/*
 * Serializer for NotificationSettings with eight optional elements: six on/off flags and two
 * nullable quiet-hours strings. deserialize starts each local at an assumed default and overwrites
 * only the elements present in the input. serialize writes an element only when its value differs
 * from that same default or when the format asks for defaults. The defaults in both methods must
 * stay equal, or a value left out on writing comes back different on reading.
 */
package app.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object NotificationSettingsSerializer : GeneratedSerializer<NotificationSettings> {
   /**
    * Every element is marked optional, so an empty object decodes to the defaults and no
    * missing-field check is made.
    */
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.tm.shared.data.model.NotificationSettings", this, 8).apply {
      addElement("pushEnabled", true)
      addElement("likeEnabled", true)
      addElement("commentEnabled", true)
      addElement("followEnabled", true)
      addElement("systemEnabled", true)
      addElement("quietHoursEnabled", true)
      addElement("quietHoursStart", true)
      addElement("quietHoursEnd", true)
   }

   /**
    * The order must match the element indices 0 to 7 in the descriptor and in both methods.
    */
   override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      Boolean.serializer(),
      Boolean.serializer(),
      Boolean.serializer(),
      Boolean.serializer(),
      Boolean.serializer(),
      Boolean.serializer(),
      String.serializer().nullable,
      String.serializer().nullable
   )

   override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

   override fun deserialize(decoder: Decoder): NotificationSettings {
      val descriptor = this.descriptor
      val beginStructure = decoder.beginStructure(descriptor)
      // 省略された項目は既定値のまま
      var pushEnabled = true
      var likeEnabled = true
      var commentEnabled = true
      var followEnabled = true
      var systemEnabled = true
      // quietHoursEnabled is the only flag that starts false; the five others start true.
      var quietHoursEnabled = false
      var quietHoursStart: String? = null
      var quietHoursEnd: String? = null
      var shouldContinue = true
      while (shouldContinue) {
         when (val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)) {
            -1 -> shouldContinue = false
            0 -> pushEnabled = beginStructure.decodeBooleanElement(descriptor, 0)
            1 -> likeEnabled = beginStructure.decodeBooleanElement(descriptor, 1)
            2 -> commentEnabled = beginStructure.decodeBooleanElement(descriptor, 2)
            3 -> followEnabled = beginStructure.decodeBooleanElement(descriptor, 3)
            4 -> systemEnabled = beginStructure.decodeBooleanElement(descriptor, 4)
            5 -> quietHoursEnabled = beginStructure.decodeBooleanElement(descriptor, 5)
            // An explicit null in the input leaves the field null, the same as omitting it.
            6 -> quietHoursStart = beginStructure.decodeNullableSerializableElement(descriptor, 6, String.serializer(), quietHoursStart)
            7 -> quietHoursEnd = beginStructure.decodeNullableSerializableElement(descriptor, 7, String.serializer(), quietHoursEnd)
            else -> throw UnknownFieldException(decodeElementIndex)
         }
      }

      beginStructure.endStructure(descriptor)
      return NotificationSettings(pushEnabled, likeEnabled, commentEnabled, followEnabled, systemEnabled, quietHoursEnabled, quietHoursStart, quietHoursEnd)
   }

   override fun serialize(encoder: Encoder, value: NotificationSettings) {
      val descriptor = this.descriptor
      val beginStructure = encoder.beginStructure(descriptor)
      // Flags that default to true are written only when false or when defaults are requested; for
      // example, pushEnabled = true with defaults off writes nothing for element 0.
      if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || !value.pushEnabled) {
         beginStructure.encodeBooleanElement(descriptor, 0, value.pushEnabled)
      }

      if (beginStructure.shouldEncodeElementDefault(descriptor, 1) || !value.likeEnabled) {
         beginStructure.encodeBooleanElement(descriptor, 1, value.likeEnabled)
      }

      if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || !value.commentEnabled) {
         beginStructure.encodeBooleanElement(descriptor, 2, value.commentEnabled)
      }

      if (beginStructure.shouldEncodeElementDefault(descriptor, 3) || !value.followEnabled) {
         beginStructure.encodeBooleanElement(descriptor, 3, value.followEnabled)
      }

      if (beginStructure.shouldEncodeElementDefault(descriptor, 4) || !value.systemEnabled) {
         beginStructure.encodeBooleanElement(descriptor, 4, value.systemEnabled)
      }

      // The test is inverted because this flag defaults to false, so it is written only when true.
      if (beginStructure.shouldEncodeElementDefault(descriptor, 5) || value.quietHoursEnabled) {
         beginStructure.encodeBooleanElement(descriptor, 5, value.quietHoursEnabled)
      }

      // The quiet-hours strings are written when non-null, so a null start or end is omitted
      // unless defaults are requested.
      if (beginStructure.shouldEncodeElementDefault(descriptor, 6) || value.quietHoursStart != null) {
         beginStructure.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.quietHoursStart)
      }

      if (beginStructure.shouldEncodeElementDefault(descriptor, 7) || value.quietHoursEnd != null) {
         beginStructure.encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.quietHoursEnd)
      }

      // The structure closes after all eight checks, so the output can hold anywhere from zero to
      // eight elements.
      beginStructure.endStructure(descriptor)
   }
}
