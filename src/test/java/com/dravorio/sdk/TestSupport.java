/*
 * Gives every Robolectric test one shared environment: a single SDK initialised once per JVM
 * against a local PassportServer on port 8080, all of System.out captured in memory, and helpers
 * that run the main looper, switch the active network and play out sign-in screens. Tests call
 * start() in their setup, trigger SDK calls, then block in await() or Result.await() until a
 * callback has arrived. Because sdk and orders are static, accounts and settings made by one test
 * remain for the next, so tests compare users they made themselves rather than fixed ids.
 */
package com.dravorio.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dravorio.passport.PassportServer;
import com.dravorio.sdk.account.GlobalAccountAdapter;
import com.dravorio.sdk.account.PZUserInfo;
import com.dravorio.sdk.unity.PZUnityPlayerActivity;
import com.dravorio.sdk.unity.PZUnitySDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Does Unity's and the device's part for the tests: the host activity, the passport stand-in,
 * the SDK's init with a config for every platform, and the sign-in screens.
 */
public final class TestSupport {

    /**
     * Keys are unquoted and strings single-quoted. The values are the ones the tests look for:
     * avatar_width 64 and avatar_height 48 appear in the Facebook avatar URL in SignInTest, and
     * the adjust_* tokens first1, tutor1, login1, paysta and payed1 are the event tokens
     * AnalyticsTest searches the Adjust log for.
     */
    public static final String CONFIG = "{env:2, app_id:'game1', channel:'google', debug:true, need_friends:true,"
            + " facebook_app_id:'fb-app', avatar_width:64, avatar_height:48,"
            + " twitter_consumer_key:'tw-key', twitter_consumer_secret:'tw-secret', google_server_client_id:'g-client',"
            + " adjust_app_token:'abcdefghijkl', adjust_first_launch_token:'first1', adjust_complete_tutorial_token:'tutor1',"
            + " adjust_login_token:'login1', adjust_payment_start_token:'paysta', adjust_payment_token:'payed1',"
            + " appsflyer_dev_key:'af-key'}";

    /**
     * The file handed to PassportServer. It is deleted right after creation, so only the path
     * remains until AccountTest writes order JSON into it.
     */
    public static File orders;

    private static final ByteArrayOutputStream UNITY = new ByteArrayOutputStream();

    static {
        // The redirect runs when the class loads, before any SDK output. Autoflush sends each
        // println into UNITY at once, so unity() sees it without an explicit flush.
        System.setOut(new PrintStream(UNITY, true));
    }
    public static PZUnitySDK sdk;

    /**
     * A new host activity; the first call in a JVM also starts the passport and inits the SDK.
     */
    public static PZUnityPlayerActivity start() throws Exception {
        PZUnityPlayerActivity activity = Robolectric.buildActivity(PZUnityPlayerActivity.class).setup().get();
        // The buffer is cleared after the activity is built, so unity() holds only output produced
        // from this point on.
        captureUnity();
        // Only the first call in a JVM sees null. Later calls reuse the running server and the
        // initialised SDK and create just a new activity.
        if (sdk == null) {
            // Granted at install on a device, from the SDK's manifest.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
            orders = File.createTempFile("orders", ".json");
            orders.delete();
            orders.deleteOnExit();
            // The port is fixed, so the server can be started only once per JVM, which the null
            // check on sdk guarantees.
            new PassportServer(8080, orders);
            sdk = new PZUnitySDK();
            sdk.init(CONFIG);
        }
        return activity;
    }

    /**
     * From here on, unity() holds what the stand-in UnityPlayer prints.
     */
    public static void captureUnity() {
        UNITY.reset();
    }

    public static String unity() {
        return UNITY.toString();
    }

    /**
     * Polls at most 1000 times, each time running queued main-looper work and then sleeping 10 ms,
     * which is about 10 s. The final assertion checks once more, so a condition that never holds
     * fails with "timed out" instead of passing silently.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static void setNetwork(Context context, boolean on) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // true installs a connected Wi-Fi network; false clears the active network, which
        // Utils.getNetworkType reports as "none".
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * The device runs the sign-in screen that the host started, and hands its result back.
     */
    public static void signIn(Activity host) throws Exception {
        // Takes the next activity the host started for a result, so each call handles one sign-in
        // request in the order the SDK made them.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the screen through its start-up lifecycle. Whatever result code and intent
        // it holds afterwards are delivered to the host through receiveResult, which is how the
        // SDK's result handling runs.
        Activity signIn = Robolectric.buildActivity(screen, started.intent).setup().get();
        shadowOf(host).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    /**
     * Records the last account result.
     */
    public static class Result extends GlobalAccountAdapter {
        /**
         * Stays null until a callback arrives. Tests set it back to null before the next call so
         * that await() waits for a fresh answer instead of returning at once.
         */
        public String call;
        public int code;
        public String msg;
        public PZUserInfo user;

        void set(String call, int code, String msg, PZUserInfo user) {
            this.call = call;
            this.code = code;
            this.msg = msg;
            this.user = user;
        }

        /**
         * Waits for any callback at all; the test then checks call to see which operation
         * answered.
         */
        public Result await() throws InterruptedException {
            TestSupport.await(() -> call != null);
            return this;
        }

        /**
         * Each override stores its operation name in call, so a test can tell, for example, a
         * "switch" answer from a "bind" answer on the same listener.
         */
        @Override
        public void onLoginFinish(int code, String msg, PZUserInfo userInfo) {
            set("login", code, msg, userInfo);
        }

        @Override
        public void onSwitchAccountFinish(int code, String msg, PZUserInfo userInfo) {
            set("switch", code, msg, userInfo);
        }

        @Override
        public void onBindFinish(int code, String msg, PZUserInfo userInfo) {
            set("bind", code, msg, userInfo);
        }

        @Override
        public void onUnbindFinish(int code, String msg, PZUserInfo userInfo) {
            set("unbind", code, msg, userInfo);
        }

        @Override
        public void onResetFinish(int code, String msg, PZUserInfo userInfo) {
            set("reset", code, msg, userInfo);
        }
    }
}
