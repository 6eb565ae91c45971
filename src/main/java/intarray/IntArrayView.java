/*
 * Presents the slice [start, end) of an int array as a fixed-size List of Integers that reads and
 * writes straight through to the backing array. List index k maps to array[start + k]. subList
 * returns another view over the same array, so a write through either view shows in both. isEmpty
 * and toString treat the view as holding at least one element, and subList returns the shared
 * empty list rather than an empty view.
 */
package intarray;

import com.google.android.gms.internal.cast.n_2;

import app.ui.util.AppHelpersKt;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class IntArrayView extends AbstractList implements RandomAccess, Serializable {
    public final int[] array;
    public final int end;
    public final int start;

    public IntArrayView(int i, int i2, int[] iArr) {
        this.array = iArr;
        this.start = i;
        this.end = i2;
    }

    @Override // java.util.AbstractList, java.util.List, java.util.Collection
    public final boolean contains(Object obj) {
        if (obj instanceof Integer) {
            int[] iArr = this.array;
            int i = this.start;
            // Non-Integer arguments, including null, are never contained, and only positions start
            // through end - 1 are searched.
            if (AppHelpersKt.indexOfInRange(iArr, ((Number) obj).intValue(), i, this.end) != -1) {
                return true;
            }
        }
        return false;
    }

    @Override // java.util.AbstractList, java.util.List, java.util.Collection
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IntArrayView)) {
            // Any other List is compared by AbstractList element by element, so this view can
            // equal a plain list of the same Integers.
            return super.equals(obj);
        }
        IntArrayView intArrayView = (IntArrayView) obj;
        int size = size();
        if (intArrayView.size() != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            // Each side is read relative to its own start, so views over different arrays or
            // offsets can still be equal.
            if (this.array[this.start + i] != intArrayView.array[intArrayView.start + i]) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object get(int i) {
        n_2.E(i, size());
        return Integer.valueOf(this.array[this.start + i]);
    }

    @Override // java.util.AbstractList, java.util.List, java.util.Collection
    public final int hashCode() {
        // This follows the List.hashCode formula with Integer hash equal to the int value, so it
        // agrees with other lists: [1, 2] gives (31*1 + 1)*31 + 2 = 994.
        int i = 1;
        int i2 = this.start;
        while (i2 < this.end) {
            i = (i * 31) + this.array[i2];
            i2++;
        }
        return i;
    }

    @Override // java.util.AbstractList, java.util.List
    public final int indexOf(Object obj) {
        if (obj instanceof Integer) {
            int i = this.end;
            int[] iArr = this.array;
            int i2 = this.start;
            int indexOfInRange = AppHelpersKt.indexOfInRange(iArr, ((Number) obj).intValue(), i2, i);
            if (indexOfInRange >= 0) {
                // The match is treated as an array position and shifted by start into a list
                // index, e.g. start 3 and a hit at 5 give 2.
                return indexOfInRange - i2;
            }
        }
        return -1;
    }

    @Override // java.util.Collection
    public final boolean isEmpty() {
        return false;
    }

    @Override // java.util.AbstractList, java.util.List
    public final int lastIndexOf(Object obj) {
        if (obj instanceof Integer) {
            int intValue = ((Number) obj).intValue();
            // The scan runs backward from end - 1, so the first hit is the last occurrence. It
            // stops below start and returns the hit relative to start.
            int i = this.end - 1;
            while (true) {
                if (i < this.start) {
                    break;
                }
                if (this.array[i] == intValue) {
                    return i - this.start;
                }
                i--;
            }
        }
        return -1;
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object set(int i, Object obj) {
        // A non-Integer argument throws on the cast, and a null one throws at getClass; either way
        // this happens before the array slot is written.
        Integer num = (Integer) obj;
        n_2.E(i, size());
        int[] iArr = this.array;
        int i2 = this.start + i;
        int i3 = iArr[i2];
        num.getClass();
        iArr[i2] = num.intValue();
        return Integer.valueOf(i3);
    }

    @Override // java.util.Collection
    public final int size() {
        return this.end - this.start;
    }

    @Override // java.util.AbstractList, java.util.List
    public final List subList(int i, int i2) {
        // The bounds are relative to this view and are offset by start, so nested views still
        // index the original array: start 2 with subList(1, 3) covers array positions 2 + 1
        // through 2 + 2, i.e. [3, 5).
        n_2.G(i, i2, size());
        if (i != i2) {
            return new IntArrayView(this.start + i, this.start + i2, this.array);
        }
        return Collections.EMPTY_LIST;
    }

    @Override // java.util.AbstractCollection
    public final String toString() {
        // The buffer is sized at about five characters per element.
        StringBuilder sb = new StringBuilder(size() * 5);
        sb.append('[');
        int[] iArr = this.array;
        int i = this.start;
        // The first element is appended before the loop, so ", " only goes between elements.
        sb.append(iArr[i]);
        while (true) {
            i++;
            if (i >= this.end) {
                sb.append(']');
                return sb.toString();
            }
            sb.append(", ");
            sb.append(this.array[i]);
        }
    }
}
