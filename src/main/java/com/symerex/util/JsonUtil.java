/*
 * Reads the integer "code" field of a server JSON reply and, for most reply kinds, reports the
 * outcome to a Handler through YLMessage senders. A code of 0 means success; for payment and
 * device activation, -4 selects a separate already-recorded message; any other code is a failure.
 * A null reply, which is what HttpUtil returns on failure, sends nothing. A missing or non-numeric
 * code makes getInt throw JSONException, which is printed and also sends nothing, so in those
 * cases the Handler never hears a result.
 */
package com.symerex.util;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.symerex.comp.CollectLoginMethod;
import com.symerex.comp.YLMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Only extracts the code: it returns the reply's "code", or -999 when the reply is null or the
     * field cannot be read as an int. It posts no message, leaving the caller to act on the value.
     */
    public static int HandleLoginInfo(JSONObject loginInfo,
                                      Handler yilemHandler,
                                      CollectLoginMethod collectLoginMethod,
                                      Activity mactivity) {


        int code = -999;


        try {
            if (loginInfo != null) {
                code = loginInfo.getInt("code");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }


    public static void HanlderPayInfoJson(JSONObject payInfoJson,
                                          Handler yilemHandler,
                                          Activity mactivity) {
        int code;
        try {
            if (payInfoJson != null) {
                code = payInfoJson.getInt("code");
                // Three-way split; for example, code 0 posts 2016, -4 posts 2026, and 1 or -1
                // posts 2017.
                if (code==0) {
                    YLMessage.sendPayCollectSuccessMessage(yilemHandler);
                } else if (code==-4) {
                    YLMessage.sendPayCollectHadMessage(yilemHandler);
                }else {
                    YLMessage.sendPayCollectFailMessage(yilemHandler);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void handlerGameEvntJson(JSONObject gameEventInfo,
                                           Handler yilemHandler,
                                           Activity mactivity) {

        int code;
        try {
            if (gameEventInfo != null) {
                code = gameEventInfo.getInt("code");
                // Two-way split only, so any nonzero code, -4 included, posts the failure code
                // 2019.
                if (code==0) {
                    YLMessage.sendGameEventSuccessMessage(yilemHandler);
                } else {
                    YLMessage.sendGameEventFailMessage(yilemHandler);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public static void handlerGameTimejson(JSONObject gameTimejson,
                                           Handler yilemHandler,
                                           Activity mactivity) {
        int code;
        try {
            if (gameTimejson != null) {
                code = gameTimejson.getInt("code");
                // Same two-way rule: 0 posts 2020, and every other code posts 2021.
                if (code==0) {
                    YLMessage.sendGameTimeSuccessMessage(yilemHandler);
                } else {
                    YLMessage.sendGameTimeFileMessage(yilemHandler);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void handlerDeviceActionInfo(JSONObject deviceActionInfo,
                                               Handler yilemHandler,
                                               Activity mactivity) {
        int code;
        try {
            if (deviceActionInfo != null) {
                code = deviceActionInfo.getInt("code");
                // Mirrors the payment split: 0 posts 2022, -4 posts 2025 (already activated), and
                // any other code posts 2023.
                if (code==0) {
                    YLMessage.sendActivateSuccessMessage(yilemHandler);
                } else if (code==-4) {
                    YLMessage.sendActivateHadMessage(yilemHandler);
                }else {
                    YLMessage.sendActivateFailMessage(yilemHandler);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void handlerRoleServer(JSONObject roledServerInfo,
                                         Handler yilemHandler,
                                         Activity mactivity) {
        int code;

        try {
            if (roledServerInfo != null) {
                code = roledServerInfo.getInt("code");
                // Code 0 posts 2027; any other code posts 2028.
                if (code==0) {

                    YLMessage.sendRoleServerSuccessMessage(yilemHandler);
                } else {
                    YLMessage.sendRoleServerFailMessage(yilemHandler);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends no Handler message and logs the code through android.util.Log directly, so this output
     * is not gated by Mlog's level.
     */
    public static void handlerCrash(JSONObject crashJson) {
        int code;
        try {
            if (crashJson != null) {
                code = crashJson.getInt("code");
                if (code==0) {
                    Log.i("gaolingshihehe", "handlerCrash" + code);
                }else {
                    Log.i("gaolingshihehe", "handlerCrash:" + code);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
