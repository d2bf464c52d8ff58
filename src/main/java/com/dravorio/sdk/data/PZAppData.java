/*
 * Holds process-wide device, app, user and player values in static fields and assembles them into
 * the attribute sets that report events carry: a JSON object from toJSON and four maps for RUM,
 * KPI, MBI and APF. onApplicationCreate must run first, because the builders read the stored
 * Application and pass it to PZDevice. initData, setUserInfo, setPlayer, setGameInfo and the other
 * setters fill in values later. Each map is built once on its first request and keeps its device
 * keys from that moment; after that, only its per-call keys are refreshed. Each getter returns the
 * same shared map every time, not a copy.
 */
package com.dravorio.sdk.data;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.dravorio.sdk.PZGameInfo;
import com.dravorio.sdk.PZPlayer;
import com.dravorio.sdk.account.PZUserInfo;
import com.dravorio.sdk.utils.PZDevice;
import com.dravorio.sdk.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app基本信息（异常上报rum事件需要上报的字段）
 */

public class PZAppData {

    private static Application application;
    private static String gaid;
    private static String imei;
    private static String androidId;
    private static String deviceType;
    public static String os;
    public static String osVersion;
    private static String timeZone;
    private static String deviceLang;
    private static String deviceId;
    public static String appVersion;
    public static String sdkVersion = "";

    private static String gameId = "";
    private static String clientId = "";
    private static String channel = "";

    private static Map<String, Object> rumAttrs;
    private static Map<String, Object> kpiAttrs;
    private static Map<String, Object> mbiAttrs;

    private static String oaId = "";

    /**
     * Caches device and app values once per process, and later getters reuse these fields instead
     * of asking PZDevice again. The exceptions are gaid and imei: toJSON re-reads them on every
     * call, and the map getters re-read them while gaid is null.
     */
    public static void onApplicationCreate(Application app) {
        application = app;

        gaid = PZDevice.getGooglePlayAdId(app);
        imei = PZDevice.getAndroidIMEI(app);
        androidId = PZDevice.getAndroidId(app);

        deviceType = PZDevice.getDeviceName();

        os = PZDevice.getOsName();
        osVersion = PZDevice.getOsVersion();

        timeZone = PZDevice.getCurrentTimeZone();
        deviceLang = PZDevice.getLanguage(Locale.getDefault());
        deviceId = PZDevice.getDeviceInstallId(app);

        appVersion = Utils.getAppVersionName(app);
    }

    /**
     * Values set here reach a map only if they are among its per-call keys or the map is built
     * afterwards. For example, sdk_version in the RUM map is fixed at its first build, while
     * app_id is rewritten on every getRUMAttrs call.
     */
    public static void initData(String appId, String sdkVer, String pkgChannel) {

        gameId = appId;
        sdkVersion = sdkVer;

        channel = pkgChannel;
    }

    public static String getUserId() {
        return fpid;
    }

    private static String lang = "";
    private static String game_version = "";
    private static String res_version = "";

    public static String playerId = "";
    public static long playerCreateTime = 0;
    public static String serverId = "";
    private static long fpid_create_ts = 0;

    private static String launchId = "";
    private static String sessionId = "";

    private static String fpid = "";

    /**
     * userInfo must not be null: unlike setPlayer and setGameInfo, this method has no null check,
     * so a null argument throws NullPointerException.
     */
    public static void setUserInfo(PZUserInfo userInfo) {

        fpid = userInfo.getUserId();

        clientId = userInfo.getClientId();
        fpid_create_ts = userInfo.getUserIdCreateTs();
    }

    public static void setMBILaunchId(String launch_id) {
        launchId = launch_id;
    }

    public static void setMBISessionId(String session_id) {
        sessionId = session_id;
    }

    public static void setPlayer(PZPlayer player) {
        // A null player is ignored, leaving the previous player's values in place.
        if (null != player) {
            playerId = player.getPlayerId();
            playerCreateTime = player.getCreateTime();
            serverId = player.getServerId();
        }
    }

    public static void setGameInfo(PZGameInfo gameSdkInfo) {

        if (null != gameSdkInfo) {
            lang = gameSdkInfo.getGameLanguage();
            game_version = gameSdkInfo.getGameVersion();
            res_version = gameSdkInfo.getResVersion();
        }
    }

