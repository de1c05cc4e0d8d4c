/*
 * Holds app-wide constants and mutable flags: app, platform and store ids, ad and module flags,
 * and server addresses kept in two-element arrays. The address getters index each array by
 * getCodeMode(), where 0 selects the test host and 1 the release host. Flags left at -1 mean "not
 * set" and fall back to their defaults.
 */
package com.jalnedex;

public class Common {
    public static final String SPLASH_ID = "YOUR_SPLASH_ID";
    public static final String BANNER_ID = "YOUR_BANNER_ID";
    public static final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_ID";
    public static final String PLATFORM_AD_ID = "YOUR_PLATFORM_AD_ID";
    public static final String SPLASH_AD_DESC = "休闲游戏首选";

    public static int APP_ID = 11; //应用id
    public static int PLAFORM_ID = 10; //平台id
    public static int STORE_TYPE = 2; //商店类型
    public static int EXIT_TYPE = 1;

    public static int DEFAULT_AD_FLAG = 1; //默认广告开启标志
    public static int DEFAULT_MODULE_FLAG = 1;

    /**
     * Starts at -1 so that getAdFlag and getModuleFlag return the defaults until a positive value
     * is stored.
     */
    public static int AD_FLAG = -1; //广告开启标志
    public static int MODULE_FLAG = -1;

    public static String textException = "";

    /**
     * Index into the address arrays. Only 0 and 1 are valid; any other value makes every address
     * getter throw ArrayIndexOutOfBoundsException.
     */
    public static int DDZ_CODE_MODE = 1;
    public static int DEBUG_MODE = 0;


    private static final String[] LOGIN_ADDR = {
    	"http://test.gamehost.example/api/get_tp_user_info",
    	"http://game.gamehost.example/api/get_tp_user_info"};

    private static final String[] NOTICE_ADDR = {
        "http://test.gamehost.example/api/get_notice",
        "http://game.gamehost.example/api/get_notice"};

    private static final String[] EXCEPTION_ADDR = {
        "http://test.gamehost.example/api/event",
        "http://game.gamehost.example/api/event"};

    private static final String LOGIN_ADDRESS_RELEASE = "http://game.gamehost.example/api/get_tp_user_info";
    private static final String LOGIN_ADDRESS_TEST = "http://test.gamehost.example/api/get_tp_user_info";

    private static final String NOTICE_ADDRESS_RELEASE = "http://game.gamehost.example/api/get_notice";
    private static final String NOTICE_ADDRESS_TEST = "http://test.gamehost.example/api/get_notice";

    private static final String EXCEPTION_HANDLE_ADDRESS_RELEASE = "http://game.gamehost.example/api/event";
    private static final String EXCEPTION_HANDLE_ADDRESS_TEST = "http://test.gamehost.example/api/event";

    private static final String PAY_CALLBACK_ADDRESS_RELEASE = "http://game.gamehost.example/api/pay_tp_cb";
    private static final String PAY_CALLBACK_ADDRESS_TEST = "http://test.gamehost.example/api/pay_tp_cb";

    /**
     * Built from the named constants, in the same test-then-release order as the other arrays, so
     * the shared index picks matching hosts.
     */
    private static final String[] CALLBACK_ADDR = {
    	PAY_CALLBACK_ADDRESS_TEST,
    	PAY_CALLBACK_ADDRESS_RELEASE};

    public static int getCodeMode() {
        return DDZ_CODE_MODE;
    }

    public static int getDebugMode() {
        return DEBUG_MODE;
    }

    public static String getLoginAddr() {
        return LOGIN_ADDR[getCodeMode()];
    }

    public static String getNoticeAddr() {
        return NOTICE_ADDR[getCodeMode()];
    }

    public static String getExceptionAddr() {
        return EXCEPTION_ADDR[getCodeMode()];
    }
    
    public static void setTextException(String textException) {
    	Common.textException = textException;
    }
    
    public static String getTextException() {
    	return textException;
    }

    public static String getCallBackUrl() {
    	return CALLBACK_ADDR[getCodeMode()];
    }

    /**
     * Any value above zero wins, and zero or a negative falls back to the default. For example,
     * AD_FLAG -1 gives 1 and AD_FLAG 2 gives 2.
     */
    public static int getAdFlag(){
        return AD_FLAG>0?AD_FLAG:DEFAULT_AD_FLAG;
    }

    public static int getModuleFlag(){
        return MODULE_FLAG>0?MODULE_FLAG:DEFAULT_MODULE_FLAG;
    }
}
