/*
 * Registers recording proxies as activity lifecycle listeners, drives a PZUnityPlayerActivity
 * through Robolectric's controller and direct callback calls, then compares the method names each
 * proxy recorded. One proxy is registered twice and another consumes key events, so the test also
 * covers duplicate registration and a key that stops at its consumer.
 */
package com.dravorio.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.dravorio.sdk.unity.PZUnityPlayerActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The host activity's callbacks reach every registered listener once, in order.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /**
     * equals and hashCode are answered by identity because the default branch returns null, and a
     * null result for their primitive return types would throw NullPointerException whenever the
     * proxy is compared or hashed.
     */
    private static IActivityLifecycle listener(List<String> calls, boolean consumeKeys) {
        return (IActivityLifecycle) Proxy.newProxyInstance(IActivityLifecycle.class.getClassLoader(),
                new Class<?>[]{IActivityLifecycle.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "onKeyDown":
                            calls.add("onKeyDown");
                            // true marks the key as consumed; the assertions expect the event to
                            // stop there, before later listeners.
                            return consumeKeys;
                        default:
                            calls.add(method.getName());
                            return null;
                    }
                });
    }

    @Test
    public void hostCallbacksReachEachListenerOnce() {
        List<String> first = new ArrayList<>();
        List<String> consumer = new ArrayList<>();
        List<String> last = new ArrayList<>();
        IActivityLifecycle firstListener = listener(first, false);
        BaseAppLifecycle.addActivityLifecycle(firstListener);
        // The expected lists hold each callback once, so this second registration of the same
        // proxy must be ignored.
        BaseAppLifecycle.addActivityLifecycle(firstListener);
        BaseAppLifecycle.addActivityLifecycle(listener(consumer, true));
        BaseAppLifecycle.addActivityLifecycle(listener(last, false));

        ActivityController<PZUnityPlayerActivity> controller = Robolectric.buildActivity(PZUnityPlayerActivity.class).setup();
        PZUnityPlayerActivity activity = controller.get();
        controller.newIntent(new Intent("open"));
        Intent pick = new Intent("pick");
        activity.startActivityForResult(pick, 7);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        // Grant result 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(3, new String[]{"p"}, new int[]{0});
        activity.onConfigurationChanged(new Configuration());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // restart() runs onRestart and then onStart, so no start() call is needed before resume().
        controller.pause().stop().restart().resume().pause().stop().destroy();

        List<String> expected = new ArrayList<>(List.of("onCreate", "onStart", "onResume", "onNewIntent",
                "onActivityResult", "onRequestPermissionsResult", "onConfigurationChanged", "onKeyDown", "onPause",
                "onStop", "onRestart", "onStart", "onResume", "onPause", "onStop", "onDestroy"));
        assertEquals(expected, first);
        assertEquals(expected, consumer);
        // The last listener never saw onKeyDown because the consumer returned true: 16 entries for
        // the first two lists, 15 here.
        expected.remove("onKeyDown");
        assertEquals(expected, last);
    }
}
