/*
 * Abstract o_2 subclass whose constructor only forwards its int upward.
 */
package serialization;

import app.chat.ui.o_2;

public abstract class BasePrimitiveSerializer extends o_2 {
    public BasePrimitiveSerializer(int i) {
        super(i);
    }
}
