/*
 * Checks the Picture button's QuickAction popup and the background picture that its two items set.
 * A MediaStoreProvider registered for the media authority answers the activity's inserts and
 * queries. A gallery pick or camera shot can therefore be fed back through receiveResult with a
 * URI that resolves to a file path. Sizes are measured by summing pixel opacity across the drawn
 * background rather than by asking the views.
 */
package code.jammer.thirdeyev2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The Picture button's popup and the background that its Gallery and Camera items set. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

	private MainActivity activity;
	private View preview;

	@Before
	public void setUp() throws Exception {
		activity = Start.launch();
		// Set up anew for each test, so the provider's row ids start again at 0.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		preview = activity.findViewById(R.id.iv_preview);
	}

	private PopupWindow openPopup() {
		preview.performClick();
		return shadowOf(activity.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Position 0 is Camera and 1 is Gallery, as the first test checks; the return is the intent
	 * that the click started for a result.
	 */
	private IntentForResult choose(int pos) {
		((ViewGroup) openPopup().getContentView()).getChildAt(pos).performClick();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private int buttonColor() {
		return ((BitmapDrawable) preview.getBackground()).getBitmap().getPixel(1, 1);
	}

	/** The width and height of the background picture, from how much of the middle row and column it covers. */
	private String backgroundSize() {
		ViewGroup holder = (ViewGroup) activity.findViewById(R.id.rl_image);
		Start.draw(activity.getWindow().getDecorView());
		Bitmap drawn = Start.draw(holder.getChildAt(0));
		float width = 0, height = 0;
		for (int x = 0; x < drawn.getWidth(); x++) {
			// Each pixel counts by its opacity, so an opaque run of 50 across the middle row adds
			// 50 and soft edges add fractions, rounded at the end.
			width += Color.alpha(drawn.getPixel(x, drawn.getHeight() / 2)) / 255f;
		}
		for (int y = 0; y < drawn.getHeight(); y++) {
			height += Color.alpha(drawn.getPixel(drawn.getWidth() / 2, y)) / 255f;
		}
		return Math.round(width) + "x" + Math.round(height);
	}

	/** Puts the picture's file in the media store, as the gallery has it, and returns its URI. */
	private Uri inMediaStore(File picture) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
		// The provider keeps the path and returns a URI with its list index as id, which its query
		// maps back to the path.
		return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private void pick(String picture) {
		IntentForResult started = choose(1);
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
		// Gallery asks with request code 0, the camera with 1.
		assertEquals(0, started.requestCode);
		Uri picked = inMediaStore(new File("stubs/pictures", picture));
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// A set background hides iv_background and shows no toast.
		assertEquals(View.GONE, activity.findViewById(R.id.iv_background).getVisibility());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void pictureOpensThePopupAndClosingItWithoutAChoiceSaysDismissed() {
		int idle = buttonColor();
		PopupWindow popup = openPopup();
		assertTrue(popup.isShowing());
		ViewGroup items = (ViewGroup) popup.getContentView();
		assertEquals("Camera", ((TextView) items.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		assertEquals("Gallery", ((TextView) items.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
		assertTrue(idle != buttonColor());

		// A press at (-10, -10) lands outside the items and closes the popup with no item chosen,
		// so the Dismissed toast is expected and the button's idle look returns.
		popup.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -10, -10, 0));
		shadowOf(getMainLooper()).idle();
		assertFalse(popup.isShowing());
		assertEquals("Dismissed", ShadowToast.getTextOfLatestToast());
		assertEquals(idle, buttonColor());
	}

	@Test
	public void aWidePickedPictureIsHalvedAndTurned() {
		pick("wide.png");
		// A landscape picture comes out 50 wide and 80 tall, turned to portrait.
		assertEquals("50x80", backgroundSize());
	}

	@Test
	public void aTallPickedPictureIsHalvedAndUpright() {
		pick("tall.jpg");
		assertEquals("45x75", backgroundSize());
	}

	@Test
	public void aCancelledOrUnreadablePickChangesNothing() throws Exception {
		IntentForResult started = choose(1);
		// A cancel brings no data; the second pick is a file whose bytes are text, not an image.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		File broken = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
		Files.write(broken.toPath(), "half a picture".getBytes());
		shadowOf(activity).receiveResult(choose(1).intent, Activity.RESULT_OK, new Intent().setData(inMediaStore(broken)));
		// Neither result may show a background: iv_background stays visible and rl_image stays
		// hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_background).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_image).getVisibility());
	}

	@Test
	public void theCameraPictureIsHalvedAndNotTurned() throws Exception {
		IntentForResult started = choose(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(1, started.requestCode);
		// The media store turned the output file into a picture URI: the camera writes to its file.
		Uri picture = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Cursor record = activity.getContentResolver().query(picture, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		record.moveToFirst();
		File output = new File(record.getString(0));
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ThirdCamera");
		assertEquals(folder, output.getParentFile());
		// The camera's file goes in Pictures/ThirdCamera, named IMG_ with eight digits, an
		// underscore and six more.
		assertTrue(output.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));

		// Writes the wide sample where the camera would; REPLACE_EXISTING allows for a file
		// already being there.
		Files.copy(new File("stubs/pictures/wide.png").toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The result carries no data, so the picture can come only from the output file.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(View.GONE, activity.findViewById(R.id.iv_background).getVisibility());
		// The same wide picture is halved but kept landscape here, against 50x80 from the gallery.
		assertEquals("80x50", backgroundSize());
	}
}
