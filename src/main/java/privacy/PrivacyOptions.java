/*
 * Shares one list of the ThemeMode entries, built once at class load, for callers to iterate or
 * index by position.
 */
package privacy;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.format.ThemeMode;

public abstract class PrivacyOptions {
    /**
     * Every ThemeMode constant, in declaration order.
     */
    public static final EnumEntries<ThemeMode> PRIVACY_OPTIONS = EnumEntriesKt.enumEntries(ThemeMode.values());
}
