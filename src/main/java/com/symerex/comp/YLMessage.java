/*
 * Posts status messages to an Android Handler, each with an int code from YileCollectCode as the
 * message's what and a text in its data Bundle under the key "msg". The convenience senders each
 * pair one code with its matching text constant and funnel through the four-argument sendMessage,
 * which builds the Message. The shorter overloads just pass null for the parts they lack.
 * Receivers can switch on what and read the text with getData().getString("msg").
 */
package com.symerex.comp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class YLMessage {
    /**
     * The status texts below are the payloads stored under "msg"; each sender pairs one with the
     * code for the same outcome.
     */
    public static final String LOGIN_SUCCESSFUL_MSG = "登陆成功";

    public static final String LOGIN_FAIL_MSG = "登陆失败";

    public static final String COLLECT_PAYMESSAGE_SUCCESS = "支付信息保存成功";

    public static final String COLLECT_PAYMESSAGE_FAIL = "支付信息保存失败";

    private static final String COLLECT_PAYMESSAGE_HAD = "支付信息已保存";

    public static final String COLLECT_GAMEEVENT_SUCCESS = "游戏信息保存成功";

    public static final String COLLECT_GAMEEVENT_FAIL = "游戏信息保存失败";
    public static final String COLLECT_DEVICEACTION_SUCCESS = "设备激活成功";
    public static final String COLLECT_DEVICEACTION_FAIL = "设备激活失败";
    public static final String COLLECT_DEVICEACTION_HAD = "设备已激活";


    public static final String COLLECT_GAMETIME_SUCCESS = "游戏时长保存成功";
    public static final String COLLECT_GAMETIME_FAIL = "游戏时长保存失败";

    public static final String COLLECT_ROLESERVER_SUCCCESS = "角色服务器设置成功";
    public static final String COLLECT_ROLESERVER_FAIL = "角色服务器设置失败";
    public static void sendMessage(Handler yilemHandler, int what, String msg) {
        sendMessage(yilemHandler, what, msg, null);
    }

    /**
     * Builds and posts the message. Nothing checks the Handler, so a null one throws
     * NullPointerException at the final send.
     */
    public static void sendMessage(Handler yilemHandler, int what,
                                    String msg, Bundle data) {
        // Message.obtain takes a recycled instance from the system pool instead of allocating a
        // new one.
        Message m = Message.obtain();
        m.what = what;
        // With no caller Bundle and a null msg, no data is attached at all and the message carries
        // only what.
        if (data == null) {
            if (msg != null) {
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                m.setData(bundle);
            }

        } else {
            // A "msg" already in the caller's Bundle wins over the msg argument. Otherwise msg is
            // written into the caller's own Bundle, so the caller sees that key added, and a null
            // msg is stored as a null value.
            if (!data.containsKey("msg")) {
                data.putString("msg", msg);
            }
            m.setData(data);
        }
        yilemHandler.sendMessage(m);
    }

    /**
     * Posts a bare code with no data; for example, sendMessage(h, 2014) carries only what.
     */
    public static void sendMessage(Handler yilemHandler, int what) {
        sendMessage(yilemHandler, what, null);
    }

    public static void sendLogingSuccessMessage(Handler yilemHandler) {
        sendMessage(yilemHandler, YileCollectCode.YILE_LOGIN_SUCCESS,
                LOGIN_SUCCESSFUL_MSG);

    }

    public static void sendLoginFailMessage(Handler yilemHandler) {
        sendMessage(yilemHandler, YileCollectCode.YILE_LOGIN_FAIL, LOGIN_FAIL_MSG);

    }

    public static void sendPayCollectSuccessMessage(Handler yilemHandler) {
        sendMessage(yilemHandler, YileCollectCode.YILE_PAYCOLLECT_SUCESS, COLLECT_PAYMESSAGE_SUCCESS);
    }

    public static void sendPayCollectFailMessage(Handler yilemHandler) {
        sendMessage(yilemHandler, YileCollectCode.YILE_PAYCOLLECT_FAIL, COLLECT_PAYMESSAGE_FAIL);
    }
    /**
     * Third outcome for payment, for when the server reports the record already exists; JsonUtil
     * sends it on code -4.
     */
    public static void sendPayCollectHadMessage(Handler yilemHandler) {
        sendMessage(yilemHandler, YileCollectCode.YILE_PAYCOLLECT_HAD, COLLECT_PAYMESSAGE_HAD);
    }

    public static void sendGameEventSuccessMessage(Handler yilemHandler) {
        sendMessage(yilemHandler, YileCollectCode.YILE_GAMEEVENT_SUCCESS, COLLECT_GAMEEVENT_SUCCESS);
    }

    public static void sendGameEventFailMessage(Handler yilemHandler) {
        sendMessage(yilemHandler, YileCollectCode.YILE_GAMEEVENT_FAIL, COLLECT_GAMEEVENT_FAIL);
    }

    public static void sendActivateSuccessMessage(Handler yilemHandler) {
        sendMessage(yilemHandler, YileCollectCode.YILE_DEVACTION_SUCCESS, COLLECT_DEVICEACTION_SUCCESS);
    }

    public static void sendActivateFailMessage(Handler yilemHandler) {
        sendMessage(yilemHandler, YileCollectCode.YILE_DEVACTION_FAIL, COLLECT_DEVICEACTION_FAIL);
    }

    /**
     * The same "already done" outcome for device activation, sent with YILE_DEVACTION_HAVED
     * (2025).
     */
    public static void sendActivateHadMessage(Handler yilemHandler) {
        sendMessage(yilemHandler, YileCollectCode.YILE_DEVACTION_HAVED, COLLECT_DEVICEACTION_HAD);
    }

    public static void sendGameTimeSuccessMessage(Handler yilemHandler) {
        sendMessage(yilemHandler, YileCollectCode.YILE_GAMETIME_SUCCESS, COLLECT_GAMETIME_SUCCESS);
    }

    /**
     * Game-time failure sender; it posts YILE_GAMETIME_FAIL (2021) with COLLECT_GAMETIME_FAIL.
     */
    public static void sendGameTimeFileMessage(Handler yilemHandler) {
        sendMessage(yilemHandler, YileCollectCode.YILE_GAMETIME_FAIL, COLLECT_GAMETIME_FAIL);
    }

    public static void sendRoleServerSuccessMessage(Handler yilemHandler) {
        sendMessage(yilemHandler, YileCollectCode.YILE_RoleServer_SUCCESS, COLLECT_ROLESERVER_SUCCCESS);
    }

    public static void sendRoleServerFailMessage(Handler yilemHandler) {
        sendMessage(yilemHandler, YileCollectCode.YILE_RoleServer_FAIL, COLLECT_ROLESERVER_FAIL);
    }




}
