/*
 * Supplies a runtime instance of the Protobuf annotation carrying a field tag, which
 * ProtobufEncoder stores in field descriptors and reads back to build wire keys; the integer
 * encoding is always the default.
 */
package encoding.protobuf;

/**
 * Representation of the {@link Protobuf} annotation.
 *
 * <p>Meant for Protobuf encoding usage.
 */
public final class ProtobufAnnotation implements Protobuf {
  public final int tag;

  public ProtobufAnnotation(int tag) {
    this.tag = tag;
  }

  @Override
  public final Class annotationType() {
    return Protobuf.class;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof Protobuf) {
      int otherTag = ((ProtobufAnnotation) (Protobuf) obj).tag;
      if (this.tag == otherTag) {
        IntEncoding intEncoding = IntEncoding.DEFAULT;
        return intEncoding.equals(intEncoding);
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Depends only on tag and constants, so objects that equals accepts always share a hash.
    return (0xde0d66 ^ tag) + (IntEncoding.DEFAULT.hashCode() ^ 0x79ad669e);
  }

  @Override
  public final String toString() {
    return "@com.google.firebase.encoders.proto.Protobuf(tag="
        + tag
        + "intEncoding="
        + IntEncoding.DEFAULT
        + ")";
  }
}
