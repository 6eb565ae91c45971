/*
 * BaseTypeSerializer with four shared instances. Each passes 9 to the constructor, so only
 * reference identity separates them here.
 */
package serialization;

public final class TypeSerializer extends BaseTypeSerializer {
    public static final TypeSerializer DATE_SERIALIZER = new TypeSerializer(9);
    public static final TypeSerializer TIME_SERIALIZER = new TypeSerializer(9);
    public static final TypeSerializer URL_SERIALIZER = new TypeSerializer(9);
    public static final TypeSerializer UUID_SERIALIZER = new TypeSerializer(9);

    public TypeSerializer(int i) {
        super(i);
    }
}
