package com.ad.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.ViewBinder;
import com.huawei.hms.ads.ExSplashService;
import com.huawei.hms.ads.nativead.NativeView;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.splash.SplashView;

import example.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths the ad calls rest on. */
public class HuaweiAdRulesTest extends AdTestBase {

    /** Each type goes to its manager; gov mode defers all loads but msg and video to openAd. */
    @Test
    public void dispatchByTypeWithAndWithoutGovMode() {
        String[][] rows = {
            {"false", "natPlaque", "dataLoaded, loadSuccess"},
            {"false", "msg", "dataLoaded, nativeDataLoaded"},
            {"false", "plaque", "dataLoaded, loadSuccess, show"},
            {"false", "plaqueVideo", "dataLoaded, loadSuccess, dataLoaded, loadSuccess"},
            {"false", "video", "dataLoaded, loadSuccess, show"},
            {"false", "yuans", ""},
            {"true", "natPlaque", "loadSuccess, dataLoaded, loadSuccess"},
            {"true", "msg", "dataLoaded, nativeDataLoaded, dataLoaded, nativeDataLoaded"},
            {"true", "plaque", "loadSuccess, dataLoaded, loadSuccess"},
            {"true", "yuans", "loadSuccess"}};
        for (int i = 0; i < rows.length; i++) {
            Host.setting("isHuaweiGov", rows[i][0]);
            ADParam p = param(rows[i][1], "c" + i, i);
            ads.loadAd(p);
            Host.idle();
            ads.openAd(p, container);
            Host.idle();
            assertEvents(p, rows[i][2]);
        }
    }

    /** A banner without container fails -10; a failed load fails -20 and lets the next open try again. */
    @Test
    public void bannerFailuresAllowRetry() {
        ADParam p = param("banner", "", 1);
        ads.openAd(p, null);
        ads.openAd(p, container);
        Host.idle();
        ads.openAd(p, container);
        Host.idle();
        assertEvents(p, "openFail -10, openFail -20, openFail -20");
    }

    /** Plaque: unloaded -18, shown before its load answered -20 and closed, a failed load loadFail -20; test mode shows on load, also without a container. */
    @Test
    public void interstitialErrorsAndTestMode() {
        ADParam p = param("plaque", "i1", 1);
        ads.openAd(p, container);
        ads.loadAd(p);
        ads.openAd(p, container);
        Host.idle();
        assertEvents(p, "openFail -18, dataLoaded, loadSuccess, openFail -20, closed");
        ADParam empty = param("plaque", "", 2);
        ads.loadAd(empty);
        Host.idle();
        assertEvents(empty, "loadFail -20");
        Host.setting("isAdTest", "true");
        ADParam video = param("plaqueVideo", "pv", 3);
        ads.openAd(video, container);
        Host.idle();
        assertNotNull(onScreen("hms_interstitial"));
        assertEvents(video, "dataLoaded, loadSuccess, show");
        ADParam loaded = param("plaque", "i4", 4); // loadAd gives no container
        ads.loadAd(loaded);
        Host.idle();
        assertEvents(loaded, "dataLoaded, loadSuccess, show");
    }

    /** A video opened unloaded fails -18; the reward does not carry over: the next video closed early fails -17 with a toast. */
    @Test
    public void videoNotLoadedOrNotFinished() {
        ADParam first = param("video", "v1", 1);
        ads.openAd(first, container);
        ads.loadAd(first);
        Host.idle();
        ads.openAd(first, container);
        Host.idle();
        Host.idleFor(RewardAd.PLAY_TIME_MS);
        closeButton("hms_reward");
        ADParam second = param("video", "v2", 2);
        ads.loadAd(second);
        Host.idle();
        ads.openAd(second, container);
        Host.idle();
        closeButton("hms_reward");
        assertEvents(first, "openFail -18, dataLoaded, loadSuccess, show, openSuccess, closed");
        assertEvents(second, "dataLoaded, loadSuccess, show, openFail -17, closed");
        assertEquals("视频未播放完成", ShadowToast.getTextOfLatestToast());
    }

    /** Native: a failed load is -20; Linear/RelativeLayouts get a wrapper of their kind. */
    @Test
    public void nativeErrorsAndWrappers() {
        ADParam failed = param("natBanner", "", 3);
        ads.loadAd(failed);
        Host.idle();
        assertEvents(failed, "loadFail -20");

        ADParam msg = param("msg", "n", 2);
        ads.loadAd(msg);
        Host.idle();
        LinearLayout linear = new LinearLayout(activity);
        TextView inLinear = new TextView(activity);
        linear.addView(inLinear, new LinearLayout.LayoutParams(10, 10, 1f));
        msg.getNativeData().registerView(new ViewBinder(linear), null, null);
        RelativeLayout relative = new RelativeLayout(activity);
        TextView inRelative = new TextView(activity);
        RelativeLayout.LayoutParams below = new RelativeLayout.LayoutParams(10, 10);
        below.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relative.addView(inRelative, below);
        msg.getNativeData().registerView(new ViewBinder(relative), null, null);
        assertTrue(linear.getChildAt(0) instanceof NativeView);
        assertSame(LinearLayout.LayoutParams.class, inLinear.getLayoutParams().getClass());
        assertTrue(relative.getChildAt(0) instanceof NativeView);
        assertSame(below, inRelative.getLayoutParams());
        assertTrue(inRelative.getParent() instanceof RelativeLayout && inRelative.getParent() != relative);
    }

