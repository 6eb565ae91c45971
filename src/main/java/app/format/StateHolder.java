package app.format;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import kotlin.Triple;

public final class StateHolder {
    /**
     * Each holder owns its own overrides list, created with it.
     */
    public final SnapshotStateList<Triple<Object, Object, TmStatusBarOverride>> overrides = new SnapshotStateList<>();
}
