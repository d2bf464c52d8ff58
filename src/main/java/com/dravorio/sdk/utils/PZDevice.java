/*
 * Gathers device identifiers, build and screen details, memory, root and emulator signs, and the
 * local IPv4 address, as static methods. The only state kept is the install id in the pz_device
 * preferences file. Most methods read live values on every call, so results can change between
 * calls.
 */
package com.dravorio.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device values read from Android's own APIs. Each gives null (or "" where the caller needs text)
 * when the device refuses it.
 */
public class PZDevice {

    private static final String DEVICE_PREFS = "pz_device";
    private static final String INSTALL_ID = "install_id";

    /**
     * Google Play services' advertising id, or null when Play services cannot give one.
     */
    public static String getGooglePlayAdId(Context context) {
        // getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread, so a
        // call from the main thread lands in the catch and returns null.
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Since Android 10 only privileged apps may read the IMEI, so this is null for most apps.
     */
    public static String getAndroidIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei needs API 26 and the phone-state permission. A SecurityException, or a
            // missing telephony service, is caught and gives null.
            return manager.getImei();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        // Null when the setting is absent. On Android 8 and later the value differs per app
        // signing key.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsName() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getLanguage(Locale locale) {
        // ISO codes from the given locale: Locale.US gives "en" here and "US" below. A locale with
        // no country gives an empty country code.
        return locale.getLanguage();
    }

    public static String getCountryCode(Locale locale) {
        return locale.getCountry();
    }

    /**
     * A UUID made on the first call of an install and kept in SharedPreferences.
     */
    public static synchronized String getDeviceInstallId(Context context) {
        // synchronized stops two first calls in one process from making two different ids. apply
        // updates memory at once and writes to disk later, so the id reads back straight away.
        // Clearing app data makes a new id.
        SharedPreferences prefs = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(INSTALL_ID, id).apply();
        }
        return id;
    }

    /**
     * Derived from build values only, so it is the same for every app on one device model.
     */
    public static String getUniquePseudoID() {
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes makes a name-based (MD5) UUID, so the same build strings always give
        // the same id. getBytes uses the platform default charset.
        return UUID.nameUUIDFromBytes(build.getBytes()).toString();
    }

    public static String getBuildBoard(Context context) {
        return Build.BOARD;
    }

    public static String getBuildBrand(Context context) {
        return Build.BRAND;
    }

    public static String getBuildDevice(Context context) {
        return Build.DEVICE;
    }

    public static String getBuildManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getBuildModel(Context context) {
        return Build.MODEL;
    }

    public static String getBuildProduct(Context context) {
        return Build.PRODUCT;
    }

    public static boolean isSimulator(Context context) {
        // True when any one of these fingerprint, model or hardware strings matches. All checks
        // are case-sensitive startsWith or contains.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public static boolean isRoot() {
        // Returns true at the first of the four directories that holds a file named su.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * "widthxheight" in pixels.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The current display size: 1080 by 2400 pixels gives "1080x2400". The two numbers swap
        // when the orientation changes.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static float getScreenDensity(Context context) {
        // Scale factor against 160 dpi, so a 480 dpi screen gives 3.0.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Available memory in bytes.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "".
     */
    public static String getLocalIpV4Address() {
        try {
            // Interfaces and addresses are walked in the order the system lists them, and the
            // first IPv4 match wins, so IPv6 addresses are skipped. Any exception, including one
            // from a null interface list, is printed and gives "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
