/*
 * Builds the anti-addiction service's endpoint URLs by appending a fixed path to a server root
 * chosen from an environment code. Every getter delegates to getUrlRoot, which picks the test,
 * staging or production root. A system property can replace that root's scheme and host.
 */
package com.drateno.anti.net;

public class AntiUrlBuilder {

    /**
     * Codes accepted by getUrlRoot; any value other than 0 or 2, not just 1, selects the
     * production root.
     */
    public static final int ENV_TEST = 0;
    public static final int ENV_PRODUCT = 1;
    public static final int ENV_STAG = 2;

    private static final String API_URL_ROOT = "https://ais.api.example/ais";

    private static final String API_URL_ROOT_STAG = "http://ais-frontend.staging.example/ais";

    private static final String API_URL_ROOT_TEST = "http://ais-frontend.staging.example/ais";

    /**
     * 查询实名认证信息url
     */
    public static String getQueryCertificationInfoUrl(int type) {
        return getUrlRoot(type) + "/certification/info";
    }

    /**
     * 验证实名认证信息url
     */
    public static String getVerifyCertificationInfoUrl(int type) {
        // Same path as the query URL; Yodo1AntiAddictionNets tells the two apart by sending a POST
        // here and a GET for the query.
        return getUrlRoot(type) + "/certification/info";
    }

    /**
     * 查询防沉迷规则
     */
    public static String getQueryAntiRulesUrl(int type) {
        return getUrlRoot(type) + "/config/info";
    }

    /**
     * 查询节假日列表
     */
    public static String getQueryHolidayListUrl(int type) {
        return getUrlRoot(type) + "/config/holidays";
    }

    /**
     * 查询服务器时间
     */
    public static String getQueryServerTimeUrl(int type) {
        return getUrlRoot(type) + "/time/getAppTime";
    }

    /**
     * 上报时间
     */
    public static String getReportPlayedTimeUrl(int type) {
        return getUrlRoot(type) + "/time/reportPlayingTime";
    }

    /**
     * 查询时间
     */
    public static String getRequestPlayedTimeUrl(int type) {
        return getUrlRoot(type) + "/time/getPlayingTime";
    }


    /**
     * 验证消费
     */
    public static String getVerifyPurchaseUrl(int type) {
        // Both purchase URLs share the /money prefix; verification is sent as a GET with query
        // values, the receipt report as a JSON POST.
        return getUrlRoot(type) + "/money/info";
    }

    /**
     * 上报消费
     */
    public static String getReportProductReceiptUrl(int type) {
        return getUrlRoot(type) + "/money/receipt";
    }

    /**
     * 上报玩家行为
     */
    public static String getReportCNUserBehaviorUrl(int type) {
        return getUrlRoot(type) + "/behavior/info";
    }

    /**
     * 获取服务器地址
     *
     * @param type  0:测试服务器 1:正式服务器 2:预发布服务器
     * @return  服务器地址
     */
    public static String getUrlRoot(int type) {
        String urlRoot;
        if (type == ENV_TEST) {
            urlRoot = API_URL_ROOT_TEST;
        } else if (type == ENV_STAG) {
            urlRoot = API_URL_ROOT_STAG;
        } else {
            urlRoot = API_URL_ROOT;
        }
        // The project's one server setting replaces scheme and host, keeping the path.
        String base = System.getProperty("vendor.server.url");
        return base == null ? urlRoot : base + urlRoot.substring(urlRoot.indexOf('/', 8));
    }

}
