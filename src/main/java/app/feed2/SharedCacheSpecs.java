/*
 * Publishes one StyleSpec built around PlaceholderComposable.ITEMS_BLOCK, created once at class
 * load.
 */
package app.feed2;

import styles.StyleSpec;

public abstract class SharedCacheSpecs {

    public static final StyleSpec spec = new StyleSpec(PlaceholderComposable.ITEMS_BLOCK, false, -1819591076);
}
