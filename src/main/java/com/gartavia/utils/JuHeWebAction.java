/*
 * Posts form-encoded bodies to the two ad-check URLs in JuHeConstants through one shared instance.
 * The network work runs on the calling thread, and only the reply is moved to the main looper
 * before it reaches the JuHeWebResult.
 */
package com.gartavia.utils;

import android.os.Handler;
import android.os.Looper;

import com.gartavia.callback.JuHeWebResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

//请求聚合广告服务器
public class JuHeWebAction {

    private static final JuHeWebAction instance = new JuHeWebAction();

    public static JuHeWebAction getInstance() {
        return instance;
    }

    // params is already "data=...&sign=..."
    public void doJuHeCheckAdStatus_V2(String params, JuHeWebResult cb) {
        post(JuHeConstants.JUHE_AD_STATUS_URL_V2, params, cb);
    }

    public void doJuHeCheckAdPayStatus(String data, JuHeWebResult cb) {
        post(JuHeConstants.JUHE_AD_PAY_STATUS_URL, data, cb);
    }

    // Posts body on the calling thread; hands the reply, or null when the request fails, to cb on the main thread.
    private void post(String url, String body, JuHeWebResult cb) {
        String res = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Connect and read each wait at most 10 seconds; after that an IOException ends the
            // request with a null reply.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // HttpURLConnection throws an IOException here for an error status of 400 or above, so
            // such replies also reach the callback as null.
            try (InputStream in = conn.getInputStream()) {
                res = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The lambda needs an effectively final value, and res is reassigned above.
        final String reply = res;
        new Handler(Looper.getMainLooper()).post(() -> cb.result(reply));
    }
}
