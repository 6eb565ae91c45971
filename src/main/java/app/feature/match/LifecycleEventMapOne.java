/*
 * Maps Lifecycle.Event ordinals to case numbers, from ON_START as 1 through ON_STOP as 4, for
 * switching on events. Every other event keeps 0.
 */
package app.feature.match;

import androidx.lifecycle.Lifecycle;

/**
 * Lookup table from [Lifecycle.Event] ordinals to switch cases.
 */
public abstract class LifecycleEventMapOne {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        // Sized from the enum at run time, so any ordinal is a valid index.
        int[] ordinals = new int[Lifecycle.Event.values().length];
        // Each entry has its own try, so a constant missing at run time leaves only that slot at
        // 0.
        try {
            ordinals[Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Lifecycle.Event.ON_RESUME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Lifecycle.Event.ON_PAUSE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Lifecycle.Event.ON_STOP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = ordinals;
    }
}
