/*
 * Checks the head-image flow. A pick from the gallery, or a camera capture, leads to a crop
 * request. The test answers that request by writing a 512x512 JPEG to the crop's output URI, after
 * which the activity saves head_image.png and tells the game. It also checks that a cancelled pick
 * stops the flow and that SaveImageToPhotos inserts into the media store. ShadowActivity records
 * each activity started for a result, and receiveResult feeds a result back as the picker or
 * camera would.
 */
package com.belrinix.fengshen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {

	private UnityPlayerNativeActivity activity;
	private ShadowActivity shadow;

	@Before
	public void start() throws Exception {
		activity = Game.start().get();
		shadow = shadowOf(activity);
	}

	/**
	 * Writes a plain red 512x512 bitmap at quality 100 in the given format and returns the same
	 * file.
	 */
	private static File writeImage(File file, Bitmap.CompressFormat format) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(format, 100, out);
		}
		return file;
	}

	/** Answers the crop that the program starts, writing its 512x512 result where the crop is told to. */
	private void crop() throws Exception {
		// This throws if no crop request was started after the previous step.
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(512, crop.intent.getIntExtra("outputX", 0));
		Uri output = crop.intent.getParcelableExtra("output");
		writeImage(new File(output.getPath()), Bitmap.CompressFormat.JPEG);
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("crop", "true"));
	}

	private void assertHeadImageSaved() {
		// The crop wrote 512 pixels wide, yet the saved PNG is 256 wide, so the activity scales it
		// before saving.
		File saved = new File(activity.getExternalFilesDir(null), "head_image.png");
		Bitmap head = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(256, head.getWidth());
		assertEquals(List.of("Global.OnGetImageSuccess(head_image.png)"), Game.messages());
	}

	@Test
	public void galleryImageIsCroppedAndSaved() throws Exception {
		activity.GetImageFromPhoto("{}");
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadow.receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		crop();

		assertHeadImageSaved();
	}

	@Test
	public void cameraImageIsCroppedAndSaved() throws Exception {
		activity.GetImageFromCapture("{}");
		ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The camera answers with no data intent, and a crop request still follows.
		shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
		crop();

		assertHeadImageSaved();
	}

	@Test
	public void cancelledPickSendsNothing() {
		activity.GetImageFromPhoto("{}");
		// After a cancelled pick, no crop is started and the game gets no message.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

		assertNull(shadow.getNextStartedActivityForResult());
		assertTrue(Game.messages().isEmpty());
	}

	@Test
	public void savedImageGoesToTheMediaStore() throws Exception {
		// The activity inserts one row into the external images table with display name MLHX, and
		// the test reads that row back.
		File image = writeImage(new File(activity.getCacheDir(), "shot.png"), Bitmap.CompressFormat.PNG);
		activity.SaveImageToPhotos(image.getPath());

		ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals("MLHX", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
	}
}
