/*
 * Lifecycle adapter that starts the account system and each configured social login provider, then
 * forwards activity results to them and tears down on destroy. Facebook is enabled by a non-empty
 * app id, Twitter and Google by their support flags; init and onActivityResult use the same
 * checks, so results reach only helpers that were initialized. The network listener registered in
 * init is removed on onDestroy.
 */
package com.dravorio.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravorio.sdk.base.ActivityLifecycleAdapter;
import com.dravorio.sdk.base.BaseAppLifecycle;
import com.dravorio.sdk.facebook.PZFacebookHelper;
import com.dravorio.sdk.google.PZGoogleHelper;
import com.dravorio.sdk.twitter.PZTwitterHelper;
import com.dravorio.sdk.utils.PZChannelConfig;
import com.dravorio.sdk.utils.PZNetUtils;
import com.dravorio.sdk.utils.PZUtils;

/**
 * 帐号系统,初始化&界面方法
 */
public class PZAccountWrapper extends ActivityLifecycleAdapter {

    /**
     * Registers this adapter first so its overrides receive activity callbacks, then configures
     * AccountProcess before any provider helper.
     */
    public void init(Context context, AccountConfig accountConfig) {
        // 帐号系统
        BaseAppLifecycle.addActivityLifecycle(this);
        AccountProcess.getInstance().initialize( accountConfig);
        // Facebook 账号系统
        if(!TextUtils.isEmpty(PZChannelConfig.getInstance().getFacebook_app_id())) {
            PZFacebookHelper.getInstance().init(context, accountConfig.isNeedFriends());
            // Avatar size is applied right after the Facebook helper is initialized with the
            // friends option.
            PZFacebookHelper.getInstance().setAvatarSize(PZChannelConfig.getInstance().getAvatarWidth(), PZChannelConfig.getInstance().getAvatarHeight());
        }
        // Twitter 账号系统
        if(PZUtils.isTwitterSupported()) {
            PZTwitterHelper.getInstance().init(context, PZChannelConfig.getInstance().getTwitterConsumerKey(), PZChannelConfig.getInstance().getTwitterConsumerSecret());
        }
        // 添加Google 登陆接口
        if (PZUtils.isGoogleSupported()){
            PZGoogleHelper.getInstance().init(context,PZChannelConfig.getInstance().getGoogleServerClientId());
        }
        // 添加网络状态监听
        PZNetUtils.NetWorkChangeReceiver.registerReceiver(context, AccountRequest.mOnNetStateChangeListener);
    }

    /**
     * Every result is passed unchanged to each enabled helper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook 回调
        if(!TextUtils.isEmpty(PZChannelConfig.getInstance().getFacebook_app_id())) {
            PZFacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        // Twitter 回调
        if(PZUtils.isTwitterSupported()) {
            PZTwitterHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        //Google 回调
        if(PZUtils.isGoogleSupported()){
            PZGoogleHelper.getInstance().onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Unregisters the network receiver with the destroyed activity and detaches this adapter.
     * PZAccount keeps its initialized flag, so a later init call does not build or register a new
     * wrapper.
     */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // 取消网络监听
        PZNetUtils.NetWorkChangeReceiver.unRegisterReceiver(activity);

        BaseAppLifecycle.removeActivityLifecycle(this);
    }
}
