/*
 * Checks the GDT channel through its IMedia calls: what reaches GDTAction (logged under tag
 * GDTAction), what the channel logs under toufang, and the 0 or 1 answers the filter collects.
 * Each test gets its own JuHeAdServer on the fixed port, so the data and orders it has seen start
 * empty. Activations go through start, which uses the application's assets, or through
 * startWithConfig, which feeds a given juhe_config.xml through ConfigActivity. Waits pump the main
 * looper with the helpers from JuHeSDKExample.
 */
package com.gartavia.toufang;

import static com.gartavia.toufang.JuHeSDKExample.logged;
import static com.gartavia.toufang.JuHeSDKExample.runMainLooperUntil;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;

import com.gartavia.stubserver.JuHeAdServer;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeUserInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class JuHeSDKTouFangMedia_GuangDianTongTest {

    /**
     * GDTAction line expected for the first-start report.
     */
    private static final String START_APP = "logAction START_APP {\"audience_type\":1}";

    private HttpServer server;
    /**
     * Not final: tests replace it with a new instance to act as the next app start.
     */
    private JuHeSDKTouFangMedia_GuangDianTong media = new JuHeSDKTouFangMedia_GuangDianTong();
    private final List<Integer> answers = new ArrayList<>();
    /**
     * Collects every filter answer; one list serves all media instances in a test.
     */
    private final FilterCallBack filter = answers::add;

    /** An Activity whose assets hold the juhe_config.xml given in {@link #config}. */
    public static class ConfigActivity extends Activity {
        /**
         * Static because Robolectric builds the activity; set it before buildActivity, since
         * getAssets reads it.
         */
        static String config;
        private AssetManager assets;

        @Override
        public AssetManager getAssets() {
            // The zip is built once per activity, on the first getAssets call.
            if (assets == null) {
                try {
                    File zip = File.createTempFile("juhe_config", ".zip");
                    zip.deleteOnExit();
                    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                        // The entry sits under assets/ so that opening "juhe_config.xml" on the
                        // AssetManager finds it.
                        out.putNextEntry(new ZipEntry("assets/juhe_config.xml"));
                        out.write(config.getBytes(UTF_8));
                    }
                    assets = new AssetManager();
                    assets.addAssetPath(zip.getPath());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return assets;
        }
    }

    @Before
    public void startServer() throws IOException {
        // A new server per test forgets earlier data and orders, so each test starts with
        // first-time answers.
        server = JuHeAdServer.start();
    }

    @After
    public void stopServer() {
        // Frees the fixed port for the next test's server.
        server.stop(0);
    }

    private Activity start() {
        // Application start-up comes first, then activity init; the application's assets carry the
        // ad gid 1001 that later requests contain.
        media.initTouFangSDKInApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        media.initTouFangSDK(activity, filter);
        return activity;
    }

    private Activity startWithConfig(String config) {
        ConfigActivity.config = config;
        Activity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // The activity itself goes to the application-level init, so its ConfigActivity assets are
        // the ones read.
        media.initTouFangSDKInApplication(activity);
        media.initTouFangSDK(activity, filter);
        return activity;
    }

    private void awaitAnswers(int count) throws InterruptedException {
        // At least count, so answers that arrived earlier still count.
        runMainLooperUntil(() -> answers.size() >= count);
    }

    private void awaitLog(String text) throws InterruptedException {
        runMainLooperUntil(() -> logged("toufang", text));
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static List<String> reported() {
        return logs("GDTAction");
    }

    private static long dataSent() {
        // Counts toufang lines carrying "data = ", which the tests use as the number of requests
        // sent to the server.
        return logs("toufang").stream().filter(msg -> msg.contains("data = ")).count();
    }

    private static void assertLast(String expected) {
        // Throws when nothing was reported yet.
        List<String> reported = reported();
        assertEquals(expected, reported.get(reported.size() - 1));
    }

    @Test
    public void appStartReadsAdGidFromAssets() {
        media.initTouFangSDKInApplication(RuntimeEnvironment.getApplication());
        assertTrue(logs("toufang").contains("gdt ad_gid = 1001"));
    }

    @Test
    public void activationReportsStartApp() throws Exception {
        start();
        // Logged during initTouFangSDK itself, before any wait.
        assertTrue(logs("toufang").stream().anyMatch(msg -> msg.startsWith("doNewAdInstall, data = do=active&is_crack=0&gid=1001&")));
        awaitAnswers(1);
        // The single answer is 0 (report), and GDTAction saw its init followed by START_APP.
        assertEquals(Arrays.asList(0), answers);
        assertEquals(Arrays.asList("init 1110123456 a4f3c2d1e0b9a8f7c6d5e4b3a2f1c0d9", START_APP), reported());
    }

    @Test
    public void registerReportsUserIdOnceAndNotAgain() throws Exception {
        Activity activity = start();
        awaitAnswers(1);
        media.register(activity, "u1", filter);
        awaitAnswers(2);
        assertLast("logAction REGISTER {\"userid\":\"u1\"}");

        int before = reported().size();
        // The same user registering again is expected to get answer 1 and add no GDTAction line.
        media.register(activity, "u1", filter);
        awaitAnswers(3);
        assertEquals(Arrays.asList(0, 0, 1), answers);
        assertEquals(before, reported().size());
    }

    @Test
    public void roleLoginSetsUserIdAndServerRoleGoWithNextPay() throws Exception {
        Activity activity = start();
        awaitAnswers(1);
        media.roleLogin(activity, "u1", "role7", "Hero", "s3", "Server 3", "1", filter);
        awaitAnswers(2);
        assertLast("setUserUniqueId u1");

        media.pay(activity, "u1", "gems", "g60", "6", "o7");
        // The pay request is expected to carry the server and role of the preceding roleLogin.
        assertTrue(logs("toufang").stream().anyMatch(msg -> msg.startsWith("pay, check_new data = ") && msg.contains("&server_id=s3&role_id=role7&")));
        awaitLog("check_pay_method");
    }

    @Test
    public void purchaseReportedOnlyAfterBothChecksSayReport() throws Exception {
        Activity activity = start();
        awaitAnswers(1);
        // Set as after login; PURCHASE carries this id as userid.
        JuHeUserInfo.getInstance().setJuhe_userid("u1");
        media.pay(activity, "u1", "gems", "g60", "6", "o1");
        awaitLog("check_pay_method report");
        // Price "6" is expected as "600" in both price and value.
        assertLast("logAction PURCHASE {\"price\":\"600\",\"value\":\"600\",\"ordernum\":\"o1\",\"userid\":\"u1\"}");

        // Another user's pay passes the status check, but the pay check knows order o1.
        int before = reported().size();
        media.pay(activity, "u2", "gems", "g60", "6", "o1");
        awaitLog("check_pay_method not report");
        assertEquals(before, reported().size());
    }

    @Test
    public void ignoredEventsReportNothing() throws Exception {
        Activity activity = start();
        awaitAnswers(1);
        media.login(activity, "u1");
        media.roleCreate(activity, "u1", "role7", "Hero", "s3", "Server 3", "1");
        media.roleLevelup(activity, "u1", "role7", "Hero", "s3", "Server 3", "2");
        media.onPause(activity);
        media.onResume(activity);
        media.onDestroy(activity);
        media.onRequestPermissionsResult(1, new String[0], new int[0]);
        // Still only the init and START_APP lines from start.
        assertEquals(2, reported().size());
        // Only the activation request was sent; none of these calls reach the server.
        assertEquals(1, dataSent());
        assertEquals(1, answers.size());
    }

    private static String config(String adGid, String setIdElement) {
        // An empty setIdElement leaves the JuHe_GDT_SetId element out.
        return "<juhe_config><JuHe_AD_GID>" + adGid + "</JuHe_AD_GID>" + setIdElement
                + "<JuHe_GDT_SecretKey>key</JuHe_GDT_SecretKey></juhe_config>";
    }

    @Test
    public void adGidMinusOneReportsAtOnceWithoutServer() {
        // With the server down any request would fail, so the reports below show gid -1 skipping
        // the server.
        server.stop(0);
        Activity activity = startWithConfig(config("-1", "<JuHe_GDT_SetId>42</JuHe_GDT_SetId>"));
        media.register(activity, "u1", filter);
        media.roleLogin(activity, "u1", "role7", "Hero", "s3", "Server 3", "1", filter);
        media.pay(activity, "u1", "gems", "g60", "6", "o1");
        // Checked without waiting on the looper: all three answers arrive during the calls.
        assertEquals(Arrays.asList(0, 0, 0), answers);
        assertEquals(Arrays.asList("init 42 key", START_APP, "logAction REGISTER {\"userid\":\"u1\"}", "setUserUniqueId u1",
                "logAction PURCHASE {\"price\":\"600\",\"value\":\"600\",\"ordernum\":\"o1\",\"userid\":\"u1\"}"), reported());
        assertEquals(0, dataSent());

        // The next start finds the app installed: no START_APP, but GDTAction is still initialised.
        media = new JuHeSDKTouFangMedia_GuangDianTong();
        activity = startWithConfig(config("-1", "<JuHe_GDT_SetId>42</JuHe_GDT_SetId>"));
        media.register(activity, "u2", filter);
        // subList skips the five lines of the first start.
        assertEquals(Arrays.asList("init 42 key", "logAction REGISTER {\"userid\":\"u2\"}"), reported().subList(5, reported().size()));
    }

    @Test
    public void missingOrZeroSetIdTurnsChannelOff() {
        // Once with no set id element, once with the value 0.
        for (String setId : new String[]{"", "<JuHe_GDT_SetId>0</JuHe_GDT_SetId>"}) {
            media = new JuHeSDKTouFangMedia_GuangDianTong();
            Activity activity = startWithConfig(config("-1", setId));
            media.register(activity, "u1", filter);
            media.roleLogin(activity, "u1", "role7", "Hero", "s3", "Server 3", "1", filter);
            media.pay(activity, "u1", "gems", "g60", "6", "o1");
        }
        // The filter is never called, not even with 1.
        assertEquals(0, answers.size());
        assertEquals(0, reported().size());
    }

    @Test
    public void secondStartReportsNothingAndRegisterInitsFirst() throws Exception {
        start();
        awaitAnswers(1);
        media = new JuHeSDKTouFangMedia_GuangDianTong();
        Activity activity = start();
        // The second start sends nothing and reports nothing beyond the first start's two lines.
        assertEquals(1, dataSent());
        assertEquals(2, reported().size());

        media.register(activity, "u1", filter);
        awaitAnswers(2);
        // Register first brings GDTAction init and START_APP again, making four lines, before
        // REGISTER comes as the fifth.
        assertLast(START_APP);
        assertEquals(4, reported().size());
        runMainLooperUntil(() -> reported().size() == 5);
        assertLast("logAction REGISTER {\"userid\":\"u1\"}");
    }

    @Test
    public void replyThatIsNotJsonCountsAsReport() throws Exception {
        server.stop(0);
        URI uri = URI.create(JuHeConstants.JUHE_AD_STATUS_URL_V2);
        // Replaces the server with one on the same host and port that answers "ok", which is not
        // JSON, on every path.
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", exchange -> {
            // Length 2 matches the two bytes written.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(UTF_8));
            exchange.close();
        });
        server.start();
        Activity activity = start();
        awaitAnswers(1);
        assertLast(START_APP);
        media.pay(activity, "u1", "gems", "g60", "6", "o1");
        awaitLog("check_pay_method");
        // Both checks got "ok", and the purchase is still reported.
        assertLast("logAction PURCHASE {\"price\":\"600\",\"value\":\"600\",\"ordernum\":\"o1\",\"userid\":\"u1\"}");
    }
}
