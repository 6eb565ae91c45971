package app.strings;

// The last step of a data class's toString: appends the final int field and the closing text.
public final class BuilderWriter {
    private BuilderWriter() {
    }

    public static String finish(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
