/*
 * Drives MainActivity through Robolectric and checks its editing jobs by what it shows. Thumbnail
 * taps add overlays to relative1, Edit slides the list away and back, and Save writes a JPEG of
 * the picture area under ThirdEye and toasts its path. Clear and Back ask first, and
 * toggleHideyBar flips the immersive flags. Helpers tap, answer dialogs, list saved files and wait
 * for saving, and pixel checks go through Start.draw.
 */
package code.jammer.thirdeyev2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's editing jobs: overlays, the edit toggle, save, clear, back and immersive mode. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	private MainActivity activity;
	private ViewGroup overlays;

	@Before
	public void setUp() throws Exception {
		// Copies the sample pictures to the card before starting, so the thumbnail row has
		// children to tap.
		activity = Start.launch();
		overlays = (ViewGroup) activity.findViewById(R.id.relative1);
	}

	private void tapThumbnail(int index) {
		((ViewGroup) activity.findViewById(R.id.lay_image_container)).getChildAt(index).performClick();
	}

	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs what the click posted to the main thread, such as finishing the activity, before
		// the checks.
		shadowOf(getMainLooper()).idle();
	}

	private File[] saved() {
		// ThirdEye exists once putPictures has made ThirdEye/Pre, so listFiles returns an array,
		// and the .jpg filter leaves the Pre folder out.
		return new File(Environment.getExternalStorageDirectory(), "ThirdEye").listFiles((dir, name) -> name.endsWith(".jpg"));
	}

	/** Taps Save, checks its progress dialog and waits until the saving thread is done. */
	private void save() throws InterruptedException {
		activity.findViewById(R.id.ll_save).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Saving. Please wait...", shadowOf(progress).getMessage());
		// Polls for up to 200 rounds of 20 ms, about four seconds, idling the main looper each
		// time so a dismiss posted back from the saving thread can run.
		for (int i = 0; i < 200 && progress.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
	}

	@Test
	public void eachThumbnailTapAddsItsPictureAsAnOverlay() {
		tapThumbnail(0);
		tapThumbnail(2);
		assertEquals(2, overlays.getChildCount());
		assertTrue(overlays.getChildAt(1) instanceof CustomImageView);
		ImageView tapped = (ImageView) ((ViewGroup) activity.findViewById(R.id.lay_image_container)).getChildAt(2);
		Bitmap thumbnail = ((BitmapDrawable) tapped.getDrawable()).getBitmap();
		assertEquals(400, thumbnail.getWidth());
		// (115, 215) is the middle of the overlay's 230x430 view, where the centred picture is
		// drawn, so it must match the thumbnail's colour.
		assertEquals(thumbnail.getPixel(0, 0), Start.draw(overlays.getChildAt(1)).getPixel(115, 215));
	}

	/** Taps Edit and lets its one-second slide run, returning the colour at the list's middle. */
	private int tapEditAndLookAtTheList(View edit) {
		edit.performClick();
		Start.draw(activity.getWindow().getDecorView());
		// The draw before stamps the slide's start time, and 1100 ms takes it past its one-second
		// length; (45, 300) is the point whose colour tells where the list is.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
		return Start.draw(activity.getWindow().getDecorView()).getPixel(45, 300);
	}

	@Test
	public void editSlidesTheListOutAndBack() {
		View edit = activity.findViewById(R.id.ib_edit);
		int idle = ((BitmapDrawable) edit.getBackground()).getBitmap().getPixel(1, 1);
		int list = Start.draw(activity.getWindow().getDecorView()).getPixel(45, 300);

		// On the first tap the list's spot and the button's look both change; the second tap must
		// bring both back.
		assertTrue(list != tapEditAndLookAtTheList(edit));
		assertTrue(idle != ((BitmapDrawable) edit.getBackground()).getBitmap().getPixel(1, 1));

		assertEquals(list, tapEditAndLookAtTheList(edit));
		assertEquals(idle, ((BitmapDrawable) edit.getBackground()).getBitmap().getPixel(1, 1));
	}

	@Test
	public void saveWritesThePictureAreaAndSaysWhere() throws Exception {
		tapThumbnail(0);
		Start.draw(activity.getWindow().getDecorView());
		save();
		File[] files = saved();
		assertEquals(1, files.length);
		// P, then dash-separated groups of four and two digits, then a last run of digits.
		assertTrue(files[0].getName().matches("P\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d+\\.jpg"));
		assertEquals("Picture saved : " + files[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		Bitmap picture = BitmapFactory.decodeFile(files[0].getPath());
		View area = activity.findViewById(R.id.lay_camera_area);
		assertEquals(area.getWidth(), picture.getWidth());
		// The JPEG matches the area's width and its drawn colour at the overlay's middle.
		assertEquals(Start.draw(area).getPixel(115, 215), picture.getPixel(115, 215));
	}

	@Test
	public void saveWithoutACardWritesNothing() throws Exception {
		// With the card unmounted the progress dialog still comes and goes, but no file and no
		// toast follow.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		save();
		assertEquals(0, saved().length);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void clearRemovesTheOverlaysOnlyOnYes() {
		tapThumbnail(0);
		tapThumbnail(1);
		activity.findViewById(R.id.ll_clear).performClick();
		assertEquals("Are you sure you want to clear all the changes?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, overlays.getChildCount());

		activity.findViewById(R.id.ll_clear).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, overlays.getChildCount());
	}

	@Test
	public void backClosesTheAppOnlyOnYes() {
		activity.onBackPressed();
		assertEquals("Are you sure you want to close this application?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void toggleHideyBarFlipsImmersiveModeBothWays() {
		View decor = activity.getWindow().getDecorView();
		int before = decor.getSystemUiVisibility();
		activity.toggleHideyBar();
		// The XOR of the before and after flags leaves exactly the bits that changed, which must
		// be these three.
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
				before ^ decor.getSystemUiVisibility());
		activity.toggleHideyBar();
		assertEquals(before, decor.getSystemUiVisibility());
	}
}
