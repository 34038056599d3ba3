/*
 * Contract the host game calls to pass its start-up, account, role, payment and lifecycle events
 * to one ad channel. Activity init, register and role login take a FilterCallBack that answers 0
 * to report or 1 to not report. The tests call initTouFangSDKInApplication before initTouFangSDK,
 * the first with the application and the second with an activity.
 */
package com.gartavia.toufang;

import android.content.Context;

//投放渠道的接口, 由游戏调用
public interface IMedia {

    void initTouFangSDKInApplication(Context context);

    void initTouFangSDK(Context context, FilterCallBack filterCallBack);

    void register(Context context, String userid, FilterCallBack filterCallBack);

    void login(Context context, String userid);

    void roleCreate(Context context, String userid, String roleId, String roleName, String serverId, String serverName, String roleLevel);

    void roleLogin(Context context, String userid, String roleId, String roleName, String serverId, String serverName, String roleLevel, FilterCallBack filterCallBack);

    void roleLevelup(Context context, String userid, String roleId, String roleName, String serverId, String serverName, String roleLevel);

    void pay(Context context, String userid, String productName, String productId, String productPrice, String orderId);

    void onPause(Context context);

    void onResume(Context context);

    void onDestroy(Context context);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
