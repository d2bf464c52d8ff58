/*
 * Singleton entry point to the account system. init stores a shared listener and, on the first
 * call only, builds a PZAccountWrapper that configures AccountProcess and the social login
 * helpers; later calls mostly forward to the AccountProcess singleton or read AccountRequest
 * state. Login, reset and switch check the initialized flag and report error 10003 to a listener
 * when init has not run, while bind, update, unbind, history and email calls forward without that
 * check. Call init before any of these, since every init call replaces the shared listener.
 */
package com.dravorio.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dravorio.sdk.Listener.OnHistoryOrdersListener;
import com.dravorio.sdk.utils.Logger;
import com.dravorio.sdk.utils.PZUtils;

/**
 * 帐号系统总入口,暴露方法,init 初始化，login 登陆入口
 */
public class PZAccount {

    /**
     * Set by the first init and never cleared; login, reset and switch refuse to run until it is
     * true.
     */
    private boolean initialized = false;

    /**
     * Receives results of silent login, reset, switch, bind, updateBind and unbind; when null,
     * those results and the not-initialized errors are dropped without notice.
     */
    private GlobalAccountListener mAccountListener = null;

    private PZAccount() {
    }

    /**
     * Holder idiom: the nested class is loaded on the first getInstance call, and JVM class
     * initialization guarantees the single instance is created once.
     */
    private static final class PZAccountHolder{
        private static PZAccount INSTANCE = new PZAccount();
    }

    public static PZAccount getInstance() {
        return PZAccountHolder.INSTANCE;
    }

    /**
     * 帐号系统初始化
     */
    public void init(Context context, AccountConfig accountConfig, GlobalAccountListener listener) {
        // Assigned before the flag check, so a repeated init swaps the listener without
        // reinitializing the wrapper.
        mAccountListener = listener;

        // The wrapper is not kept in a field; its own init registers it with BaseAppLifecycle,
        // which keeps it receiving callbacks.
        if (!initialized) {
            PZAccountWrapper wrapper = new PZAccountWrapper();
            wrapper.init(context, accountConfig);
        }
        initialized = true;
    }

    /**
     * 帐号系统登陆
     */
    public void login(Activity activity, int channelId, AccountListener listener) {
        if (initialized) {
            AccountProcess.getInstance().handleLogin(activity, channelId, listener);
        } else {
            // This overload reports to the caller's listener, not the shared one; with a null
            // listener the failure is silent.
            if (listener != null) listener.onLoginFinish(10003, "PZAccount not initialize !", null);
        }
    }

    /**
     * 静默登录
     * @param activity
     * @param deviceUid 静默登录结果 可获取
     */
    public void login(Activity activity, String deviceUid) {
        if (initialized) {
            AccountProcess.getInstance().deviceLogin(activity, deviceUid, mAccountListener);
        } else {
            if(mAccountListener != null){
                mAccountListener.onLoginFinish(10003, "PZAccount not initialize !", null);
            }
        }
    }

    /**
     * 重置账号
     */
    public void resetAccount(Activity activity) {
        if (initialized) {
            // Same as the two-argument form with an empty gameData, which repeats the initialized
            // check, so both paths report the same error.
            resetAccount(activity, "");
        } else {
            if(mAccountListener != null){
                mAccountListener.onResetFinish(10003, "PZAccount not initialize !", null);
            }
        }
    }

    /**
     * 重置账号
     */
    public void resetAccount(Activity activity, String gameData) {
        if (initialized) {
            AccountProcess.getInstance().resetAccount(activity, gameData, mAccountListener);
        } else {
            if(mAccountListener != null){
                mAccountListener.onResetFinish(10003, "PZAccount not initialize !", null);
            }
        }
    }

    /**
     * 切换账号
     *
     * @param removePendingOrders 是否移除本地未消耗订单
     */
    public void switchAccount(Activity activity, int channelId, boolean removePendingOrders) {
        if (initialized) {
            AccountProcess.getInstance().switchAccount(activity, channelId, removePendingOrders, mAccountListener);
        } else {
            if(mAccountListener != null){
                mAccountListener.onSwitchAccountFinish(10003, "PZAccount not initialize !", null);
            }
        }
    }

    /**
     * Twitter & Fackbook账号绑定
     */
    public void bindAccount(Activity activity, int accountType, boolean isForce) {
        // No initialized check here; results go to the shared listener set by init.
        AccountProcess.getInstance().bindAccount(activity, accountType, isForce, mAccountListener);
    }

