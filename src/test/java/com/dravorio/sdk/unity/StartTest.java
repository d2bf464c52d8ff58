/*
 * Checks the SDK's start as Unity sees it: an account call on a fresh activity before init, then
 * TestSupport.start, then bridge calls through TestSupport.sdk. Each step is judged by the text
 * captured from messages to Unity. Calls whose answers come later are polled with
 * TestSupport.await; the others are checked at once.
 */
package com.dravorio.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.dravorio.sdk.TestSupport;
import com.dravorio.sdk.account.PZAccount;
import com.dravorio.sdk.utils.PZNetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: account calls before init answer 10003; init sets the SDK going and
 * answers PassportInitCallback; then the bridge's calls reach Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void initThenBridgeCallsReachUnity() throws Exception {
        PZUnityPlayerActivity before = Robolectric.buildActivity(PZUnityPlayerActivity.class).setup().get();
        TestSupport.Result early = new TestSupport.Result();
        PZAccount.getInstance().login(before, 1, early);
        assertEquals(10003, early.code);

        PZUnityPlayerActivity activity = TestSupport.start();
        assertTrue(TestSupport.unity().contains("PZSDKCallback.PassportInitCallback: {\"code\":0,\"message\":\"success\"}"));
        // Init registers a receiver for connectivity changes on the application.
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));

        TestSupport.sdk.bindAccount(10, true);
        // Binding before any login fails with 21001, sent as PassportCallback type 3 without
        // waiting.
        assertTrue(TestSupport.unity().contains("PassportCallback: {\"type\":3,\"result\":{\"code\":21001"));

        TestSupport.sdk.login(1);
        TestSupport.await(() -> TestSupport.unity().contains("PZSDKCallback.PassportCallback: {\"type\":0"));
        String fpid = PZAccount.getInstance().getCurrentUserInfo().getUserId();
        // The fpId sent to Unity must match the account's current user.
        assertTrue(TestSupport.unity().contains("\"fpId\":\"" + fpid + "\""));
        assertTrue(TestSupport.sdk.isLogin());

        TestSupport.sdk.historyOrders(1);
        TestSupport.await(() -> TestSupport.unity().contains("PZSDKCallback.HistoryOrdersCallback: {\"code\":0"));
    }
}
