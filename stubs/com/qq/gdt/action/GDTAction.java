/*
 * Stand-in for Tencent's GDT (GuangDianTong) user-action SDK, an ad service that is not rebuilt
 * here. Each call only writes one android.util.Log line under the tag "GDTAction" with its
 * arguments, so that a run or a test can see what was reported.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {

    private static final String TAG = "GDTAction";

    public static void init(Context context, String actionSetId, String secretKey) {
        Log.d(TAG, "init " + actionSetId + " " + secretKey);
    }

    public static void logAction(String actionType, JSONObject params) {
        Log.d(TAG, "logAction " + actionType + " " + params);
    }

    public static void setUserUniqueId(String userId) {
        Log.d(TAG, "setUserUniqueId " + userId);
    }
}
