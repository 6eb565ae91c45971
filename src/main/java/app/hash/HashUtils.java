package app.hash;

// One Boolean step of a data class's hashCode: adds the field's hash to the running result and
// multiplies by the factor.
public final class HashUtils {
    private HashUtils() {
    }

    public static int combine(int result, int factor, boolean value) {
        return (result + Boolean.hashCode(value)) * factor;
    }
}
