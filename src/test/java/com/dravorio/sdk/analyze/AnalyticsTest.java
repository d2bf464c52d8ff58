/*
 * Sends analytics events through Analyze and the Firebase, RUM and Adjust helpers, then reads what
 * each backend logged: per-tag messages in Robolectric's ShadowLog for AppsFlyer, AppEventsLogger,
 * FirebaseAnalytics, FirebaseCrashlytics, MBI and Adjust, and the Unity callbacks printed to
 * System.out. setUp logs in with type 1 first, so events carry that user's id. The helpers logs
 * and count turn the log into message lists, and adjustEvent waits for the Adjust package with a
 * given token.
 */
package com.dravorio.sdk.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.Logger;
import com.dravorio.sdk.TestSupport;
import com.dravorio.sdk.account.PZAccount;
import com.dravorio.sdk.account.PZUserInfo;
import com.dravorio.sdk.adjust.PZAdjustHelper;
import com.dravorio.sdk.fcm.PZFirebaseMessagingService;
import com.dravorio.sdk.payment.PZOrder;
import com.dravorio.sdk.unity.PZUnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Analytics events through Analyze and the helpers, read where each backend logs.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private PZUnityPlayerActivity activity;
    private PZUserInfo user;

    @Before
    public void setUp() throws Exception {
        // The logger override is installed only while sdk is still null, before the start() that
        // initialises the SDK. It forces VERBOSE in non-production mode whatever level is
        // requested.
        if (TestSupport.sdk == null) {
            // Adjust logs what it queues only at verbose level.
            AdjustFactory.setLogger(new Logger() {
                @Override
                public void setLogLevel(LogLevel logLevel, boolean isProductionEnvironment) {
                    super.setLogLevel(LogLevel.VERBOSE, false);
                }
            });
        }
        activity = TestSupport.start();
        TestSupport.Result login = new TestSupport.Result();
        PZAccount.getInstance().login(activity, 1, login);
        user = login.await().user;
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static long count(String tag, String prefix) {
        // Counts messages that begin with the prefix; prefixes end in a space or a parameter, so
        // for example "install " does not also match a longer event name.
        return logs(tag).stream().filter(msg -> msg.startsWith(prefix)).count();
    }

    /**
     * The extended log of the Adjust package queued for that event token.
     */
    private static String adjustEvent(String token) throws InterruptedException {
        // Polls until a message carries the token, then returns the first such message; if none
        // appears, TestSupport.await fails with "timed out".
        TestSupport.await(() -> logs("Adjust").stream().anyMatch(msg -> msg.contains("event_token      " + token)));
        return logs("Adjust").stream().filter(msg -> msg.contains("event_token      " + token)).findFirst().get();
    }

    @Test
    public void firstLaunchEventsGoOutOncePerInstall() throws Exception {
        Analyze.traceLaunch(activity);
        // The second call logs no event to any backend, so every count stays at 1.
        Analyze.traceLaunch(activity);
        assertEquals(1, count("AppsFlyer", "first_launch "));
        assertEquals(1, count("AppsFlyer", "install "));
        assertEquals(1, count("AppEventsLogger", "fb-app first_launch"));
        assertEquals(1, count("FirebaseAnalytics", "event first_launch"));
        assertTrue(adjustEvent("first1").contains("\"fpid\":\"" + user.getUserId() + "\""));
    }

    @Test
    public void tutorialComplete() throws Exception {
        Analyze.traceCompleteTutorial(activity);
        assertEquals(1, count("AppsFlyer", "af_tutorial_completion "));
        assertEquals(1, count("AppEventsLogger", "fb-app fb_mobile_tutorial_completion"));
        assertEquals(1, count("FirebaseAnalytics", "event complete_tutorial"));
        adjustEvent("tutor1");
    }

    @Test
    public void loginTraceReachesEachBackendAndHandsTheTokenOn() throws Exception {
        // The token is handed to the created service before traceLogin, which passes it to Unity
        // as a PushDeviceTokenCallback line.
        Robolectric.buildService(PZFirebaseMessagingService.class).create().get().onNewToken("fcm-token");
        Analyze.traceLogin(activity);
        String fpid = user.getUserId();
        assertEquals(fpid, com.dravorio.sdk.data.PZAppData.getUserId());
        assertEquals(1, count("AppsFlyer", "af_login customer_user_id=" + fpid));
        assertEquals(1, count("AppsFlyer", "session customer_user_id=" + fpid));
        assertEquals(1, count("MBI", "launch_end "));
        assertEquals(1, count("MBI", "session_start "));
        assertTrue(logs("AppEventsLogger").get(0).contains("fpid=" + fpid));
        assertEquals(1, count("FirebaseAnalytics", "event login client_uuid=" + user.getClientId()));
        assertTrue(TestSupport.unity().contains("PZSDKCallback.PushDeviceTokenCallback: fcm-token\n"));
        assertTrue(adjustEvent("login1").contains("\"client_uuid\":\"" + user.getClientId() + "\""));

        PZFirebaseMessagingService.deviceToken = "";
        Analyze.traceLogin(activity);
        // Splitting on the marker gives n+1 pieces for n occurrences; 2 pieces minus 1 means the
        // callback was sent once, so the second traceLogin with an empty token added none.
        assertEquals(1, TestSupport.unity().split("PushDeviceTokenCallback").length - 1);
    }

    @Test
    public void newUser() {
        Analyze.traceNewUser(activity);
        assertEquals(1, count("MBI", "new_user "));
    }

    @Test
    public void paymentStartAndPayment() throws Exception {
        Analyze.tracePaymentStart();
        assertEquals(1, count("AppsFlyer", "af_initiated_checkout "));
        adjustEvent("paysta");

        // Price 0.99 in USD with transaction t1 and product gems; every backend below must log
        // these same values.
        Analyze.tracePayment(activity, new PZOrder(null, null, null, "o1", "gems", "Gems", null, 0.99f, "USD", "t1"));
        String mbi = logs("MBI").get(0);
        assertTrue(mbi, mbi.startsWith("payment {\"currency\":\"USD\",\"price\":0.99"));
        assertTrue(mbi.contains("\"transaction_id\":\"t1\",\"payment_processor\":\"googleplay\",\"iap_product_id\":\"gems\""));
        assertEquals(1, count("FirebaseAnalytics", "event payment currency=USD revenue=0.99 transactionId=t1"));
        assertEquals(1, count("AppEventsLogger", "fb-app fb_mobile_purchase _valueToSum=0.99 fb_currency=USD transactionId=t1"));
        assertTrue(logs("AppsFlyer").get(1).contains("\"af_revenue\":0.99"));
        String adjust = adjustEvent("payed1");
        // Adjust prints revenue with five decimals, 0.99000, and uses the transaction id as the
        // deduplication id.
        assertTrue(adjust.contains("revenue          0.99000"));
        assertTrue(adjust.contains("deduplication_id t1"));
    }

    @Test
    public void purchaseDetailAndApiEventsReachRUMCallback() throws Exception {
        // A null order id appears as an empty "order_id" in the RUMCallback JSON sent to Unity.
        Analyze.tracePurchaseDetail("cancel", "user", null);
        assertTrue(TestSupport.unity().contains("RUMCallback: {\"ev\":\"purchasing\""));
        assertTrue(TestSupport.unity().contains("\"order_id\":\"\""));

        PZRUMHelper.getInstance().traceAPIRequestCostTime("https://api", "500", "1", "fail", "20");
        Map<String, Object> data = new HashMap<>();
        data.put("step", "paid");
        PZRUMHelper.getInstance().traceAPIRequestCallback(data);
        String unity = TestSupport.unity();
        assertTrue(unity.contains("\"http_status\":\"500\""));
        assertTrue(unity.contains("RUMCallback: {\"ev\":\"callback\""));
        assertTrue(unity.contains("\"step\":\"paid\""));
    }

    @Test
    public void adjustAttributionIsEmptyUntilKnown() {
        assertEquals("{}", PZAdjustHelper.getAdjustAttribution());
    }

    @Test
    public void firebaseUserEventsAndCrashes() throws Exception {
        PZFirebaseHelper firebase = PZFirebaseHelper.getInstance(activity);
        firebase.setUserId("u1");
        Map<String, Object> properties = new HashMap<>();
        properties.put("level", 3);
        firebase.setUserProperties(properties);
        firebase.setSessionTimeoutDuration(1800);
        firebase.traceEvent("shop", null);
        // The list must match exactly and in call order; traceEvent with null parameters logs only
        // the event name.
        assertEquals(List.of("user id u1", "user property level=3", "session timeout 1800", "event shop"),
                logs("FirebaseAnalytics"));

        firebase.recordException("Boom", "boom", "[{\"class\":\"a.B\",\"method\":\"run\",\"file\":\"B.java\",\"line\":7},"
                + "{\"class\":\"java.lang.reflect.Method\",\"method\":\"invoke\",\"line\":-2}]");
        // A stack that is not JSON still yields a recorded exception, so the two calls leave two
        // FirebaseCrashlytics entries.
        firebase.recordException("Boom", "bad", "not json");
        List<ShadowLog.LogItem> crashes = ShadowLog.getLogsForTag("FirebaseCrashlytics");
        assertEquals(2, crashes.size());
        StackTraceElement[] stack = crashes.get(1).throwable.getStackTrace();
        assertEquals("boom", crashes.get(1).throwable.getMessage());
        // Each frame is built from class, method, file and line, giving a.B.run(B.java:7). The
        // frame with line -2 counts as native, since StackTraceElement treats -2 that way.
        assertEquals("a.B.run(B.java:7)", stack[0].toString());
        assertTrue(stack[1].isNativeMethod());

        Map<String, Object> keys = new HashMap<>();
        keys.put("s", "x");
        keys.put("b", true);
        keys.put("i", 1);
        keys.put("f", 1.5f);
        keys.put("d", 2.5);
        keys.put("l", 3L);
        keys.put("list", new ArrayList<>());
        // Six of the seven values are logged with their type name; the list is left out. subList
        // starts at 2 to skip the two exception entries above.
        firebase.setCrashCustomKey(keys);
        List<String> crashKeys = logs("FirebaseCrashlytics").subList(2, logs("FirebaseCrashlytics").size());
        assertEquals(6, crashKeys.size());
        assertTrue(crashKeys.containsAll(List.of("key s=x (String)", "key b=true (Boolean)", "key i=1 (Integer)",
                "key f=1.5 (Float)", "key d=2.5 (Double)", "key l=3 (Long)")));
        assertFalse(crashKeys.toString().contains("list"));
    }
}
