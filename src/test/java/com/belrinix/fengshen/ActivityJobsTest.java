/*
 * Checks the activity's background jobs and callbacks under Robolectric: battery broadcasts, a
 * network report on a ten-second timer, the low-memory warning, the exit and decompress dialogs,
 * the free-space figure, and the forwarding of lifecycle and input calls. Each test gets a fresh
 * activity from Game.start. It then reads what the activity sent to the game through
 * Game.messages, which are the UnitySendMessage log lines, or it reads the dialog that is shown.
 * The main looper is driven by hand, so broadcasts and timed work run only when a test idles it.
 */
package com.belrinix.fengshen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

	private ActivityController<UnityPlayerNativeActivity> controller;
	private UnityPlayerNativeActivity activity;

	@Before
	public void start() throws Exception {
		controller = Game.start();
		activity = controller.get();
	}

	@Test
	public void batteryChangesSendTheRawLevel() {
		// The level extra is passed on as it is, not scaled by the scale extra: 42 of 50 gives
		// RefreshBattery(42), not 84. A broadcast with no level extra gives 0.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 50));
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		// Both broadcasts are delivered on the main looper, so nothing reaches the game until it
		// is idled. The messages then come in the order the broadcasts were sent.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of("Global.RefreshBattery(42)", "Global.RefreshBattery(0)"), Game.messages());
	}

	@Test
	public void networkIsReportedEveryTenSeconds() {
		// no device id is set: a phone gives it to privileged apps only
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		setNetwork(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED);
		setNetwork(connectivity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.CONNECTED);
		// Nine seconds pass with no report, and the tenth second fires the first one. With wifi
		// down and mobile up, that first report is 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertTrue(Game.messages().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// With wifi connected, the next tick ten seconds later reports 2.
		setNetwork(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		setNetwork(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED);
		// With wifi down again and the phone type set to none, the third tick reports 0.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		assertEquals(List.of("Global.RefreshNetwork(1)", "Global.RefreshNetwork(2)", "Global.RefreshNetwork(0)"),
				Game.messages());
	}

	private static void setNetwork(ConnectivityManager connectivity, int type, NetworkInfo.DetailedState state) {
		// Builds a NetworkInfo of the given type and state, with subtype 0, marked available. It
		// is marked connected only when the state is CONNECTED.
		shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true, state == NetworkInfo.DetailedState.CONNECTED));
	}

	@Test
	public void lowMemoryWarnsTheGame() {
		activity.onLowMemory();

		assertEquals(List.of("Global.ReceivedMemoryWarning()"), Game.messages());
	}

	@Test
	public void exitDialogShowsTheChannelTextsAndCancelCloses() {
		// Idling runs any work the call posted before the test reads the latest dialog.
		activity.ShowExit();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// These texts are the LANG_ values that StartTest shows are read from DefineInfo.txt into
		// ChannelInfo.
		assertEquals("確定要退出遊戲嗎？", shadowOf(dialog).getMessage().toString());
		assertEquals("確定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("取消", cancel.getText().toString());
		// Clicking cancel dismisses the dialog once the looper has run the click.
		cancel.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void decompressErrorShowsItsDialog() {
		activity.ShowDecompressError();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("剩余空间不足", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void freeSpaceIsInMegabytesOfExternalStorageOrElseOfData() {
		// ShadowStatFs uses 4096-byte blocks, so 768 available blocks make 3 MiB and 512 make 2
		// MiB. The expected 3 and 2 show that the figure comes from available blocks, not the 3000
		// free ones, and is divided by 1024 × 1024.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 3000, 768);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 3000, 512);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(3, activity.getFreeSpace());

		// With external storage removed, the data directory's figure is used instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(2, activity.getFreeSpace());
	}

	@Test
	public void lifecycleAndInputPassThrough() {
		// Drives the whole lifecycle plus a new intent and a configuration change. This part
		// passes if none of the calls throws.
		controller.pause().stop().restart().start().resume().newIntent(new Intent()).configurationChange();
		activity.onWindowFocusChanged(true);
		// Key code 4 is the back key. The activity reports that it handled the back key down, the
		// touch down (action 0) and the hover move (action 7).
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 4)));
		assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, 0, 1f, 1f, 0)));
		assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, 7, 1f, 1f, 0)));
		controller.pause().stop().destroy();
		assertTrue(activity.isDestroyed());
	}
}
