/*
 * Lets a ValueEncoder write one value under the field descriptor and skip-default flag that
 * ProtobufEncoder sets just before each call, handing strings and booleans back to that encoder.
 */
package encoding.protobuf;

import java.io.IOException;

public final class ValueContext implements encoders.ValueEncoderContext {
  public encoders.FieldDescriptor fieldDescriptor;
  public boolean valueSet = false;
  public boolean skipDefault = false;
  public final ProtobufEncoder encoder;

  public ValueContext(ProtobufEncoder encoder) {
    this.encoder = encoder;
  }

  @Override
  public final encoders.ValueEncoderContext add(String value) throws IOException {
    // ProtobufEncoder clears valueSet before each value encoder call, so a second add within one
    // call throws.
    if (valueSet) {
      throw new encoders.EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    valueSet = true;
    encoder.encodeObject(fieldDescriptor, value, skipDefault);
    return this;
  }

  @Override
  public final encoders.ValueEncoderContext add(boolean value) throws IOException {
    if (valueSet) {
      throw new encoders.EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    valueSet = true;
    encoder.encodeIntField(fieldDescriptor, value ? 1 : 0, skipDefault);
    return this;
  }
}
