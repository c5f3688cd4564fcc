/*
 * Builds a full-screen screen where the user picks a background photo from the gallery or camera,
 * places image overlays taken from the ThirdEye/Pre folder on top of it, and saves the combined
 * picture to external storage. onCreate wires a quick-action menu, a strip of thumbnails and the
 * save and clear buttons. Picked or captured photos come back through onActivityResult, which
 * scales them and hands them to setBackgroundImageAndHideCamera. Thumbnail taps go to addOverlay,
 * which adds a view to m_absolutelayout and an entry to m_arrSignObjects; clearAlert empties both
 * together. Saving runs through SavingImage and save, which report the outcome through the shared
 * imageSaveHere field.
 */
package code.jammer.thirdeyev2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {

	private static final int ID_INFO = 4;
	private static final int ID_ERASE = 5;
	private static final int ID_OK = 6;

	private static final String IMAGE_DIRECTORY_NAME = "ThirdCamera";
	/**
	 * Set just before the capture intent starts and read back when the ID_CAMERA result arrives,
	 * because the camera writes the photo to this file rather than returning it in the result
	 * intent.
	 */
	private Uri fileUri;

	private static final int ID_CAMERA = 1;
	private static final int ID_GALLERY = 2;

	private static final int ID_SEARCH = 3;

	ImageButton preview,edit;
	/**
	 * Its parity picks the edit button's action: even counts slide the item strip out to the left
	 * and odd counts slide it back, so the first tap (count 0) hides it.
	 */
	int counterEdit = 0;

	LinearLayout itemArea,save_layout,clear_layout;
	LinearLayout imageContainer;

	private static final int DIALOG_ALERT = 10;

	private List<String> imagesFromFolder;
	/**
	 * Indexed in step with imagesFromFolder; an entry whose file failed to decode stays null.
	 */
	ImageView[] listedImages; 
	RelativeLayout image_background,layout_zoom;
	ImageView background;
	private Bitmap backgroundImage;
	private Bitmap resizedBitmap;

	private FrameLayout cameraArea;
	private AbsoluteLayout m_absolutelayout;

	/**
	 * Holds one ViewsVo per overlay, newest first; clearAlert empties it at the same time as the
	 * overlay views, which keeps the two in step.
	 */
	public static ArrayList<ViewsVo> m_arrSignObjects;
	CustomImageView m_ivtmpImage;
	/**
	 * Only ever goes from 0 to 1, so addOverlay adds the 90 offset to m_viewsAddedHeightEmotions
	 * once, on the first overlay.
	 */
	private int m_ImageCount;
	private int m_viewsAddedHeightEmotions=0;

	ViewTreeObserver m_vtoTree;
	
	/**
	 * Path of the last saved picture, or the marker "no" when nothing was saved or saving failed;
	 * save writes it on the background thread and SavingImage.onPostExecute reads it afterwards.
	 */
	String imageSaveHere = "no";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);


		setContentView(R.layout.fragment_main);



		ActionItem cameraItem = new ActionItem(ID_CAMERA, "Camera", getResources().getDrawable(R.drawable.ic_camera));
		ActionItem galleryItem = new ActionItem(ID_GALLERY, "Gallery", getResources().getDrawable(R.drawable.ic_gallery));

		final QuickAction quickAction = new QuickAction(this, LinearLayout.VERTICAL);

		quickAction.addActionItem(cameraItem);
		quickAction.addActionItem(galleryItem);

		preview = (ImageButton)findViewById(R.id.iv_preview);
		
		preview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				quickAction.show(v);
				preview.setBackgroundResource(R.drawable.ic_preview_selected);
			}
		});

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {           
			@Override
			public void onItemClick(QuickAction source, int pos,
					int actionId) {		

				// The item itself is only used for the toast title when neither known action id
				// matches.
				ActionItem actionItem = quickAction.getActionItem(pos);
				if (actionId == ID_GALLERY) {
					Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// Request code 0 marks a gallery pick; case 0 in onActivityResult handles it.
					startActivityForResult(i, 0);
				}
				else  if (actionId == ID_CAMERA) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// The camera writes its result to this file, and the ID_CAMERA branch below reads
					// it back by path.
					fileUri = getOutputMediaFileUri(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);

					intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

					// start the image capture Intent
					startActivityForResult(intent, ID_CAMERA);
				}
				else
				{
					Toast.makeText(getApplicationContext(), actionItem.getTitle() + " selected", Toast.LENGTH_SHORT).show();	
				}

				// Puts back the unselected icon after any item is chosen, since the preview click
				// listener switched to the selected one.
				preview.setBackgroundResource(R.drawable.ic_preview);
			}
		});

		//set listnerr on dismiss event
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {
				preview.setBackgroundResource(R.drawable.ic_preview);
				Toast.makeText(getApplicationContext(), "Dismissed", Toast.LENGTH_SHORT).show();
			}
		});

		//For item slide
		itemArea = (LinearLayout)findViewById(R.id.ll_item_list);

		edit =  (ImageButton)findViewById(R.id.ib_edit);

		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (counterEdit%2 == 0) {
					hideViewToLeft(itemArea);

				} else {
					showViewToRight(itemArea);

				}
				counterEdit++;


			}
		});

		//Assign preview
		m_arrSignObjects = new ArrayList<ViewsVo>();
		imageContainer = (LinearLayout)findViewById(R.id.lay_image_container);

		// When the folder holds no image files, the alert shown here offers only OK, which
		// finishes the activity.
		imagesFromFolder = getImagesFromFolder();
		if (imagesFromFolder.size()<=0) {
			showDialog(DIALOG_ALERT);
		} else {
			listedImages = new ImageView[imagesFromFolder.size()];
			for (int i = 0;i<imagesFromFolder.size();i++) {
				// A final copy of the loop index, so each click listener keeps the index of its
				// own thumbnail.
				final int index = i;

				BitmapFactory.Options opt=new BitmapFactory.Options();
				opt.inPreferredConfig=Bitmap.Config.ARGB_8888;
				Bitmap tempBitmap = BitmapFactory.decodeFile(imagesFromFolder.get(i), opt);
				// A file that can't be decoded gets no thumbnail.
				if (tempBitmap == null) continue;

				listedImages[i] = new ImageView(getApplicationContext());
				// Each thumbnail is scaled to 400x400 whatever its shape and then shown in a 70x70
				// pixel box; that 400x400 copy is also what a tap hands to addOverlay.
				listedImages[i].setImageBitmap(MainActivity.getResizedBitmap(tempBitmap, 400, 400));
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(70,70);
				layout.bottomMargin = 10;
				listedImages[i].setLayoutParams(layout);
				imageContainer.addView(listedImages[i]);
				listedImages[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads back the bitmap set above, so an overlay is built from the scaled
						// thumbnail, not from the original file.
						addOverlay(((BitmapDrawable) listedImages[index].getDrawable()).getBitmap());



					}
				});
			}
		}
		image_background = (RelativeLayout)findViewById(R.id.rl_image);
		image_background.setVisibility(View.GONE);
		background = (ImageView)findViewById(R.id.iv_background);
		layout_zoom = (RelativeLayout)findViewById(R.id.lay_zoom);
		layout_zoom.setVisibility(View.GONE);
		cameraArea = (FrameLayout) findViewById(R.id.lay_camera_area);
		m_absolutelayout=(AbsoluteLayout)findViewById(R.id.relative1);
		m_vtoTree = m_absolutelayout.getViewTreeObserver();
		// This listener runs on the first global layout and does nothing but unregister itself, so
		// it fires at most once.
		m_vtoTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				m_absolutelayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		save_layout = (LinearLayout)findViewById(R.id.ll_save);
		clear_layout = (LinearLayout)findViewById(R.id.ll_clear);

		save_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task is created on each click, because an AsyncTask instance can be
				// executed only once.
				new SavingImage().execute();
			}
		});
		
		clear_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAlert();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the gallery pick and ID_CAMERA is the capture, both started from the
		// quick-action listener.
		switch (requestCode) {
		case 0:
			if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// The DATA column gives a file path for the picked content URI; both the decode
				// and the orientation check below read the picture from disk through that path.
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				backgroundImage = null;
				resizedBitmap = null;

				backgroundImage = BitmapFactory.decodeFile(picturePath);
				// A picture that can't be decoded, or has no file path, leaves the background as it is.
				if (backgroundImage == null) break;
				// Halves both sides, passing height first to match getResizedBitmap's parameters;
				// for example, 4000 wide by 3000 tall passes 1500 and 2000 and yields 2000x1500.
				resizedBitmap = getResizedBitmap(backgroundImage, backgroundImage.getHeight()/2, backgroundImage.getWidth()/2);
				String orient = getOrientation(Uri.fromFile(new File(picturePath)));
				// getOrientation answers "landscape" whenever width is at least height, so the
				// 2000x1500 example is rotated 90 degrees to 1500 wide by 2000 tall; "portrait"
				// and "nothing" are shown unrotated.
				if (orient.equalsIgnoreCase("landscape")) {
					Matrix mat = new Matrix();                       

					mat.postRotate(90);


					Bitmap bMapRotate = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), mat, true);
					setBackgroundImageAndHideCamera(bMapRotate);
				} else {
					setBackgroundImageAndHideCamera(resizedBitmap);
				}
			}	break;
		case ID_CAMERA:
		{
			Log.d("Result is", requestCode+" "+resultCode);
			if (requestCode == ID_CAMERA && resultCode == RESULT_OK) {
				try {
					// If the file can't be decoded, bitmap is null and getHeight throws; the empty
					// catch then leaves the background as it was.
					if (fileUri!=null) {
						BitmapFactory.Options opt=new BitmapFactory.Options();
						Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(),opt);
						resizedBitmap = null;
						resizedBitmap = getResizedBitmap(bitmap, bitmap.getHeight()/2, bitmap.getWidth()/2);
						setBackgroundImageAndHideCamera(resizedBitmap);
					}
				} catch (Exception e) {
				}
			}


			break;
		}
		}
	}

	/**
	 * Saving runs on a background thread. The progress dialog is shown and the picture area is
	 * captured before it starts, and the dialog is dismissed afterwards, on the UI thread.
	 */
	public class SavingImage extends AsyncTask<String, Void, Void>{

		/**
		 * Built with the activity as its context, so the dialog belongs to this activity's window.
		 */
		private ProgressDialog d = new ProgressDialog(MainActivity.this);
		private Bitmap picture;
		
		@Override
		public void onPreExecute() {
			d.setMessage("Saving. Please wait...");
			d.show();
			// The capture happens here on the UI thread, before doInBackground starts, so the
			// background thread only compresses a bitmap that has already been drawn.
			cameraArea.setDrawingCacheEnabled(true);
			picture = cameraArea.getDrawingCache();
		}
		
		@Override
		public Void doInBackground(String... params) {
			save(picture);
			return null;
		}
		
		@Override
		public void onPostExecute(Void unused) {
			// The toast appears only if the dialog was still showing, and only for a successful
			// save, which is told apart by anything other than the "no" marker in imageSaveHere.
			if (d.isShowing()) {
				d.dismiss();
				if (!imageSaveHere.equalsIgnoreCase("no")) {
					Toast.makeText(getApplicationContext(), "Picture saved : "+imageSaveHere, Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}
	
	/**
	 * Decodes only the bounds (inJustDecodeBounds), so no pixels are loaded. "portrait" only when
	 * height exceeds width: 3000 wide by 4000 tall is portrait, while 4000x3000 and a square both
	 * count as landscape. "nothing" only if an exception is thrown.
	 */
	private String getOrientation(Uri uri) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		String orientation = "landscape";
		try {
			String image = new File(uri.getPath()).getAbsolutePath();

			BitmapFactory.decodeFile(image, options);
			int imageHeight = options.outHeight;
			int imageWidth = options.outWidth;
			if (imageHeight>imageWidth) {
				orientation = "portrait";
			}
		}catch(Exception e) {
			orientation = "nothing";
		}

		return orientation;
	}

	/**
	 * Replaces any earlier background view with a new BackgroundImageView given m_absolutelayout's
	 * current width and height, centered in image_background; the zoom layout and the static
	 * background image are hidden so the new picture is the only background shown.
	 */
	private void setBackgroundImageAndHideCamera(Bitmap tempBitmap)
	{
		layout_zoom.setVisibility(View.GONE);
		image_background.removeAllViews();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		BackgroundImageView m_bgObject = new BackgroundImageView(this,tempBitmap,m_absolutelayout.getWidth(),m_absolutelayout.getHeight());
		
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		m_bgObject.setLayoutParams(layoutParams);
		image_background.setVisibility(View.VISIBLE);
		image_background.addView(m_bgObject);

		background.setVisibility(View.GONE);
	}

	/**
	 * Slides the view 200 px to the left over one second; setFillAfter keeps it drawn at the end
	 * position, while its layout bounds stay where they were.
	 */
	public void hideViewToLeft(View v) {
		TranslateAnimation aniBelowTrans = new TranslateAnimation(
				Animation.ABSOLUTE,
				0f,
				Animation.ABSOLUTE,
				-200f, 
				Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 
				0f);
		aniBelowTrans.setDuration(1000);
		aniBelowTrans.setFillAfter(true);      
		v.startAnimation(aniBelowTrans);	
		v.setVisibility(View.VISIBLE);
		edit.setBackgroundResource(R.drawable.ic_edits_selected);
	}

	/**
	 * Runs the reverse slide, from -200 back to 0, and restores the edit button's unselected icon.
	 */
	public void showViewToRight(View v) {
		TranslateAnimation aniAboveTrans = new TranslateAnimation(
				Animation.ABSOLUTE, 
				-200f,
				Animation.ABSOLUTE, 
				0f,
				Animation.ABSOLUTE,
				0f, 
				Animation.ABSOLUTE, 
				0f);
		aniAboveTrans.setDuration(1000);
		aniAboveTrans.setFillAfter(true);
		v.startAnimation(aniAboveTrans);
		v.setVisibility(1);
		edit.setBackgroundResource(R.drawable.ic_edits);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) 


		{
		case DIALOG_ALERT:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// getImagesFromFolder reads ThirdEye/Pre under the external storage directory, which
			// is the folder this message asks the user to fill.
			builder.setMessage("No Images found in "+"/sdcard/ThirdEye/Pre . Please insert some images there and come again later.");
			builder.setCancelable(true);
			builder.setPositiveButton("OK", new OkOnClickListener());
			AlertDialog alert = builder.create();
			alert.show();

			break;
		}

		return super.onCreateDialog(id);


	}
	private final class OkOnClickListener implements
	DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {


			// With no images to overlay, OK closes the activity.
			MainActivity.this.finish();



		}

	}

	/**
	 * Each axis is scaled on its own, so the aspect ratio is kept only when the requested sizes
	 * share it: 800x600 to 400x400 gives scaleWidth 0.5 and scaleHeight about 0.667. Height comes
	 * before width in the parameters.
	 */
	public static Bitmap getResizedBitmap(Bitmap image, int newHeight, int newWidth) {
		int width = image.getWidth();
		int height = image.getHeight();

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		return Bitmap.createBitmap(
				image, 0, 0, width, height, matrix, false);
	}
	
	/**
	 * Returns an empty list when the folder is missing or holds no image files; the order is
	 * whatever listFiles gives, with no sorting.
	 */
	private List<String> getImagesFromFolder() {
		List<String> imagesFiles = new ArrayList<String>();
		File pictureFolder = new File(Environment.getExternalStorageDirectory(),"ThirdEye/Pre");	
		File[] allRecordedFiles = pictureFolder.listFiles();

		Log.d("All files", ""+pictureFolder.getAbsolutePath());
		// listFiles returns null when the folder is missing or isn't a directory.
		if (allRecordedFiles==null || allRecordedFiles.length<=0) {
			return imagesFiles;
		}

		for (int i = 0;i<allRecordedFiles.length;i++) {
			if (isImageFile(allRecordedFiles[i].getPath())) {
				imagesFiles.add(allRecordedFiles[i].getPath());
			}
		}
		return imagesFiles;
	}

	/**
	 * Each tap adds a new CustomImageView, given m_absolutelayout's width and height, and puts a
	 * matching ViewsVo at the front of m_arrSignObjects.
	 */
	private void addOverlay(Bitmap p_bitmap) {
		if(m_ImageCount<1) {
			m_viewsAddedHeightEmotions+=90;
			m_ImageCount++;	
		}

		m_ivtmpImage = new CustomImageView(this,p_bitmap,m_absolutelayout.getWidth(),m_absolutelayout.getHeight());
		ViewsVo m_signVo = new ViewsVo();				
		m_arrSignObjects.add(0,m_signVo);	
		m_absolutelayout.addView(m_ivtmpImage);

	}

	/**
	 * Takes the text after the last dot and lowercases it: "a.JPG" gives "jpg" and matches,
	 * "a.tar.gz" gives "gz" and doesn't. A name with no dot is compared whole, since lastIndexOf
	 * gives -1 and adding 1 starts at 0.
	 */
	private boolean isImageFile(String fName) {
		boolean resValue = false;
		// Get extension of file name.
		String extension = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length());
		extension = extension.toLowerCase();

		if (extension != null) {

			if (extension.equals("jpg") || extension.equals("png")
					|| extension.equals("jpeg") || extension.equals("bmp")) {
				resValue = true;
			}
		}
		return resValue;
	}
	/**
	 * Wraps the target file as a file URI, the form passed to the camera through EXTRA_OUTPUT.
	 */
	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}private static File getOutputMediaFile(int type) {

	// External sdcard location
	File mediaStorageDir = new File(
			Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			IMAGE_DIRECTORY_NAME);

	// Create the storage directory if it does not exist
	if (!mediaStorageDir.exists()) {
		// When the Pictures/ThirdCamera folder can't be created, no file is returned.
		if (!mediaStorageDir.mkdirs()) {
			Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
					+ IMAGE_DIRECTORY_NAME + " directory");
			return null;
		}
	}

	// Create a media file name
	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
			Locale.getDefault()).format(new Date());
	File mediaFile;
	// Only the image type is supported. Any other type returns null.
	if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
		// Named IMG_ plus a yyyyMMdd_HHmmss timestamp, so the name changes once per second.
		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
	} else {
		return null;
	}

	return mediaFile;

}

	/**
	 * The cameraArea view, with its background and overlays, as captured from its drawing cache,
	 * is written to the sd card.
	 */
	private void save(Bitmap tempBitmap) {
		// The file is named "P", then the formatted time, a dash, the millisecond count and
		// ".jpg", inside the ThirdEye folder, which is created when missing.
		try {
		File file = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");
		Date resultdate = new Date(System.currentTimeMillis());
		String date_uncurated = sdf.format(resultdate);
		String unix_timestamp = String.valueOf(System.currentTimeMillis());

		// When storage isn't mounted, file stays null, so opening the stream throws and the catch
		// sets the "no" marker.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File mFolder = new File(Environment.getExternalStorageDirectory(), "ThirdEye");
			if (!mFolder.exists()) {
				mFolder.mkdirs();
			}
			file = new File(mFolder, 
					"P" + date_uncurated + "-" + unix_timestamp
					+ ".jpg");      
		} 
		final FileOutputStream ostream = new FileOutputStream(file);
		// The finally block closes the stream whether or not compress succeeds.
		try {
			// compress returns false when the data can't be written, for example on a full card.
			if (!tempBitmap.compress(Bitmap.CompressFormat.PNG, 10, ostream)) {
				throw new IOException("Could not write " + file);
			}
		} finally {
			ostream.close();
		}
		// Reached only after a successful write, so the path is recorded only for a file that was
		// written.
		imageSaveHere = file.getAbsolutePath();
		}catch(Exception ex) {
			imageSaveHere = "no";
			ex.printStackTrace();
		}
	}
	/**
	 * Each flag is flipped with XOR relative to the current state, so two calls restore the
	 * original bits; the version checks skip flags the running API level doesn't have.
	 */
	public void toggleHideyBar() {

		// The UI options currently enabled are represented by a bitfield.
		// getSystemUiVisibility() gives us that bitfield.
		int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
		int newUiOptions = uiOptions;
		// OR-ing in the flag leaves the value unchanged only when the flag is already set; the
		// result only chooses which message is logged.
		boolean isImmersiveModeEnabled =
				((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
				if (isImmersiveModeEnabled) {
					Log.i("i", "Turning immersive mode mode off. ");
				} else {
					Log.i("i", "Turning immersive mode mode on.");
				}

				// Navigation bar hiding
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				}

				// Status bar hiding
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
				}

				// Sticky immersive mode, toggled together with the two flags above
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				}

				getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
	}

	@Override
	public void onBackPressed() {
		// The back key asks for confirmation instead of closing straight away.
		exit();
	}
	
	public void exit() {
		new AlertDialog.Builder(this)
    	.setIcon(android.R.drawable.ic_dialog_alert)
    	.setTitle("Closing FitWell!")
    	.setMessage("Are you sure you want to close this application?")
    	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            MainActivity.this.finish();



        }

    })
    	.setNegativeButton("No", null)
    	.show();  
	}
	
	public void clearAlert() {
		new AlertDialog.Builder(this)
    	.setIcon(android.R.drawable.ic_dialog_alert)
    	.setTitle("Clear")
    	.setMessage("Are you sure you want to clear all the changes?")
    	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The overlay list and the overlay views are emptied together, so both start over from
            // nothing.
            m_arrSignObjects.clear();
            m_absolutelayout.removeAllViews();



        }

    })
    	.setNegativeButton("No", null)
    	.show();  
	}
}
