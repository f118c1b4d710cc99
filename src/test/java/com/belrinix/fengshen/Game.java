package com.belrinix.fengshen;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import host.CollectServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The game's side in the tests: starts the program as the launcher does and reads what it sends. */
final class Game {

	/**
	 * One server serves the whole JVM, so its accepted lists keep every earlier test's posts.
	 */
	private static CollectServer server;

	/** The collect server stand-in, with the collect.url setting pointed at it. */
	static CollectServer server() throws IOException {
		if (server == null) {
			server = CollectServer.start();
			System.setProperty("collect.url", server.url());
		}
		return server;
	}

	static ActivityController<UnityPlayerNativeActivity> start() throws IOException {
		// The server and collect.url must exist before the activity is created and reads them.
		server();
		return Robolectric.buildActivity(UnityPlayerNativeActivity.class).create().start().resume();
	}

	/** Every UnitySendMessage so far, as object.method(argument). */
	static List<String> messages() {
		return logs("UnitySendMessage");
	}

	/** The key#value& fields of the last message that the game received for a method. */
	static Map<String, String> result(String method) {
		Map<String, String> fields = new HashMap<>();
		List<String> messages = messages();
		// The loop runs newest first, so the last matching message wins.
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).startsWith("Global." + method + "(")) {
				String text = messages.get(i);
				// The text between '(' and the final ')' is split on '&', each pair at its first
				// '#'. For example, "Global.LoginResult(result#1200&tourist#1)" gives
				// {result=1200, tourist=1}. A value may contain '#' but not '&'.
				for (String pair : text.substring(text.indexOf('(') + 1, text.length() - 1).split("&")) {
					fields.put(pair.substring(0, pair.indexOf('#')), pair.substring(pair.indexOf('#') + 1));
				}
				break;
			}
		}
		return fields;
	}

	/** The log lines of a tag so far. */
	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/** Runs the main thread until the check holds, waiting for the program's own threads up to 5 s. */
	static void await(BooleanSupplier check) throws InterruptedException {
		// 500 rounds of 10 ms is the 5 s limit.
		for (int i = 0; i < 500 && !check.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// The check runs once more, so a condition met on the last round still passes.
		if (!check.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
