/*
 * Starts MainActivity on differently stocked sd cards and checks the first screen. With pictures
 * it shows one 70x70 thumbnail per readable picture in ThirdEye/Pre; without them it shows a No
 * Images found dialog whose OK finishes the activity.
 */
package code.jammer.thirdeyev2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** What MainActivity shows at the start, with and without pictures on the sd card. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void eachPictureGetsOneThumbnailAndOtherFilesNone() throws Exception {
		File folder = Start.putPictures();
		// Adds a text file and a .jpg made of text, neither of which is a readable picture.
		new FileWriter(new File(folder, "notes.txt")).append("not a picture").close();
		new FileWriter(new File(folder, "broken.jpg")).append("half a picture").close();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Draws once so the thumbnails are laid out and have their sizes.
		Start.draw(activity.getWindow().getDecorView());

		ViewGroup thumbnails = (ViewGroup) activity.findViewById(R.id.lay_image_container);
		// Two fewer than the folder's files, for the two just added.
		assertEquals(folder.list().length - 2, thumbnails.getChildCount());
		for (int i = 0; i < thumbnails.getChildCount(); i++) {
			View thumbnail = thumbnails.getChildAt(i);
			assertEquals(70, thumbnail.getWidth());
			assertEquals(70, thumbnail.getHeight());
		}
	}

	@Test
	public void withoutPicturesItSaysSoAndOkCloses() {
		// Mounts the card without copying the sample pictures, so none of them are there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("No Images found"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the OK click's posted work before checking that the activity is finishing.
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
