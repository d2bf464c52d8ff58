/*
 * Bridges Unity script calls to the native SDK. init loads the JSON channel config and starts app
 * data, Adjust, AppsFlyer, RUM, FCM forwarding and the account service. The other methods forward
 * to the PZAccount singleton. Results go back through fields inherited from UnityMessage:
 * mSDKListener, mHistoryOrdersListener and rumHandleEvent. init must come before the account
 * calls, since PZAccount.init is only called there.
 */
package com.dravorio.sdk.unity;

import android.app.Activity;
import android.app.Application;

import com.dravorio.sdk.account.AccountConfig;
import com.dravorio.sdk.account.AccountListener;
import com.dravorio.sdk.account.IGlobalAccount;
import com.dravorio.sdk.account.PZAccount;
import com.dravorio.sdk.account.PZUserInfo;
import com.dravorio.sdk.adjust.PZAdjustHelper;
import com.dravorio.sdk.analyze.PZRUMHelper;
import com.dravorio.sdk.appsflyer.PZAppsflyerHelper;
import com.dravorio.sdk.data.PZAppData;
import com.dravorio.sdk.fcm.FcmUtils;
import com.dravorio.sdk.unity.base.UnityMessage;
import com.dravorio.sdk.utils.PZChannelConfig;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;

/**
 * What Unity's scripts call. Every call acts on UnityPlayer.currentActivity, and every result
 * reaches Unity through UnityMessage's listeners. Analytics needs no wrapper: the scripts call
 * Analyze and the helpers directly.
 */
public class PZUnitySDK extends UnityMessage implements IGlobalAccount {

    /**
     * Sets the SDK going with the game's JSON channel config; the end of init reaches
     * PassportInitCallback.
     */
    public void init(String config) throws JSONException {
        // currentActivity must be set. When it is null, getApplication throws before anything is
        // set up.
        Activity activity = UnityPlayer.currentActivity;
        Application application = activity.getApplication();
        PZChannelConfig channelConfig = PZChannelConfig.getInstance();
        // Parsed first because every later step reads from it. Bad JSON throws JSONException here,
        // and the rest of init does not run.
        channelConfig.load(config);

        PZAppData.onApplicationCreate(application);
        // The app id and channel come from the config just loaded, and the SDK version comes from
        // PZAccount.
        PZAppData.initData(channelConfig.getAppId(), PZAccount.getInstance().getSdkVersion(), channelConfig.getChannel());
        PZAdjustHelper.onAppCreate(application, channelConfig.getAdjustAppToken(), channelConfig.isDebug());
        PZAppsflyerHelper.onAppCreate(application, channelConfig.getAppsflyerDevKey());
        PZRUMHelper.getInstance().setRUMHandleEvent(rumHandleEvent);
        // Push tokens and account results share mSDKListener, so Unity hears both on one listener.
        FcmUtils.setSDKListener(mSDKListener);
        PZAccount.getInstance().init(activity, new AccountConfig(channelConfig.isDebug(), channelConfig.isNeedFriends()),
                mSDKListener);
        // Reported right after PZAccount.init returns. Success here means only that the calls
        // above did not throw.
        mSDKListener.onSDKInitFinish(0, "success");
    }

    public void login(int type) {
        // The one-argument form answers through mSDKListener. The override below lets a caller
        // supply its own listener.
        login(type, mSDKListener);
    }

    @Override
    public void login(int type, AccountListener listener) {
        PZAccount.getInstance().login(UnityPlayer.currentActivity, type, listener);
    }

    /**
     * Logs in with a device uid the caller supplies, through PZAccount's two-argument login.
     */
    public void deviceLogin(String deviceUid) {
        PZAccount.getInstance().login(UnityPlayer.currentActivity, deviceUid);
    }

    @Override
    public void switchAccount(int type, boolean newUserInfo) {
        PZAccount.getInstance().switchAccount(UnityPlayer.currentActivity, type, newUserInfo);
    }

    @Override
    public void bindAccount(int accountType, boolean isForce) {
        PZAccount.getInstance().bindAccount(UnityPlayer.currentActivity, accountType, isForce);
    }

    @Override
    public void updateBind(int type) {
        PZAccount.getInstance().updateBind(UnityPlayer.currentActivity, type);
    }

    @Deprecated
    @Override
    public void unbindAccount(int accountType) {
        PZAccount.getInstance().unbindAccount(UnityPlayer.currentActivity, accountType);
    }

    @Override
    public void resetAccount() {
        PZAccount.getInstance().resetAccount(UnityPlayer.currentActivity);
    }

    @Override
    public void resetAccount(String gameData) {
        PZAccount.getInstance().resetAccount(UnityPlayer.currentActivity, gameData);
    }

    /**
     * The query methods return PZAccount's answer directly instead of through a listener.
     */
    @Override
    public boolean isBound(int accountType) {
        return PZAccount.getInstance().isBound(accountType);
    }

    public boolean isLogin() {
        return PZAccount.getInstance().isLogin();
    }

    @Override
    public PZUserInfo getCurrentUserInfo() {
        return PZAccount.getInstance().getCurrentUserInfo();
    }

    @Override
    public PZUserInfo getOfflineUser() {
        return PZAccount.getInstance().getOfflineUser(UnityPlayer.currentActivity);
    }

    /**
     * page is passed through as given, and the orders reach Unity through mHistoryOrdersListener.
     */
    public void historyOrders(int page) {
        PZAccount.getInstance().historyOrders(UnityPlayer.currentActivity, page, mHistoryOrdersListener);
    }

    /**
     * The email calls pass their fields on unchanged and answer through mSDKListener.
     */
    public void emailRegister(String email, String password, String confirmPassword) {
        PZAccount.getInstance().emailRegister(UnityPlayer.currentActivity, email, password, confirmPassword, mSDKListener);
    }

    public void emailLogin(String email, String password, boolean isFirstLogin) {
        PZAccount.getInstance().emailLogin(UnityPlayer.currentActivity, email, password, isFirstLogin, mSDKListener);
    }

    public void emailBind(String email, String password, String code) {
        PZAccount.getInstance().emailBind(UnityPlayer.currentActivity, email, password, code, mSDKListener);
    }
}
