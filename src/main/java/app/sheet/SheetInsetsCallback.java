/*
 * Keeps a view visually in place when its layout jumps, then slides it to its new spot along with
 * the IME animation. e records the view's screen top. h measures the top again and translates the
 * view back by the difference. f scales that offset by the IME animation's interpolated fraction,
 * and d clears the translation. initialTop and translationOffset carry state between these calls,
 * so e must run before h, and h before f.
 */
package app.sheet;

import android.view.View;

import androidx.datastore.preferences.protobuf.k_2;

import graphics.InsetsBounds;

import insets.InsetsAnimation;
import insets.InsetsState;

import java.util.List;

import motion.Interpolation;

/**
 * Insets animation callback that counter-translates its view when the insets change,
 * then eases the offset back to zero while the IME animates.
 */
public final class SheetInsetsCallback extends k_2 {
	public final View view;
	/**
	 * A reused buffer for getLocationOnScreen, where index 1 holds the y coordinate.
	 */
	public final int[] location = new int[2];

	public int initialTop, translationOffset;

	public SheetInsetsCallback(View view) {
		super(0);
		this.view = view;
	}

	@Override
	public final void d(InsetsAnimation animation) {
		// Drops the offset, leaving the view at its laid-out position.
		view.setTranslationY(0F);
	}

	@Override
	public final void e() {
		view.getLocationOnScreen(location);
		this.initialTop = location[1];
	}

	@Override
	public final InsetsState f(final InsetsState insets, final List anims) {
		for (final var anim : (List<InsetsAnimation>) anims) {
			// IME inset type mask
			final var mask = 8;
			final var type = anim.impl.typeMask();
			// Only an animation whose type mask includes the IME bit drives the translation. The
			// first such match ends the loop.
			if ((type & mask) != 0) {
				final var value = anim.impl.interpolatedFraction();
				view.setTranslationY(Interpolation.interpolate(translationOffset, value, 0));
				break;
			}
		}
		return insets;
	}
	@Override
	public final InsetsBounds h(final InsetsBounds finalInsets) {
		view.getLocationOnScreen(location);
		// If the view's top moved from y 800 to 500, the offset is 300, and translating by it
		// shows the view at 800 again.
		translationOffset = initialTop - location[1];
		view.setTranslationY(translationOffset);
		return finalInsets;
	}
}
