/*
 * Holds v_2.J applied to every DeviceType constant, computed once when the class loads.
 */
package app.di.factory;

import app.navigation3.DeviceType;
import pg.b_2;
import app.partner.v_2;

public abstract class DeviceTypeValues {
    public static final b_2 allDeviceTypes = v_2.J(DeviceType.values());
}
