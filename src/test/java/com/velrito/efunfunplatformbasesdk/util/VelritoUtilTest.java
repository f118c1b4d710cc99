/*
 * Checks the platform utilities. The image helpers draw a user id and recovery code, or an account
 * name, onto a background and save the result under velrito/MZGD on external storage; a separate
 * test covers the case with no storage. It also checks the Facebook session helpers and ad-event
 * tracking, the latter read from the AppsFlyer log tag. setUp marks external storage mounted
 * before each test. Saved images are checked by counting pixels that differ from the background
 * inside fixed boxes.
 */
package com.velrito.efunfunplatformbasesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VelritoUtilTest {

	/**
	 * A plain fill colour, so any pixel that differs from it is drawn text.
	 */
	private static final int BACKGROUND = Color.rgb(200, 220, 240);
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static Bitmap background() {
		// A 720x1280 background, and drawn checks that the saved image keeps the 720 width.
		Bitmap background = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		background.eraseColor(BACKGROUND);
		return background;
	}

	/** Pixels in a box of the saved image that differ from the background: the text drawn there. */
	private static int drawn(String path, int left, int top, int right, int bottom) {
		// The returned path is relative to the external storage root and begins with a slash.
		// Pixel (5,5) serves as the background reference; the empty top band checked in the first
		// test shows that this pixel stays undrawn.
		Bitmap saved = VelritoBitmapUtil.getLocalBitmap(Environment.getExternalStorageDirectory() + path);
		assertEquals(720, saved.getWidth());
		int count = 0;
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				count += saved.getPixel(x, y) == saved.getPixel(5, 5) ? 0 : 1;
			}
		}
		return count;
	}

	@Test
	public void recoveryImageIsDrawnAndSavedBesideTheGameName() throws Exception {
		String path = VelritoBitmapUtil.saveIdRecoveryBitmap(context, background(), "U10086", "R-2048");

		assertEquals("/velrito/MZGD/velrito_uid_recovery.png", path);
		// Text is expected in rows 480–540 for the user id and rows 730–790 for the code, with
		// more than 50 changed pixels each. The top 300 rows must stay untouched.
		assertTrue("user id", drawn(path, 60, 480, 670, 540) > 50);
		assertTrue("recovery code", drawn(path, 60, 730, 670, 790) > 50);
		assertEquals(0, drawn(path, 0, 0, 720, 300));
		// Saving also writes the game name as UTF-8 text beside the image.
		File gameName = new File(Environment.getExternalStorageDirectory(), "velrito/MZGD/game_name_file.db");
		assertEquals("封神", new String(Files.readAllBytes(gameName.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void accountImageIsSavedUnderTheAccount() {
		// The file is named velrito_ plus the account, and its text lies in rows 570–630.
		String path = VelritoBitmapUtil.saveVelritoCountBitmap(context, background(), "hero01");

		assertEquals("/velrito/MZGD/velrito_hero01.png", path);
		assertTrue(drawn(path, 60, 570, 670, 630) > 50);
	}

	@Test
	public void withoutStorageNothingIsSaved() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

		// When storage is unmounted, the NO_SDCARD value comes back instead of a path.
		assertEquals(VelritoBitmapUtil.NO_SDCARD, VelritoBitmapUtil.saveIdRecoveryBitmap(context, background(), "U1", "R1"));
	}

	@Test
	public void facebookSessionIsMadeWithoutLoggingIn() {
		// The active session is static, so it is cleared first to stop earlier tests leaking into
		// this one.
		Session.setActiveSession(null);
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		assertFalse(VelritoFacebookUtils.isFacebookLogined(activity));
		assertNull(VelritoFacebookUtils.returnFbid(activity));
		VelritoFacebookUtils.initFBSession(null, null, activity);

		// initFBSession leaves the session CREATED, not opened, so the user still counts as not
		// logged in.
		assertEquals(SessionState.CREATED, Session.getActiveSession().getState());
		assertFalse(VelritoFacebookUtils.isFacebookLogined(activity));
		GraphUser user = GraphObject.Factory.create(GraphUser.class);
		user.setId("1000042");
		// A user's id is stored in fb_userid, but returnFbid stays null while there is no login. A
		// null user clears the stored id.
		VelritoFacebookUtils.onSessionStateChange(user);
		assertEquals("1000042", VelritoFacebookUtils.fb_userid);
		assertNull(VelritoFacebookUtils.returnFbid(activity));
		VelritoFacebookUtils.onSessionStateChange((GraphUser) null);
		assertNull(VelritoFacebookUtils.fb_userid);
	}

	@Test
	public void aClosedSessionFinishesTheActivityButOpeningDoesNot() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		VelritoFacebookUtils.initFBSession(null, null, activity);
		// SessionStatusCallback is an inner class, so it needs an outer VelritoFacebookUtils
		// instance.
		Session.StatusCallback callback = new VelritoFacebookUtils().new SessionStatusCallback();

		// OPENING leaves the activity running, and CLOSED_LOGIN_FAILED finishes it.
		callback.call(Session.getActiveSession(), SessionState.OPENING, null);
		assertFalse(activity.isFinishing());
		callback.call(Session.getActiveSession(), SessionState.CLOSED_LOGIN_FAILED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adEventsAreTracked() {
		VelritoAdUtilNew ads = VelritoAdUtilNew.getInstance();
		ads.doVelritoBasePlatformLogin(context, "guest");
		ads.doVelritoRegistActivityRegistration(context, "guest");
		ads.doVelritoGooglePayActivityPurchase(context, "60");
		ads.doVelritoWebPayActivityPurchase(context, "30");

		List<String> events = ShadowLog.getLogsForTag("AppsFlyer").stream().map(log -> log.msg).collect(Collectors.toList());
		// The login event is logged with an empty value although guest is passed. Registration
		// carries the account, and each purchase carries its amount, in call order.
		assertEquals(List.of("login=", "registration=guest", "purchase=60", "purchase=30"), events);
	}
}
