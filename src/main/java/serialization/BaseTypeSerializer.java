/*
 * Abstract o_2 subclass that adds nothing beyond forwarding the int.
 */
package serialization;

import app.chat.ui.o_2;

public abstract class BaseTypeSerializer extends o_2 {
    public BaseTypeSerializer(int i) {
        super(i);
    }
}
