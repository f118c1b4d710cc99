/*
 * Checks the statistics library against the collect server that Game points collect.url at. It
 * covers MD5 signing, the fixed HTTPS addresses, the GET helper, and the device, login, role, pay,
 * game-event, play-time and crash reports. Each outcome is read from two sides: the forms the
 * server accepted for each action path, and the YileCollectCode values the library posts to the
 * test's handler. Reports run on the library's own threads. The tests therefore wait with
 * Game.await, which also idles the main looper so that handler messages arrive in codes.
 */
package com.belrinix.fengshen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.symerex.action.YiLeCollectAction;
import com.symerex.comp.YileCollectCode;
import com.symerex.comp.urlConfig;
import com.symerex.util.HttpUtil;
import com.symerex.util.MD5Util;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import host.CollectServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	private UnityPlayerNativeActivity activity;
	/**
	 * The server is kept in a static field by Game and shared across tests. Checks therefore look
	 * for this test's own userid, or count forms from a baseline, rather than expecting a fresh
	 * list.
	 */
	private CollectServer server;
	/** The YileCollectCode messages that the statistics library hands to the test's handler. */
	private final List<Integer> codes = new CopyOnWriteArrayList<>();

	@Before
	public void start() throws Exception {
		activity = Game.start().get();
		server = Game.server();
	}

	/**
	 * Re-inits the shared singleton with the channel settings read at startup. It also passes a
	 * main-looper handler that records each message's what value in codes.
	 */
	private YiLeCollectAction collect() {
		YiLeCollectAction collect = YiLeCollectAction.getInstance();
		collect.Init(ChannelInfo.QY_COLLECT_APPID, ChannelInfo.CHANNEL_ID, ChannelInfo.CHANNEL_NAME,
				new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what)), activity, false);
		return collect;
	}

	/**
	 * Returns the newest form posted to an action. It throws on an empty list, so callers await a
	 * post first.
	 */
	private Map<String, String> last(String action) {
		List<Map<String, String>> accepted = server.accepted(action);
		return accepted.get(accepted.size() - 1);
	}

	@Test
	public void signsWithTheMd5OfTheText() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.MD5Encode(""));
		// the length and padding take a block of their own after 56 bytes; text is digested as UTF-8
		assertEquals("652b906d60af96844ebd21b674f35e93", MD5Util.MD5Encode("a".repeat(57)));
		// Eighty bytes span two 64-byte blocks before padding is added.
		assertEquals("57edf4a22be3c955ac49da2e2107b67a",
				MD5Util.MD5Encode("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
		assertEquals("da1d8351d62b91cfe11a782f492c362c", MD5Util.MD5Encode("封神"));
	}

	@Test
	public void theFixedServersAreReachedOverHttps() {
		// Game.start in start has already set the property, so setting is non-null and can be put
		// back. Clearing it makes urlConfig use its fixed addresses in both modes. The finally
		// block restores both the property and test mode off, so later tests reach the collect
		// server again.
		String setting = System.clearProperty("collect.url");
		try {
			for (boolean testMode : new boolean[] {false, true}) {
				urlConfig.setTestMode(testMode);
				assertTrue(urlConfig.UserLoginUrl, urlConfig.UserLoginUrl.startsWith("https://"));
			}
		} finally {
			System.setProperty("collect.url", setting);
			urlConfig.setTestMode(false);
		}
	}

	@Test
	public void getAsksWithGetAndItsQuery() throws Exception {
		// Port 0 picks a free loopback port. The handler echoes the request method and query back
		// as JSON, so the test sees exactly what ServiceGet sent.
		HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		echo.createContext("/", exchange -> {
			byte[] body = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"query\":\""
					+ exchange.getRequestURI().getQuery() + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		echo.start();
		try {
			JSONObject answer = HttpUtil.ServiceGet(Map.of("appid", "1001"),
					"http://localhost:" + echo.getAddress().getPort() + "/index.php");
			assertEquals("GET", answer.getString("method"));
			assertEquals("appid=1001", answer.getString("query"));
		} finally {
			echo.stop(0);
		}
	}

	@Test
	public void startActivatesTheDeviceOnce() throws Exception {
		// The activity's start has already reported the device. The await finds this uuid among
		// the device forms, and calling DeviceAction again then yields YILE_DEVACTION_HAVED.
		String uuid = com.symerex.util.PhoneUtil.getUUID(activity);
		Game.await(() -> server.accepted("Apps/device").stream().anyMatch(f -> f.get("uuid").equals(uuid)));

		collect().DeviceAction();
		Game.await(() -> !codes.isEmpty());
		assertEquals(List.of(YileCollectCode.YILE_DEVACTION_HAVED), codes);
	}

	@Test
	public void loginPostsTheAccountAndRunsAfterLoginSuccessOnlyWhenAccepted() throws Exception {
		// The await matches the userid that the game received in LoginResult, because other tests'
		// logins are in the same list.
		activity.Login("a", "b");
		Game.await(() -> !server.accepted("Apps/login").isEmpty()
				&& last("Apps/login").get("userid").equals(Game.result("LoginResult").get("userid")));

		boolean[] after = new boolean[1];
		// An empty userid and token give YILE_LOGIN_FAIL, and the callback does not run.
		collect().Login("", "", () -> after[0] = true);
		Game.await(() -> !codes.isEmpty());
		assertEquals(List.of(YileCollectCode.YILE_LOGIN_FAIL), codes);
		assertFalse(after[0]);

		// Only the accepted login runs the callback, as the second code arrives.
		collect().Login("u1", "token", () -> after[0] = true);
		Game.await(() -> codes.size() == 2);
		assertEquals(YileCollectCode.YILE_LOGIN_SUCCESS, (int) codes.get(1));
		assertTrue(after[0]);
	}

	@Test
	public void submittedRoleDataPostsRoleServerAndLevel() throws Exception {
		activity.Login("a", "b");
		// Role data is sent as key,value pairs separated by #. RoleId 7, ServerId 3 and Level 12
		// arrive as roleId, serverId and level.
		activity.DoSubmitExtendData("Name,Hero#RoleId,7#ServerId,3#Level,12");
		String userId = Game.result("LoginResult").get("userid");
		Game.await(() -> server.accepted("Apps/roleServer").stream().anyMatch(f -> f.get("userid").equals(userId)));

		Map<String, String> posted = last("Apps/roleServer");
		assertEquals(List.of("7", "3", "12"), List.of(posted.get("roleId"), posted.get("serverId"), posted.get("level")));
	}

	@Test
	public void aRepeatedOrderIsReportedAsSaved() throws Exception {
		String order = "order-1";
		// Awaiting the first code before resending keeps the two answers in order: first SUCESS,
		// then HAD for the same order id.
		collect().CollectPayInfo("u1", order, "60", "600", "Gems", "2026-12-12 10:00:00", "3", "7");
		Game.await(() -> codes.size() == 1);
		collect().CollectPayInfo("u1", order, "60", "600", "Gems", "2026-12-12 10:00:00", "3", "7");
		Game.await(() -> codes.size() == 2);

		assertEquals(List.of(YileCollectCode.YILE_PAYCOLLECT_SUCESS, YileCollectCode.YILE_PAYCOLLECT_HAD), codes);
	}

	@Test
	public void anUnchangedGameEventIsNotSentTwice() throws Exception {
		YiLeCollectAction collect = collect();
		// The second identical event is not sent, and the changed grade (5 to 6) is sent.
		collect.CollectGameEvent("u9", "5", "c1", "7");
		collect.CollectGameEvent("u9", "5", "c1", "7");
		collect.CollectGameEvent("u9", "6", "c1", "7");
		Game.await(() -> codes.size() == 2);
		// After two codes arrive, the short sleep and idle let any late third code show up before
		// the check.
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();

		assertEquals(List.of(YileCollectCode.YILE_GAMEEVENT_SUCCESS, YileCollectCode.YILE_GAMEEVENT_SUCCESS), codes);
		assertEquals("6", last("Apps/events").get("grade"));
	}

	@Test
	public void playTimeIsPostedInWholeSeconds() throws Exception {
		YiLeCollectAction collect = collect();
		collect.OnStart();
		// The 1.1 s between OnStart and onPause is posted as longs 1.
		Thread.sleep(1100);
		collect.onPause("u1", "7");
		Game.await(() -> !codes.isEmpty());

		assertEquals(List.of(YileCollectCode.YILE_GAMETIME_SUCCESS), codes);
		assertEquals("1", last("Apps/times").get("longs"));
	}

	@Test
	public void crashesArePosted() throws Exception {
		// The count is taken first because the crash list is shared with earlier tests.
		int before = server.accepted("crash/crashApi").size();
		collect().CollectCrash("NullPointerException at Main", "NullPointerException");
		Game.await(() -> server.accepted("crash/crashApi").size() == before + 1);

		assertEquals("NullPointerException", last("crash/crashApi").get("crashname"));
	}
}
