/*
 * Serializer for AdResponse with three elements in a fixed order: a required boolean success, an
 * optional nullable list of AdData and an optional nullable error string. The descriptor,
 * childSerializers and the when-branches in deserialize and serialize all use the same indices 0,
 * 1 and 2, so changing the order in one place means changing it in all of them.
 */
package app.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object AdResponseSerializer : GeneratedSerializer<AdResponse> {
   /**
    * The second addElement argument marks the element as optional; success is passed false, so
    * decoding fails when it is absent, while data and error may be left out.
    */
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.tm.shared.data.model.AdResponse", this, 3).apply {
      addElement("success", false)
      addElement("data", true)
      addElement("error", true)
   }

   override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      Boolean.serializer(),
      ListSerializer(AdData.serializer()).nullable,
      String.serializer().nullable
   )

   override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

   override fun deserialize(decoder: Decoder): AdResponse {
      val descriptor = this.descriptor
      val beginStructure = decoder.beginStructure(descriptor)
      var success = false
      var data: List<AdData>? = null
      var error: String? = null
      var shouldContinue = true
      // Bit mask of the elements seen so far: 1 for success, 2 for data and 4 for error.
      var index = 0
      while (shouldContinue) {
         // decodeElementIndex returns -1 once the input has no more elements, which ends the loop;
         // any index outside 0 to 2 raises UnknownFieldException.
         when (val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)) {
            -1 -> shouldContinue = false
            0 -> {
               success = beginStructure.decodeBooleanElement(descriptor, 0)
               index = index or 1
            }
            1 -> {
               data = beginStructure.decodeNullableSerializableElement(descriptor, 1, ListSerializer(AdData.serializer()), data)
               index = index or 2
            }
            2 -> {
               error = beginStructure.decodeNullableSerializableElement(descriptor, 2, String.serializer(), error)
               index = index or 4
            }
            else -> throw UnknownFieldException(decodeElementIndex)
         }
      }

      beginStructure.endStructure(descriptor)
      // "success" は必須項目
      if ((index and 1) != 1) {
         // Only bit 1 is required: input holding just data sets index to 2, and 2 and 1 gives 0,
         // so this throws.
         throwMissingFieldException(index, 1, descriptor)
      }
      return AdResponse(success, data, error)
   }

   override fun serialize(encoder: Encoder, value: AdResponse) {
      val descriptor = this.descriptor
      val beginStructure = encoder.beginStructure(descriptor)
      beginStructure.encodeBooleanElement(descriptor, 0, value.success)
      // data and error are written only when non-null or when the format asks for defaults, so a
      // null list is otherwise left out of the output.
      if (beginStructure.shouldEncodeElementDefault(descriptor, 1) || value.data != null) {
         beginStructure.encodeNullableSerializableElement(descriptor, 1, ListSerializer(AdData.serializer()), value.data)
      }

      if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || value.error != null) {
         beginStructure.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.error)
      }

      beginStructure.endStructure(descriptor)
   }
}
