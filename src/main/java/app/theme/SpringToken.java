/*
 * Immutable spring parameters with value equality. Both equals and hashCode follow Float bit
 * semantics, so NaN equals NaN and 0F differs from -0F.
 */
package app.theme;


/** A spring spec: response, damping ratio and stiffness. */
public final class SpringToken {
	public final float response, dampingRatio, stiffness;

	public SpringToken(final float response,
										 final float dampingRatio,
										 final float stiffness) {
		this.response = response;
		this.dampingRatio = dampingRatio;
		this.stiffness = stiffness;
	}
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		else if (!(o instanceof SpringToken)) return false;
		final var that = (SpringToken) o;
		if (!(Float.compare(this.response, that.response) == 0)) return false;
		else if (!(Float.compare(this.dampingRatio, that.dampingRatio) == 0)) return false;
		return (Float.compare(this.stiffness, that.stiffness) == 0);
	}
	@Override
	public int hashCode() {
		// The hash is 31*(31*h(response)+h(dampingRatio))+h(stiffness), so equal tokens hash
		// alike.
		int r = Float.hashCode(this.response),
		result = (31 * r + Float.hashCode(this.dampingRatio)) * 31,
		result1 = Float.hashCode(this.stiffness);
		return result1 + result;
	}
	@Override
	public String toString() {
		return "TmSpringToken(response=" + this.response + ", dampingRatio=" + this.dampingRatio + ", stiffness=" + this.stiffness + ")";
	}
}
