/*
 * Reports app start, registration, role login and purchase events to the GDTAction SDK, behind a
 * config switch and an optional server-side filter. The config file supplies an action set id, a
 * secret key and an ad gid; an action set id that is null, empty, "null" or "0" makes every method
 * return after logging. With gid "-1" events go straight to GDTAction; otherwise each event first
 * sends a query to a status check on a worker thread and is logged only when the answer says to
 * report, with the SDK initialised lazily at that point if start-up did not do it. gdt_isInited is
 * the shared flag that decides whether START_APP is still due, and server_id and role_id carry
 * roleLogin's values into pay. initTouFangSDKInApplication must run before the other methods,
 * because they call ad_gid.equals and would throw on a null ad_gid.
 */
package com.gartavia.toufang;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.qq.gdt.action.GDTAction;
import com.gartavia.callback.JHCommonCb;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeSHA256;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

//广点通SDK
public class JuHeSDKTouFangMedia_GuangDianTong implements IMedia {

    /**
     * Read by initTouFangSDK; every event method checks it against null, "", "null" and "0" and
     * does nothing else when it matches one of them.
     */
    private String gdt_actionSetId;
    private String gdt_secretKey;
    /**
     * Read once at application start; the value "-1" selects direct reporting to GDTAction, and
     * any other value routes each event through adStatusCheck_V2.
     */
    private String ad_gid;
    /**
     * Boxed flag that stays null until initTouFangSDK passes its guard and sets it to false; every
     * lazy-init branch reads it and sets it to true after calling GDTAction.init.
     */
    private Boolean gdt_isInited;
    /**
     * Copied from roleLogin and sent in pay's query; before any roleLogin, string concatenation
     * writes the text "null" for it and for role_id.
     */
    private String server_id;
    private String role_id;

    @Override
    public void initTouFangSDKInApplication(Context context) {
        Log.d("toufang", "GuangDianTong initTouFangSDKInApplication");
        // Needed before initTouFangSDK and every event method, since each of them branches on
        // ad_gid.equals("-1").
        ad_gid = JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_AD_GID");
        Log.d("toufang", "gdt ad_gid = " + ad_gid);
    }

