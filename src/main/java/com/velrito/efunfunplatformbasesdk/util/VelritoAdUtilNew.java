/*
 * Reports login, registration and purchase events to AppsFlyer through its static
 * sendTrackingWithEvent, with a log line before and after each send. A single shared instance is
 * handed out by getInstance.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

public class VelritoAdUtilNew {

	private static VelritoAdUtilNew velritoAdUtilNew;
	private static final String LOGIN = "login";
	private static final String PURCHASE = "purchase";
	private static final String REGISTRATION = "registration";
	private final String TAG = "VelritoAdUtilNew";
	
	private VelritoAdUtilNew() {
	}

	/**
	 * Creates the instance on the first call and reuses it afterwards.
	 */
	public static VelritoAdUtilNew getInstance() {
		if (velritoAdUtilNew == null) {
			velritoAdUtilNew = new VelritoAdUtilNew();
		}
		return velritoAdUtilNew;
	}

	public void doVelritoGooglePayActivityPurchase(Context context , String epoint) {
		VelritoLog.e(TAG, "doVelritoGooglePayActivityPurchase start--> epoint:"+ epoint);
		// Google Play and web purchases send the same purchase event name, with epoint as the
		// event value.
		AppsFlyerLib.sendTrackingWithEvent(context, PURCHASE, epoint);
		VelritoLog.e(TAG, "doVelritoGooglePayActivityPurchase end--> epoint:"+ epoint);
	}

	public void doVelritoRegistActivityRegistration(Context context , String keyword) {
		VelritoLog.e(TAG, "doVelritoRegistActivityRegistration start--> keyword:"+ keyword);
		// Unlike login, registration passes the keyword on as the event value.
		AppsFlyerLib.sendTrackingWithEvent(context, REGISTRATION, keyword);
		VelritoLog.e(TAG, "doVelritoRegistActivityRegistration end--> keyword:"+ keyword);
	}
	public void doVelritoWebPayActivityPurchase(Context context , String epoint) {
		VelritoLog.e(TAG, "doVelritoWebPayActivityPurchase start--> epoint:"+ epoint);
		AppsFlyerLib.sendTrackingWithEvent(context, PURCHASE, epoint);
		VelritoLog.e(TAG, "doVelritoGooglePayActivityPurchase end--> epoint:"+ epoint);
	}
	public void doVelritoBasePlatformLogin( Context context , String keyword) {
		VelritoLog.e(TAG, "doVelritoBasePlatformLogin start--> keyword:"+ keyword);
		// The keyword only appears in the log lines; the login event itself is sent with an empty
		// value.
		AppsFlyerLib.sendTrackingWithEvent(context, LOGIN, "");
		VelritoLog.e(TAG, "doVelritoBasePlatformLogin end--> keyword:"+ keyword);
	}

}
