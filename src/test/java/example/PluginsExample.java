package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ad.huawei.HuaweiAdManager;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.pay.huawei.agents.HuaweiAgent;
import com.brilavan.pay.manager.PayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;

import gamehost.LoginAuthServer;

/**
 * The example: the host's part for both plug-ins, on Robolectric. Run it with
 * {@code mvn -B test -Dtest=PluginsExample}; the log shows each call's result.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsExample {
    private GameActivity activity;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        activity = Host.start();
        ads();
        pay();
    }

    private void ads() {
        HuaweiAdManager ads = HuaweiAdManager.getInstance();
        ADContainer container = new ADContainer(activity);

        // 1. init; a fast splash shown by the system reaches the callback
        ads.setCallback(displayed -> System.out.println("== fast splash displayed: " + displayed));
        ads.initAndCheck();
        activity.sendBroadcast(new Intent("com.huawei.hms.ads.EXSPLASH_DISPLAYED"));
        Host.idle();

        // 2. splash: loads and shows over the game, the player clicks it and comes back
        ADParam splash = param(1, "splash");
        ads.loadAd(splash);
        ads.openAd(splash, container);
        Host.idle();
        ad("hms_splash").performClick();
        Host.idle();
        ads.pauseAll();
        ads.resumeAll();
        Host.idleFor(600);
        report(splash);
        // the launch splash by code: shown, then dismissed after its display time
        ads.openAdByCode("launch-slot", "10086001", "key", "splash");
        Host.idleFor(7000);

        // 3. banner: shown at the bottom, clicked, closed
        ADParam banner = param(2, "banner");
        ads.loadAd(banner);
        ads.openAd(banner, container);
        Host.idle();
        ad("hms_banner").performClick();
        ads.closeAd(banner);
        report(banner);

        // 4. interstitial: loaded, shown, clicked, closed
        ADParam plaque = param(3, "plaque");
        ads.loadAd(plaque);
        Host.idle();
        ads.openAd(plaque, container);
        Host.idle();
        View interstitial = ad("hms_interstitial");
        interstitial.performClick();
        interstitial.findViewWithTag("hms_close").performClick();
        report(plaque);

        // 5. rewarded video: watched to the end, then closed
        ADParam video = param(4, "video");
        ads.loadAd(video);
        Host.idle();
        ads.openAd(video, container);
        Host.idle();
        Host.idleFor(5000);
        ad("hms_reward").findViewWithTag("hms_close").performClick();
        report(video);

        // 6. native (msg, natBanner): the host renders the data, registers its layout, the player clicks, the SDK closes it
        for (ADParam nat : new ADParam[] {param(5, "msg"), param(6, "natBanner")}) {
            ads.loadAd(nat);
            Host.idle();
            NativeAdData data = nat.getNativeData();
            FrameLayout layout = new FrameLayout(activity);
            TextView title = new TextView(activity);
            title.setText(data.getTittle());
            layout.addView(title);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layout);
            data.registerView(new ViewBinder(layout), Collections.<View>singletonList(title), null);
            layout.performClick();
            SDKManager.getInstance().closeAD(nat);
            System.out.println("== native layout still shown: " + (layout.getParent() != null));
            report(nat);
        }

        // 7. a timed-out request: every manager drops what it holds
        ads.clearTimeoutAd(banner);
    }

    private void pay() throws Exception {
        LoginAuthServer.start();
        HuaweiAgent agent = new HuaweiAgent();
        agent.init(activity);
        agent.onResume(activity);
        Host.idle();

        // a pay before login: the agent logs in first (the login-check server answers), then the pay
        // goes on to the purchase intent
        PayParams first = item(1, 600, "coin_60");
        agent.pay(activity, first);
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent purchase = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("== purchase intent: " + purchase);
        // the host hands the (unpaid) purchase result back
        agent.onActivityResult(activity, 4002, Activity.RESULT_CANCELED, new Intent());
        Host.idle();
        System.out.println("== pay result: " + first.getPayResult() + " (" + first.getReason() + ")");
        agent.onPause(activity);
    }

    private View ad(String tag) {
        return activity.findViewById(android.R.id.content).findViewWithTag(tag);
    }

    private static ADParam param(int id, String type) {
        HashMap<String, String> values = new HashMap<>();
        values.put("id", String.valueOf(id));
        values.put("type", type);
        values.put("code", type + "-slot");
        values.put("appkey", "key");
        return new ADParam(values);
    }

    private static PayParams item(int id, int price, String code) {
        PayParams params = new PayParams();
        params.setPayId(id);
        params.setPayPrice(price);
        params.setPayCode(code);
        params.setTradeId("order-" + System.nanoTime());
        return params;
    }

    private static void report(ADParam param) {
        System.out.println("== " + param);
    }
}
