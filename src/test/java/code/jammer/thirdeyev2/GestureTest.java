package code.jammer.thirdeyev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drags, pinches, turns and closes overlays laid over the picture area by MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	private static final int DOWN = MotionEvent.ACTION_DOWN;
	private static final int MOVE = MotionEvent.ACTION_MOVE;
	private static final int UP = MotionEvent.ACTION_UP;
	/**
	 * The pointer index 1 sits above the action bits: getActionMasked gives ACTION_POINTER_DOWN
	 * and getActionIndex gives 1.
	 */
	private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	/**
	 * The colour the close button is drawn in; the tests look for it at (225, 58).
	 */
	private static final int CLOSE_RED = 0xFFC62828;

	private MainActivity activity;
	private ViewGroup overlays;

	@Before
	public void setUp() throws Exception {
		activity = Start.launch();
		overlays = (ViewGroup) activity.findViewById(R.id.relative1);
	}

	/** Taps a thumbnail and draws the window once, as a device does, and returns the overlay. */
	private View addOverlay() {
		((ViewGroup) activity.findViewById(R.id.lay_image_container)).getChildAt(0).performClick();
		Start.draw(activity.getWindow().getDecorView());
		return overlays.getChildAt(overlays.getChildCount() - 1);
	}

	/**
	 * The values are x, y pairs and pointer ids run 0, 1, ... in order; an odd last value is
	 * dropped.
	 */
	private static boolean touch(View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static boolean covers(Bitmap screen, int color, int x, int y) {
		return screen.getPixel(x, y) == color;
	}

	@Test
	public void oneFingerDragsThePicture() {
		View overlay = addOverlay();
		// The 400x400 picture is centred on the 230x430 view: x from -85 to 315, y from 15 to 415.
		Bitmap before = Start.draw(overlay);
		int color = before.getPixel(115, 215);
		// Before the drag the picture spans x from -85 to 315 and y from 15 to 415, so (220, 215)
		// is on it and (100, 10) is above it.
		assertTrue(covers(before, color, 220, 215));
		assertFalse(covers(before, color, 100, 10));

		touch(overlay, DOWN, 115, 215);
		// The drag is (-100, -100): x now runs from -185 to 215 and y from -85 to 315, which swaps
		// the two checks.
		touch(overlay, MOVE, 15, 115);
		touch(overlay, UP, 15, 115);

		Bitmap after = Start.draw(overlay);
		assertFalse(covers(after, color, 220, 215));
		assertTrue(covers(after, color, 100, 10));
	}

	@Test
	public void twoFingersScaleAndTurnWithoutJumps() {
		View overlay = addOverlay();
		int color = Start.draw(overlay).getPixel(115, 215);

		touch(overlay, DOWN, 65, 215);
		touch(overlay, SECOND_DOWN, 65, 215, 165, 215);
		// The span halves and turns 30 degrees clockwise about (115, 215).
		touch(overlay, MOVE, 93.35f, 202.5f, 136.65f, 227.5f);
		// Both fingers are still in this event; TouchManager skips the lifted index 1 and keeps
		// finger 0.
		touch(overlay, SECOND_UP, 93.35f, 202.5f, 136.65f, 227.5f);
		touch(overlay, UP, 93.35f, 202.5f);

		// Now a 200x200 square turned clockwise: its bottom corner leans right of the centre.
		Bitmap after = Start.draw(overlay);
		// Half the 200 diagonal is about 141, and the bottom corner sits at 75 degrees, near (152,
		// 352). The top reaches y 78, so y 65 is off the picture.
		assertTrue(covers(after, color, 115, 215));
		assertFalse(covers(after, color, 115, 65));
		assertTrue(covers(after, color, 145, 340));
		assertFalse(covers(after, color, 85, 340));
	}

	@Test
	public void liftingOneFingerLeavesTheOtherDragging() {
		View overlay = addOverlay();
		int color = Start.draw(overlay).getPixel(115, 215);

		touch(overlay, DOWN, 65, 215);
		touch(overlay, SECOND_DOWN, 65, 215, 165, 215);
		// Pointer index 0 lifts, so the finger at (165, 215) moves into slot 0 and its next move
		// of (0, 50) drags the picture.
		touch(overlay, MotionEvent.ACTION_POINTER_UP, 65, 215, 165, 215);
		touch(overlay, MOVE, 165, 265);
		touch(overlay, UP, 165, 265);

		// The finger left moved it by (0, 50): x from -85 to 315, y from 65 to 465.
		Bitmap after = Start.draw(overlay);
		// The top edge is now at y 65, so y 70 is on the picture and y 60 is above it.
		assertTrue(covers(after, color, 10, 70));
		assertFalse(covers(after, color, 10, 60));
	}

	@Test
	public void aTouchOffThePictureFallsThroughToTheOneBelow() {
		View lower = addOverlay();
		View upper = addOverlay();
		touch(upper, DOWN, 115, 215);
		touch(upper, MOVE, 315, 215);
		touch(upper, UP, 315, 215);
		Start.draw(upper);
		// The upper picture now starts at x = 115: 25 pixels left of it still takes the touch.
		touch(overlays, DOWN, 90, 215);
		touch(overlays, UP, 90, 215);
		// The upper picture was already the last child, so a touch on it leaves the order as it
		// is.
		assertSame(upper, overlays.getChildAt(1));

		// 95 pixels off it the touch goes to the picture below, which comes to the front.
		touch(overlays, DOWN, 20, 215);
		touch(overlays, UP, 20, 215);
		// The lower picture is brought to the front by becoming the last child.
		assertSame(lower, overlays.getChildAt(1));
	}

	@Test
	public void theCloseButtonShowsWhileFocusedAndRemovesThePicture() {
		CustomImageView overlay = (CustomImageView) addOverlay();
		touch(overlay, DOWN, 115, 215);
		touch(overlay, MOVE, 15, 265);
		touch(overlay, UP, 15, 265);
		// The picture spans x from -185 to 215 and y from 65 to 465, so the button sits at (215, 65).
		Bitmap focused = Start.draw(overlay);
		// (225, 58) is 10 pixels right of and 7 pixels above the corner at (215, 65).
		assertEquals(CLOSE_RED, focused.getPixel(225, 58));
		overlay.unFocus();
		assertNotEquals(CLOSE_RED, Start.draw(overlay).getPixel(225, 58));

		// A tap on the picture focuses it again, which shows the close button at the same place.
		touch(overlay, DOWN, 100, 200);
		touch(overlay, UP, 100, 200);
		Start.draw(overlay);
		touch(overlay, DOWN, 225, 58);
		// The DOWN alone removes the picture; no UP is sent.
		assertEquals(0, overlays.getChildCount());
	}
}
