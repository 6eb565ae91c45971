/*
 * Immutable set of five color ints for drawing a map marker: ring, fallback fill and text, and
 * label fill and text. Equality and hashing compare all five, and toString prints them in
 * constructor order.
 */
package app.feature.coroutines;

import app.hashing.HashSteps;
import app.strings.BuilderWriter;

public final class MarkerColors {
    public final int fallbackFill;
    public final int fallbackText;
    public final int labelFill;
    public final int labelText;
    public final int ring;

    /**
     * Takes five plain ints, so the compiler cannot catch a swapped fill and text color. Argument
     * order must follow this signature.
     */
    public MarkerColors(int ring, int fallbackFill, int fallbackText, int labelFill, int labelText) {
        this.ring = ring;
        this.fallbackFill = fallbackFill;
        this.fallbackText = fallbackText;
        this.labelFill = labelFill;
        this.labelText = labelText;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MarkerColors)) {
            return false;
        }
        MarkerColors colors = (MarkerColors) other;
        return this.ring == colors.ring && this.fallbackFill == colors.fallbackFill && this.fallbackText == colors.fallbackText && this.labelFill == colors.labelFill && this.labelText == colors.labelText;
    }

    @Override
    public final int hashCode() {
        // Folds ring times 31, then fallbackFill, fallbackText and labelFill through
        // HashSteps.addInt with 31, and adds labelText last. Only fields used by equals take part.
        return Integer.hashCode(this.labelText) + HashSteps.addInt(this.labelFill, HashSteps.addInt(this.fallbackText, HashSteps.addInt(this.fallbackFill, Integer.hashCode(this.ring) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("MarkerColors(ring=");
        builder.append(this.ring);
        builder.append(", fallbackFill=");
        builder.append(this.fallbackFill);
        builder.append(", fallbackText=");
        builder.append(this.fallbackText);
        builder.append(", labelFill=");
        builder.append(this.labelFill);
        builder.append(", labelText=");
        // The final color and the closing parenthesis go to BuilderWriter.finish, whose result is
        // returned.
        return BuilderWriter.finish(builder, this.labelText, ")");
    }
}
