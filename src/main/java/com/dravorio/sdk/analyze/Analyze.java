/*
 * Static entry points that report app events (first launch, tutorial completion, login, new user,
 * payment start, payment) to every analytics integration available at runtime. Adjust, AppsFlyer
 * and the MBI analytics SDK are each used only when their helper class can be loaded, Facebook
 * only when a Facebook app id is configured, and Firebase on every call that reaches it. The
 * first-launch event is guarded by a flag in shared preferences so it is sent once per install.
 * Purchase-detail tracing is passed straight to the RUM helper.
 */
package com.dravorio.sdk.analyze;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.dravorio.sdk.account.PZAccount;
import com.dravorio.sdk.adjust.PZAdjustHelper;
import com.dravorio.sdk.appsflyer.PZAppsflyerHelper;
import com.dravorio.sdk.data.PZAppData;
import com.dravorio.sdk.facebook.PZFacebookHelper;
import com.dravorio.sdk.fcm.FcmUtils;
import com.dravorio.sdk.fcm.PZFirebaseMessagingService;
import com.dravorio.sdk.mbi.PZAnalyticsSDK;
import com.dravorio.sdk.payment.PZOrder;
import com.dravorio.sdk.utils.Logger;
import com.dravorio.sdk.utils.PZChannelConfig;
import com.dravorio.sdk.utils.PZDevice;

import org.json.JSONObject;

public class Analyze {

    /**
     * Preference file and key that hold the first-launch flag; the key string also doubles as the
     * AppsFlyer, Facebook and Firebase event name.
     */
    private static final String EVENT_PREFS = "event_prefs";
    private static final String EVENT_KEY = "first_launch";

    public static void traceLaunch(Context context) {
        // The flag defaults to true, so a fresh install (or cleared app data) counts as the first
        // launch.
        if (context.getSharedPreferences(EVENT_PREFS, Context.MODE_PRIVATE).getBoolean(EVENT_KEY, true)) {
            if (isSupportAdjust()) {
                PZAdjustHelper.traceEvent(PZChannelConfig.getInstance().getFirstLaunchEventToken_ADJ(), PZAccount.getInstance().getCurrentUserInfo(), null);
            }

            if (isSupportAppsflyer()) {
                PZAppsflyerHelper.traceEvent(EVENT_KEY, null);
                PZAppsflyerHelper.traceInstall();
            }

            if (!TextUtils.isEmpty(PZChannelConfig.getInstance().getFacebook_app_id())) {
                PZFacebookHelper.getInstance().traceEvent(EVENT_KEY, null);
            }
            PZFirebaseHelper.getInstance(context).traceEvent(EVENT_KEY, null);
            // The flag is cleared only after every integration has been called; apply() writes
            // asynchronously, so a process kill right after this can let the launch event be sent
            // again next start.
            context.getSharedPreferences(EVENT_PREFS, Context.MODE_PRIVATE).edit().putBoolean(EVENT_KEY, false).apply();
        } else {
            Logger.i("Not first launch, only post rum event.");
        }
    }

    public static void traceCompleteTutorial(Context context) {
        if (isSupportAdjust()) {
            PZAdjustHelper.traceEvent(PZChannelConfig.getInstance().getCompleteTutorialEventToken_ADJ(), PZAccount.getInstance().getCurrentUserInfo(), null);
        }

        if (isSupportAppsflyer()) {
            PZAppsflyerHelper.traceCompleteTutorial();
        }

        if (!TextUtils.isEmpty(PZChannelConfig.getInstance().getFacebook_app_id())) {
            PZFacebookHelper.getInstance().traceEvent("fb_mobile_tutorial_completion", null);
        }

        PZFirebaseHelper.getInstance(context).traceEvent("complete_tutorial", null);
    }

    public static void traceLogin(Context context) {
        // The current user is stored in app data before any integration reads it, so the events
        // below are tied to the logged-in account.
        PZAppData.setUserInfo(PZAccount.getInstance().getCurrentUserInfo());
        if (isSupportAdjust()) {
            // Adjust attaches session callback parameters to later events and sessions, so adding
            // them before the login event lets that event carry the client uuid and fpid too.
            Adjust.addSessionCallbackParameter("client_uuid", PZAccount.getInstance().getCurrentUserInfo().getClientId());
            Adjust.addSessionCallbackParameter("fpid", PZAccount.getInstance().getCurrentUserInfo().getUserId());
            PZAdjustHelper.traceEvent(PZChannelConfig.getInstance().getLoginEventToken_ADJ(), PZAccount.getInstance().getCurrentUserInfo(), null);
        }
        if (isSupportAppsflyer()) {
            PZAppsflyerHelper.traceLogin(PZAccount.getInstance().getCurrentUserInfo());
            PZAppsflyerHelper.traceSession(PZAccount.getInstance().getCurrentUserInfo());
        }
        if (isMBISupport()) {
            // Marks the end of the launch phase and opens a session in the MBI SDK now that a user
            // is known.
            PZAnalyticsSDK.trackLaunchEnd();
            PZAnalyticsSDK.trackSessionStart();
        }

        // One bundle carrying device install id, fpid and client uuid is shared by the Facebook
        // and Firebase login events.
        Bundle bundle = new Bundle();
        bundle.putString("device_id", PZDevice.getDeviceInstallId(context));
        bundle.putString("fpid", PZAccount.getInstance().getCurrentUserInfo().getUserId());
        bundle.putString("client_uuid", PZAccount.getInstance().getCurrentUserInfo().getClientId());

        if (!TextUtils.isEmpty(PZChannelConfig.getInstance().getFacebook_app_id())) {
            PZFacebookHelper.getInstance().traceEvent("login", bundle);
        }

        PZFirebaseHelper.getInstance(context).traceEvent("login", bundle);
        // The current FCM device token is re-sent after login so the server can link it to the new
        // user.
        FcmUtils.pushDeviceTokenTOServer(PZFirebaseMessagingService.deviceToken);
    }

