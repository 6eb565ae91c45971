/*
 * Final BasePrimitiveSerializer that offers nine shared instances named after primitive and string
 * types.
 */
package serialization;

public final class PrimitiveSerializer extends BasePrimitiveSerializer {
    /**
     * Each constant is a distinct object built with the same 9, so this class gives them no
     * difference except reference identity. Code that tells them apart must compare references.
     */
    public static final PrimitiveSerializer STRING_SERIALIZER = new PrimitiveSerializer(9);
    public static final PrimitiveSerializer INT_SERIALIZER = new PrimitiveSerializer(9);
    public static final PrimitiveSerializer LONG_SERIALIZER = new PrimitiveSerializer(9);
    public static final PrimitiveSerializer FLOAT_SERIALIZER = new PrimitiveSerializer(9);
    public static final PrimitiveSerializer DOUBLE_SERIALIZER = new PrimitiveSerializer(9);
    public static final PrimitiveSerializer BOOLEAN_SERIALIZER = new PrimitiveSerializer(9);
    public static final PrimitiveSerializer BYTE_SERIALIZER = new PrimitiveSerializer(9);
    public static final PrimitiveSerializer SHORT_SERIALIZER = new PrimitiveSerializer(9);
    public static final PrimitiveSerializer CHAR_SERIALIZER = new PrimitiveSerializer(9);

    public PrimitiveSerializer(int i) {
        super(i);
    }
}
