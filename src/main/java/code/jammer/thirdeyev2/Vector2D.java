package code.jammer.thirdeyev2;

/**
 * A plain 2D vector of floats, used for touch points and the spans between them.
 */
public class Vector2D {

	private float x;
	private float y;

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * Adds the other vector to this one in place.
	 */
	public Vector2D add(Vector2D other) {
		x += other.getX();
		y += other.getY();
		return this;
	}

	public float getLength() {
		return (float) Math.hypot(x, y);
	}

	/**
	 * The signed angle in radians, between -pi and pi, that turns a onto b.
	 */
	public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
		// For a = (1, 0) and b = (0, 1) this is pi/2. Angles 3 and -3 give -6, which the step
		// below wraps to -6 + 2pi, about 0.28.
		double angle = Math.atan2(b.getY(), b.getX()) - Math.atan2(a.getY(), a.getX());
		if (angle > Math.PI) {
			angle -= 2 * Math.PI;
		} else if (angle < -Math.PI) {
			angle += 2 * Math.PI;
		}
		return (float) angle;
	}
}
