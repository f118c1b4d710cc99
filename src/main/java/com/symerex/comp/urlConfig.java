/*
 * Holds the collection endpoint URLs as static fields that stay empty, and CrashUrl null, until
 * setTestMode runs. That method picks the test or publish base, lets the collect.url property
 * override it, then rebuilds every URL from that base, so it must be called before any URL is
 * read.
 */
package com.symerex.comp;

public class urlConfig {
    private static String ip = "";

    private static final String TEST_URL = "https://ops-test.example/index.php";
    private static final String PUBLISH_URL = "https://ops.example/index.php";

    public static String PayUrl = "";
    public static String GameEventUrl = "";
    public static String GameDurationUrl = "";
    public static String DeviceActivationUrl = "";
    public static String UserLoginUrl = "";
    public static String GameInfoUrl = "";
    public static String RoleServer = "";
    public static String CrashUrl;
    public static void setTestMode(boolean testMode) {
        if (testMode) {
            ip = TEST_URL;
        } else {
            ip = PUBLISH_URL;
        }
        // The system property collect.url points every statistic at another server.
        ip = System.getProperty("collect.url", ip);
        // Each endpoint is the base plus a controller/action query; for example, with base B,
        // PayUrl becomes B?c=Apps&a=pay1.
        PayUrl = ip + "?c=Apps&a=pay1";
        GameEventUrl = ip + "?c=Apps&a=events";
        GameDurationUrl = ip + "?c=Apps&a=times";
        DeviceActivationUrl = ip + "?c=Apps&a=device";
        UserLoginUrl = ip + "?c=Apps&a=login";
        GameInfoUrl = ip + "?c=app&a=addgame";
        RoleServer = ip + "?c=Apps&a=roleServer";
        CrashUrl =ip + "?c=crash&a=crashApi";
    }
}
