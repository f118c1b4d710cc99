/*
 * Checks the platform calls the game makes: login, server selection, server verification, tourist
 * binding, the pay and customer-service pages, logout, and the version check at start. Results
 * come from the key#value& fields of the last Global message for a method, read through
 * Game.result. Page texts come from the VelritoPlatform log tag.
 */
package com.belrinix.fengshen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

	private UnityPlayerNativeActivity activity;

	@Before
	public void start() throws Exception {
		activity = Game.start().get();
	}

	@Test
	public void loginSendsTheGuestAccountAndServer() {
		activity.Login("name", "password");

		Map<String, String> result = Game.result("LoginResult");
		// A first login is a guest account whose account and userid are equal, with tourist 1,
		// gameId MZGD, and server 1 at localhost:9001.
		assertEquals("1200", result.get("result"));
		assertEquals(result.get("account"), result.get("userid"));
		assertFalse(result.get("sign").isEmpty());
		assertEquals("1", result.get("tourist"));
		assertEquals("MZGD", result.get("gameId"));
		assertEquals("1", result.get("serverid"));
		assertEquals("localhost:9001", result.get("address"));
		assertTrue(result.containsKey("servername"));
	}

	@Test
	public void selectServerSendsTheNextServer() {
		activity.Login("a", "b");
		// After login on server 1, SelectServer answers with server 2.
		activity.SelectServer();

		assertEquals("2", Game.result("SelectServerResult").get("serverid"));
	}

	@Test
	public void verifyServerAnswersOnlyAfterLogin() {
		// Before login, VerifyServer sends nothing. After login, it answers 0.
		activity.VerifyServer();
		assertTrue(Game.messages().stream().noneMatch(m -> m.startsWith("Global.EnterGameValidResult")));

		activity.Login("a", "b");
		activity.VerifyServer();
		assertTrue(Game.messages().contains("Global.EnterGameValidResult(0)"));
	}

	@Test
	public void boundAccountLogsInAsNoLongerTourist() {
		activity.Login("a", "b");
		String account = Game.result("LoginResult").get("account");
		// Binding keeps the same account, and the next login reports it with tourist 0.
		activity.BindUser();
		assertTrue(Game.messages().contains("Global.BindTouristResult(0)"));

		activity.Login("a", "b");
		assertEquals("0", Game.result("LoginResult").get("tourist"));
		assertEquals(account, Game.result("LoginResult").get("account"));
	}

	@Test
	public void payAndCustomerServiceGetTheSubmittedRole() {
		activity.Login("a", "b");
		activity.DoSubmitExtendData("Name,Hero#RoleId,7#ServerId,3#Level,12");
		// The pay and service pages name the role from the submitted data: Hero with RoleId 7.
		activity.Recharge(60, "Gems", "3", "none", "p60", "7");
		activity.CallCSCenter();

		List<String> pages = Game.logs("VelritoPlatform");
		assertTrue(pages.toString(), pages.stream().anyMatch(p -> p.startsWith("pay page: role Hero (7)")));
		assertTrue(pages.toString(), pages.stream().anyMatch(p -> p.startsWith("customer service page") && p.endsWith("role Hero")));
	}

	@Test
	public void logOutSignsAnotherAccountInHalfASecondLater() {
		activity.Login("a", "b");
		String account = Game.result("LoginResult").get("account");
		activity.GameCallLogOut("");
		// At 400 ms the last LoginResult is still the old account. The new login arrives only by
		// 500 ms.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(account, Game.result("LoginResult").get("account"));

		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNotEquals(account, Game.result("LoginResult").get("account"));
	}

	@Test
	public void anOutdatedVersionFinishesTheActivity() throws Exception {
		// With the version code raised to 400, a new activity finishes during start. The finally
		// block puts back 200, and the test's own activity stays open.
		VelritoBasePlatform.setVersionCode(400);
		try {
			assertTrue(Game.start().get().isFinishing());
		} finally {
			VelritoBasePlatform.setVersionCode(200);
		}
		assertFalse(activity.isFinishing());
	}
}
