package com.ad.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.huawei.hms.ads.reward.RewardAd;

import example.Host;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** One test per ad format and call, run from HuaweiAdManager.getInstance() as the SDK runs it. */
public class HuaweiAdManagerTest extends AdTestBase {

    /** Init starts once however often it is called; displayed and dismiss broadcasts reach the Callback. */
    @Test
    public void initRegistersSplashReceiversOnce() {
        List<Boolean> results = new ArrayList<>();
        ads.setCallback(results::add);
        ads.init();
        ads.initAndCheck();
        ads.onSourceLoaded(new ADSourceParam());
        app.sendBroadcast(new Intent("com.huawei.hms.ads.EXSPLASH_DISPLAYED"));
        app.sendBroadcast(new Intent("com.huawei.hms.ads.EXSPLASH_AD_DISMISS"), "com.huawei.permission.app.DOWNLOAD");
        Host.idle();
        assertEquals(List.of(true, false), results);
    }

    /** A splash goes over the game, loads, shows its ad tag, is clicked; resumeAll then reports success. */
    @Test
    public void splashShowsAndIsClicked() {
        ADParam p = param("splash", "sp1", 2);
        ads.loadAd(p);
        ads.openAd(p, container);
        Host.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_tag).getVisibility());
        tap("hms_splash");
        assertNull(activity.findViewById(R.id.pps_splash_view));
        ads.pauseAll();
        ads.resumeAll();
        Host.idleFor(500);
        assertEvents(p, "loadSuccess, dataLoaded, show, clicked, openSuccess, closed");
    }

    /** A banner goes on screen, loads, shows, is clicked and leaves the screen through closeAd. */
    @Test
    public void bannerShowsAndCloses() {
        ADParam p = param("banner", "b1", 3);
        ads.loadAd(p);
        ads.openAd(p, container);
        Host.idle();
        tap("hms_banner");
        ads.closeAd(p);
        assertNull(onScreen("hms_banner"));
        assertEvents(p, "loadSuccess, dataLoaded, openSuccess, show, clicked, closed");
    }

    /** A plaque loads, shows over the game and reports success when closed. */
    @Test
    public void interstitialShowsAndCloses() {
        ADParam p = param("plaque", "i1", 4);
        ads.loadAd(p);
        Host.idle();
        ads.openAd(p, container);
        Host.idle();
        closeButton("hms_interstitial");
        assertNull(onScreen("hms_interstitial"));
        assertEvents(p, "dataLoaded, loadSuccess, show, openSuccess, closed");
    }

    /** A video loads with the reward check data, plays to its reward, closes with success; the music volume comes back. */
    @Test
    public void videoRewardedThenClosed() {
        ADParam p = param("video", "v1", 5, "tradeId", "t9", "sid", "s9");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ads.loadAd(p);
        Host.idle();
        assertTrue(Host.logged("hms-ads-stub", "{\"tradeId\":\"t9\",\"sid\":\"s9\"}"));
        ads.openAd(p, container);
        Host.idle();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        Host.idleFor(RewardAd.PLAY_TIME_MS);
        closeButton("hms_reward");
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEvents(p, "dataLoaded, loadSuccess, show, openSuccess, closed");
    }

    /** A msg or natBanner loads into NativeAdData; the host's registered layout counts clicks; closeAD takes it off screen. */
    @Test
    public void nativeAdsRegisterAndClose() {
        String[][] rows = {{"msg", "dataLoaded, nativeDataLoaded, clicked"}, {"natBanner", "dataLoaded, loadSuccess, clicked"}};
        for (int i = 0; i < rows.length; i++) {
            ADParam p = param(rows[i][0], "n1", 6 + i);
            ads.loadAd(p);
            Host.idle();
            NativeAdData data = p.getNativeData();
            FrameLayout layout = hostLayout();
            TextView title = new TextView(activity);
            title.setText(data.getTittle());
            layout.addView(title);
            data.registerView(new ViewBinder(layout), List.of(title), null);
            layout.performClick();
            SDKManager.getInstance().closeAD(p);
            assertNull(layout.getParent());
            assertEvents(p, rows[i][1]);
        }
    }

    /** clearTimeoutAd makes each manager drop its ad: banner and native leave the screen, plaque and video cannot open, a banner loads anew. */
    @Test
    public void clearTimeoutAdDropsEveryAd() {
        ADParam banner = param("banner", "b", 1);
        ADParam plaque = param("plaque", "i", 2);
        ADParam video = param("video", "v", 3);
        ADParam msg = param("msg", "n", 4);
        ads.openAd(banner, container);
        ads.loadAd(plaque);
        ads.loadAd(video);
        ads.loadAd(msg);
        Host.idle();
        FrameLayout layout = hostLayout();
        msg.getNativeData().registerView(new ViewBinder(layout), null, null);
        assertNotNull(onScreen("hms_banner"));
        for (ADParam p : List.of(banner, plaque, video, msg)) {
            ads.clearTimeoutAd(p);
        }
        ads.openAd(plaque, container);
        ads.openAd(video, container);
        Host.idle();
        assertNull(onScreen("hms_banner"));
        assertNull(layout.getParent());
        assertEvents(plaque, "dataLoaded, loadSuccess, openFail -18");
        assertEvents(video, "dataLoaded, loadSuccess, openFail -18");
        ads.openAd(banner, container);
        Host.idle();
        assertNotNull(onScreen("hms_banner"));
    }
}
