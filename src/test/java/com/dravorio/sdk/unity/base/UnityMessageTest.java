/*
 * Calls each listener that a UnityMessage exposes directly, with a fixed user and order, and
 * checks the exact line each one sends in the capture kept by TestSupport. Nothing runs through
 * the SDK, so only the conversion to JSON and the choice of callback method are tested.
 */
package com.dravorio.sdk.unity.base;

import static org.junit.Assert.assertTrue;

import com.dravorio.sdk.TestSupport;
import com.dravorio.sdk.account.PZUserInfo;
import com.dravorio.sdk.payment.PZOrder;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each handler sends its JSON, as ConvertTools formats it, to its method on PZSDKCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityMessageTest {

    private static void assertSent(String line) {
        // The capture is the failure message, and the trailing newline ends the match at the
        // payload's end, so a longer payload cannot pass.
        assertTrue(TestSupport.unity(), TestSupport.unity().contains("PZSDKCallback." + line + "\n"));
    }

    @Test
    public void eachHandlerSendsItsJsonToItsMethod() throws Exception {
        TestSupport.captureUnity();
        UnityMessage unity = new UnityMessage();
        PZUserInfo user = new PZUserInfo(new JSONObject("{fpid:'42', client_uuid:'c1', session_key:'k', create_ts:9,"
                + " is_new:true, login_type:15, game_params:{host:'h', port:81, status:1},"
                + " socials:{'10':{id:'fb1', name:'Ann', type:'10'}, phone:{id:'555'}}}"));
        PZOrder order = new PZOrder("42", "p1", "s1", "o1", "gems", "Gems", "pl", 0.5f, "USD", "t1");

        unity.mSDKListener.onLoginFinish(0, "ok", user);
        // Keys are renamed (fpid to fpId, client_uuid to clientId, create_ts to createTime). The
        // social under '10' becomes facebook, with its type kept as the string "10". Phone becomes
        // other, with the number 15 that login_type holds. Absent fields become empty strings.
        assertSent("PassportCallback: {\"type\":0,\"result\":{\"user\":{\"facebook\":{\"openId\":\"fb1\",\"nickname\":\"Ann\","
                + "\"avatarUrl\":\"\",\"email\":\"\",\"type\":\"10\",\"token\":\"\"},\"other\":{\"openId\":\"555\","
                + "\"nickname\":\"\",\"avatarUrl\":\"\",\"email\":\"\",\"type\":15,\"token\":\"\"},\"clientId\":\"c1\","
                + "\"fpId\":\"42\",\"sessionKey\":\"k\",\"isNew\":true,\"createTime\":9,"
                + "\"gameParams\":{\"host\":\"h\",\"port\":81,\"status\":1}},\"code\":0,\"message\":\"ok\"}}");
        // With a null user the result holds only code and message.
        unity.mSDKListener.onBindFinish(21001, "no", null);
        assertSent("PassportCallback: {\"type\":3,\"result\":{\"code\":21001,\"message\":\"no\"}}");
        unity.mSDKListener.onLogoutFinish(0, "bye");
        assertSent("PassportCallback: {\"type\":4,\"result\":{\"code\":0,\"message\":\"bye\"}}");
        unity.mSDKListener.onSDKInitFinish(0, "ok");
        assertSent("PassportInitCallback: {\"code\":0,\"message\":\"ok\"}");

        unity.mSDKListener.onRepairOrder(0, "ok", order);
        // 0.5f is exact in float, so it prints as 0.5 with no rounding digits.
        assertSent("PaymentCallback: {\"type\":1,\"result\":{\"order\":{\"userId\":\"42\",\"playerId\":\"p1\",\"serverId\":\"s1\","
                + "\"orderId\":\"o1\",\"productId\":\"gems\",\"productName\":\"Gems\",\"payload\":\"pl\",\"amount\":0.5,"
                + "\"currency\":\"USD\",\"transactionId\":\"t1\"},\"code\":0,\"message\":\"ok\"}}");
        unity.mHistoryOrdersListener.onHistoryOrders(0, "ok", List.of(order));
        // A history entry keeps six order fields; userId, playerId, serverId and productName are
        // left out.
        assertSent("HistoryOrdersCallback: {\"orders\":[{\"orderId\":\"o1\",\"productId\":\"gems\",\"transactionId\":\"t1\","
                + "\"payload\":\"pl\",\"currency\":\"USD\",\"amount\":0.5}],\"code\":0,\"message\":\"ok\"}");
        unity.mSDKListener.onLocalizedProducts(1, "none", null);
        assertSent("ProductsCallback: {\"code\":1,\"message\":\"none\"}");

        unity.requestListener.requestCallback(0, "ok", "", List.of("a"));
        assertSent("RequestCallback: {\"recipients\":[\"a\"],\"code\":0,\"message\":\"ok\"}");
        unity.mHeadsetConnectListener.onHeadsetConnectState(true);
        // true arrives as the bare number 1, and the token and RUM event below pass as raw text,
        // not wrapped in JSON.
        assertSent("HeadsetCallback: 1");
        unity.mSDKListener.onPushDeviceToken("tok");
        assertSent("PushDeviceTokenCallback: tok");
        unity.rumHandleEvent.handleEvent("{\"ev\":\"x\"}");
        assertSent("RUMCallback: {\"ev\":\"x\"}");
    }
}