    public static void traceNewUser(Context context) {
        if (isMBISupport()) {
            PZAnalyticsSDK.track("new_user");
        }
    }

    public static void tracePaymentStart() {

        if (isSupportAppsflyer()) {
            PZAppsflyerHelper.tracePaymentStart();
        }

        if (isSupportAdjust()) {
            // This Adjust overload takes a fourth argument, passed null here and the order in
            // tracePayment.
            PZAdjustHelper.traceEvent(PZChannelConfig.getInstance().getPaymentStartToken(), PZAccount.getInstance().getCurrentUserInfo(), null, null);
        }
    }

    public static void tracePayment(Context context, PZOrder order) {
        if (isMBISupport()) {
            // MBI gets a separate JSON payment payload built by trackPZPayEvent rather than the
            // shared bundle.
            trackPZPayEvent(order);
        }
        if (isSupportAdjust()) {
            PZAdjustHelper.traceEvent(PZChannelConfig.getInstance().getPaymentEventToken(), PZAccount.getInstance().getCurrentUserInfo(), null, order);
        }

        if (isSupportAppsflyer()) {
            PZAppsflyerHelper.tracePayment(order);
        }

        Bundle bundle = new Bundle();
        bundle.putString("transactionId", order.getTransactionId());

        // Facebook receives amount and currency as arguments and the bundle holding only the
        // transaction id, because revenue and currency are added after this call.
        if (!TextUtils.isEmpty(PZChannelConfig.getInstance().getFacebook_app_id())) {
            PZFacebookHelper.getInstance().tracePurchase(order.getAmount(), order.getCurrency(), bundle);
        }

        bundle.putFloat("revenue", order.getAmount());
        bundle.putString("currency", order.getCurrency());

        // Firebase's payment event gets all three keys: transactionId, revenue and currency.
        PZFirebaseHelper.getInstance(context).traceEvent("payment", bundle);
    }

    /**
     * Builds the MBI payment JSON from the order; any exception from building or sending is caught
     * and printed, so a failure here never stops the Adjust, AppsFlyer, Facebook or Firebase
     * reporting in tracePayment.
     */
    private static void trackPZPayEvent(PZOrder order) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("currency", order.getCurrency());
            jsonObject.put("price", order.getAmount());
            jsonObject.put("transaction_id", order.getTransactionId());
            jsonObject.put("payment_processor", "googleplay");
            jsonObject.put("iap_product_id", order.getProductId());
            jsonObject.put("iap_product_name", order.getProductName());
            jsonObject.put("iap_product_type", "");

            PZAnalyticsSDK.trackPayment(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void tracePurchaseDetail(String action, String reason, String orderInfo) {
        // Forwarded unchanged; the RUM helper fills a null order id with an empty string.
        PZRUMHelper.getInstance().tracePurchaseDetail(action, reason, orderInfo);
    }

    /**
     * Probes for the MBI SDK by class name; each call repeats the lookup and logs a warning every
     * time the class is absent.
     */
    public static boolean isMBISupport() {
        try {
            Class.forName("com.dravorio.sdk.mbi.PZAnalyticsSDK");
            return true;
        } catch (ClassNotFoundException e) {
            Logger.w("Not find PZAnalyticsSDK class, so not support mbi plugin !");
            return false;
        }
    }

    /**
     * Same class-name probe for the Adjust helper; callers check it before each Adjust call, so
     * missing Adjust only skips that integration.
     */
    public static boolean isSupportAdjust() {
        try {
            Class.forName("com.dravorio.sdk.adjust.PZAdjustHelper");
            return true;
        } catch (ClassNotFoundException e) {
            Logger.w("Not find PZAdjustHelper class, so not support adjust plugin !");
            return false;
        }
    }

    /**
     * Same class-name probe for the AppsFlyer helper.
     */
    public static boolean isSupportAppsflyer() {
        try {
            Class.forName("com.dravorio.sdk.appsflyer.PZAppsflyerHelper");
            return true;
        } catch (ClassNotFoundException e) {
            Logger.w("Not find PZAppsflyerHelper class, so not support appsflyer plugin !");
            return false;
        }
    }
}
