package app.hashing;

// One step of a data class's hashCode: adds the field's hash to the running result and multiplies
// by the factor, as the generated hashCode does field by field.
public final class HashSteps {
    private HashSteps() {
    }

    public static int addInt(int value, int result, int factor) {
        return (result + Integer.hashCode(value)) * factor;
    }
}