    /** A clicked native splash leaves the screen when the game comes back (resumeAll); an unclicked one stays. */
    @Test
    public void clickedNativeSplashClosesOnResume() {
        ADParam p = param("natSplash", "ns", 1);
        ads.openSplashByType(p, "natSplash");
        Host.idle();
        FrameLayout layout = hostLayout();
        p.getNativeData().registerView(new ViewBinder(layout), null, null);
        ads.resumeAll();
        assertNotNull(layout.getParent());
        layout.performClick();
        ads.resumeAll();
        assertNull(layout.getParent());
        assertEvents(p, "dataLoaded, nativeDataLoaded, clicked");
    }

    /** A failed splash reports once and leaves, the launch splash only LOADFAIL; the next opens, a third is ignored while it shows, its close reports success. */
    @Test
    public void splashFailsOrIsDismissed() {
        ADParam failed = param("splash", "", 1);
        ads.openAd(failed, container);
        Host.idle();
        assertNull(activity.findViewById(R.id.pps_splash_view));
        ADParam shown = param("splash", "sp", 2);
        ADParam ignored = param("splash", "sp", 3);
        ads.openAd(shown, container);
        Host.idle();
        ads.openAd(ignored, container);
        closeButton("hms_splash");
        Host.idleFor(500);
        assertNull(activity.findViewById(R.id.pps_splash_view));
        assertEvents(failed, "openFail , closed");
        assertEvents(shown, "dataLoaded, show, openSuccess, closed");
        assertEvents(ignored, "");
        ads.openAdByCode("", "app", "key", "splash");
        Host.idleFor(4000);
        assertNull(activity.findViewById(R.id.pps_splash_view));
        assertEquals("LOADFAIL ; ", tracks());
    }

    /** Fast splash needs the switch on and the package allowed, and never when the package is blocked. */
    @Test
    public void fastSplashBlockAndAllowLists() {
        String pkg = app.getPackageName();
        assertTrue(fastSplash(null, 1, "a;" + pkg));
        assertFalse(fastSplash("a;" + pkg, 1, pkg));
        assertFalse(fastSplash(null, 0, pkg));
        assertFalse(fastSplash(null, 1, "a;b"));
    }

    /** The launch splash (id -1) binds the fast-splash service, enables user info, unbinds; a displayed broadcast stops the fallback. */
    @Test
    public void launchSplashUsesFastSplashService() {
        boolean[] enabled = {false};
        Intent service = new Intent("com.huawei.hms.ads.EXSPLASH_SERVICE").setPackage("com.huawei.hwid");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName("com.huawei.hwid", "ExSplash"), new ExSplashService.Stub() {
                    @Override
                    public void enableUserInfo(boolean enable) {
                        enabled[0] = enable;
                    }
                });
        fastSplash(null, 1, app.getPackageName());
        ads.init();
        ads.openAdByCode("sp", "app", "key", "splash");
        Host.idle();
        assertTrue(enabled[0]);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        app.sendBroadcast(new Intent("com.huawei.hms.ads.EXSPLASH_DISPLAYED"));
        Host.idleFor(1000);
        assertNull(activity.findViewById(R.id.pps_splash_view));
    }

    /** Without a fast-splash answer in 400 ms the launch splash loads normally and reports through splashTrack. */
    @Test
    public void unansweredFastSplashFallsBackToLaunchSplash() {
        fastSplash(null, 1, app.getPackageName());
        ads.openAdByCode("sp", "app", "key", "splash");
        Host.idleFor(400);
        assertNotNull(onScreen("hms_splash"));
        Host.idleFor(SplashView.DISPLAY_TIME_MS);
        Host.idleFor(500);
        assertNotNull(activity.findViewById(R.id.pps_splash_view));
        Host.idleFor(3000);
        assertNull(activity.findViewById(R.id.pps_splash_view));
        assertEquals("LOADDATA sp; SELFSHOW sp; SHOW sp; LOADSUCC sp; CLOSE sp; ", tracks());
    }

    /** The launch splash's splashTrack events, each followed by "; ". */
    private static String tracks() {
        StringBuilder tracks = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADParam")) {
            if (item.msg.startsWith("splashTrack huawei ")) {
                tracks.append(item.msg.replace("splashTrack huawei ", "")).append("; ");
            }
        }
        return tracks.toString();
    }

    private boolean fastSplash(String block, int status, String allow) {
        ContentResolver resolver = app.getContentResolver();
        Settings.Global.putString(resolver, "ex_splash_block_list", block);
        Settings.Global.putInt(resolver, "ex_splash_func_status", status);
        Settings.Global.putString(resolver, "ex_splash_list", allow);
        return new HuaweiSplashAd().isFastSplashSupported(app);
    }
}
