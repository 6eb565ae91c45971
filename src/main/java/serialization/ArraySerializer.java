/*
 * o_2 subclass with one shared instance, ARRAY_INSTANCE, built with 9.
 */
package serialization;

import app.chat.ui.o_2;

public final class ArraySerializer extends o_2 {
    public static final ArraySerializer ARRAY_INSTANCE = new ArraySerializer(9);

    public ArraySerializer(int i) {
        super(i);
    }
}
