/*
 * Velrito channel implementation of the SDK bridge, working through VelritoBasePlatform. At
 * startup it initializes the platform and checks the version. It then handles login, server
 * choice, server verification, payment, customer service, guest binding and account switching.
 * Login caches the user and server, later server selection and binding replace them, and the
 * server, payment, service and bind calls pass these cached values back. Login must therefore
 * complete first. Results reach Unity through the base class's loginResult, selectServerResult,
 * verifyServerResult and bindUserResult.
 */
package com.belrinix.fengshen.platforms;

import android.os.Bundle;
import android.os.Handler;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoChangeServiceListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoCheckVersionListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoUserServiceListener;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.belrinix.fengshen.ChannelInfo;
import com.belrinix.fengshen.UnityPlayerNativeActivity;
import com.belrinix.fengshen.utils.QYDebug;

import java.util.HashMap;

public class Velrito_SDK extends SDK_InterFace {
	/**
	 * Set by login and replaced after a successful bind; null until login returns.
	 */
	public VelritoUser cachedUserInfo;
	/**
	 * Set by login and replaced by each successful selectServer.
	 */
	public VelritoServerInfo cachedServerInfo;

	public void InitSDK(UnityPlayerNativeActivity activity, Bundle savedInstanceState)
	{
		// The base call runs first so activityInstance is set, and device collection has started,
		// before the platform uses the activity.
		super.InitSDK(activity, savedInstanceState);
		VelritoBasePlatform.initPlatform(activityInstance);

		VelritoBasePlatform.getInstance().velritoAdAndVersion(activityInstance, new VelritoCheckVersionListener()
		{

			@Override
			public void onCheckVersionResult(int resultCode, boolean is_success)
			{
				VelritoLog.e("john", "result code = " + resultCode);
				// Code 200 continues. Codes 400 and 300 close the activity, and any other code is
				// ignored.
				if (resultCode != 200)
				{
					// 400 和 300 时提示并退出
					if (resultCode == 400)
					{
						showToast("版本更新,退出");

						activityInstance.finish();
					}
					else if (resultCode == 300)
					{
						showToast("版本更新异常,退出");
						activityInstance.finish();
					}
				}
			}
		});
	}

	public void login(String name, String password)
	{
		VelritoBasePlatform.getInstance().velritoLogin(
				activityInstance,
				new VelritoLoginListener() {
						@Override
						public void onLoginResult(VelritoUser user, VelritoServerInfo serverInfo) {
							showToast("登陆成功..");
							if (serverInfo == null) {
								showToast("伺服器為空！");
							}
							else {
								showToast("serverInfo: " + serverInfo.getName());
							}
							// Cached even when null, so a later call sees whatever login returned.
							cachedUserInfo = user;
							cachedServerInfo = serverInfo;
							HashMap<String,String> map = new HashMap<String, String>();
							if(user != null)
							{
								// account and userid both carry the login id, and tourist is "1"
								// only when the user's state equals "1". With both user and server
								// null, the map is empty and Unity receives "".
								map.put("result", "1200");
								map.put("account", user.getLoginId());
								map.put("userid", user.getLoginId());
								map.put("sign", user.getValue());
								map.put("tourist", user.getState().equals("1")?"1":"0");
								map.put("gameId", ChannelInfo.GAME_ID);
							}
							if(serverInfo != null)
							{
								map.put("serverid", GetServerId(serverInfo.getServerid()));
								map.put("servername", serverInfo.getName());
								map.put("address", serverInfo.getAddress());
							}
							loginResult(MapToString(map));
							// userId is updated after Unity gets the result. It becomes the value
							// that role collection later sends.
							if(user != null){
								userId = user.getLoginId();

								callCollectLoginInfo(userId, userId);
							}
						}
					});
	}

	public void selectServer()
	{
		VelritoBasePlatform.getInstance().velritoChangeService(
				activityInstance,
				cachedUserInfo,
				new VelritoChangeServiceListener() {

					@Override
					public void changeSuccess(VelritoServerInfo serverInfo) {
						//返回服务器信息给游戏
						if (serverInfo != null) {
							cachedServerInfo = serverInfo;
							HashMap<String,String> map = new HashMap<String, String>();
							map.put("serverid", GetServerId(serverInfo.getServerid()));
							map.put("servername", serverInfo.getName());
							map.put("address", serverInfo.getAddress());
							selectServerResult(MapToString(map));
						}
					}
				});
	}

	// 取服务器标识中 "_" 后的部分
	private String GetServerId(String serverStr){
		// "s_12" yields "12", "a_b_c" yields "b", and an id without "_" yields "".
		String serverId = "";
		String[] result = serverStr.split("_");
		if(result != null && result.length > 1){
			serverId = result[1];
		}
		return serverId;
	}

	public void verifyServer()
	{
		VelritoBasePlatform.getInstance().velritoUserServiceLogin(
				activityInstance,
				cachedUserInfo,
				cachedServerInfo,
				new VelritoUserServiceListener() {

					@Override
					public void onUserServiceResult(int resultCode, String message, VelritoServerInfo serverInfo) {

						QYDebug.log("verifyServer","resultCode:"+resultCode+" message:"+message+" serverInfo:"+serverInfo);
						// Only code 0 reports "0" to Unity. Other codes show a toast at most, so
						// the game receives no result for them.
						if(resultCode == 0){
							if(serverInfo!=null){
								showToast(serverInfo.getName()+"code:"+resultCode+" 正常");
							}

							verifyServerResult("0");

						}else{ //服務器状态异常
							if(serverInfo!=null){
								showToast(serverInfo.getName()+message+" code:"+resultCode);
							}
						}
					}
				});
	}

	public void SdkRecharge(int MoneyNum,String productName,String serverCode,String extraData,String productId,String roleId)
	{
		// Delegates to Velrito_Recharge, which reads this instance's cached user, server and role
		// name.
		Velrito_Recharge.SdkRecharge(this, MoneyNum, productName, serverCode, extraData, productId, roleId);
	}
	

	public void callCSCenter()
	{
		// Null until DoSubmitExtendData has supplied a "Name" pair.
		String roleName = ExtendDataResult.get("Name");

		VelritoBasePlatform.getInstance().velritoCSCenter(
				activityInstance,
				cachedUserInfo,
				cachedServerInfo,
				roleName,
				new VelritoBindListener() {

					@Override
					public void onBindResult(VelritoUser user) {

						//绑定结果不做处理

					}
				});

	}


	public void bindUser() {
		VelritoBasePlatform.getInstance().velritoBindGuestUser(
				activityInstance,  new VelritoBindListener() {

					@Override
					public void onBindResult(VelritoUser user) {

						// A null user leaves the cache unchanged and reports nothing to Unity.
						if (user != null) {
							cachedUserInfo = user;
							bindUserResult();
						}

					}
				},cachedUserInfo);

	}

	@Override
	public void GameCallLogOut()
	{
		// Posted to the UI thread so the new Handler binds to the main Looper. The switch runs 500
		// ms later, and any exception is only printed, never reported to Unity.
		activityInstance.runOnUiThread(new Runnable() { public void run()
		{
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					try {
						VelritoBasePlatform.getInstance().velritoSwitchAccount(activityInstance);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 500);
		}});
	}

}
