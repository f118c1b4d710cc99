// Stand-in for the Velrito platform SDK's client (sign-in, billing, customer service), which is not
// rebuilt here. It keeps its accounts and server list in memory: login makes guest accounts, bind
// turns one into a bound account, pay answers unpaid, and each page it would open is logged under
// the tag "VelritoPlatform" instead.
package com.velrito.efunfunplatformbasesdk.util;

import android.app.Activity;
import android.util.Log;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoChangeServiceListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoCheckVersionListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoPageCloseListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoUserServiceListener;

import java.util.UUID;

public class VelritoBasePlatform {

	private static final String TAG = "VelritoPlatform";
	/** Version check answer: 200 the installed version is current. */
	private static int versionCode = 200;
	/** Pay page closed without a payment. */
	public static final int PAY_NOT_PAID = 0;

	private static VelritoBasePlatform instance;

	private final VelritoServerInfo[] servers = {
			new VelritoServerInfo(VelritoConstant.GAME_CODE + "_1", "一服", "localhost:9001"),
			new VelritoServerInfo(VelritoConstant.GAME_CODE + "_2", "二服", "localhost:9002")};
	private int currentServer = 0;
	private VelritoUser currentUser;
	private VelritoLoginListener loginListener;

	public static void initPlatform(Activity activity) {
		instance = new VelritoBasePlatform();
	}

	public static VelritoBasePlatform getInstance() {
		return instance;
	}

	/** For tests only: the code that the next version checks answer. */
	public static void setVersionCode(int code) {
		versionCode = code;
	}

	public void velritoAdAndVersion(Activity activity, VelritoCheckVersionListener listener) {
		listener.onCheckVersionResult(versionCode, versionCode == 200);
	}

	public void velritoLogin(Activity activity, VelritoLoginListener listener) {
		loginListener = listener;
		if (currentUser == null) {
			currentUser = new VelritoUser("guest" + UUID.randomUUID().toString().substring(0, 8),
					UUID.randomUUID().toString(), "1");
		}
		Log.i(TAG, "login " + currentUser + " on " + servers[currentServer]);
		listener.onLoginResult(currentUser, servers[currentServer]);
	}

	public void velritoChangeService(Activity activity, VelritoUser user, VelritoChangeServiceListener listener) {
		if (user == null) {
			listener.changeSuccess(null);
			return;
		}
		currentServer = (currentServer + 1) % servers.length;
		listener.changeSuccess(servers[currentServer]);
	}

	public void velritoUserServiceLogin(Activity activity, VelritoUser user, VelritoServerInfo server,
			VelritoUserServiceListener listener) {
		if (user == null || server == null) {
			listener.onUserServiceResult(1, "no user or server", server);
		} else {
			listener.onUserServiceResult(0, "ok", server);
		}
	}

	public void velritoBindGuestUser(Activity activity, VelritoBindListener listener, VelritoUser user) {
		if (user != null) {
			currentUser = new VelritoUser(user.getLoginId(), user.getValue(), "0");
		}
		listener.onBindResult(user == null ? null : currentUser);
	}

	public void velritoPay(Activity activity, VelritoUser user, VelritoServerInfo server, String roleName,
			String roleId, VelritoBindListener bindListener, VelritoPageCloseListener closeListener) {
		Log.i(TAG, "pay page: role " + roleName + " (" + roleId + "), user " + user + ", server " + server);
		closeListener.onPageClosed(PAY_NOT_PAID);
	}

	public void velritoCSCenter(Activity activity, VelritoUser user, VelritoServerInfo server, String roleName,
			VelritoBindListener listener) {
		Log.i(TAG, "customer service page: user " + user + ", server " + server + ", role " + roleName);
	}

	public void velritoSwitchAccount(Activity activity) {
		Log.i(TAG, "sign out " + currentUser);
		currentUser = null;
		if (loginListener != null) {
			velritoLogin(activity, loginListener);
		}
	}
}
