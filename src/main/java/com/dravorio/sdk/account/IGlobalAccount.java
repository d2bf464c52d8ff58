package com.dravorio.sdk.account;

/**
 * Social account operations on top of IAccount. accountType uses the PZUserInfo codes;
 * getCurrentUserInfo returns null when no one is logged in, while getOfflineUser serves offline
 * login.
 */
public interface IGlobalAccount extends IAccount {

    /**
     *  Twitter & Facebook账号绑定
     *
     * @param accountType 账号类型。@see {@link PZUserInfo}。目前支持 Facebook: 10, Twitter: 15
     * @param isForce 如果已绑定其他账号，是否强制覆盖绑定
     */
    void bindAccount(int accountType, boolean isForce);

    /**
     * 重置账号
     */
    void resetAccount();

    /**
     * 重置账号
     */
    void resetAccount(String gameData);

    /**
     * Twitter & Facebook账号解绑。目前不建议使用。
     *
     * @param accountType 账号类型。@see {@link PZUserInfo}。目前支持 Facebook: 10, Twitter: 15
     */
    @Deprecated
    void unbindAccount(int accountType);


    /**
     * 查看是否绑定指定社交账号
     *
     * @param accountType 账号类型。@see {@link PZUserInfo}。目前支持 Facebook: 10, Twitter: 15
     *
     * @return true or false；true 已绑定， false 未绑定
     */
    boolean isBound(int accountType);

    /**
     * 获取当前账号信息，未登录时返回 null
     *
     * @return 返回 {@link PZUserInfo}
     */
    PZUserInfo getCurrentUserInfo();

    /**
     * 离线用户信息 (手机未通网络或接口无网络时，可根据此信息进行离线登录)
     *
     * @return 返回 {@link PZUserInfo}
     */
    PZUserInfo getOfflineUser();

    /**
     * 更新绑定接口
     * @param type 绑定类型
     */
    public void updateBind(int type);
}
