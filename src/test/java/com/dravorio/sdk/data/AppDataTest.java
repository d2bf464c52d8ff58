/*
 * Feeds PZAppData the application, fixed SDK values, a user, a player and game info, in that
 * order. It then reads toJSON and the RUM, KPI, MBI and APF attribute maps to check where each
 * value lands. Finally it changes the user and reads the APF map again.
 */
package com.dravorio.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.dravorio.sdk.PZGameInfo;
import com.dravorio.sdk.PZPlayer;
import com.dravorio.sdk.account.PZUserInfo;
import com.dravorio.sdk.utils.PZDevice;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device, user, player and game values in toJSON and the attribute maps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

    @Test
    public void valuesReachJsonAndEachAttributeMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PZAppData.onApplicationCreate(app);
        PZAppData.initData("game1", "2.6.7", "google");
        // org.json accepts single-quoted strings and unquoted keys, so this compact form parses.
        PZAppData.setUserInfo(new PZUserInfo(new JSONObject("{fpid:'42', client_uuid:'c1', create_ts:99}")));
        PZAppData.setPlayer(new PZPlayer("p1", 5, "s1"));
        // Setting a null player after p1 leaves p1 in place, as the MBI asserts below still expect
        // game_uid p1.
        PZAppData.setPlayer(null);
        PZAppData.setGameInfo(new PZGameInfo("de", "1.2", "r3"));

        JSONObject json = PZAppData.toJSON();
        String deviceId = PZDevice.getDeviceInstallId(app);
        assertEquals(deviceId, json.getString("device_id"));
        assertEquals("2.6.7", json.getString("sdk_version"));
        assertEquals("google", json.getString("pkg_channel"));
        // 36 is the length of a UUID's text form; only the length of gaid is checked.
        assertEquals(36, json.getString("gaid").length());

        Map<String, Object> rum = PZAppData.getRUMAttrs();
        assertEquals("game1", rum.get("app_id"));
        assertEquals("42", rum.get("fpid"));
        assertEquals(deviceId, rum.get("device_id"));

        Map<String, Object> kpi = PZAppData.getKPIAttrs();
        assertEquals("1.2", kpi.get("game_version"));
        // Compared with 99L because assertEquals uses equals, and an Integer 99 would not equal
        // the Long the map holds.
        assertEquals(99L, kpi.get("fpid_create_ts"));

        PZAppData.addMBIProperty("campaign", "spring");
        Map<String, Object> mbi = PZAppData.getMBIAttrs();
        assertEquals(deviceId, mbi.get("device_id"));
        assertEquals("spring", mbi.get("campaign"));
        assertEquals("p1", mbi.get("game_uid"));
        assertEquals(5L, mbi.get("game_uid_create_ts"));
        assertEquals("s1", mbi.get("game_server_id"));
        assertFalse(mbi.get("network").toString().isEmpty());
        // is_root is the Integer 0 here, not a boolean.
        assertEquals(0, mbi.get("is_root"));

        Map<String, Object> apf = PZAppData.getAPFBaseAttrs();
        assertEquals("de", apf.get("lang"));
        assertEquals(json.getString("gaid"), apf.get("advertising_id"));
        assertEquals("42", apf.get("customer_user_id"));
        // The APF app_id is the package name, while the RUM app_id above is the game id given to
        // initData.
        assertEquals(app.getPackageName(), apf.get("app_id"));

        // A later event carries its own time and the user who is logged in now.
        Object firstTime = apf.get("event_time");
        PZAppData.setUserInfo(new PZUserInfo(new JSONObject("{fpid:'43'}")));
        // The one-second pause lets the two event times differ even if event_time counts whole
        // seconds; the fresh map also carries the new user 43.
        Thread.sleep(1000);
        apf = PZAppData.getAPFBaseAttrs();
        assertEquals("43", apf.get("customer_user_id"));
        assertNotEquals(firstTime, apf.get("event_time"));
    }
}
