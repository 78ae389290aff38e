/*
 * Robolectric setup shared by the ad tests. Before each test it resets three static fields by
 * reflection, then starts the host activity and takes a fresh manager and container. The helpers
 * build ADParams from key/value pairs, check the tail of an ADParam's printed event list, find
 * views by tag in the window, and click them before idling the host.
 */
package com.ad.huawei;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.kinetic.config.ConfigVigame;

import example.GameActivity;
import example.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;

/** Set-up shared by the ad tests: a fresh game activity, ADParams as the SDK builds them, ads found on screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    GameActivity activity;
    Application app;
    HuaweiAdManager ads;
    ADContainer container;

    /** The SDK's singletons back to a fresh start, then the host starts. */
    @Before
    public void startHost() throws ReflectiveOperationException {
        // Statics outlive a single test, so each is cleared before the host starts. Without this,
        // state from an earlier test would carry into the next.
        setStatic(HuaweiAdManager.class, "instance", null);
        setStatic(BannerAdManager.class, "bannerState", 0);
        setStatic(ConfigVigame.class, "instance", null);
        activity = Host.start();
        app = activity.getApplication();
        ads = HuaweiAdManager.getInstance();
        container = new ADContainer(activity);
    }

    /**
     * setAccessible allows writing private fields, and set(null, …) works only on static ones. A
     * wrong name throws NoSuchFieldException, which fails the set-up.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * more is read as key, value pairs, so ("video", "v1", 5, "tradeId", "t9") adds tradeId=t9.
     * Extras are put last and can override id, code, type or appkey.
     */
    static ADParam param(String type, String code, int id, String... more) {
        HashMap<String, String> values = new HashMap<>();
        values.put("id", String.valueOf(id));
        values.put("code", code);
        values.put("type", type);
        values.put("appkey", "key");
        for (int i = 0; i < more.length; i += 2) {
            values.put(more[i], more[i + 1]);
        }
        return new ADParam(values);
    }

    /**
     * toString must end with "events=[…]}"; for example, events "show, closed" must match
     * "events=[show, closed]}".
     */
    static void assertEvents(ADParam param, String events) {
        String text = param.toString();
        assertEquals("events=[" + events + "]}", text.substring(text.indexOf("events=")));
    }

    /**
     * Searches the whole decor view tree and returns null when no view has the tag, so tap and
     * closeButton then throw.
     */
    View onScreen(String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    void tap(String tag) {
        onScreen(tag).performClick();
        Host.idle();
    }

    /**
     * The tag "hms_close" is looked up only inside the named ad's view.
     */
    void closeButton(String tag) {
        onScreen(tag).findViewWithTag("hms_close").performClick();
        Host.idle();
    }

    /** The host's own layout for a native ad, put on its screen. */
    FrameLayout hostLayout() {
        // Added to the content view so that getParent is non-null until the ad code removes it.
        FrameLayout layout = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layout);
        return layout;
    }
}
