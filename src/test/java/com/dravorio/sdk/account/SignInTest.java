/*
 * Runs social login through the Facebook (type 10), Google (13) and Twitter (15) helpers, each
 * through its own sign-in screen, and checks their cancel and error codes and the unbind of a
 * different account. setUp logs every helper out and sets the account each screen returns through
 * its static deviceAccount. Most tests then call login(type), which starts the screen, plays it
 * out with TestSupport.signIn and waits for the answer.
 */
package com.dravorio.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravorio.sdk.TestSupport;
import com.dravorio.sdk.facebook.PZFacebookHelper;
import com.dravorio.sdk.google.PZGoogleHelper;
import com.dravorio.sdk.twitter.PZTwitterHelper;
import com.dravorio.sdk.unity.PZUnityPlayerActivity;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.twitter.sdk.android.core.identity.OAuthActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Social login through each helper and its sign-in screen, each platform's cancel and
 * error codes, and the unbind of another social account.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private PZUnityPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.start();
        // Logging out is needed because the SDK is shared across tests; a helper still signed in
        // from an earlier test could answer differently.
        PZFacebookHelper.getInstance().logout();
        PZGoogleHelper.getInstance().logout(activity);
        PZTwitterHelper.getInstance().logout();
        FacebookActivity.deviceAccount = new JSONObject().put("id", "fb-1").put("name", "Ann").put("email", "ann@example.com");
        SignInHubActivity.deviceAccount = new JSONObject().put("id", "g-1").put("name", "Ann").put("email", "ann@example.com");
        // The Twitter id is a number here but is read back as the string "1501".
        OAuthActivity.deviceAccount = new JSONObject().put("id", 1501).put("name", "ann");
    }

    private TestSupport.Result login(int type) throws Exception {
        TestSupport.Result result = new TestSupport.Result();
        PZAccount.getInstance().login(activity, type, result);
        TestSupport.signIn(activity);
        return result.await();
    }

    @Test
    public void socialLoginThroughEachHelper() throws Exception {
        PZUserInfo facebook = login(10).user;
        assertEquals("fb-1", facebook.getFacebookSocialData().getId());
        // The avatar URL is built from the id and from avatar_width 64 and avatar_height 48 in
        // TestSupport.CONFIG.
        assertEquals("https://graph.facebook.com/fb-1/picture?width=64&height=48", facebook.getFacebookSocialData().getAvatar());

        PZUserInfo google = login(13).user;
        assertEquals("ann@example.com", google.getGoogleSocialData().getEmail());
        assertTrue(google.isNew());
        TestSupport.Result again = new TestSupport.Result();
        // A second Google login completes without the test playing out a sign-in screen and
        // returns the same user.
        PZAccount.getInstance().login(activity, 13, again);
        assertEquals(google.getUserId(), again.await().user.getUserId());

        PZUserInfo twitter = login(15).user;
        assertEquals("1501", twitter.getTwitterSocialData().getId());
        assertEquals(15, activity.getSharedPreferences(Constants.PZ_ACCOUNT_PREFS, 0).getInt(Constants.PZ_ACCOUNT_TYPE, 0));
    }

    @Test
    public void cancelAndErrorCodesOfEachHelper() throws Exception {
        // With no account on any screen, each sign-in is cancelled: 42002 for type 10, 46002 for
        // 13, 41002 for 15.
        FacebookActivity.deviceAccount = null;
        SignInHubActivity.deviceAccount = null;
        OAuthActivity.deviceAccount = null;
        assertEquals(42002, login(10).code);
        assertEquals(46002, login(13).code);
        assertEquals(41002, login(15).code);

        int[] types = {10, 13, 15};
        int[] errors = {42001, 46001, 41001};
        for (int i = 0; i < types.length; i++) {
            // The network is on when login starts, so a sign-in screen is started rather than the
            // call answering 10000 at once. It goes off before the screen's result is handed back,
            // which gives 42001, 46001 and 41001.
            TestSupport.setNetwork(activity, true);
            TestSupport.Result result = new TestSupport.Result();
            PZAccount.getInstance().login(activity, types[i], result);
            TestSupport.setNetwork(activity, false);
            TestSupport.signIn(activity);
            assertEquals(errors[i], result.code);
        }
    }

    @Test
    public void unbindOfAnotherSocialAccountOrAFailedSignIn() throws Exception {
        TestSupport.Result result = new TestSupport.Result();
        // Registered because unbind answers the init listener, not a per-call one.
        PZAccount.getInstance().init(activity, new AccountConfig(true, true), result);
        PZAccount.getInstance().login(activity, 15, new TestSupport.Result());
        TestSupport.signIn(activity);
        TestSupport.await(() -> PZAccount.getInstance().isBound(15));

        // The account the screen returns now has id 1502, not the bound 1501, and the unbind is
        // refused with 40001.
        OAuthActivity.deviceAccount.put("id", 1502);
        PZAccount.getInstance().unbindAccount(activity, 15);
        TestSupport.signIn(activity);
        assertEquals(40001, result.code);

        PZAccount.getInstance().unbindAccount(activity, 15);
        // Going offline before the screen's result is handed back makes the unbind answer 41001.
        TestSupport.setNetwork(activity, false);
        TestSupport.signIn(activity);
        assertEquals(41001, result.code);
    }
}
