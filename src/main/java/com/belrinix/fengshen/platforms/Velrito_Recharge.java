/*
 * Starts a Velrito payment using state that Velrito_SDK already holds: the role name from
 * ExtendDataResult "Name", plus the cached user and server. Login and DoSubmitExtendData must
 * therefore have run first. Of the call's own arguments, only roleId reaches velritoPay. The bind
 * and page-close callbacks ignore their results.
 */
package com.belrinix.fengshen.platforms;

import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoPageCloseListener;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;

public class Velrito_Recharge {
	public static void SdkRecharge(Velrito_SDK sdkInstance, int MoneyNum, String productName, String serverCode, String extraData, String productId, String roleId){

		String roleName = sdkInstance.ExtendDataResult.get("Name");

		VelritoBasePlatform.getInstance().velritoPay(
				sdkInstance.activityInstance,
				sdkInstance.cachedUserInfo,
				sdkInstance.cachedServerInfo,
				roleName,
				roleId,
				new VelritoBindListener() {

					@Override
					public void onBindResult(VelritoUser user) {

					}
				},
				new VelritoPageCloseListener() {

					@Override
					public void onPageClosed(int resultCode) {

					}
				});
	}
}
