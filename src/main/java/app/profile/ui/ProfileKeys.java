/*
 * Static StyleSpec constants built once when the class initializes, each from a profile composable
 * entry, false and a fixed integer.
 */
package app.profile.ui;

public abstract class ProfileKeys {
    public static final style.StyleSpec primaryKey;
    public static final style.StyleSpec secondaryKey;

    static {
        // The entries are read inside the static block, so ProfileComposables and ProfileContent
        // are initialized first.
        ProfileComposables item = ProfileComposables.LoadingItem;
        new style.StyleSpec(item, false, 2039362586);
        ProfileComposables cards = ProfileComposables.CardsItem;
        primaryKey = new style.StyleSpec(cards, false, 987160239);
        ProfileContent content = ProfileContent.Content;
        secondaryKey = new style.StyleSpec(content, false, 1372534838);
    }
}
