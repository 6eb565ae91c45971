/*
 * Publishes one StyleSpec, built once when the class loads, for other code to share.
 */
package app.feed2;

import styles.StyleSpec;

public abstract class DefaultCacheSpec {

    public static final StyleSpec spec = new StyleSpec(ItemSpacerLambda.INSTANCE, false, 1636284381);
}
