/*
 * Holds string keys for stored user and login values, plus a WeChat app id.
 */
package app.constants2;

/**
 * Extended constants and configuration keys
 */
public class AppKeys {
    // User related
    public static final String USER_BEAN_KEY = "USERBEAN";
    /**
     * Changing any key string leaves values saved under the old string unreachable.
     */
    public static final String LOGIN_SCHOOL_KEY = "LOGIN_SCHOOL";
    public static final String LOGIN_ACCOUNT_KEY = "LOGIN_ACCOUNT";
    public static final String LOGIN_PASSWORD_KEY = "LOGIN_PASSWORD";

    // WechatAppId
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
