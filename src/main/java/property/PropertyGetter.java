/*
 * Declares getValue, which returns a V given the owning object and an o_2 argument.
 */
package property;

import app.ui.screens2.o_2;

public interface PropertyGetter<V> {
    V getValue(Object thisRef, o_2 property);
}
