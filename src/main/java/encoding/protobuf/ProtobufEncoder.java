/*
 * Writes objects as Protobuf wire-format bytes to the current output stream. encodeObject picks a
 * wire type from the value's class and writes a varint key (tag shifted left three bits plus the
 * type), then the payload; other classes go to registered object encoders, then value encoders,
 * then the fallback. encodeNested runs an encoder once against a byte-counting stream to learn the
 * length, swapping out and restoring it. Tags come from the Protobuf entry in each descriptor's
 * properties.
 */
package encoding.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A data encoder that's encoding values in Protobuf format.
 */
public final class ProtobufEncoder implements encoders.DataEncoder {
  public static final Charset UTF_8 = Charset.forName("UTF-8");

  /**
   * Map entries are written as nested messages with the key under tag 1 and the value under tag 2.
   */
  public static final encoders.FieldDescriptor KEY_DESCRIPTOR;
  public static final encoders.FieldDescriptor VALUE_DESCRIPTOR;

  public static final proto.MapEntryEncoder MAP_ENTRY_ENCODER;

  static {
    ProtobufAnnotation keyTag = new ProtobufAnnotation(1);
    HashMap keyProperties = new HashMap<>();
    keyProperties.put(Protobuf.class, keyTag);
    KEY_DESCRIPTOR =
            new encoders.FieldDescriptor("key", Collections.unmodifiableMap(new HashMap<>(keyProperties)));
    ProtobufAnnotation valueTag = new ProtobufAnnotation(2);
    HashMap valueProperties = new HashMap<>();
    valueProperties.put(Protobuf.class, valueTag);
    VALUE_DESCRIPTOR =
            new encoders.FieldDescriptor("value", Collections.unmodifiableMap(new HashMap<>(valueProperties)));
    MAP_ENTRY_ENCODER = new proto.MapEntryEncoder(1);
  }

  /**
   * Throws EncodingException when the descriptor has no Protobuf entry, so every field written
   * needs one.
   */
  public static int getProtobufTag(encoders.FieldDescriptor field) {
    Protobuf annotation = (Protobuf) field.properties.get(Protobuf.class);
    if (annotation == null) {
      throw new encoders.EncodingException("Field has no @Protobuf config");
    }
    return ((ProtobufAnnotation) annotation).tag;
  }

  /**
   * Not final because encodeNested points it at a counting stream while measuring.
   */
  public OutputStream out;
  /**
   * One context is reused for every value encoder call; encodeObject resets its fields first.
   */
  public final ValueContext context = new ValueContext(this);

  public final HashMap objectEncoders;
  public final HashMap valueEncoders;
  public final encoders.ObjectEncoder fallbackEncoder;

  public ProtobufEncoder(
          ByteArrayOutputStream out,
          HashMap objectEncoders,
          HashMap valueEncoders,
          encoders.ObjectEncoder fallbackEncoder) {
    this.out = out;
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
  }

  @Override
  public final encoders.DataEncoder add(encoders.FieldDescriptor field, Object value) throws IOException {
    encodeObject(field, value, true);
    return this;
  }

  @Override
  public final encoders.DataEncoder add(encoders.FieldDescriptor field, long value) throws IOException {
    // This long overload always skips zero, with no skipDefault choice.
    if (value == 0) {
      return this;
    }
    Protobuf protobufAnnotation = (Protobuf) field.properties.get(Protobuf.class);
    if (protobufAnnotation == null) {
      throw new encoders.EncodingException("Field has no @Protobuf config");
    }
    // Key for wire type 0 (varint): tag 3 gives 3<<3 | 0 = 24, written as the single byte 0x18.
    writeVarint32((((ProtobufAnnotation) protobufAnnotation).tag << 3) | 0);
    writeVarint64(value);
    return this;
  }

  public final void encodeIntField(encoders.FieldDescriptor field, int value, boolean skipDefault)
          throws IOException {
    if (skipDefault && value == 0) {
      return;
    }
    Protobuf protobufAnnotation = (Protobuf) field.properties.get(Protobuf.class);
    if (protobufAnnotation == null) {
      throw new encoders.EncodingException("Field has no @Protobuf config");
    }

    writeVarint32((((ProtobufAnnotation) protobufAnnotation).tag << 3) | 0);
    writeVarint32(value);
  }

