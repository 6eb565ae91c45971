package hashmix;

/** Folds one more Boolean field into a data-class hash: (hash + field's hash) * multiplier. */
public final class BooleanHashMixer {
    private BooleanHashMixer() {
    }

    public static int mixBoolean(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }
}
