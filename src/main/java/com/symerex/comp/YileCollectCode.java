/*
 * Integer result codes that YLMessage uses as Message.what. The fifteen values cover 2014 to 2028
 * with no repeats, so a receiver can switch on what to tell each outcome apart.
 */
package com.symerex.comp;

public class YileCollectCode {

    public static final int YILE_LOGIN_SUCCESS = 2014;
    public static final int YILE_LOGIN_FAIL = 2015;
    public static final int YILE_PAYCOLLECT_SUCESS = 2016;
    public static final int YILE_PAYCOLLECT_FAIL = 2017;
    /**
     * Pairs with YLMessage.sendPayCollectHadMessage; its value 2026 sits apart from the pay pair
     * 2016/2017.
     */
    public static int YILE_PAYCOLLECT_HAD = 2026;
    public static final int YILE_GAMEEVENT_SUCCESS = 2018;
    public static final int YILE_GAMEEVENT_FAIL = 2019;
    public static final int YILE_GAMETIME_SUCCESS = 2020;
    public static final int YILE_GAMETIME_FAIL = 2021;
    public static final int YILE_DEVACTION_SUCCESS = 2022;
    public static final int YILE_DEVACTION_FAIL = 2023;
    public static final int YILE_DEVACTION_HAVED = 2025;
    public static final int YILE_GAMEINFO_SUCCESS = 2024;

    public static final int YILE_RoleServer_SUCCESS=2027;
    public static final int YILE_RoleServer_FAIL=2028;



}