    /**
     * 更新 Google 或者 Twitter 或者 Facebook 等平台的绑定信息。如果某平台已绑定，再次绑定则会更新该平台的绑定信息。
     *
     * @param type 绑定类型
     * @param activity
     */
    public void updateBind(Activity activity, int type) {

        AccountProcess.getInstance().updateBind(activity, type, mAccountListener);

    }

    /**
     * Twitter & Fackbook账号解绑。目前不建议使用。
     */
    @Deprecated
    public void unbindAccount(Activity activity, int accountType) {
        // getInstance() is this same object; unbinding is only requested when isBound confirms a
        // non-empty social id.
        if(getInstance().isBound(accountType)){
            AccountProcess.getInstance().unbindAccount(activity, accountType, mAccountListener);
        }else{
            // Any type other than 10 is logged as Twitter, including 13.
            String channel = accountType == 10 ? "Facebook" : "Twitter";
            Logger.w("Current User not bound " + channel);
            if(mAccountListener != null){
                mAccountListener.onUnbindFinish(20016 , "Current User not bound !", null);
            }
        }
    }

    /**
     * 查看是否绑定指定社交账号，未登录时返回 false
     * @param accountType 社交账号类型。@see {@link PZUserInfo}。目前支持 Facebook: 10, Google: 13, Twitter: 15
     *
     * @return true or false；true 已绑定， false 未绑定
     */
    public boolean isBound(int accountType) {
        // For each supported type, a null current user, missing social data or empty id gives
        // false. Types 15 and 13 also need their platform support flag, else break falls to false;
        // unknown types also return false.
        switch (accountType){
            case 10:
                return AccountRequest.getCurrentUserInfo() != null
                        && AccountRequest.getCurrentUserInfo().getFacebookSocialData() != null
                        && !TextUtils.isEmpty(AccountRequest.getCurrentUserInfo().getFacebookSocialData().getId());
            case 15:
                if(PZUtils.isTwitterSupported()) {
                    return AccountRequest.getCurrentUserInfo() != null
                            && AccountRequest.getCurrentUserInfo().getTwitterSocialData() != null
                            && !TextUtils.isEmpty(AccountRequest.getCurrentUserInfo().getTwitterSocialData().getId());
                }
                break;
            case 13:
                if(PZUtils.isGoogleSupported()) {
                    return AccountRequest.getCurrentUserInfo() != null
                            && AccountRequest.getCurrentUserInfo().getGoogleSocialData() != null
                            && !TextUtils.isEmpty(AccountRequest.getCurrentUserInfo().getGoogleSocialData().getId());
                }
                break;
        }
        return false;
    }

    /**
     * 获取当前账号信息，未登录时返回 null
     *
     * @return 返回 {@link PZUserInfo}
     */
    public PZUserInfo getCurrentUserInfo() {
        return AccountRequest.getCurrentUserInfo();
    }

    /**
     * 离线用户信息 (手机未通网络或接口无网络时，可根据此信息进行离线登录)
     *
     * @return 返回 {@link PZUserInfo}
     */
    public PZUserInfo getOfflineUser(Context context) {
        return AccountRequest.getOfflineUser(context);
    }

    /**
     * 是否登录状态
     */
    public boolean isLogin() {
        return AccountRequest.isLogin();
    }

    /**
     * 查询历史订单
     *
     * @param activity 当前Activity实例
     * @param page   当前页号
     */
    public void historyOrders(Activity activity,int page, OnHistoryOrdersListener ordersListener){
        AccountProcess.getInstance().historyOrders(activity, page, ordersListener);
    }

    /**
     * 注册
     *
     * @param email 用户邮箱
     * @param password 密码
     * @param confirmPassword 密码确认
     */
    public void emailRegister(Activity activity,String email,String password,String confirmPassword,AccountListener accountListener){
        // The email methods take their own listener instead of the shared one and skip the
        // initialized check.
        AccountProcess.getInstance().emailRegister(activity, email, password, confirmPassword, accountListener);
    }

    /**
     * 登录接口
     * @param email 用户邮箱
     * @param password 密码
     * @param isFirstLogin 是否一键注册成功后第一次登录
     */
    public void emailLogin(Activity activity,String email,String password,boolean isFirstLogin,GlobalAccountListener accountListener){
        AccountProcess.getInstance().emailLogin(activity, email, password, isFirstLogin, accountListener);
    }

    /**
     * 邮箱绑定接口
     * @param email 用户邮箱
     * @param password 密码
     * @param code 邮箱绑定的时候需要
     */
    public void emailBind(Activity activity, String email,String password, String code, GlobalAccountListener accountListener){
        AccountProcess.getInstance().emailBind( activity,email, password,code, accountListener);
    }

    /**
     * 获取sdk版本号
     * @return
     */
    public String getSdkVersion() {
        return "2.6.7";
    }
}
