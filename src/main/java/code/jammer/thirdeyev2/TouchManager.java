package code.jammer.thirdeyev2;

import android.view.MotionEvent;

/**
 * Follows up to a fixed number of fingers through a MotionEvent stream, keeping where each one
 * is now and where it was at the event before.
 */
public class TouchManager {

	private final int maxNumberOfTouchPoints;
	private final Vector2D[] points;
	private final Vector2D[] previousPoints;
	/**
	 * Never above maxNumberOfTouchPoints; fingers past that limit are left out of every update.
	 */
	private int pressCount = 0;

	public TouchManager(int maxNumberOfTouchPoints) {
		this.maxNumberOfTouchPoints = maxNumberOfTouchPoints;
		points = new Vector2D[maxNumberOfTouchPoints];
		previousPoints = new Vector2D[maxNumberOfTouchPoints];
		for (int i = 0; i < maxNumberOfTouchPoints; i++) {
			points[i] = new Vector2D();
			previousPoints[i] = new Vector2D();
		}
	}

	public void update(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Only the count is reset; the points keep their last values until the next update
			// writes them.
			pressCount = 0;
			return;
		}
		// The finger that goes up is still in this event, so it is skipped.
		int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		int count = 0;
		for (int i = 0; i < event.getPointerCount() && count < maxNumberOfTouchPoints; i++) {
			if (i != lifted) {
				// Slots follow the finger's place in this event, not its pointer id: if finger 0
				// of two lifts, finger 1 moves into slot 0.
				previousPoints[count].set(points[count].getX(), points[count].getY());
				points[count].set(event.getX(i), event.getY(i));
				count++;
			}
		}
		pressCount = count;
		// When a finger goes down or up the fingers are counted anew, so the previous points are
		// the current ones and nothing jumps.
		if (action != MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < count; i++) {
				previousPoints[i].set(points[i].getX(), points[i].getY());
			}
		}
	}

	public int getPressCount() {
		return pressCount;
	}

	/**
	 * The index is not checked against getPressCount, and slots past it hold old values. The
	 * returned vector is the stored one and changes with the next update.
	 */
	public Vector2D getPoint(int index) {
		return points[index];
	}

	public Vector2D getPreviousPoint(int index) {
		return previousPoints[index];
	}

	public Vector2D moveDelta(int index) {
		return difference(previousPoints[index], points[index]);
	}

	public Vector2D getVector(int indexA, int indexB) {
		return difference(points[indexA], points[indexB]);
	}

	public Vector2D getPreviousVector(int indexA, int indexB) {
		return difference(previousPoints[indexA], previousPoints[indexB]);
	}

	/**
	 * Gives to minus from: from (1, 2) to (4, 6) is (3, 4), so moveDelta is the current point
	 * minus the previous one.
	 */
	private static Vector2D difference(Vector2D from, Vector2D to) {
		Vector2D vector = new Vector2D();
		vector.set(to.getX() - from.getX(), to.getY() - from.getY());
		return vector;
	}
}
