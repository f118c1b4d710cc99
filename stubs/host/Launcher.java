// Stand-in for the phone and for the game's scripts (Android and Unity are not rebuilt here). It
// starts the collect server stand-in and points the collect.url setting at it, gives the phone a full
// battery (a sticky battery broadcast), this machine's disk for its storage figures and a microphone
// that records silence (ShadowSilentMediaRecorder), starts UnityPlayerNativeActivity under Robolectric
// through create, start and resume, then reads standard input, one call a line: a public method of the
// activity and its arguments separated by spaces, converted to the parameters' types as Unity's
// scripts do. After each call the main thread runs what is due, its clock one second further on, and a
// dialog newly shown and each activity started for a result are printed. Log lines, among them every
// UnitySendMessage, are printed as they happen. At the end of input the activity is paused, stopped
// and destroyed.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.belrinix.fengshen.UnityPlayerNativeActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(Launcher.class, "run"));
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// As on a phone, a media player used in the wrong state reports an error instead of throwing.
		ShadowMediaPlayer.setCreateListener((player, shadow) ->
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		CollectServer server = CollectServer.start();
		System.setProperty("collect.url", server.url());
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
		registerDisk(Environment.getExternalStorageDirectory());
		registerDisk(Environment.getDataDirectory());
		ActivityController<UnityPlayerNativeActivity> controller =
				Robolectric.buildActivity(UnityPlayerNativeActivity.class).create().start().resume();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		AlertDialog shown = null;
		for (String line; (line = in.readLine()) != null;) {
			// Unlike a call from a Unity script, a string argument here can hold no space and
			// cannot be empty.
			String[] words = line.trim().split(" +");
			if (!words[0].isEmpty()) {
				call(controller.get(), words);
			}
			// Lets the program's own threads (the collect requests) finish before the main thread runs.
			Thread.sleep(300);
			// Unlike a phone's clock, this one moves one second per input line, so a task posted 5
			// s ahead waits five lines.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			if (ShadowAlertDialog.getLatestAlertDialog() != shown) {
				shown = ShadowAlertDialog.getLatestAlertDialog();
				printDialog(shown);
			}
			for (ShadowActivity.IntentForResult started;
					(started = shadowOf(controller.get()).getNextStartedActivityForResult()) != null;) {
				System.out.println("started for result " + started.requestCode + ": " + started.intent);
			}
		}
		controller.pause().stop().destroy();
		server.stop();
	}

	/** The storage figures of this machine's disk where the folder is or would be, in its blocks. */
	private static void registerDisk(File folder) {
		File disk = folder;
		while (!disk.exists()) {
			disk = disk.getParentFile();
		}
		ShadowStatFs.registerStats(folder, (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
				(int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE),
				(int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
	}

	private static void printDialog(AlertDialog dialog) {
		StringBuilder line = new StringBuilder("dialog: ").append(shadowOf(dialog).getMessage());
		for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
				AlertDialog.BUTTON_NEUTRAL}) {
			Button button = dialog.getButton(which);
			if (button != null && button.getVisibility() == View.VISIBLE) {
				line.append(" [").append(button.getText()).append(']');
			}
		}
		System.out.println(line);
	}

	private static void call(Object activity, String[] words) {
		for (Method method : activity.getClass().getMethods()) {
			if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
				try {
					Object[] args = new Object[words.length - 1];
					for (int i = 0; i < args.length; i++) {
						args[i] = convert(method.getParameterTypes()[i], words[i + 1]);
					}
					Object result = method.invoke(activity, args);
					if (method.getReturnType() != void.class) {
						System.out.println(words[0] + " -> " + (result instanceof byte[]
								? ((byte[]) result).length + " bytes" : result));
					}
				} catch (InvocationTargetException e) {
					System.out.println("error: " + words[0] + " threw " + e.getCause());
				} catch (Exception e) {
					System.out.println("error: " + words[0] + ": " + e);
				}
				return;
			}
		}
		System.out.println("error: the activity has no method " + words[0] + " with " + (words.length - 1)
				+ " arguments");
	}

	/**
	 * Only int, boolean, byte[] and String parameters can be called, where Unity's scripts also
	 * pass long, float and other types.
	 */
	private static Object convert(Class<?> type, String word) {
		if (type == int.class) {
			return Integer.parseInt(word);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(word);
		} else if (type == byte[].class) {
			return word.getBytes(StandardCharsets.UTF_8);
		} else if (type == String.class) {
			return word;
		}
		throw new IllegalArgumentException("no word converts to " + type.getSimpleName());
	}
}
