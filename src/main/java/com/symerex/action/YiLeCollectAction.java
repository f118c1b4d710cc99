package com.symerex.action;

import android.app.Activity;
import android.os.Handler;

import com.symerex.comp.CollectLoginMethod;
import com.symerex.comp.urlConfig;
import com.symerex.util.Mlog;
import com.symerex.util.PhoneUtil;
import com.symerex.util.TimeTools;

/**
 * A single shared instance keeps the app and device values from Init, plus the last user, role,
 * server and level, for later reports.
 */
public class YiLeCollectAction {

	static {
		// This runs when the class is first initialized. A missing "process" library throws
		// UnsatisfiedLinkError at that point.
		System.loadLibrary("process");
	}

	private static YiLeCollectAction instance;
	private Handler handler;
	private Activity activity;
	private String appid;
	private String channelid;
	private String source;
	private String userId;
	private String roleId;
	private String Imei;
	private String mac;
	private int version;
	private String model;
	private String uuid;
	private String fbl;
	private String level;
	private String serverId;

	private YiLeCollectAction() {

	}

	/**
	 * The instance is created on the first call.
	 */
	public static YiLeCollectAction getInstance() {
		if (instance == null) {
			instance = new YiLeCollectAction();
		}
		return instance;
	}

	/**
	 *
	 * @param appid
	 *            分配给游戏的appid
	 * @param channelid
	 *            分配给渠道当前游戏的id
	 * @param source
	 *            渠道简称
	 * @param handler
	 *            请求后的回调，掉用需要重写handlerMessage 方法
	 * @param activity
	 * @param method
	 *            正式服调用YiLeCollectAction.getInstance().Init(appid, channelid, source,
	 *            handler, activity, false);
	 *            测试服环境YiLeCollectAction.getInstance().Init(appid, channelid, source,
	 *            handler, activity, true);
	 */
	public void Init(String appid, String channelid, String source,
			Handler handler, Activity activity, boolean method) {
		// Init must run before every other method, because they pass on appid, channelid, handler
		// and activity.
		this.activity = activity;
		Imei = PhoneUtil.getImei(activity);
		mac = PhoneUtil.getMAC(activity);
		version = PhoneUtil.getOperatingVersion(activity);
		model = PhoneUtil.getPhoneModel();
		uuid = PhoneUtil.getUUID(activity);
		fbl = PhoneUtil.getDisplay(activity);

		this.appid = appid;
		this.channelid = channelid;

		this.handler = handler;
		this.source = source;

		// true selects test mode for both logging and the request URLs.
		Mlog.isActived(method);
		urlConfig.setTestMode(method);

		// The start time is also saved by OnStart, so each onPause total is measured from the
		// latest start.
		TimeTools.SaveStartTime();

	}

	/**
	 * 游戏onStart 调用
	 */
	public void OnStart() {
		TimeTools.SaveStartTime();
	}

	/**
	 * 游戏onpause 或者 onstop 调用
	 * 
	 * @param userId
	 *            当前用户id
	 * @param roleId
	 *            角色id
	 */
	public void onPause(String userId, String roleId) {
		// The pause time is stored before GetTotalTime is read, the same order CollectCrash uses.
		TimeTools.SaveonpuseTime();
		CollectGameTime(userId, TimeTools.GetTotalTime() + "", roleId);
	}

	/**
	 *
	 * @param userId
	 *            登录账号id
	 * @param account：主账号token或者其他渠道渠道没有的的字段上报（非渠道主要参数
	 * @param collectLoginMethod
	 *            写一个类实现 CollectLoginMethod，放在登录调用前，和登录调用在一个线程里，登录返回后才调用

	 */
	public void Login(String userId, String account,
			CollectLoginMethod collectLoginMethod) {
		// userId is kept for CollectCrash. It is null until Login runs.
		this.userId = userId;
		ActOperat.Login(appid, userId, channelid, account, source, version,
				model, uuid, mac, Imei, activity, handler, collectLoginMethod);
	}

	/**
	 * @param userId
	 *            当前用户id
	 * @param orderid
	 *            唯一订单号
	 * @param rechargeamount
	 *            充值金额
	 * @param currency
	 *            虚拟币数量
	 * @param productname
	 *            商品名字
	 * @param paytime
	 *            yyyy-MM-dd HH:mm:ss
	 * @param serverid
	 * @param roleId
	 */
	public void CollectPayInfo(String userId, String orderid,
			String rechargeamount, String currency, String productname,
			String paytime, String serverid, String roleId) {
		ActOperat.CollectPayInfo(appid, channelid, userId, orderid,
				rechargeamount, currency, productname, paytime, serverid,
				roleId, activity, handler);
	}

	/**
	 * 
	 * @param userid
	 *            当前用户id
	 * @param grade
	 *            用户等级
	 * @param checkpoint
	 *            关卡
	 * @param roleId
	 *            角色id
	 */

	public void CollectGameEvent(String userid, String grade,
			String checkpoint, String roleId) {
		ActOperat.CollectGameEvent(appid, channelid, userid, grade, checkpoint,
				roleId, handler, activity);
	}

	/**
	 * 
	 * @param userId
	 *            用户id
	 * @param Long
	 *            在线时长:单位秒
	 * @param roleId
	 *            角色id
	 */
	public void CollectGameTime(String userId, String Long, String roleId) {
		// Long is a string holding the online time in seconds.
		ActOperat.CollectGameTime(appid, channelid, userId, Long, roleId,
				handler, activity);
	}

	/**
	 * 在InitLiStener成功的时候回调中调用
	 */
	public void DeviceAction() {
		ActOperat.DeviceAction(appid, channelid, version, model, fbl, mac,
				Imei, uuid, handler, activity);
	}

	/**
	 * 
	 * @param userid
	 *            用户id
	 * @param roleId
	 *            角色id
	 * @param serverId
	 *            服务器id
	 * @param level
	 *            等级
	 */
	public void setRoledServer(String userid, String roleId, String serverId,
			String level) {
		// These values are kept only for CollectCrash.
		this.serverId = serverId;
		this.level = level;
		this.roleId = roleId;
		ActOperat.setRoledServer(appid, channelid, userid, roleId, serverId,
				level, handler, activity);
	}

	/**
	 * @param crashdetail
	 * @param crashname
	 */
	public void CollectCrash(String crashdetail, String crashname) {
		TimeTools.SaveonpuseTime();
		// Before setRoledServer runs, roleId, serverId and level are null, and ActOperat leaves
		// them out.
		ActOperat.CollectCrash(userId, appid, channelid, model,
				TimeTools.GetTotalTime() + "", Imei, mac, uuid, version + "",
				crashdetail, crashname, serverId, level, roleId);
	}

}
