/*
 * Xorwow pseudo-random generator: a five-word xorshift register plus an added counter, seeded from
 * two ints and read as a full word or as a chosen number of high bits.
 */
package app.random;

import java.io.Serializable;

public final class XorShiftRandom extends SimpleCallContinuation implements Serializable {
    public int v;
    public int w;
    public int x;
    public int y;
    public int z;
    public int counter;

    public XorShiftRandom(int x, int y) {
        super(0);
        int v = ~x;
        this.x = x;
        this.y = y;
        this.z = 0;
        this.w = 0;
        this.v = v;
        // The counter's start mixes both seeds, so the added sequence depends on them too.
        this.counter = y >>> 4 ^ (x << 10);
        if ((x | y | v | this.z | this.w) != 0) {
            // Discard the first outputs so the state is well mixed.
            for (int i = 0; i < 64; i++) {
                nextState();
            }
            return;
        }
        throw new IllegalArgumentException("Initial state must have at least one non-zero element.");
    }

    @Override
    public final int nextState() {
        int s = this.x;
        int t = (s ^ (s >>> 2));
        this.x = this.y;
        this.y = this.z;
        this.z = this.w;
        int v0 = this.v;
        this.w = v0;
        int t1 = t ^ t << 1 ^ v0 ^ (v0 << 4);
        this.v = t1;
        // The counter advances by 362437 on each call, wrapping on overflow, and is added to the
        // new xorshift word.
        int i = this.counter + 362437;
        this.counter = i;
        return t1 + i;
    }

    @Override
    public final int nextBits(int bitCount) {
        // The mask is all ones for positive bitCount and zero for 0, so nextBits(0) returns 0
        // rather than a full word from a shift by 32; nextBits(8) keeps the top 8 bits, 0 to 255.
        return (-bitCount >> 31) & (nextState() >>> (32 - bitCount));
    }
}
