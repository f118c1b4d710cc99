// Stand-in for AppsFlyer's ad-tracking SDK (ad services are not rebuilt here): each tracked event is
// logged under the tag "AppsFlyer" as event=value instead of being sent.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

	public static void sendTrackingWithEvent(Context context, String event, String value) {
		Log.i("AppsFlyer", event + "=" + value);
	}
}