    @Override
    public void initTouFangSDK(Context context, FilterCallBack filterCallBack) {
        Log.d("toufang", "GuangDianTong initTouFangSDK");
        gdt_actionSetId = JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_GDT_SetId");
        gdt_secretKey = JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_GDT_SecretKey");

        // Disables this media when no usable action set id is configured; gdt_isInited is then
        // left null, and every later method returns at the same guard.
        if (gdt_actionSetId == null || gdt_actionSetId.equals("") || gdt_actionSetId.equals("null") || gdt_actionSetId.equals("0")) {
            return;
        }
        // Set before any branch so the lazy-init checks in register, roleLogin and pay see false
        // rather than null when the server route is taken.
        gdt_isInited = false;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        Activity mainAc = (Activity) context;
        // Nothing is reported when JuHeUtils.IsInstalled says so. With the server check
        // gdt_isInited stays false, so later register, login or pay reports can still init the SDK
        // lazily. The direct-report branches have no lazy init, so for them the SDK is initialised
        // here, without START_APP.
        if (JuHeUtils.IsInstalled(mainAc)) {
            if (ad_gid.equals("-1")) {
                GDTAction.init(context, gdt_actionSetId, gdt_secretKey);
                gdt_isInited = true;
            }
            return;
        }
        if (ad_gid.equals("-1")) {
            //直接report
            Log.d("toufang", "gdt init report 1");
            // filterResult(0) means the event is reported and filterResult(1) means it is filtered
            // out; each call in this class follows that pattern.
            filterCallBack.filterResult(0);
            GDTAction.init(context, gdt_actionSetId, gdt_secretKey);
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("audience_type", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // START_APP is logged straight after init with audience_type 1, and gdt_isInited then
            // records that no later event needs to repeat it.
            GDTAction.logAction("START_APP", jObj);
            gdt_isInited = true;
        } else {
            // Plain query text built from device and network values; the same layout, with
            // different do= values, is reused for reg, login and pay.
            String data = "do=active&is_crack=0&gid=" + JuHeUtils.getAdGid(mainAc) + "&net_isp=" + JuHeUtils.getNetIsp(mainAc) +
                    "&os_ver=" + Build.VERSION.RELEASE + "&netconn_type=" + JuHeUtils.getNetworkStatus(mainAc) + "&machine_version=" +
                    Build.MODEL + "&mac=" + JuHeUtils.getMacAddr(mainAc) + "&idfa=" + JuHeUtils.getImei(mainAc) + "&idfv=" +
                    JuHeUtils.getImei(mainAc) + "&os=android&adid=" + JuHeUtils.getAdId(mainAc) + "&oaid=" + JuHeUtils.getOaid();
            Log.d("toufang", "doNewAdInstall, data = " + data);
            // Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline; the sign is
            // taken over that exact encoded text with the secret appended, so the two must be
            // built from the same string.
            String dataEncode = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
            String sign = JuHeSHA256.shaEncrypt(dataEncode + JuHeConstants.SJJH_NEW_AD_API_SECRET);
            String param_str = "data=" + dataEncode + "&sign=" + sign;
            // The check runs after a 3 s delay on a worker thread and its answer comes back on the
            // main thread, so filterCallBack is called after this method has returned.
            adStatusCheck_V2(param_str, new JHCommonCb() {
                @Override
                public void onSuccess(String msg) {
                    Log.d("toufang", "gdt init not report");
                    // Reached when the status check answers code 1, so GDTAction is not
                    // initialised here and gdt_isInited stays false for a later lazy init.
                    filterCallBack.filterResult(1);
                }

                @Override
                public void onFail(String msg) {
                    Log.d("toufang", "gdt init report2");
                    filterCallBack.filterResult(0);
                    // Report path: the SDK is started here, and because gdt_isInited becomes true,
                    // register, roleLogin and pay skip their own START_APP afterwards.
                    GDTAction.init(context, gdt_actionSetId, gdt_secretKey);
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("audience_type", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GDTAction.logAction("START_APP", jObj);
                    gdt_isInited = true;
                }
            });
        }
    }

    @Override
    public void register(final Context context, final String userid, FilterCallBack filterCallBack) {
        Log.d("toufang", "GuangDianTong register, userid = " + userid);
        if (gdt_actionSetId == null || gdt_actionSetId.equals("") || gdt_actionSetId.equals("null") || gdt_actionSetId.equals("0")) {
            return;
        }

        Activity mainAc = (Activity) context;

        if (ad_gid.equals("-1")) {
            //直接report
            Log.d("toufang", "gdt register report 1 ");
            // The direct branch logs REGISTER without an init check, relying on initTouFangSDK
            // having already called GDTAction.init for gid "-1".
            filterCallBack.filterResult(0);
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("userid", userid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GDTAction.logAction("REGISTER", jObj);
        } else {
            // Registration always sends server_id=0, because no role or server is known yet at
            // this point.
            String data = "do=reg&is_crack=0&gid=" + JuHeUtils.getAdGid(mainAc) + "&user_name=" + userid + "&server_id=0" +
                    "&net_isp=" + JuHeUtils.getNetIsp(mainAc) + "&os_ver=" + Build.VERSION.RELEASE +
                    "&netconn_type=" + JuHeUtils.getNetworkStatus(mainAc) + "&machine_version=" + Build.MODEL +
                    "&mac=" + JuHeUtils.getMacAddr(mainAc) + "&idfa=" + JuHeUtils.getImei(mainAc) +
                    "&idfv=" + JuHeUtils.getImei(mainAc) + "&os=android&adid=" + JuHeUtils.getAdId(mainAc) +
                    "&platform=juhe&oaid=" + JuHeUtils.getOaid();
            Log.d("toufang", "doNewAdRegister, data = " + data);

            String dataEncode = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
            String sign = JuHeSHA256.shaEncrypt(dataEncode + JuHeConstants.SJJH_NEW_AD_API_SECRET);
            String param_str = "data=" + dataEncode + "&sign=" + sign;
            adStatusCheck_V2(param_str, new JHCommonCb() {
                @Override
                public void onSuccess(String msg) {
                    Log.d("toufang", "gdt register not report");
                    filterCallBack.filterResult(1);
                }

                @Override
                public void onFail(String msg) {
                    Log.d("toufang", "gdt register report2");
                    filterCallBack.filterResult(0);
                    // Lazy init: the server check for start-up may have said not to report while
                    // this event must be reported, so START_APP is logged first.
                    if (!gdt_isInited) {
                        Log.d("toufang", "gdt init at register");
                        GDTAction.init(context, gdt_actionSetId, gdt_secretKey);
                        JSONObject jObj = new JSONObject();
                        try {
                            jObj.put("audience_type", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GDTAction.logAction("START_APP", jObj);
                        Log.d("toufang", "start gdt init  at register 1");
                        gdt_isInited = true;
                        // new Handler() binds to the looper of the thread running this callback;
                        // REGISTER is logged 3 s after START_APP rather than together with it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jObj = new JSONObject();
                                try {
                                    jObj.put("userid", userid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                GDTAction.logAction("REGISTER", jObj);
                            }
                        }, 3000);
                    } else {
                        // SDK already started, so REGISTER is logged at once with no delay.
                        JSONObject jObj = new JSONObject();
                        try {
                            jObj.put("userid", userid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GDTAction.logAction("REGISTER", jObj);
                    }
                }
            });
        }
    }

    @Override
    public void login(Context context, String userid) {
        // Only the guard runs; the user id is handed to GDTAction in roleLogin instead.
        Log.d("toufang", "GuangDianTong login, userid = " + userid);
        if (gdt_actionSetId == null || gdt_actionSetId.equals("") || gdt_actionSetId.equals("null") || gdt_actionSetId.equals("0")) {
            return;
        }
    }

    @Override
    public void roleCreate(Context context, String userid, String roleId, String roleName, String serverId, String serverName, String roleLevel) {
        // Logs the role values and runs the guard; no GDTAction event is sent for role creation.
        Log.d("toufang", "GuangDianTong roleCreate, " + userid + ", " + roleId + ", " + roleName + ", " + serverId + ", " + serverName + ", " + roleLevel);
        if (gdt_actionSetId == null || gdt_actionSetId.equals("") || gdt_actionSetId.equals("null") || gdt_actionSetId.equals("0")) {
            return;
        }
    }

    @Override
    public void roleLogin(final Context context, final String userid, final String roleId, final String roleName, final String serverId, String serverName, String roleLevel, FilterCallBack filterCallBack) {
        Log.d("toufang", "GuangDianTong roleLogin, " + userid + ", " + roleId + ", " + roleName + ", " + serverId + ", " + serverName + ", " + roleLevel);
        if (gdt_actionSetId == null || gdt_actionSetId.equals("") || gdt_actionSetId.equals("null") || gdt_actionSetId.equals("0")) {
            return;
        }
        // Saved before the branch so pay can send the last logged-in server and role even if this
        // event itself is filtered out.
        server_id = serverId;
        role_id = roleId;
        Activity mainAc = (Activity) context;

        if (ad_gid.equals("-1")) {
            //直接report
            Log.d("toufang", "gdt login report 1");
            filterCallBack.filterResult(0);
            // Direct mode logs no event for a role login; it only sets the user's unique id in
            // GDTAction.
            GDTAction.setUserUniqueId(userid);
        } else {
            String data = "do=login&is_crack=0&gid=" + JuHeUtils.getAdGid(mainAc) + "&user_name=" + userid
                    + "&server_id=" + serverId + "&role_id=" + roleId
                    + "&net_isp=" + JuHeUtils.getNetIsp(mainAc)
                    + "&os_ver=" + Build.VERSION.RELEASE + "&netconn_type=" + JuHeUtils.getNetworkStatus(mainAc)
                    + "&machine_version=" + Build.MODEL + "&mac=" + JuHeUtils.getMacAddr(mainAc)
                    + "&idfa=" + JuHeUtils.getImei(mainAc) + "&idfv=" + JuHeUtils.getImei(mainAc)
                    + "&os=android&adid=" + JuHeUtils.getAdId(mainAc)
                    + "&platform=juhe&oaid=" + JuHeUtils.getOaid();
            Log.d("toufang", "doNewAdRoleLogin, data = " + data);

            String dataEncode = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
            String sign = JuHeSHA256.shaEncrypt(dataEncode + JuHeConstants.SJJH_NEW_AD_API_SECRET);
            String param_str = "data=" + dataEncode + "&sign=" + sign;
            // Same filter and lazy-init pattern as register; on report the outcome is
            // setUserUniqueId rather than a logged action.
            adStatusCheck_V2(param_str, new JHCommonCb() {
                @Override
                public void onSuccess(String msg) {
                    Log.d("toufang", "gdt login  not report");
                    filterCallBack.filterResult(1);
                }

                @Override
                public void onFail(String msg) {
                    Log.d("toufang", "gdt login report 2");
                    filterCallBack.filterResult(0);
                    if (!gdt_isInited) {
                        Log.d("toufang", "gdt init at login");
                        GDTAction.init(context, gdt_actionSetId, gdt_secretKey);
                        JSONObject jObj = new JSONObject();
                        try {
                            jObj.put("audience_type", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GDTAction.logAction("START_APP", jObj);
                        Log.d("toufang", "start gdt init  at login 1");
                        gdt_isInited = true;
                        // setUserUniqueId runs 3 s after the START_APP just logged, on the looper
                        // of the callback thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GDTAction.setUserUniqueId(userid);
                            }
                        }, 3000);
                    } else {
                        GDTAction.setUserUniqueId(userid);
                    }
                }
            });
        }
    }

    @Override
    public void roleLevelup(Context context, String userid, String roleId, String roleName, String serverId, String serverName, String roleLevel) {
        // Guard only; level changes are not forwarded to GDTAction.
        Log.d("toufang", "GuangDianTong roleLevelup, " + userid + ", " + roleId + ", " + roleName + ", " + serverId + ", " + serverName + ", " + roleLevel);
        if (gdt_actionSetId == null || gdt_actionSetId.equals("") || gdt_actionSetId.equals("null") || gdt_actionSetId.equals("0")) {
            return;
        }
    }

    @Override
    public void pay(final Context context, final String userid, final String productName, final String productId, final String productPrice, final String orderId) {
        Log.d("toufang", "GuangDianTong pay, " + userid + ", " + productName + ", " + productId + ", " + productPrice + ", " + orderId);
        Log.d("toufang", "gdt_actionSetId = " + gdt_actionSetId);
        if (gdt_actionSetId == null || gdt_actionSetId.equals("") || gdt_actionSetId.equals("null") || gdt_actionSetId.equals("0")) {
            return;
        }
        // Final because the nested callbacks below pass it on to adPayStatusCheck.
        final Activity mainAc = (Activity) context;

        if (ad_gid.equals("-1")) {
            //直接report
            Log.d("toufang", "gdt pay report");
            // Direct purchase: no FilterCallBack exists for pay, and there is no init check, since
            // initTouFangSDK already started the SDK for gid "-1".
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("price", priceInCents(productPrice));
                jObj.put("value", priceInCents(productPrice));
                jObj.put("ordernum", orderId);
                jObj.put("userid", userid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GDTAction.logAction("PURCHASE", jObj);
        } else {
            // Unlike the other queries, this one uses the stored server_id and role_id and appends
            // order_id.
            String data = "do=pay&is_crack=0&gid=" + JuHeUtils.getAdGid(mainAc) + "&user_name=" + userid
                    + "&server_id=" + server_id + "&role_id=" + role_id
                    + "&net_isp=" + JuHeUtils.getNetIsp(mainAc)
                    + "&os_ver=" + Build.VERSION.RELEASE + "&netconn_type=" + JuHeUtils.getNetworkStatus(mainAc)
                    + "&machine_version=" + Build.MODEL + "&mac=" + JuHeUtils.getMacAddr(mainAc)
                    + "&idfa=" + JuHeUtils.getImei(mainAc) + "&idfv=" + JuHeUtils.getImei(mainAc)
                    + "&os=android&adid=" + JuHeUtils.getAdId(mainAc)
                    + "&platform=juhe&oaid=" + JuHeUtils.getOaid() + "&order_id=" + orderId;
            Log.d("toufang", "pay, check_new data = " + data);
            String dataEncode = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
            String sign = JuHeSHA256.shaEncrypt(dataEncode + JuHeConstants.SJJH_NEW_AD_API_SECRET);
            String param_str = "data=" + dataEncode + "&sign=" + sign;
            // Two checks in a row, each on its own thread after a 3 s sleep: a purchase made at
            // t=0 reaches PURCHASE no earlier than about t=6 s, or about t=9 s when START_APP must
            // be logged first and the event is delayed again.
            adStatusCheck_V2(param_str, new JHCommonCb() {
                @Override
                public void onSuccess(String msg) {
                    Log.d("toufang", "gdt pay check_new  not report");
                }

                @Override
                public void onFail(String msg) {
                    Log.d("toufang", "gdt pay check_new report");
                    //再检查一次支付状态
                    adPayStatusCheck(mainAc, productName, productId, productPrice, orderId, new JHCommonCb() {
                        @Override
                        public void onSuccess(String msg) {
                            Log.d("toufang", "gdt pay check_pay_method not report");
                        }

                        @Override
                        public void onFail(String msg) {
                            Log.d("toufang", "gdt pay check_pay_method report");
                            // Same lazy-init rule as register and roleLogin, keyed on the shared
                            // gdt_isInited flag.
                            if (!gdt_isInited) {
                                Log.d("toufang", "start gdt init at pay");
                                GDTAction.init(context, gdt_actionSetId, gdt_secretKey);
                                JSONObject jObj = new JSONObject();
                                try {
                                    jObj.put("audience_type", 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                GDTAction.logAction("START_APP", jObj);
                                Log.d("toufang", "start gdt init  at pay 1");
                                gdt_isInited = true;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject jObj = new JSONObject();
                                        try {
                                            // The same cents text as the direct-report branch, so
                                            // both paths send an identical price and value for one
                                            // order.
                                            jObj.put("price", priceInCents(productPrice));
                                            jObj.put("value", priceInCents(productPrice));
                                            jObj.put("ordernum", orderId);
                                            jObj.put("userid", userid);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        GDTAction.logAction("PURCHASE", jObj);
                                    }
                                }, 3000);
                            } else {
                                // Already started, so PURCHASE is logged at once with the same
                                // four fields as the delayed path.
                                JSONObject jObj = new JSONObject();
                                try {
                                    jObj.put("price", priceInCents(productPrice));
                                    jObj.put("value", priceInCents(productPrice));
                                    jObj.put("ordernum", orderId);
                                    jObj.put("userid", userid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                GDTAction.logAction("PURCHASE", jObj);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onPause(Context context) {
        // Guard only; no lifecycle call is made into GDTAction.
        Log.d("toufang", "GuangDianTong onPause");
        if (gdt_actionSetId == null || gdt_actionSetId.equals("") || gdt_actionSetId.equals("null") || gdt_actionSetId.equals("0")) {
            return;
        }
    }

    @Override
    public void onResume(Context context) {
        // Guard only, as in onPause.
        Log.d("toufang", "GuangDianTong onResume");
        if (gdt_actionSetId == null || gdt_actionSetId.equals("") || gdt_actionSetId.equals("null") || gdt_actionSetId.equals("0")) {
            return;
        }
    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are logged and otherwise ignored.
        Log.d("toufang", "GuangDianTong onRequestPermissionsResult");
        if (gdt_actionSetId == null || gdt_actionSetId.equals("") || gdt_actionSetId.equals("null") || gdt_actionSetId.equals("0")) {
            return;
        }
    }

    // The price in yuan is sent in cents, as text: "6" becomes "600", "6.5" "650".
    private static String priceInCents(String productPrice) {
        // movePointRight keeps any extra decimals: "12.345" becomes 1234.5 with scale 1 and prints
        // as "1234.5", and "6.50" prints as "650"; a null price throws NullPointerException, and
        // non-numeric text throws NumberFormatException.
        return new BigDecimal(productPrice).movePointRight(2).toPlainString();
    }

    //延时3秒后请求广告状态判断
    public void adStatusCheck_V2(final String adParams, final JHCommonCb cb) {
        // Runs off the calling thread, so the 3 s sleep does not block it; cb is called from
        // whatever thread the web result arrives on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 延时3秒执行
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    // An interrupt only cuts the wait short; the check is still sent.
                    e1.printStackTrace();
                }
                JuHeWebAction.getInstance().doJuHeCheckAdStatus_V2(adParams, new JuHeWebResult() {
                    @Override
                    public void result(String res) {
                        // A null response calls neither onSuccess nor onFail, so for that event
                        // the caller's filterCallBack is never called and nothing is reported.
                        if (res != null) {
                            Log.d("kxd", "doJuHeCheckAdStatus + " + res);
                            try {
                                JSONObject resJObj = new JSONObject(res);
                                // optInt gives 0 when code is missing or not numeric, so any
                                // answer other than code 1 counts as report; for example
                                // {"code":0} or {} both go to onFail.
                                int resCode = resJObj.optInt("code");
                                if (resCode == 1) {
                                    //not report
                                    cb.onSuccess("not report");
                                } else {
                                    //report
                                    cb.onFail("report");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A response that is not valid JSON is also treated as report.
                                cb.onFail("report");
                            }
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Pay-method check, also after a 3 s sleep on a new thread; its query is sent as plain text
     * without the Base64 and sign wrapping used by adStatusCheck_V2.
     */
    public void adPayStatusCheck(final Activity activity, String pName, String pId, String pPrice, String order_id, final JHCommonCb cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 延时3秒执行
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                // user_name comes from the JuHeUserInfo singleton, not from the caller's userid,
                // and server_id is fixed at 0.
                String data = "gid=" + JuHeUtils.getAdGid(activity) + "&user_name=" + JuHeUserInfo.getInstance().getJuhe_userid() + "&server_id=0&net_isp=" + JuHeUtils.getNetIsp(activity)
                        + "&os_ver=" + Build.VERSION.RELEASE + "&netconn_type=" + JuHeUtils.getNetworkStatus(activity) + "&machine_version=" + Build.MODEL +
                        "&mac=" + JuHeUtils.getMacAddr(activity) + "&idfa=" + JuHeUtils.getImei(activity) + "&idfv=" + JuHeUtils.getImei(activity) +
                        "&os=android&adid=" + JuHeUtils.getAdId(activity) + "&platform=juhe&oaid=" + JuHeUtils.getOaid() +
                        "&order_id=" + order_id;
                Log.d("kxd", "onJrttEventPurchase, data = " + data);
                JuHeWebAction.getInstance().doJuHeCheckAdPayStatus(data, new JuHeWebResult() {
                    @Override
                    public void result(String res) {
                        if (res != null) {
                            Log.d("kxd", "doJuHeCheckAdStatus + " + res);
                            try {
                                JSONObject resJObj = new JSONObject(res);
                                // optString turns a numeric code into text first, so code 1 and
                                // code "1" both parse to 1 and go to onFail, which is the report
                                // outcome here.
                                int resCode = Integer.parseInt(resJObj.optString("code"));
                                if (resCode == 1) {
                                    //report
                                    cb.onFail("report");
                                } else {
                                    //not report
                                    cb.onSuccess("not report");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Unparsable JSON is treated as report, the same as in
                                // adStatusCheck_V2.
                                cb.onFail("report");
                            }
                        }
                    }
                });
            }
        }).start();
    }

}
