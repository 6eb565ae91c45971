/*
 * Static StyleSpec constants for profile list items, each built from an item, false and a fixed
 * integer.
 */
package app.profile.ui;

public abstract class ProfileTabKeys {
    public static final style.StyleSpec overviewKey;
    public static final style.StyleSpec activityKey;
    public static final style.StyleSpec statsKey;

    static {
        ProfileComposables item = ProfileComposables.PostsTitleItem;
        overviewKey = new style.StyleSpec(item, false, 1735719481);
        // Takes DividerItem.Instance directly, where the other two use ProfileComposables entries.
        activityKey = new style.StyleSpec(DividerItem.Instance, false, 111866810);
        ProfileComposables listItem = ProfileComposables.PostsListItem;
        statsKey = new style.StyleSpec(listItem, false, -68799331);
    }
}
