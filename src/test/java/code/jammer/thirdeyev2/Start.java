package code.jammer.thirdeyev2;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs the app in its host, Robolectric, the way a phone launches it. The sample
 * pictures from stubs/ go on the sd card under ThirdEye/Pre, the card is mounted, MainActivity
 * is started and a picture of its screen is written to target/screen.png.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Mounts the sd card and copies the sample pictures into its ThirdEye/Pre folder. */
	static File putPictures() throws IOException {
		// Mounted first, so that the paths below are on the card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "ThirdEye/Pre");
		folder.mkdirs();
		// The path is relative to the working directory, which is the project root under mvn.
		for (File picture : new File("stubs/pictures").listFiles()) {
			// Without REPLACE_EXISTING this throws if the picture is already in Pre.
			Files.copy(picture.toPath(), new File(folder, picture.getName()).toPath());
		}
		return folder;
	}

	/** Starts MainActivity with the sample pictures on the sd card, as a phone launches it. */
	static MainActivity launch() throws IOException {
		putPictures();
		// setup takes the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Lets the main thread run what is posted, then draws the view as a device draws a frame. */
	static Bitmap draw(View view) {
		// Idling first runs posted layout and animation work, so the drawing shows the current
		// state.
		shadowOf(getMainLooper()).idle();
		// A device stamps each frame with the time, which animations run by.
		ReflectionHelpers.setField(ReflectionHelpers.getField(view, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		// createBitmap needs a width and height above zero, so the view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void write(Bitmap bitmap, String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws IOException {
		MainActivity activity = launch();
		write(draw(activity.getWindow().getDecorView()), "target/screen.png");
		int thumbnails = ((ViewGroup) activity.findViewById(R.id.lay_image_container)).getChildCount();
		System.out.println("MainActivity shows " + thumbnails + " thumbnails; its screen is in target/screen.png");
	}
}
