/*
 * Shared static objects created once at class load, plus a check that rejects integer arguments
 * that are not positive.
 */
package app.rx;

import actions.IndexedAction;
import callbacks.IndexedCallback;
import filters.DetailFilter;

public abstract class RxDefaults {
    public static final IndexedAction computationScheduler = new IndexedAction(2);
    public static final DetailFilter ioDisposable = new DetailFilter(18);
    public static final IndexedCallback singleScheduler = new IndexedCallback(18);
    public static final DetailFilter trampolineScheduler = new DetailFilter(19);

    /**
     * Throws IllegalArgumentException for zero or negative values; requirePositive(0,
     * "bufferSize") fails with "bufferSize > 0 required but it was 0".
     */
    public static void requirePositive(int i, String str) {
        if (i <= 0) {
            StringBuilder sb = new StringBuilder(str);
            sb.append(" > 0 required but it was ");
            sb.append(i);
            throw new IllegalArgumentException(sb.toString());
        }
    }
}
