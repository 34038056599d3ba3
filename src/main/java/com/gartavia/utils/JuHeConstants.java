package com.gartavia.utils;

public class JuHeConstants {

    // the secret that the sign of the ad status check covers
    public static final String SJJH_NEW_AD_API_SECRET = "sjjh_new_ad_api_secret";

    // The JuHe ad-check server; here the stand-in in stubs/ on this machine.
    public static final String JUHE_AD_STATUS_URL_V2 = "http://localhost:28731/ad/check_status_v2";
    /**
     * Both URLs must share host and port, since one server answers both paths.
     */
    public static final String JUHE_AD_PAY_STATUS_URL = "http://localhost:28731/ad/check_pay_status";
}
