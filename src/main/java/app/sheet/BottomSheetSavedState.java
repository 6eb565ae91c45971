/*
 * Copies five values of a BottomSheetBehavior into a parcelable record and rebuilds that record
 * from a Parcel. The Parcel constructor reads the fields in exactly the order that writeToParcel
 * writes them, after the superclass data. The two methods must therefore change together.
 */
package app.sheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import androidx.appcompat.widget.o3_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import customview.SavedStateBase;

/** A {@link AbsSavedState Saved State} for {@link BottomSheetBehavior}. */
public final class BottomSheetSavedState extends SavedStateBase {

	public static final Parcelable.Creator<BottomSheetSavedState>
		CREATOR = new o3_2(5);
	public final int state;
	public final int peekHeight;
	public final boolean fitToContents;
	public final boolean hideable;
	public final boolean skipCollapsed;
	public BottomSheetSavedState(Parcel source, ClassLoader loader) {
		super(source, loader);
		this.state = source.readInt();
		this.peekHeight = source.readInt();
		// Booleans travel as ints, so any stored value other than 1 reads back as false. This
		// matches the 1 or 0 that writeToParcel writes.
		this.fitToContents = source.readInt() == 1;
		this.hideable = source.readInt() == 1;
		this.skipCollapsed = source.readInt() == 1;
	}

	public BottomSheetSavedState(BottomSheetBehavior<?> bsb) {
		// Starting from EMPTY_STATE means this record carries no parent view state.
		super(AbsSavedState.EMPTY_STATE);
		this.state = bsb.L;
		this.peekHeight = bsb.e;
		this.fitToContents = bsb.b;
		this.hideable = bsb.I;
		this.skipCollapsed = bsb.J;
	}
	@Override
	public final void writeToParcel(Parcel out, int flags) {
		// The superclass data goes first so that the super call in the Parcel constructor consumes
		// it before the five ints are read.
		super.writeToParcel(out, flags);
		out.writeInt(this.state);
		out.writeInt(this.peekHeight);
		out.writeInt(this.fitToContents ? 1 : 0);
		out.writeInt(this.hideable ? 1 : 0);
		out.writeInt(this.skipCollapsed ? 1 : 0);
	}
}
