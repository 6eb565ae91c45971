/*
 * Five shared StyleSpec constants, each pairing a composable content object with a false flag and
 * a fixed integer key. All five are created once when the class initializes and are reused by
 * every caller.
 */
package app.partner;

import style.StyleSpec;

public abstract class PartnerOptions {
    public static final StyleSpec cityOption = new StyleSpec(ComposableItem.EmptyItem, false, 1098323097);
    public static final StyleSpec genderOption = new StyleSpec(PartnerSkeletonContent.INSTANCE, false, 378817060);
    public static final StyleSpec ageOption = new StyleSpec(ComposableItem.NavBarItem, false, 76261584);
    public static final StyleSpec levelOption = new StyleSpec(ComposableItem.HeaderItem, false, 461075490);
    public static final StyleSpec distanceOption = new StyleSpec(ComposableItem.FooterItem, false, -492099267);
}
