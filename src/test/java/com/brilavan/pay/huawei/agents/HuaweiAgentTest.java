/*
 * Drives HuaweiAgent on a Robolectric GameActivity through init, pay, onActivityResult, onResume
 * and onPause, as the pay SDK would. It then checks the log lines through Host.logged, the
 * activities started for result, the alert dialog on top, the PayParams result and the adult and
 * real-name values kept in MMKV. Each test first sets static failure codes on the Huawei SDK
 * classes, or SDK settings, and then runs the main looper, since the agent's answers are posted
 * there. Where a result depends on background work, Host.waitFor polls for up to 15 seconds of
 * real time. The agent ignores a pay within 2 seconds of the last one, and the pay helper lifts
 * that by zeroing lastPayTime through reflection.
 */
package com.brilavan.pay.huawei.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.pay.manager.PayParams;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.lanreLio.Huawei.R;

import example.GameActivity;
import example.Host;
import gamehost.LoginAuthServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

/** The pay agent driven as the pay SDK drives it, on the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiAgentTest {
    /**
     * The whole message expected in the dialog for status 7021, whether it comes from sign-in or
     * from player info.
     */
    private static final String REAL_NAME = "根据国家规定，进入游戏需实名认证。请退出游戏，前往实名认证后再进入游戏";
    private GameActivity act;
    private HuaweiAgent agent;

    /** The SDK's settings and the stand-ins' test settings back to a fresh start, then the host starts. */
    @Before
    public void setUp() throws Exception {
        // Nulls the static instance so that properties Host.setting wrote during one test do not
        // reach the next.
        Field config = ConfigVigame.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        // These fields are static and outlive a test; 0 is what every test uses for no failure.
        IapClient.envReadyFailureCode = 0;
        IapClient.OWNED_PURCHASES.clear();
        AccountAuthService.silentSignInFailureCode = 0;
        JosAppsClient.initFailureCode = 0;
        PlayersClient.gamePlayerFailureCode = 0;
        PlayersClient.playerExtraInfoFailureCode = 0;
        HuaweiGame.HuaweiGameApi.certificationHasAdault = 1;
        HuaweiGame.HuaweiGameApi.certificationStatusCode = 0;
        AppUpdateClient.updateInfo = null;
        // Started before Host.start, so it is up before any test inits an agent.
        LoginAuthServer.start();
        act = Host.start();
    }

    // ---- what the pay SDK calls ----

    @Test
    public void initReadsFeesAndStartsTheServicesThenLogsIn() {
        init();
        assertTrue(agent.isInited());
        assertTrue(Host.logged("hms-stub", "HiAnalytics log enabled"));
        assertTrue(Host.logged(HuaweiAgent.TAG, "onUpdateInfo status: 3"));
        assertTrue(Host.logged("ConfigVigame", "setFullScreen example.GameActivity"));
        // Login ends asynchronously, so the float window and the game's login status are only
        // checked once signVerified is true.
        Host.waitFor(() -> agent.signVerified);
        assertTrue(Host.logged("hms-stub", "showFloatWindow"));
        assertTrue(Host.logged("SocialManagerNative", "platform -1 status 1"));
        // With the log cleared, this shows whether a second agent, inited with the Application,
        // logs the analytics line again; the test expects it not to.
        ShadowLog.clear();
        assertTrue(new HuaweiAgent().init(act.getApplication()));
        assertFalse(Host.logged("hms-stub", "HiAnalytics"));
    }

    @Test
    public void loginReplaysChecksThePlayerThenTheWaitingPayGoesOn() throws Exception {
        // With loginOpen off, init does not log in, so the pay below is the one that leads to the
        // login.
        Host.setting("loginOpen", "false");
        init();
        // The replay during that login is expected to consume this purchase; payload(2) ties it to
        // trade T2, not to the waiting pay.
        IapClient.OWNED_PURCHASES.add(owned("old", "coin_300", payload(2)));
        PayParams waiting = item(1, 600, "coin_60");
        agent.pay(act, waiting);
        // Goes straight to agent.pay without unguard, so the test expects it to be dropped and
        // only the coin_60 intent to start.
        agent.pay(act, item(2, 3000, "coin_300")); // a second tap within 2 s
        Host.waitFor(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
        assertTrue(agent.signVerified);
        assertTrue(IapClient.OWNED_PURCHASES.isEmpty());
        assertEquals("coin_60", started(4002).getStringExtra("productId"));
        assertNull(shadowOf(act).peekNextStartedActivityForResult());
        agent.onActivityResult(act, 4002, Activity.RESULT_CANCELED, new Intent());
        Host.idle();
        finished(waiting, 2);
    }

    @Test
    public void payBuysConsumesAndFinishesWithZero() throws Exception {
        loggedIn();
        PayParams p = pay(1, 600, "coin_60");
        assertEquals("coin_60", started(4002).getStringExtra("productId"));
        // Same product and payload(1) as the pay, so return code 0 with it leads to its
        // consumption and a finish with 0.
        String paid = owned("tok", "coin_60", payload(1));
        IapClient.OWNED_PURCHASES.add(paid);
        result(0, paid);
        assertTrue(IapClient.OWNED_PURCHASES.isEmpty());
        finished(p, 0);
    }

    @Test
    public void replayConsumesOwnedAndHandsItOnAfterTwoSeconds() throws Exception {
        // Added before init, so the replay at startup finds it.
        IapClient.OWNED_PURCHASES.add(owned("old", "coin_60", payload(1)));
        init();
        Host.waitFor(() -> agent.signVerified && IapClient.OWNED_PURCHASES.isEmpty());
        Host.idle();
        // Right after consumption nothing has reached OrderManager; the log appears only after
        // 2000 ms more of looper time.
        assertFalse(Host.logged("OrderManager", "replenishmentPayOrder"));
        Host.idleFor(2000);
        assertTrue(Host.logged("OrderManager", "replenishmentPayOrder"));
    }

    @Test
    public void floatWindowFollowsResumeAndPauseAndResumeRunsAMissedInit() {
        // No init call: the test expects onResume to run the missed init.
        agent = new HuaweiAgent();
        agent.onResume(act);
        assertTrue(agent.isInited());
        Host.waitFor(() -> agent.signVerified);
        agent.onPause(act);
        assertTrue(Host.logged("hms-stub", "hideFloatWindow"));
        ShadowLog.clear();
        agent.onResume(act);
        assertTrue(Host.logged("hms-stub", "showFloatWindow"));
    }

    @Test
    public void aFoundUpdateShowsTheUpdateDialog() {
        // dialog() should show the version string given to ApkUpgradeInfo.
        AppUpdateClient.updateInfo = new ApkUpgradeInfo("2.0.1");
        Host.setting("loginOpen", "false");
        init();
        assertEquals("2.0.1", dialog());
    }

    // ---- rules, branches and error paths ----

    @Test
    public void payBeforeInitUnknownItemAndTheTwoSecondGuard() throws Exception {
        PayParams early = item(1, 600, "coin_60");
        // A never-inited agent finishes the pay at once with -2.
        new HuaweiAgent().pay(act, early);
        finished(early, -2);
        loggedIn();
        // The result stays at the -9 preset from item(), which shows that no finish was reported.
        PayParams odd = pay(1, 300, "coin_60"); // not in the fee list at that price
        assertNull(shadowOf(act).peekNextStartedActivityForResult());
        assertEquals(-9, odd.getPayResult());
        pay(1, 600, "coin_60");
        started(4002);
        // Sent without pay(), so lastPayTime keeps the previous time and this pay is ignored.
        agent.pay(act, item(2, 3000, "coin_300")); // within 2 s
        Host.idle();
        assertNull(shadowOf(act).peekNextStartedActivityForResult());
    }

    @Test
    public void purchaseResultCodes() throws Exception {
        loggedIn();
        PayParams cancel = pay(1, 600, "coin_60");
        started(4002);
        agent.onActivityResult(act, 4002, Activity.RESULT_CANCELED, new Intent());
        Host.idle();
        finished(cancel, 2);
        PayParams fail = pay(2, 3000, "coin_300");
        started(4002);
        // 60001 finishes with 1 and keeps the code as the reason-code string.
        result(60001, null);
        finished(fail, 1);
        assertEquals("60001", fail.getReasonCode());
        String mine = owned("a", "coin_60", payload(1));
        String other = owned("b", "coin_300", payload(2));
        // mine matches the pay below by product and payload(1); other belongs to trade T2.
        IapClient.OWNED_PURCHASES.addAll(List.of(mine, other));
        pay(1, 600, "coin_60");
        started(4002);
        // On 60051 only the matching purchase is consumed, and replenishment reaches OrderManager
        // after 2 seconds.
        result(60051, null);
        assertEquals(List.of(other), IapClient.OWNED_PURCHASES);
        Host.idleFor(2000);
        assertTrue(Host.logged("OrderManager", "replenishmentPayOrder"));
    }

    @Test
    public void silentSignInFailuresWithForcedLoginOnAndOff() throws Exception {
        Host.setting("loginOpen", "false");
        init();
        // The silent sign-in fails with each code in turn: 2002 starts the intent with request
        // code 8888, 7401 shows indulge_tips, and 907135003 starts nothing and leaves -9.
        AccountAuthService.silentSignInFailureCode = 2002;
        pay(1, 600, "coin_60");
        started(8888);
        AccountAuthService.silentSignInFailureCode = 7401;
        pay(1, 600, "coin_60");
        assertEquals(act.getString(R.string.indulge_tips), dialog());
        AccountAuthService.silentSignInFailureCode = 907135003;
        PayParams left = pay(1, 600, "coin_60");
        assertNull(shadowOf(act).peekNextStartedActivityForResult());
        assertEquals(-9, left.getPayResult());
        // With moreOpen off, 2002 still starts the sign-in intent, while 6004 finishes the pay
        // with 1 and reason code "6004".
        Host.setting("moreOpen", "false");
        AccountAuthService.silentSignInFailureCode = 2002;
        pay(1, 600, "coin_60");
        started(8888);
        AccountAuthService.silentSignInFailureCode = 6004;
        PayParams p = pay(1, 600, "coin_60");
        finished(p, 1);
        assertEquals("6004", p.getReasonCode());
    }

    @Test
    public void signInIntentResultThenAdultStatusStored() {
        Host.setting("loginOpen", "false");
        init();
        // Status 0 with adult 1 is expected to store "1/1" and pass the login check.
        signIn(0, 1, 0);
        Host.waitFor(() -> agent.signVerified);
        assertEquals("1/1", stored());
        signIn(7021, 5, 0);
        assertEquals(REAL_NAME, dialog());
        assertEquals("-1/-1", stored());
        // Status 2012 with adult 0 shows a login-failure dialog, stores "0/1" and reports
        // playable=1.
        signIn(2012, 0, 0);
        assertEquals("登录失败，请重新登录", dialog());
        assertEquals("0/1", stored());
        assertTrue(Host.logged("TJManager", "app_antiaddiction_pop {playable=1}"));
        Host.setting("moreOpen", "false");
        // Certification code 7001 gives "-1/-1", while adult -1 with code 0 gives "-1/0".
        signIn(2012, 0, 7001);
        assertEquals("-1/-1", stored());
        signIn(2012, -1, 0);
        assertEquals("-1/0", stored());
    }

    @Test
    public void aRejectedLoginCheckAsksToLogInAgainOrFailsTheWaitingPay() throws Exception {
        // An empty appid makes the login check fail, so the test waits for its dialog instead.
        Host.setting("appid", "");
        init();
        Host.waitFor(() -> "登录校验失败，请重新登录".equals(dialog()));
        assertFalse(agent.signVerified);
        Host.setting("moreOpen", "false");
        PayParams p = pay(1, 600, "coin_60");
        Host.waitFor(() -> p.getPayResult() == 1);
        finished(p, 1);
        assertEquals("-1", p.getReasonCode());
    }

    @Test
    public void iapEnvironmentFailuresFailThePay() throws Exception {
        Host.setting("loginOpen", "false");
        init();
        // 60050 fails the pay but still starts an intent with request code 4001; 60054 starts
        // none.
        IapClient.envReadyFailureCode = 60050;
        PayParams p = pay(1, 600, "coin_60");
        finished(p, 1);
        assertEquals("60050", p.getReasonCode());
        started(4001);
        IapClient.envReadyFailureCode = 60054;
        p = pay(1, 600, "coin_60");
        finished(p, 1);
        assertEquals("60054", p.getReasonCode());
        assertNull(shadowOf(act).peekNextStartedActivityForResult());
    }

    @Test
    public void josInitFailuresShowTheirDialogs() throws Exception {
        Host.setting("loginOpen", "false");
        init();
        agent.onPause(act); // keeps the network checker from retrying the init by itself
        // 7002 shows network_tips and 7401 shows indulge_tips.
        JosAppsClient.initFailureCode = 7002;
        pay(1, 600, "coin_60");
        assertEquals(act.getString(R.string.network_tips), dialog());
        JosAppsClient.initFailureCode = 7401;
        pay(1, 600, "coin_60");
        assertEquals(act.getString(R.string.indulge_tips), dialog());
    }

    @Test
    public void playerInfoFailures() throws Exception {
        Host.setting("loginOpen", "false");
        init();
        PlayersClient.gamePlayerFailureCode = 7025;
        pay(1, 600, "coin_60");
        assertEquals(act.getString(R.string.indulge_tips), dialog());
        PlayersClient.gamePlayerFailureCode = 7021;
        pay(1, 600, "coin_60");
        assertEquals(REAL_NAME, dialog());
        PlayersClient.gamePlayerFailureCode = 0;
        // A failure of the extra-info call fails the pay with 1 and its code, instead of showing a
        // dialog.
        PlayersClient.playerExtraInfoFailureCode = 6004;
        PayParams p = pay(1, 600, "coin_60");
        Host.waitFor(() -> p.getPayResult() == 1);
        finished(p, 1);
        assertEquals("6004", p.getReasonCode());
    }

    // ---- helpers ----

    private void init() {
        agent = new HuaweiAgent();
        // init must return true; the idle runs what it posted to the main looper.
        assertTrue(agent.init(act));
        Host.idle();
    }

    private void loggedIn() {
        init();
        // Returns only once the login has passed, so the pays that follow go straight to the
        // purchase intent.
        Host.waitFor(() -> agent.signVerified);
        Host.idle();
    }

    private static PayParams item(int id, int price, String code) {
        PayParams p = new PayParams();
        p.setPayId(id);
        p.setPayPrice(price);
        p.setPayCode(code);
        // "T"+id matches the cpPayOrderid that payload(id) writes, so payload(n) belongs to
        // item(n, ...).
        p.setTradeId("T" + id);
        p.setPayResult(-9);
        return p;
    }

    /** Lets the next pay past the 2-second guard. */
    private void unguard() throws Exception {
        Field f = HuaweiAgent.class.getDeclaredField("lastPayTime");
        f.setAccessible(true);
        f.setLong(agent, 0);
    }

    private PayParams pay(int id, int price, String code) throws Exception {
        // With the guard lifted first, every consecutive pay() in a test is processed.
        unguard();
        PayParams p = item(id, price, code);
        agent.pay(act, p);
        Host.idle();
        return p;
    }

    private Intent started(int requestCode) {
        // Unlike peek, this removes the entry, so each call sees the next intent.
        ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertNotNull(r);
        assertEquals(requestCode, r.requestCode);
        return r.intent;
    }

    private void result(int code, String data) {
        Intent i = new Intent().putExtra("returnCode", code).putExtra("inAppPurchaseData", data);
        // Always request code 4002 with RESULT_OK; the outcome rides in the returnCode extra.
        agent.onActivityResult(act, 4002, Activity.RESULT_OK, i);
        Host.idle();
    }

    private void signIn(int status, int adult, int certificationCode) {
        HuaweiGame.HuaweiGameApi.certificationHasAdault = adult;
        HuaweiGame.HuaweiGameApi.certificationStatusCode = certificationCode;
        // The certification values are set before the result, since the agent reads them while
        // handling it.
        agent.onActivityResult(act, 8888, Activity.RESULT_OK, new Intent().putExtra("signInStatus", status));
        Host.idle();
    }

    /** The pay SDK was told this result for p. */
    private static void finished(PayParams p, int result) {
        assertEquals(result, p.getPayResult());
        // Must match BasePayAgent's onPayFinish line exactly, with reason and reasonCode as they
        // stand on p.
        assertTrue(Host.logged("BasePayAgent", "onPayFinish payId=" + p.getPayId() + " payCode=" + p.getPayCode()
                + " result=" + result + " reason=" + p.getReason() + " reasonCode=" + p.getReasonCode()));
    }

    private static String stored() {
        // "?" marks a key not yet written; adult 1 and realname 1 read "1/1".
        return MMKVUtils.getString("huawei_account_adult_status", "?") + "/"
                + MMKVUtils.getString("huawei_account_realname_status", "?");
    }

    private static String owned(String token, String product, String payload) throws Exception {
        return new JSONObject().put("purchaseToken", token).put("productId", product)
                .put("developerPayload", payload).toString();
    }

    private static String payload(int id) {
        // payload(1) gives {"cpPayid":1,"cpPayOrderid":"T1"}.
        return "{\"cpPayid\":" + id + ",\"cpPayOrderid\":\"T" + id + "\"}";
    }

    /** The message of the dialog on top, null when none shows. */
    private static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that was dismissed gives null.
        return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : null;
    }
}
