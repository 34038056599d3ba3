/*
 * Runs every IMedia call in a host game's order against JuHeAdServer and logs the filter answers,
 * asserting nothing. Replies reach the callbacks through the main looper, so after each batch the
 * run pumps that looper until the expected answers or log lines appear. Its two static helpers
 * serve the channel's unit tests too.
 */
package com.gartavia.toufang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.gartavia.stubserver.JuHeAdServer;
import com.gartavia.utils.JuHeUserInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start: does the host game's part under Robolectric, against the JuHe stand-in server.
 * Not in the default test run; run it with: mvn -q test -Dtest=JuHeSDKExample
 */
@RunWith(RobolectricTestRunner.class)
public class JuHeSDKExample {

    // Runs the main looper, its clock kept with real time, until done or 20 s have passed.
    public static void runMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        // The loop ends without throwing on timeout, so an event that never comes only shows up in
        // what is checked afterwards.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // idleFor moves the looper's clock on by 50 ms and runs whatever is due; the sleep
            // gives other threads the same 50 ms of real time to post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static boolean logged(String tag, String text) {
        // Substring match over each message ShadowLog holds for the tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        HttpServer server = JuHeAdServer.start();
        try {
            List<String> answers = new ArrayList<>();
            IMedia media = new JuHeSDKTouFangMedia_GuangDianTong();
            media.initTouFangSDKInApplication(RuntimeEnvironment.getApplication());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            media.initTouFangSDK(activity, result -> answers.add("init " + result));
            runMainLooperUntil(() -> answers.size() == 1);

            String userid = "10086";
            JuHeUserInfo.getInstance().setJuhe_userid(userid);
            media.register(activity, userid, result -> answers.add("register " + result));
            media.login(activity, userid);
            media.roleCreate(activity, userid, "role_1", "Hero", "server_1", "Server One", "1");
            media.roleLogin(activity, userid, "role_1", "Hero", "server_1", "Server One", "1", result -> answers.add("roleLogin " + result));
            // register and roleLogin each add one answer to the init one, making three.
            runMainLooperUntil(() -> answers.size() == 3);

            media.pay(activity, userid, "60 diamonds", "diamond_60", "6", "order_0001");
            // A pay-check log line, or the line for a status check that said not to report, ends
            // the wait.
            runMainLooperUntil(() -> logged("toufang", "check_pay_method") || logged("toufang", "check_new  not report"));
            media.roleLevelup(activity, userid, "role_1", "Hero", "server_1", "Server One", "2");
            media.onPause(activity);
            media.onResume(activity);
            media.onDestroy(activity);
            runMainLooperUntil(() -> logged("GDTAction", "PURCHASE"));
            Log.d("example", "filter answers: " + answers);
        } finally {
            // The port is fixed, so stopping at once frees it for the next server started.
            server.stop(0);
        }
    }
}
