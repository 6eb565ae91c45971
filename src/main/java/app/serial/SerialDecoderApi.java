/*
 * Declares element-by-element reading of one structured value: each typed read takes a
 * descriptor-like argument and an element index, alongside element-index lookup, serializer
 * registry access and closing the structure.
 */
package app.serial;

import chat.ChatUiState;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;

public interface SerialDecoderApi {
    registry.SerializerRegistry serializersModule();

    void endStructure(SerialDescriptor serialDescriptor);

    int decodeElementIndex(SerialDescriptor serialDescriptor);

    int decodeIntElement(SerialDescriptor serialDescriptor, int intValue);

    String decodeStringElement(SerialDescriptor serialDescriptor, int intValue);

    boolean decodeBooleanElement(SerialDescriptor serialDescriptor, int intValue);

    /**
     * The char, byte, short, float and inline reads take a ChatUiState where the other reads take
     * a SerialDescriptor, so implementations must accept that type for those five.
     */
    char decodeCharElement(ChatUiState chatUiState, int intValue);

    byte decodeByteElement(ChatUiState chatUiState, int intValue);

    short decodeShortElement(ChatUiState chatUiState, int intValue);

    long decodeLongElement(SerialDescriptor serialDescriptor, int intValue);

    float decodeFloatElement(ChatUiState chatUiState, int intValue);

    double decodeDoubleElement(SerialDescriptor serialDescriptor, int intValue);

    /**
     * Takes a serializer for the element and a previous value, entityValue; the nullable variant
     * below has the same shape.
     */
    Object decodeSerializableElement(SerialDescriptor serialDescriptor, int intValue, KSerializer kSerializer, Object entityValue);

    Object decodeNullableSerializableElement(SerialDescriptor serialDescriptor, int intValue, KSerializer kSerializer, Object entityValue);

    Decoder decodeInlineElement(ChatUiState chatUiState, int intValue);
}