  public final void encodeObject(encoders.FieldDescriptor field, Object value, boolean skipDefault)
          throws IOException {
    // Null writes nothing at any level, including as a collection element.
    if (value == null) {
      return;
    }
    if (value instanceof CharSequence) {
      CharSequence cs = (CharSequence) value;
      if (skipDefault && cs.length() == 0) {
        return;
      }
      int tag = getProtobufTag(field);
      writeVarint32((tag << 3) | 2);
      // The length prefix counts UTF-8 bytes, not characters, so aé is written with length 3.
      byte[] encodedBytes = cs.toString().getBytes(UTF_8);
      writeVarint32(encodedBytes.length);
      out.write(encodedBytes);
      return;
    } else if (value instanceof Collection) {
      Collection<Object> collection = (Collection<Object>) value;
      // Each element repeats the same field tag with skipDefault false, so zero numbers and empty
      // strings inside a list are still written.
      for (Object object : collection) {
        encodeObject(field, object, false);
      }
      return;
    } else if (value instanceof Map) {
      Map<Object, Object> map = (Map<Object, Object>) value;
      for (Object object : map.entrySet()) {
        // Each entry becomes a nested message under this field's tag, written even when empty.
        encodeNested(MAP_ENTRY_ENCODER, field, object, false);
      }
      return;
    } else if (value instanceof Double) {
      double doubleValue = (Double) value;
      if (skipDefault && doubleValue == 0) {
        return;
      }
      // Wire type 1: eight little-endian bytes.
      writeVarint32((getProtobufTag(field) << 3) | 1);
      out.write(
              ByteBuffer.allocate(8)
                      .order(ByteOrder.LITTLE_ENDIAN)
                      .putDouble(doubleValue)
                      .array());
      return;
    } else if (value instanceof Float) {
      float floatValue = (Float) value;
      if (skipDefault && floatValue == 0) {
        return;
      }
      // Wire type 5: four little-endian bytes.
      writeVarint32((getProtobufTag(field) << 3) | 5);
      out.write(
              ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
      return;
    } else if (value instanceof Number) {
      // Other Numbers become a long; a negative int is sign-extended and so takes ten varint
      // bytes.
      long longValue = ((Number) value).longValue();
      if (skipDefault && longValue == 0L) {
        return;
      }
      Protobuf protobufAnnotation = (Protobuf) field.properties.get(Protobuf.class);
      if (protobufAnnotation == null) {
        throw new encoders.EncodingException("Field has no @Protobuf config");
      }
      writeVarint32((((ProtobufAnnotation) protobufAnnotation).tag << 3) | 0);
      writeVarint64(longValue);
      return;
    } else if (value instanceof Boolean) {
      boolean booleanValue = (boolean) value;
      encodeIntField(field, booleanValue ? 1 : 0, skipDefault);
      return;
    } else if (value instanceof byte[]) {
      byte[] bytes = (byte[]) value;
      if (skipDefault && bytes.length == 0) {
        return;
      }
      int tag = getProtobufTag(field);
      writeVarint32((tag << 3) | 2);
      writeVarint32(bytes.length);

      out.write(bytes);
      return;
    }

    // Lookups use the exact runtime class, so a subclass needs its own registration or falls
    // through to the checks below.
    encoders.ObjectEncoder objectEncoder = (encoders.ObjectEncoder) objectEncoders.get(value.getClass());
    if (objectEncoder != null) {
      encodeNested(objectEncoder, field, value, skipDefault);
      return;
    }
    encoders.ValueEncoder valueEncoder = (encoders.ValueEncoder) valueEncoders.get(value.getClass());
    if (valueEncoder != null) {
      // Reset before each call so the one-value check starts fresh and writes use this field's
      // settings.
      context.valueSet = false;
      context.fieldDescriptor = field;
      context.skipDefault = skipDefault;

      valueEncoder.encode(value, context);
      return;
    }

    // IntValue and Enum skip zero even when skipDefault is false, so an enum whose ordinal is 0
    // writes nothing.
    if (value instanceof values.IntValue) {
      encodeIntField(field, ((values.IntValue) value).value, true /* always skip default */);
      return;
    } else if (value instanceof Enum) {
      encodeIntField(field, ((Enum<?>) value).ordinal(), true /* always skip default */);
      return;
    }
    encodeNested(fallbackEncoder, field, value, skipDefault);
  }

  public final void encodeNested(
          encoders.ObjectEncoder objectEncoder, encoders.FieldDescriptor field, Object value, boolean skipDefault)
          throws IOException {
    long size;
    // First pass: encode into a stream that only counts bytes, to learn the length prefix before
    // any byte is written.
    try (LengthOutputStream los = new LengthOutputStream()) {
      los.length = 0L;
      OutputStream previousOut = this.out;
      this.out = los;
      try {
        objectEncoder.encode(value, this);
      } finally {
        // Restoring out in finally keeps the real stream in place even if the measuring pass
        // throws.
        this.out = previousOut;
      }
      size = los.length;
    }
    // An empty nested message is dropped when skipDefault is set.
    if (skipDefault && size == 0) {
      return;
    }
    int tag = getProtobufTag(field);
    writeVarint32((tag << 3) | 2);
    writeVarint64(size);
    // Second pass writes the payload for real, so the encoder runs twice per message and must
    // produce the same bytes both times.
    objectEncoder.encode(value, this);
  }

  public final void writeVarint32(int value) throws IOException {
    int newValue = value;
    // Seven bits per byte, low group first, with 0x80 marking more to come: 300 becomes 0xAC then
    // 0x02. The shift is unsigned, so a negative int ends after five bytes.
    while ((newValue & ~0x7F) != 0) {
      out.write((newValue & 0x7F) | 0x80);
      newValue >>>= 7;
    }
    out.write(newValue & 0x7F);
  }

  public final void writeVarint64(long value) throws IOException {
    long newValue = value;
    // Same scheme over 64 bits; a negative value always takes ten bytes.
    while ((newValue & ~0x7FL) != 0) {
      out.write((((int) newValue & 0x7F) | 0x80));
      newValue >>>= 7;
    }
    out.write(((int) newValue & 0x7F));
  }
}
