/*
 * o_2 subclass with one shared instance, SET_INSTANCE, built with 9.
 */
package serialization;

import app.chat.ui.o_2;

public final class SetSerializer extends o_2 {
    public static final SetSerializer SET_INSTANCE = new SetSerializer(9);

    public SetSerializer(int i) {
        super(i);
    }
}
