/*
 * Runs the SDK end to end under Robolectric against a PassportServer on port 8080, in one fixed
 * order: init, guest login, Facebook bind, history orders, then analytics traces. Bind depends on
 * the login's user, and history depends on the bound user's fpid, so the steps cannot be
 * reordered. Each wait idles the main looper, where AccountRequest delivers passport answers,
 * until a condition holds or about five seconds pass. The test makes no assertions, and ends by
 * stopping the server and deleting the temporary orders file.
 */
package com.dravorio.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.dravorio.passport.PassportServer;
import com.dravorio.sdk.analyze.Analyze;
import com.dravorio.sdk.payment.PZOrder;
import com.dravorio.sdk.unity.PZUnityPlayerActivity;
import com.dravorio.sdk.unity.PZUnitySDK;
import com.facebook.FacebookActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Does Unity's part on a Robolectric device: launches the host activity, inits the SDK through
 * the bridge, logs in as a guest, binds the device's Facebook account, asks for history orders
 * and calls a few Analyze traces. Each message that reaches Unity is printed as one line.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * The channel config passed to sdk.init as a single string, with debug turned off.
     */
    private static final String CONFIG = "{env:2, app_id:'example', channel:'google', debug:false,"
            + " facebook_app_id:'fb-app', twitter_consumer_key:'tw-key', twitter_consumer_secret:'tw-secret',"
            + " google_server_client_id:'g-client', adjust_app_token:'abcdefghijkl', adjust_login_token:'login1',"
            + " adjust_payment_token:'payed1', appsflyer_dev_key:'af-key'}";

    /**
     * Runs at most 500 rounds of idle plus a 10 ms sleep, so a wait lasts about five seconds. On
     * timeout it returns quietly, and the later steps run without the state they waited for.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Runs the main-thread tasks queued so far, which include the answers that
            // AccountRequest posts from its executor.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        // An empty temporary file, handed to the server and filled with an order before history is
        // asked.
        File orders = File.createTempFile("orders", ".json");
        PassportServer passport = new PassportServer(8080, orders);
        // setup() takes the activity through create, start and resume, so it can start activities
        // for a result.
        PZUnityPlayerActivity activity = Robolectric.buildActivity(PZUnityPlayerActivity.class).setup().get();
        // The device's part: the manifest's permission, and the Facebook account that it holds.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // The account that FacebookActivity signs in as when it is built.
        FacebookActivity.deviceAccount = new JSONObject().put("id", "fb-42").put("name", "Ann");

        PZUnitySDK sdk = new PZUnitySDK();
        sdk.init(CONFIG);
        // Guest login; the wait below ends when AccountRequest holds a current user.
        sdk.login(1);
        idleUntil(sdk::isLogin);

        sdk.bindAccount(10, false);
        // Takes the sign-in intent that the bind started for a result on the host activity.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(FacebookActivity.class, signIn.intent).setup().get();
        // Hands the sign-in screen's result code and intent back to the host, as the system would
        // after that screen finishes.
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idleUntil(() -> sdk.isBound(10));

        String fpid = sdk.getCurrentUserInfo().getUserId();
        // Writes one order under the fpid of the user who is now logged in and bound.
        Files.write(orders.toPath(), new JSONArray().put(new JSONObject().put("fpid", fpid).put("orderId", "o1")
                .put("productId", "gems").put("amount", 4.99).put("currency", "USD")).toString().getBytes());
        sdk.historyOrders(1);
        // The condition is never true, so this always runs all 500 rounds to let the history
        // answer arrive.
        idleUntil(() -> false);

        Analyze.traceLogin(activity);
        Analyze.tracePayment(activity, new PZOrder(fpid, "p1", "s1", "o2", "gems", "Gems", "", 4.99f, "USD", "t2"));
        Analyze.tracePurchaseDetail("finish", "paid", "o2");
        passport.stop();
        orders.delete();
    }
}
