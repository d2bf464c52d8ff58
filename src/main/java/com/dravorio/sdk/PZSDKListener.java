/*
 * One abstract class for the game to extend, so that SDK results (init, push token, notification,
 * deep link, logout, exit, products and payments) arrive through the same object as the account
 * callbacks inherited from GlobalAccountAdapter. Every method declared here is abstract, so a
 * subclass must implement all of them, even ones it ignores.
 */
package com.dravorio.sdk;

import com.dravorio.sdk.account.GlobalAccountAdapter;
import com.dravorio.sdk.payment.PZOrder;
import com.dravorio.sdk.payment.PZProduct;

import java.util.List;

/**
 * Every SDK result that reaches the game: the account callbacks of GlobalAccountAdapter and the
 * SDK's own.
 */
public abstract class PZSDKListener extends GlobalAccountAdapter {

    public abstract void onSDKInitFinish(int code, String message);

    public abstract void onPushDeviceToken(String token);

    public abstract void onNotificationClicked(String data);

    public abstract void onDeepLinkData(String data);

    public abstract void onLogoutFinish(int code, String message);

    public abstract void onExitFinish(int code, String message);

    public abstract void onLocalizedProducts(int code, String message, List<PZProduct> list);

    public abstract void onPurchasedFinish(PZOrder pzOrder);

    public abstract void onPayFinish(int code, String message, PZOrder pzOrder);

    public abstract void onRepairOrder(int code, String message, PZOrder pzOrder);
}
