package com.belrinix.fengshen;

/**
 * Channel settings, filled from assets/DefineInfo.txt by UnityPlayerNativeActivity.InitDefineInfo.
 */
public class ChannelInfo {

	public static String CHANNEL_ID = "";
	public static String CHANNEL_NAME = "";
	public static String QY_COLLECT_APPID = "";
	public static String GAME_ID = "";
	public static String LANG_OK = "";
	public static String LANG_CANCEL = "";
	public static String LANG_EXIT_DESC = "";

	/**
	 * Stores the value under the field named by key; a key with no such field is ignored.
	 */
	public static void setInfo(String key, String value) {
		try {
			// getField sees public fields only and matches the name exactly, including case, so a
			// key must spell one of the fields above. The null target is used because the fields
			// are static.
			ChannelInfo.class.getField(key).set(null, value);
		} catch (Exception e) {
			System.out.println("ChannelInfo: unknown key " + key);
		}
	}
}
