/*
 * Publishes one StyleSpec built around PlaceholderComposable.FEED_ITEM_BLOCK, created once at
 * class load.
 */
package app.feed2;

import styles.StyleSpec;

public abstract class SecondaryCacheSpecs {

    public static final StyleSpec spec = new StyleSpec(PlaceholderComposable.FEED_ITEM_BLOCK, false, 23457752);
}