    public static void setOaId(String id) {
        oaId = id;
    }

    public static void setFirInstanceId(String instanceId) {
        firInstanceId = instanceId;
    }

    public static String getFirInstanceId() {
        return firInstanceId;
    }

    /**
     * 将AppData组装成json
     */
    public static JSONObject toJSON() {

        JSONObject json = null;

        try {
            json = new JSONObject();

            // Re-reads gaid and imei on every call, so the JSON reflects an ID that became
            // available after startup. The new values are also stored in the static fields that
            // the map getters check.
            gaid = PZDevice.getGooglePlayAdId(application);
            imei = PZDevice.getAndroidIMEI(application);
            json.put("gaid", gaid == null ? "" : gaid);
            json.put("imei", imei == null ? "" : imei);

            json.put("android_id", androidId == null ? "" : androidId);

            json.put("idfa", "");
            json.put("idfv", "");

            json.put("device_type", (deviceType == null ? "" : deviceType));
            // os, launchId, sessionId, channel and oaId are put without a null check, while the
            // other text fields fall back to an empty string.
            json.put("os", os);
            json.put("launch_id", launchId);
            json.put("session_id", sessionId);

            json.put("pkg_channel", channel);

            json.put("os_version", (osVersion == null ? "" : osVersion));
            json.put("api_level", Build.VERSION.SDK_INT);
            json.put("time_zone", (timeZone == null ? "" : timeZone));

            json.put("device_lang", (deviceLang == null ? "" : deviceLang));

            json.put("device_id", deviceId == null ? "" : deviceId);

            json.put("app_version", (appVersion == null ? "" : appVersion));
            json.put("sdk_version", (sdkVersion == null ? "" : sdkVersion));

            // cts is the moment this object is built, in epoch milliseconds, so two calls give
            // different values.
            json.put("cts", System.currentTimeMillis());


            json.put("oaid", oaId);

            json.put("board", PZDevice.getBuildBoard(application));
            json.put("brand", PZDevice.getBuildBrand(application));
            json.put("cpu_abi", Build.CPU_ABI);
            json.put("device", PZDevice.getBuildDevice(application));
            json.put("manufacturer", PZDevice.getBuildManufacturer(application));
            json.put("hardware", Build.HARDWARE);
            json.put("model", PZDevice.getBuildModel(application));
            json.put("product", PZDevice.getBuildProduct(application));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public static Map<String, Object> getRUMAttrs() {
        try {
            // ConcurrentHashMap rejects null keys and values, so a null put throws
            // NullPointerException. The catch below then returns the map filled only up to that
            // key, and because the map is no longer null, later calls do not add the missing
            // build-time keys.
            if (rumAttrs == null) {
                rumAttrs = new ConcurrentHashMap<>();
                rumAttrs.put("sdk_version", sdkVersion);

                rumAttrs.put("device_id", PZDevice.getDeviceInstallId(application));

            }
            // These three keys are rewritten on every call, so user and game IDs set after the
            // first request still reach the map.
            rumAttrs.put("app_id", gameId);
            rumAttrs.put("client_uuid", clientId);
            rumAttrs.put("fpid", fpid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rumAttrs;
    }

    public static Map<String, Object> getKPIAttrs() {
        try {
            if (kpiAttrs == null) {
                kpiAttrs = new ConcurrentHashMap<>();

                kpiAttrs.put("os", os);
                kpiAttrs.put("os_version", (osVersion == null ? "" : osVersion));
                kpiAttrs.put("api_level", Build.VERSION.SDK_INT);

                kpiAttrs.put("country", PZDevice.getCountryCode(Locale.getDefault()));
                kpiAttrs.put("device_lang", (deviceLang == null ? "" : deviceLang));
                kpiAttrs.put("device_type", (deviceType == null ? "" : deviceType));
                kpiAttrs.put("pkg_channel", channel);
                kpiAttrs.put("idfa", "");
                kpiAttrs.put("idfv", "");
                kpiAttrs.put("android_id", androidId == null ? "" : androidId);

                kpiAttrs.put("device_uuid", PZDevice.getUniquePseudoID());
                kpiAttrs.put("time_zone", (timeZone == null ? "" : timeZone));
                // app_install_ts comes from getInstallTime, which records the first time this code
                // ran on the device rather than the package manager's install time.
                kpiAttrs.put("app_install_ts", getInstallTime(application));

                kpiAttrs.put("gaid", gaid == null ? "" : gaid);
                kpiAttrs.put("imei", imei == null ? "" : imei);

                kpiAttrs.put("oaid", oaId);
            }

            // While gaid is still null, each call re-queries gaid and imei and overwrites both
            // keys. Once a non-null gaid has been read, these keys stay as they are.
            if (gaid == null) {
                gaid = PZDevice.getGooglePlayAdId(application);
                imei = PZDevice.getAndroidIMEI(application);
                kpiAttrs.put("gaid", gaid == null ? "" : gaid);
                kpiAttrs.put("imei", imei == null ? "" : imei);
            }

            // The game values are rewritten on every call because setGameInfo and setUserInfo may
            // run after the map is first built.
            kpiAttrs.put("lang", lang);
            kpiAttrs.put("fpid_create_ts", fpid_create_ts);
            kpiAttrs.put("game_version", game_version);
            kpiAttrs.put("res_version", res_version);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return kpiAttrs;
    }

    private static String firInstanceId = "";

    /**
     * val must not be null: ConcurrentHashMap throws on a null value, and this method has no
     * catch. Added keys persist across getMBIAttrs calls, but a key that shares its name with a
     * per-call key is overwritten on the next call.
     */
    public static void addMBIProperty(String key, String val) {
        // Builds the map with its device keys first, so that they are set before any property.
        if (mbiAttrs == null) {
            getMBIAttrs();
        }
        mbiAttrs.put(key, val);
    }

    public static Map<String, Object> getMBIAttrs() {
        try {
            if (mbiAttrs == null) {
                mbiAttrs = new ConcurrentHashMap<>();

                mbiAttrs.put("device_id", PZDevice.getDeviceInstallId(application));
                mbiAttrs.put("app_version", appVersion == null ? "" : appVersion);
                mbiAttrs.put("sdk_version", (sdkVersion == null ? "" : sdkVersion));

                mbiAttrs.put("device_type", (deviceType == null ? "" : deviceType));
                mbiAttrs.put("os", os);
                mbiAttrs.put("os_version", (osVersion == null ? "" : osVersion));
                mbiAttrs.put("api_level", Build.VERSION.SDK_INT);
                mbiAttrs.put("country", PZDevice.getCountryCode(Locale.getDefault()));
                mbiAttrs.put("device_lang", (deviceLang == null ? "" : deviceLang));
                mbiAttrs.put("device", (deviceType == null ? "" : deviceType));
                mbiAttrs.put("idfa", "");
                mbiAttrs.put("idfv", "");
                mbiAttrs.put("android_id", androidId == null ? "" : androidId);
                mbiAttrs.put("time_zone", (timeZone == null ? "" : timeZone));

                mbiAttrs.put("app_install_ts", getInstallTime(application));

                mbiAttrs.put("gaid", gaid == null ? "" : gaid);
                mbiAttrs.put("imei", imei == null ? "" : imei);
                // The emulator and root checks are stored as 1 or 0 and are evaluated only once,
                // when the map is built.
                mbiAttrs.put("is_emulator", PZDevice.isSimulator(application) ? 1 : 0);
                mbiAttrs.put("network", Utils.getNetworkType(application));
                mbiAttrs.put("is_root", PZDevice.isRoot() ? 1 : 0);
                mbiAttrs.put("oaid", oaId);
            }

            if (gaid == null) {
                gaid = PZDevice.getGooglePlayAdId(application);
                imei = PZDevice.getAndroidIMEI(application);
                mbiAttrs.put("gaid", gaid == null ? "" : gaid);
                mbiAttrs.put("imei", imei == null ? "" : imei);
            }

            mbiAttrs.put("lang", lang);
            mbiAttrs.put("fpid_create_ts", fpid_create_ts);
            mbiAttrs.put("game_version", game_version);
            mbiAttrs.put("res_version", res_version);

            // From here down, the values are refreshed on every call: screen, memory and local
            // address are read again each time, and the player fields follow the latest setPlayer.
            mbiAttrs.put("screen_size", PZDevice.getScreenResolution(application));
            mbiAttrs.put("density", PZDevice.getScreenDensity(application));

            mbiAttrs.put("available_memory", PZDevice.getAvailableMemory(application));
            mbiAttrs.put("cpu_rate", "");
            mbiAttrs.put("ip", PZDevice.getLocalIpV4Address());

            mbiAttrs.put("game_uid", playerId);
            mbiAttrs.put("game_uid_create_ts", playerCreateTime);
            mbiAttrs.put("game_server_id", serverId);

            mbiAttrs.put("app_instance_id", firInstanceId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mbiAttrs;
    }

    private static Map<String, Object> apfBaseAttrs;

    public static Map<String, Object> getAPFBaseAttrs() {
        try {
            if (apfBaseAttrs == null) {
                apfBaseAttrs = new ConcurrentHashMap<>();
                // app_id here is the package name, not the gameId that getRUMAttrs reports, and it
                // falls back to an empty string when no Application is stored.
                apfBaseAttrs.put("app_id", (application != null ? application.getPackageName() : ""));
                apfBaseAttrs.put("app_store", "official");
                apfBaseAttrs.put("install_time", getFormatDate(getInstallTime(application), "yyyy-MM-dd HH:mm:ss"));
                apfBaseAttrs.put("platform", "android");
                // The os key carries osVersion, not os.
                apfBaseAttrs.put("os", osVersion);
                apfBaseAttrs.put("device_type", (deviceType == null ? "" : deviceType));
                apfBaseAttrs.put("device_model", PZDevice.getBuildModel(application));
                apfBaseAttrs.put("idfa", "");
                apfBaseAttrs.put("idfv", "");
                apfBaseAttrs.put("android_id", androidId == null ? "" : androidId);
                apfBaseAttrs.put("imei", imei == null ? "" : imei);
                apfBaseAttrs.put("oaid", oaId);
                apfBaseAttrs.put("app_version_name", Utils.getAppVersionName(application));
                apfBaseAttrs.put("app_instance_id", firInstanceId);
                apfBaseAttrs.put("advertising_id", gaid == null ? "" : gaid);
            }

            if (gaid == null) {
                gaid = PZDevice.getGooglePlayAdId(application);
                imei = PZDevice.getAndroidIMEI(application);
                apfBaseAttrs.put("advertising_id", gaid == null ? "" : gaid);
                apfBaseAttrs.put("imei", imei == null ? "" : imei);
            }

            apfBaseAttrs.put("lang", lang);
            // event_time is formatted from the current time on each call, in the same pattern as
            // install_time.
            apfBaseAttrs.put("event_time", getFormatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            apfBaseAttrs.put("customer_user_id", fpid);

            apfBaseAttrs.put("ip", PZDevice.getLocalIpV4Address());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return apfBaseAttrs;
    }

    /**
     * Returns the epoch milliseconds stored under install_time in the pz_rum preferences. A value
     * of 0 counts as unset, so the first call stores the current time and every later call returns
     * that same value. For example, a first call at time T saves T, and a call a week later still
     * returns T until the app data is cleared.
     */
    private static long getInstallTime(Context context) {

        long firstInstallTime = context.getSharedPreferences("pz_rum", Context.MODE_PRIVATE).getLong("install_time", 0);

        if (firstInstallTime == 0) {
            firstInstallTime = System.currentTimeMillis();

            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // value, so an immediate second call reads T rather than 0.
            context.getSharedPreferences("pz_rum", Context.MODE_PRIVATE).edit().putLong("install_time", firstInstallTime).apply();
        }

        return firstInstallTime;
    }

    /**
     * 把时间戳转换成时间
     */
    private static String getFormatDate(long timestamp, String formatStr) {
        // A new SimpleDateFormat is created on each call rather than shared, since the class is
        // not thread-safe. It uses the default locale and time zone, so the same timestamp formats
        // differently on devices in different zones.
        return new SimpleDateFormat(formatStr).format(new Date(timestamp));
    }
}
