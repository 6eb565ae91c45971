/*
 * PrivilegedAction that applies one of two b3_2 helpers to a stored Method. Mode 0 runs b3_2.a,
 * any other mode runs b3_2.b, and run returns that call's result.
 */
package reflect;

import com.huawei.hms.network.embedded.b3_2;

import java.lang.reflect.Method;
import java.security.PrivilegedAction;

public final class ReflectiveAction implements PrivilegedAction {
    public final int mode;
    public final Method method;

    public ReflectiveAction(Method method, int i) {
        this.mode = i;
        this.method = method;
    }

    @Override
    public final Object run() {
        switch (this.mode) {
            case 0:
                return b3_2.a(this.method);
            default:
                return b3_2.b(this.method);
        }
    }
}
