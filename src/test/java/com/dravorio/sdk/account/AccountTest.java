/*
 * Drives PZAccount against the PassportServer that TestSupport starts: guest, device, email and
 * Facebook logins, switching, binding and unbinding, resets, offline behaviour and paged order
 * history. Calls that take a listener answer it; the others answer the listener given to init,
 * which setUp replaces before each test. Because the SDK and server are shared across tests, each
 * test creates the users it checks and compares their ids rather than fixed values.
 */
package com.dravorio.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dravorio.sdk.TestSupport;
import com.dravorio.sdk.payment.PZOrder;
import com.dravorio.sdk.unity.PZUnityPlayerActivity;
import com.facebook.FacebookActivity;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Passport accounts through PZAccount, against the passport stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private PZUnityPlayerActivity activity;
    private TestSupport.Result result;

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.start();
        listen();
    }

    /**
     * Calls that answer the listener given to init get a fresh one, the way the start hands it.
     */
    private TestSupport.Result listen() {
        result = new TestSupport.Result();
        // From here on, switch, bind, unbind, reset and login by device string answer this Result.
        // Calls that take their own Result answer that one instead.
        PZAccount.getInstance().init(activity, new AccountConfig(true, true), result);
        return result;
    }

    private PZUserInfo guest() throws Exception {
        TestSupport.Result guest = new TestSupport.Result();
        // Login type 1 with its own listener; the helper asserts code 0 and returns the user, so
        // any failure stops the calling test here.
        PZAccount.getInstance().login(activity, 1, guest);
        assertEquals(0, guest.await().code);
        return guest.user;
    }

    private PZUserInfo bindFacebook(String id, String name) throws Exception {
        // deviceAccount sets the account the Facebook sign-in screen returns. bindAccount with
        // type 10 starts that screen, signIn plays it out, and the answer reaches the init
        // listener as "bind".
        FacebookActivity.deviceAccount = new JSONObject().put("id", id).put("name", name);
        PZAccount.getInstance().bindAccount(activity, 10, false);
        TestSupport.signIn(activity);
        assertEquals("bind", result.await().call);
        assertEquals(0, result.code);
        return result.user;
    }

    @Test
    public void guestLoginMakesAndKeepsTheDeviceUser() throws Exception {
        PZUserInfo user = guest();
        assertTrue(user.isNew());
        assertTrue(PZAccount.getInstance().isLogin());
        assertEquals(user.getUserId(), PZAccount.getInstance().getCurrentUserInfo().getUserId());
        assertEquals(user.getSessionKey(), PZAccount.getInstance().getOfflineUser(activity).getSessionKey());
        // The login type is kept in the account preferences; after a type 1 login it reads 1, with
        // -1 meaning nothing was stored.
        assertEquals(1, activity.getSharedPreferences(Constants.PZ_ACCOUNT_PREFS, Context.MODE_PRIVATE)
                .getInt(Constants.PZ_ACCOUNT_TYPE, -1));
        assertEquals("2.6.7", PZAccount.getInstance().getSdkVersion());

        // A second type 1 login on the same device returns the same user id, now with isNew false.
        PZUserInfo again = guest();
        assertEquals(user.getUserId(), again.getUserId());
        assertFalse(again.isNew());
    }

    @Test
    public void sessionKeyLoginFallsBackToGuestThenUsesTheKeptKey() throws Exception {
        TestSupport.Result first = new TestSupport.Result();
        PZAccount.getInstance().login(activity, 0, first);
        assertEquals(0, first.await().code);

        TestSupport.Result second = new TestSupport.Result();
        // The second type 0 login reports login type 1 and the first login's user id.
        PZAccount.getInstance().login(activity, 0, second);
        assertEquals(0, second.await().code);
        assertEquals(first.user.getUserId(), second.user.getUserId());
        assertEquals(1, second.user.getLoginType());
    }

    @Test
    public void deviceLoginAnswersTheInitListener() throws Exception {
        // Login by device string has no listener parameter, so the answer is awaited on the init
        // listener.
        PZAccount.getInstance().login(activity, "device-4");
        PZUserInfo user = result.await().user;
        assertTrue(user.isNew());

        // Cleared so that await waits for the second login's answer instead of returning the first
        // one again.
        result.call = null;
        PZAccount.getInstance().login(activity, "device-4");
        assertEquals(user.getUserId(), result.await().user.getUserId());
    }

    @Test
    public void offlineLoginUsesTheKeptUserAndLogsInAgainWhenOnline() throws Exception {
        PZUserInfo user = guest();
        TestSupport.setNetwork(activity, false);
        TestSupport.Result offline = new TestSupport.Result();
        // No await is used: with the network off the answer has already arrived when login
        // returns, with code 0, the message "Offline login" and the user kept from guest().
        PZAccount.getInstance().login(activity, 10, offline);
        assertEquals(0, offline.code);
        assertEquals("Offline login", offline.msg);
        assertEquals(user.getUserId(), offline.user.getUserId());

        offline.call = null;
        TestSupport.setNetwork(activity, true);
        // Calling the static listener directly plays out the network coming back. The same offline
        // Result then gets a second answer, this time "success".
        AccountRequest.mOnNetStateChangeListener.onNetStateChange(true);
        assertEquals(0, offline.await().code);
        assertEquals("success", offline.msg);
    }

    @Test
    public void offlineCallsAnswer10000() throws Exception {
        // With no network, each of the three calls answers 10000 before returning, so no await is
        // needed.
        TestSupport.setNetwork(activity, false);
        TestSupport.Result login = new TestSupport.Result();
        PZAccount.getInstance().login(activity, 13, login);
        assertEquals(10000, login.code);
        PZAccount.getInstance().switchAccount(activity, 10, true);
        assertEquals("switch", result.call);
        assertEquals(10000, result.code);
        PZAccount.getInstance().bindAccount(activity, 15, true);
        assertEquals("bind", result.call);
        assertEquals(10000, result.code);
    }

    @Test
    public void switchAccountSignsInAndAnswersThatUser() throws Exception {
        guest();
        FacebookActivity.deviceAccount = new JSONObject().put("id", "fb-switch").put("name", "Sam");
        // Switching with type 10 takes the user from the Facebook account returned by the screen,
        // reports login type 10 and makes that user current.
        PZAccount.getInstance().switchAccount(activity, 10, false);
        TestSupport.signIn(activity);
        assertEquals("switch", result.await().call);
        assertEquals(0, result.code);
        assertEquals("fb-switch", result.user.getFacebookSocialData().getId());
        assertEquals(10, result.user.getLoginType());
        assertEquals(result.user.getUserId(), PZAccount.getInstance().getCurrentUserInfo().getUserId());
    }

    @Test
    public void bindUpdateAndUnbindFacebook() throws Exception {
        PZUserInfo user = guest();
        assertFalse(PZAccount.getInstance().isBound(10));
        PZUserInfo bound = bindFacebook("fb-bind", "Ann");
        assertEquals(user.getUserId(), bound.getUserId());
        assertEquals("Ann", bound.getFacebookSocialData().getName());
        assertTrue(PZAccount.getInstance().isBound(10));

        // Only the name changes. updateBind then reports the new name without the test playing out
        // any sign-in screen.
        FacebookActivity.deviceAccount.put("name", "Anna");
        result.call = null;
        PZAccount.getInstance().updateBind(activity, 10);
        assertEquals("Anna", result.await().user.getFacebookSocialData().getName());

        result.call = null;
        PZAccount.getInstance().unbindAccount(activity, 10);
        TestSupport.signIn(activity);
        assertEquals("unbind", result.await().call);
        assertEquals(0, result.code);
        assertNull(result.user.getFacebookSocialData());
        assertFalse(PZAccount.getInstance().isBound(10));

        // A second unbind of an account that is no longer bound answers 20016 right away, without
        // a sign-in screen.
        PZAccount.getInstance().unbindAccount(activity, 10);
        assertEquals(20016, result.code);
    }

    @Test
    public void bindOfAnAccountBoundToAnotherUserIsRefused() throws Exception {
        guest();
        bindFacebook("fb-taken", "Tom");
        result.call = null;
        // Logging in with another device string gives a different user. Binding the Facebook
        // account already bound to the first user is then refused with 20003.
        PZAccount.getInstance().login(activity, "device-other");
        result.await().call = null;
        PZAccount.getInstance().bindAccount(activity, 10, true);
        assertEquals(20003, result.await().code);
    }

    @Test
    public void resetGivesTheDeviceAFreshUser() throws Exception {
        PZUserInfo user = guest();
        // Reset answers "reset" with a new, isNew user for this device.
        PZAccount.getInstance().resetAccount(activity);
        PZUserInfo reset = result.await().user;
        assertEquals("reset", result.call);
        assertNotEquals(user.getUserId(), reset.getUserId());
        assertTrue(reset.isNew());

        result.call = null;
        // A reset with a JSON string also yields yet another user, and a following type 1 login
        // returns that reset user, so the device now maps to it.
        PZAccount.getInstance().resetAccount(activity, "{\"level\":3}");
        assertNotEquals(reset.getUserId(), result.await().user.getUserId());
        assertEquals(result.user.getUserId(), guest().getUserId());
    }

    @Test
    public void historyOrdersArePagedForTheUser() throws Exception {
        PZUserInfo user = guest();
        // One order belongs to another fpid and 12 to this user, o0 to o11. Page 2 holds two
        // orders and starts at o10, which fits ten per page. If the foreign order were counted,
        // page 2 would hold three.
        JSONArray orders = new JSONArray().put(new JSONObject().put("fpid", "other").put("orderId", "x"));
        for (int i = 0; i < 12; i++) {
            orders.put(new JSONObject().put("fpid", user.getUserId()).put("orderId", "o" + i).put("amount", 1.5)
                    .put("currency", "USD"));
        }
        // Written after guest() so the user id is known; this replaces whatever an earlier test
        // left in the file the server reads.
        Files.write(TestSupport.orders.toPath(), orders.toString().getBytes());

        List<PZOrder> page = new ArrayList<>();
        // The callback may run off the test thread, so the test waits until the page list is
        // filled.
        PZAccount.getInstance().historyOrders(activity, 2, (code, message, list) -> page.addAll(list));
        TestSupport.await(() -> !page.isEmpty());
        assertEquals(2, page.size());
        assertEquals("o10", page.get(0).getOrderId());
        assertEquals(1.5f, page.get(0).getAmount(), 0);
    }

    @Test
    public void emailRegisterLoginAndBind() throws Exception {
        TestSupport.Result register = new TestSupport.Result();
        PZAccount.getInstance().emailRegister(activity, "a@example.com", "pw1", "pw1", register);
        assertEquals(0, register.await().code);
        assertEquals("a@example.com", register.user.getEmailSocialData().getEmail());

        TestSupport.Result login = new TestSupport.Result();
        // Logging in with the registered address and password returns the registered user, marks
        // it current and, in this test, reports isNew true.
        PZAccount.getInstance().emailLogin(activity, "a@example.com", "pw1", true, login);
        assertEquals(register.user.getUserId(), login.await().user.getUserId());
        assertTrue(login.user.isNew());
        assertEquals(login.user.getUserId(), PZAccount.getInstance().getCurrentUserInfo().getUserId());

        PZUserInfo user = guest();
        TestSupport.Result bind = new TestSupport.Result();
        // After a guest login, emailBind attaches the address to that guest user; the email social
        // data's id is the address itself.
        PZAccount.getInstance().emailBind(activity, "b@example.com", "pw2", "pw2", bind);
        assertEquals(user.getUserId(), bind.await().user.getUserId());
        assertEquals("b@example.com", bind.user.getEmailSocialData().getId());
    }

    @Test
    public void emailPassportRefusals() throws Exception {
        TestSupport.Result register = new TestSupport.Result();
        PZAccount.getInstance().emailRegister(activity, "c@example.com", "pw", "other", register);
        // Mismatched password and confirmation answer 20006.
        assertEquals(20006, register.await().code);

        register = new TestSupport.Result();
        PZAccount.getInstance().emailRegister(activity, "c@example.com", "pw", "pw", register);
        register.await();
        register = new TestSupport.Result();
        PZAccount.getInstance().emailRegister(activity, "c@example.com", "pw", "pw", register);
        // The previous registration of this address succeeded, so registering it again answers
        // 20004.
        assertEquals(20004, register.await().code);

        TestSupport.Result login = new TestSupport.Result();
        PZAccount.getInstance().emailLogin(activity, "c@example.com", "wrong", false, login);
        // A wrong password answers 20005 with no user.
        assertEquals(20005, login.await().code);
        assertNull(login.user);
    }
}
