/*
 * Holds shared values for the SDK: string keys named for user, server, login and binding data,
 * result codes, orientation flags, the game code that names the image folder, language codes,
 * registration-source tags, text-size multipliers, and connection and network type codes. Most are
 * compile-time constants. The orientation flags and VELRITO_LANGUAGE_STATE are plain static fields
 * and can be reassigned at run time.
 */
package com.velrito.efunfunplatformbasesdk.util;

public class VelritoConstant {
    public final static String VELRITO_USER = "velrito_user";
    /**
     * VELRITO 请求COOP值
     */
    public final static String COOP = "android";
    public final static String ENCODING = "UTF-8";
    public final static String USERINFO = "userinfo";
    public final static String SERVERINFO = "serverinfo";
    public final static String LOGIN_TYPE = "logintype";// 判断是切换账号登录还是正常登录
    public final static String BIND_TYPE = "bindtype";
    public final static String CS_BIND_TYPE = "cs_bind_type";
    public final static String PAY_BIND_TYPE = "pay_bind_type";
    public final static String LOGINTYPE_SWITCHACCOUNT = "switchaccount";// 切换账号登录标识
    public final static String LOGINTYPE_NORMALLOGIN = "normallogin";// 正常登录标识
    /**
     * Both success codes are 10000, so a result cannot tell them apart and one switch cannot use
     * both as cases.
     */
    public final static int VELRITO_BIND_SUCCESS = 10000;
    public final static int VELRITO_PARTY_LOGIN_SUCCESS = 10000;

    // Log报表相关
    public final static String ROLENAME = "rolename";// 角色名
    public final static String SERVER_PRESERVE = "0";// 服务器预留字段

    /**
     * 客服系统相关 CS OR CS的意思是customer service 客服
     */
    public final static int VELRITO_LOGIN_SUCCESS = 1000;
    /**
     * Login and session-check success share 1000, which differs from the 10000 bind codes.
     */
    public final static int VELRITO_CHECK_SESSION_SUCCESS = 1000;
    public final static String CS_APP_KEY = "velrito.com/mapp";

    /**
     * These orientation flags are not final, so any code can change them.
     */
    public static String PORTRAIT = "p";// 竖屏

    public static String LANDSCAPE = "l";// 横屏

    public static String UNSPECIFIED = "u";// 默认

    // 游戏代码
    public static final String GAME_CODE = "MZGD";

    /**
     * 服务器列表状态
     */
    public static final String VELRITO_SERVERLIST_SUCCESS = "2000";
    /**
     * The server-list statuses are strings, so compare them with equals, not ==.
     */
    public static final String VELRITO_SERVERLIST_FAIL = "2001";
    public static final String VELRITO_SERVERLIST_EXCEPTION = "2002";

    /**
     * 语系包状态
     */
    public static final String DEFUALT_LANGUAGE = "ZH_CN";
    /**
     * The lower-case region here differs from DEFUALT_LANGUAGE ("ZH_CN"), so equals between the
     * two is false; equalsIgnoreCase matches them.
     */
    public static String VELRITO_LANGUAGE_STATE = "zh_CN";// APP提交的语言

    /**
     * 注册来源标识(facebook渠道)
     */
    public final static String FB_REG_FROM = "fb";

    public final static String GOOGLE_REG_FROM = "go";

    /**
     * 标题
     */
    public final static float TitileSizeRate = 0.06944445f;

    /**
     * 默认文字
     */
    public final static float TextSizeRate = 0.055555556f;

    /**
     * 提交按钮文字
     */
    public final static float SubmitButtonTextRate = 0.06944445f;

    /**
     * Edittext文字
     */
    public final static float InputTextSizeRate = 0.041666668f;

    /**
     * 通用本地找回信息字体大小
     */
    public final static float BackTextRate = 0.048611112f;

    /**
     * 连接类型
     */
    public final static int VELRITO_TYPE_WIFI = 0x32;// = 50
    /**
     * The connection codes 50 and 51 sit below every network type code, so the two groups never
     * collide.
     */
    public final static int VELRITO_TYPE_MOBILE = 0x33; // = 51

    /**
     * 网络类型
     */
    public final static int NETWORK_TYPE_UNKNOWN = 0x63;
    /**
     * All network codes are distinct, and UNKNOWN (0x63, 99) lies above every listed type.
     */
    public final static int NETWORK_TYPE_GPRS   = 0x34;  // = 52
    public final static int NETWORK_TYPE_EDGE   = 0x35;  //  = 53
    public final static int NETWORK_TYPE_UMTS   = 0x3c;  // = 60
    public final static int NETWORK_TYPE_CDMA   = 0x36;  //  = 54
    public final static int NETWORK_TYPE_EVDO_0 = 0x3d;//  = 61
    public final static int NETWORK_TYPE_EVDO_A = 0x3e;//  = 62
    public final static int NETWORK_TYPE_1xRTT  = 0x3b; // = 59
    public final static int NETWORK_TYPE_HSDPA  = 0x40;  // = 64
    public final static int NETWORK_TYPE_HSUPA  = 0x41;//  = 65
    public final static int NETWORK_TYPE_HSPA   = 0x42; // = 66
    public final static int NETWORK_TYPE_IDEN   = 0x37;  // = 55
    public final static int NETWORK_TYPE_EVDO_B = 0x3f;  //  = 63
    public final static int NETWORK_TYPE_LTE    = 0x46;  //  = 70
    public final static int NETWORK_TYPE_EHRPD  = 0x47;  //  = 71
    /**
     * 0x43 is 67, which falls between HSPA (66) and LTE (70).
     */
    public final static int NETWORK_TYPE_HSPAP  = 0x43;
    public final static String LINE_SHARE_TEXT_URL = "http://line.me/R/msg/text/?";

}
