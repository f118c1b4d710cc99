/*
 * Logs in through the Facebook SDK Session API and keeps the user's Facebook id. initFBSession
 * stores a status callback and an activity in static fields. If no session is active, it restores
 * one or creates one and opens it for reading only when a cached token was loaded. On an opened
 * session, the default callback fetches the user asynchronously into fb_userid; any other state
 * except OPENING finishes the stored activity.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;

import java.util.List;

public class VelritoFacebookUtils {
	public final static String TAG="FacebookUtils";
	public static String fb_userid = null;
    private List<String> fbPermissions;
    private static Activity currActivity=null;
    /**
     * SessionStatusCallback is an inner class, so building this default needs a throwaway outer
     * instance.
     */
    private static Session.StatusCallback curStatusCallback = new VelritoFacebookUtils().new SessionStatusCallback();
    
	/***
	 * Facebook登录初始化Session
	 */
	public static void initFBSession(final Bundle bundle,Session.StatusCallback statusCallback,Activity curActivity) {
		if(statusCallback!=null)
			curStatusCallback=statusCallback;
		currActivity=curActivity;
	    Session session = Session.getActiveSession();
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
	    // When a session is already active, nothing is restored or opened, but the callback and
	    // activity above are still replaced.
	    if (session == null) {
	        if (bundle != null) {
	            session = Session.restoreSession(currActivity, null, curStatusCallback, bundle);
	        }
	        if (session == null) {
	            session = new Session(currActivity);
	        }
	        Session.setActiveSession(session);
	        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
	            session.openForRead(new Session.OpenRequest(currActivity)
	                    .setCallback(curStatusCallback));
	        }
	    }
	}
	/***
	 * Facebook监听Session状态<br/>
	 * 1、登录时，拉取数据<br/>
	 * 2、其他状态（OPENING除外）时，关闭当前Activity<br/>
	 */
	public class SessionStatusCallback implements Session.StatusCallback {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        onSessionStateChange(session, state, exception);
	    }
	}

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	    if (state.isOpened()) {
	    	// 1、登录时，拉取数据
	        Request.newMeRequest(session, new Request.GraphUserCallback() {
                public void onCompleted(GraphUser fbuser, Response response) {
                	onSessionStateChange(fbuser);
                }
            }).executeAsync();
	    }else{
            if(state==SessionState.OPENING)
            {
                  return;
            }
	    	// currActivity comes from the last initFBSession call, which must run first.
	    	currActivity.finish();
	    }
	}
	/***
	 * Facebook更新Session状态
	 */
	public static void onSessionStateChange(GraphUser fbuser) {
		if (fbuser != null) {
			// A failed request delivers a null user, which clears the stored id.
			fb_userid = fbuser.getId();
		} else {
			fb_userid = null;
		}
	}
	
	/***
	 * 是否已经登录facebook
	 * @return
	 */
	public static boolean isFacebookLogined(Activity context) {
		
        Session session = Session.getActiveSession();
        // No session has been made yet: not logged in.
        if (session == null)
            return false;
        return session.isOpened();
	
    }
	/***
	 * 返回登录时facebook的游戏id
	 * @param context
	 * @return
	 */
	public static String returnFbid(Activity context) {
		// fb_userid stays null until the user request completes, so this can return null right
		// after login.
		if(isFacebookLogined(context))
			return fb_userid;
		else 
			return null;
	}
}
