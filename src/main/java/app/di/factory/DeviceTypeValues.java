package app.di.factory;

import app.navigation3.DeviceType;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public abstract class DeviceTypeValues {
    /**
     * values() returns a new array on each call, so this holder computes the result once.
     */
    public static final EnumEntries<DeviceType> allDeviceTypes = EnumEntriesKt.enumEntries(DeviceType.values());
}
