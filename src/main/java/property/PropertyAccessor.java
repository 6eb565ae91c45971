/*
 * Adds setValue to PropertyGetter, so one implementation serves both reading and writing.
 */
package property;

import app.ui.screens2.o_2;

public interface PropertyAccessor<V> extends PropertyGetter<V> {
    void setValue(Object thisRef, o_2 property, V value);
}
