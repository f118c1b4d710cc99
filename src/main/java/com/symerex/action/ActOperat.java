/*
 * Static helpers behind a set of analytics reports. Each public method fills a parameter map and,
 * except CollectCrash, adds a "sign" field: the MD5 of a fixed joining of some of the values. It
 * then posts the map to a urlConfig address off the calling thread. Login uses an AsyncTask, so
 * its result is handled on the main thread, where code 0 sends a success message and calls the
 * login callback. The other reports run on plain threads and pass the JSON reply to the JsonUtil
 * handlers. CollectGameEvent first compares against values stored by PhoneUtil and skips a report
 * that repeats them. CollectCrash leaves empty optional fields out.
 */
package com.symerex.action;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.symerex.comp.CollectLoginMethod;
import com.symerex.comp.YLMessage;
import com.symerex.comp.urlConfig;
import com.symerex.util.HttpUtil;
import com.symerex.util.JsonUtil;
import com.symerex.util.MD5Util;
import com.symerex.util.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActOperat {

	public static void Login(String appid, String userid, String channelid,
			String account, String source, int version, String model,
			String uuid, String mac, String Imei, Activity activity,
			Handler handler, CollectLoginMethod collectLoginMethod) {
		// 封装登录参数
		Map<String, String> params = new HashMap<String, String>();

		params.put("appid", appid);
		params.put("userid", userid);
		params.put("channelid", channelid);
		params.put("account", account);
		params.put("source", source);
		// Joining with "" turns the int into its decimal string.
		params.put("version", version + "");
		params.put("model", model);
		params.put("uuid", uuid);
		params.put("mac", mac);
		// The key is "lmei" but it carries the Imei value; the server reads this key name.
		params.put("lmei", Imei);
		// The sign joins appid, channelid and userid in that order with no separators. For example
		// "a", "c", "u" sign "acu". A null value joins in as the text "null".
		params.put("sign", MD5Util.MD5Encode(appid + channelid + userid));
		LoginAction(params, urlConfig.UserLoginUrl, handler,
				collectLoginMethod, activity);
	}

	private static void LoginAction(final Map<String, String> params,
			final String userLoginUrl, final Handler handler,
			final CollectLoginMethod collectLoginMethod,
			final Activity activity) {
		// doInBackground runs on a worker thread and onPostExecute on the main thread, so the
		// handler messages and the AfterLoginSuccess callback run on the main thread.
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... arg0) {
				JSONObject loginInfo = HttpUtil.ServicePost(params,
						userLoginUrl);
				return JsonUtil.HandleLoginInfo(loginInfo, handler,
						collectLoginMethod, activity);
			}

			protected void onPostExecute(Integer result) {
				// HandleLoginInfo must return a non-null value, since comparing it to 0 unboxes
				// it. Any code other than 0 sends the failure message and skips AfterLoginSuccess.
				if (result == 0) {
					YLMessage.sendLogingSuccessMessage(handler);
					collectLoginMethod.AfterLoginSuccess();
				} else {
					YLMessage.sendLoginFailMessage(handler);
				}
			}

		}.execute();
	}

	public static void CollectPayInfo(String appid, String channelid,
			String userId, String orderid, String rechargeamount,
			String currency, String productname, String paytime,
			String serverid, String roleId, Activity activity, Handler handler) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("appid", appid);
		params.put("channelid", channelid);
		params.put("userid", userId);
		params.put("orderid", orderid);
		params.put("rechargeamount", rechargeamount);
		params.put("currency", currency);
		params.put("productname", productname);
		params.put("paytime", paytime);
		params.put("serverId", serverid);
		params.put("roleId", roleId);
		// The sign order is appid, channelid, userId, orderid, roleId, serverid, rechargeamount,
		// currency. productname and paytime are sent but not signed.
		params.put("sign", MD5Util.MD5Encode(appid + channelid + userId
				+ orderid + roleId + serverid + rechargeamount + currency));

		CollectPayInfoAction(params, urlConfig.PayUrl, handler, activity);
	}

	private static void CollectPayInfoAction(final Map<String, String> params,
			final String payUrl, final Handler handler, final Activity activity) {

		// Each report starts its own thread and returns at once. The reply reaches the caller only
		// through the JsonUtil handler and the Handler.
		new Thread() {
			@Override
			public void run() {
				JSONObject payInfoJson = HttpUtil.ServicePost(params, payUrl);
				JsonUtil.HanlderPayInfoJson(payInfoJson, handler, activity);
			}
		}.start();
	}

	public static void CollectGameEvent(String appid, String channelid,
			String userid, String grade, String checkpoint, String roleId,
			Handler handler, Activity activity) {
	
		try {
			// The stored list is read as [userid, grade, checkpoint]. An empty list means nothing
			// is stored yet.
			ArrayList<String> gameEvent = PhoneUtil.getGameEvent(activity);
			if (gameEvent.size() == 0) {
				PhoneUtil.save(activity, userid, grade, checkpoint);
			} else { // 用户id，等级，关卡id是否相等
				// A report is skipped only when all three stored values match. With [u1, 5, 3]
				// stored, (u1, 5, 3) returns early, while (u1, 6, 3) saves the new values and
				// reports.
				if (!(gameEvent.get(0).equals(userid))) { // 判断用户id
					PhoneUtil.save(activity, userid, grade, checkpoint);
				} else if (!(gameEvent.get(1).equals(grade))
						|| (!(gameEvent.get(2).equals(checkpoint)))) {
					PhoneUtil.save(activity, userid, grade, checkpoint);
				} else {// 重复情况，return掉
					return;
				}
				
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("appid", appid);
			params.put("channelid", channelid);
			params.put("userid", userid);
			params.put("grade", grade);
			params.put("checkpoint", checkpoint);
			params.put("roleId", roleId);
			// Only appid, channelid, userid and roleId are signed; grade and checkpoint are not.
			params.put("sign", MD5Util.MD5Encode(appid + channelid + userid
					+ roleId));
			CollectGameEventAction(params, urlConfig.GameEventUrl, handler,
					activity);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void CollectGameEventAction(final Map<String, String> params,
			final String gameEventUrl, final Handler handler,
			final Activity activity) {

		new Thread() {
			@Override
			public void run() {

				JSONObject gameEventInfo = HttpUtil.ServicePost(params,
						gameEventUrl);
				JsonUtil.handlerGameEvntJson(gameEventInfo, handler,
						activity);
			}
		}.start();
	}

	public static void CollectGameTime(String appid, String channelid,
			String userId, String l, String roleId, Handler handler,
			Activity activity) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("channelid", channelid);
		params.put("userid", userId);
		params.put("longs", l);
		params.put("roleId", roleId);

		// The duration l goes into "longs" and comes last in the sign, after roleId.
		params.put("sign", MD5Util.MD5Encode(appid + channelid + userId
				+ roleId + l));

		CollectGameTimeAction(params, urlConfig.GameDurationUrl, handler,
				activity);
	}

	private static void CollectGameTimeAction(final Map<String, String> params,
			final String GameDurationUrl, final Handler handler,
			final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				JSONObject gameTimejson = HttpUtil.ServicePost(params,
						GameDurationUrl);
				JsonUtil.handlerGameTimejson(gameTimejson, handler,
						activity);
			}
		}.start();
	}

	public static void DeviceAction(String appid, String channelid,
			int version, String model, String fbl, String mac, String imei,
			String uuid, Handler handler, Activity activity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("channelid", channelid);
		params.put("version", version + "");
		params.put("model", model);
		params.put("fbl", fbl);
		params.put("mac", mac);
		params.put("lmei", imei);
		params.put("uuid", uuid);
		// Only appid and channelid are signed for device activation.
		params.put("sign", MD5Util.MD5Encode(appid + channelid));
		DeviceActionDo(params, urlConfig.DeviceActivationUrl, handler, activity);
	}

	private static void DeviceActionDo(final Map<String, String> params,
			final String deviceActivationUrl, final Handler handler,
			final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				JSONObject deviceActionInfo = HttpUtil.ServicePost(params,
						deviceActivationUrl);
				JsonUtil.handlerDeviceActionInfo(deviceActionInfo, handler,
						activity);
			}
		}.start();
	}

	public static void setRoledServer(String appid, String channelid,
			String userid, String roleId, String serverId, String level,
			Handler handler, Activity activity) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("channelid", channelid);
		// Joining with "" stores a null userid as the text "null" instead of a null value.
		params.put("userid", "" + userid);
		params.put("roleId", roleId);
		params.put("serverId", serverId);
		params.put("level", level);
		// The sign order is appid, channelid, userid, roleId, serverId; level is not signed.
		params.put("sign", MD5Util.MD5Encode(appid + channelid + userid
				+ roleId + serverId));
		RoledServerDo(params, urlConfig.RoleServer, handler, activity);
	}

	private static void RoledServerDo(final Map<String, String> params,
			final String roleServer, final Handler handler,
			final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				JSONObject RoledServerInfo = HttpUtil.ServicePost(params,
						roleServer);
				JsonUtil.handlerRoleServer(RoledServerInfo, handler,
						activity);
			}
		}.start();
	}

	/**
	 * Sends with no sign and renames several fields: model goes to "information", the time to
	 * "interval", version to "syswin", serverId to "item2", level to "grade" and roleId to
	 * "item1".
	 */
	public static void CollectCrash(String userId, String appid,
			String channelid, String model, String getTotalTime, String imei,
			String mac, String uuid, String version, String crashdetail,
			String crashname, String serverId, String level, String roleId) {

		Map<String, String> params = new HashMap<String, String>();

		// Optional values are added only when they are non-null and non-empty, so the key is left
		// out rather than sent blank.
		if ((userId != null) && (!userId.isEmpty())) {
			params.put("userid", userId);
		}

		params.put("appid", appid);
		params.put("channelid", channelid);
		params.put("information", model);
		params.put("interval", getTotalTime);
		params.put("imei", imei);
		params.put("mac", mac);
		params.put("uuid", uuid);
		params.put("syswin", version);
		params.put("crashdetail", crashdetail);
		params.put("crashname", crashname);

		if ((serverId != null) && (!serverId.isEmpty())) {
			params.put("item2", serverId);
		}

		if ((level != null) && (!level.isEmpty())) {
			params.put("grade", level);
		}

		if ((roleId != null) && (!roleId.isEmpty())) {
			params.put("item1", roleId);
		}

		new Thread() {
			@Override
			public void run() {
				JSONObject crashJson = HttpUtil.ServicePost(params,
						urlConfig.CrashUrl);
				// handlerCrash gets only the reply, with no Handler or Activity, so the caller
				// hears nothing back.
				JsonUtil.handlerCrash(crashJson);
			}
		}.start();
	}

}
