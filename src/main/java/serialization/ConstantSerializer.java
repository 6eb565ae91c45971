/*
 * BaseSerializer with two shared instances, DEFAULT and FALLBACK, both built with 9 but separate
 * objects.
 */
package serialization;

public final class ConstantSerializer extends BaseSerializer {
    public static final ConstantSerializer DEFAULT = new ConstantSerializer(9);
    public static final ConstantSerializer FALLBACK = new ConstantSerializer(9);

    public ConstantSerializer(int i) {
        super(i);
    }
}
