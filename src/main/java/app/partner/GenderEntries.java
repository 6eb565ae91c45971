/*
 * Holds the DmPolicy constants as a Kotlin EnumEntries list, built once from values().
 */
package app.partner;

import com.cyrovia.app.data.repository.DmPolicy;

public abstract class GenderEntries {
    public static final kotlin.enums.EnumEntries<DmPolicy> entries = kotlin.enums.EnumEntriesKt.enumEntries(DmPolicy.values());
}
