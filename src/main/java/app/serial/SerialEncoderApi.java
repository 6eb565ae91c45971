/*
 * Encoder contract for one structured value: write an element through a serializer, ask whether
 * elements holding defaults are written, and close the structure.
 */
package app.serial;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;

public interface SerialEncoderApi {
    void endStructure(SerialDescriptor serialDescriptor);

    void encodeSerializableElement(SerialDescriptor serialDescriptor, int intValue, KSerializer kSerializer, Object obj);

    boolean shouldEncodeElementDefault(SerialDescriptor serialDescriptor);
}
