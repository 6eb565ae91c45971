/*
 * Abstract o_2 base that only passes its int to o_2.
 */
package serialization;

import app.chat.ui.o_2;

public abstract class BaseSerializer extends o_2 {
    public BaseSerializer(int i) {
        super(i);
    }
}
