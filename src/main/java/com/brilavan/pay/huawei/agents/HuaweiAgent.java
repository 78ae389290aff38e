/*
 * Connects the game to the HMS account, game and in-app purchase SDKs as a pay agent, and drives
 * login, payment and redelivery of owned purchases through chained SDK callbacks. init starts a
 * 200 ms account poller, and that poller runs JOS init and then silent sign-in. If silent sign-in
 * fails, an explicit sign-in screen opens on request 8888; after either sign-in succeeds, the
 * player is loaded and checked against a remote endpoint, which sets signVerified. pay throttles
 * calls and checks the IAP environment; an unverified session parks the payment in
 * pendingPayParams and loginCallback until checkPlayerInfo resumes it. Purchases open on request
 * 4002, and each result is consumed before it is reported; replayPurchases consumes owned items
 * after login or when an item is already owned. The PayUtils switches (moreOpen, authOpen,
 * loginOpen, indulgeOpen) choose between blocking dialogs and failing the pending payment.
 */
package com.brilavan.pay.huawei.agents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.hianalytics.HiAnalyticsUtils;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.lanreLio.Huawei.R;
import com.pay.huawei.AccountRunnable;
import com.pay.huawei.HuaweiConnection;
import com.pay.huawei.LoginChecker;
import com.pay.huawei.NotchScreenHelper;
import com.pay.huawei.PollingTask;
import com.qq.e.base.IBase;
import com.qq.e.base.IInApp;
import com.brilavan.core.common.GlobalHandler;
import com.brilavan.core.common.net.HttpClient;
import com.brilavan.core.common.utils.Base64Util;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.pay.manager.BasePayAgent;
import com.brilavan.pay.manager.FeeInfo;
import com.brilavan.pay.manager.OrderManager;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.social.SocialManagerNative;
import com.brilavan.tj.TJManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import brilavan.pay.common.utils.PayUtils;

/**
 * Uses mFeeInfo, initFeeInfo, isInited, onInitFinish and onPayFinish without defining them, so
 * they come from BasePayAgent's side. All login and purchase state lives in instance fields. SDK
 * listeners, the AsyncTask and the scheduled pollers all read and change these fields.
 */
public class HuaweiAgent extends BasePayAgent {
    public static final int PAYTYPE = 113;
    public static final int PAYATTR = 3;
    public static final String PAYFILE = "feedata_huawei.xml";
    public static final String TAG = "pay-huawei";
    /**
     * Replaced on every silentSignIn and signInNewWay call. The two builds ask for different
     * scopes: silentSignIn asks for an authorization code, signInNewWay for an access token.
     */
    private AccountAuthService authService;
    private BuoyClient buoyClient;
    /**
     * Makes handleSignInResult send the app_login_succ event only once. silentSignIn sets this
     * flag and sends the same event without checking it.
     */
    private boolean loginSucceeded;
    /**
     * Keeps showIndulgeDialog to a single copy, and showNetworkDialog stays hidden while it is
     * set. Only the dialog's exit button resets it, and that button ends the process.
     */
    private boolean indulgeDialogShowing;
    /**
     * Same guard for showLoginDialog; it is cleared when the retry button is pressed.
     */
    private boolean loginFailDialogShowing;
    /**
     * Set only in init's IInApp branch, and onResume calls init again for an IInApp activity until
     * it is true. It is set before the fee table loads, so a false return from initFeeInfo in that
     * branch is not retried.
     */
    private boolean initExecuted;
    /**
     * Created lazily by startPolling and reused by every later schedule.
     */
    private ScheduledExecutorService pollingExecutor;
    private PollingTask pollingTask;
    /**
     * True only after verifySignature gets rtnCode 0 from the server; several login-failure paths
     * set it back to false. While it is false, checkIapEnv sends a payment through login before
     * buying.
     */
    boolean signVerified = false;
    /**
     * Token of the latest purchase result; onActivityResult passes it to consumePurchase.
     */
    private String purchaseToken = "";
    /**
     * Time of the last accepted pay call, used by the 2-second throttle in pay.
     */
    private long lastPayTime = 0;
    /**
     * Bound to the looper of the thread that builds the agent; notifySocialLoginSuccess posts the
     * native call through it.
     */
    private Handler mainHandler = new Handler(Looper.myLooper());

    /**
     * Records that showFloatWindow ran, so hideFloatWindow only hides a window that was shown.
     */
    private boolean floatWindowShowing;
    /**
     * The one payment in flight. checkIapEnv parks it here before login, and startPurchase sets it
     * just before the purchase screen opens. Completion, failure and the login-failure branches
     * clear it. A second pay call overwrites the first.
     */
    PayParams pendingPayParams = null;
    /**
     * accountExecutor runs it every 200 ms once setupAccountListeners schedules it. Its listener
     * starts JOS init and, through it, sign-in.
     */
    private AccountRunnable accountRunnable = new AccountRunnable();
    private ScheduledExecutorService accountExecutor = Executors.newScheduledThreadPool(1);

    /**
     * One-shot hook: checkPlayerInfo calls onReady after player info loads and then clears the
     * field. checkIapEnv uses it to resume a payment that waited for login.
     */
    protected interface LoginCallback {
        void onReady();
    }

    /**
     * Non-null only while a payment waits for login. Login-failure paths fail pendingPayParams
     * only when both fields are set, and none of them clears this field.
     */
    LoginCallback loginCallback;
    /**
     * checkExecutor polls it every second after registerLoginChecker; onPause and onResume switch
     * it inactive and active.
     */
    private LoginChecker loginChecker = new LoginChecker();
    /**
     * Single-thread scheduler used only for loginChecker.
     */
    private ScheduledExecutorService checkExecutor = Executors.newScheduledThreadPool(1);
    /**
     * The only network dialog. showNetworkDialog checks whether it is showing, and
     * dismissLoginDialog and the login checker close it.
     */
    private AlertDialog networkDialog = null;

    /**
     * Set only by silentSignIn's success listener; once it is true, the login checker dismisses
     * the network dialog.
     */
    private boolean loginSuccess = false;
    /**
     * Set when JOS init succeeds; showFloatWindow does nothing before then.
     */
    private boolean hmsInitSuccess = false;

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }

    @Override
    public String getMarketPackage() {
        return "com.huawei.gamebox";
    }

    /**
     * Only an IInApp context gets the SDK setup: the update check, the float-window client, notch
     * handling and the account poller that leads to login. Every other context only loads fees. In
     * both branches the method calls onInitFinish and returns true only when initFeeInfo succeeds.
     */
    @Override
    public boolean init(Context context) {
        boolean inApp = context instanceof IInApp;
        LogUtil.d(TAG, "try huaweiagent init: " + inApp);
        if (inApp) {
            initExecuted = true;
            initSDK();
            // The client comes from CoreManager's current activity, not from the context passed
            // in. It must exist before JOS init succeeds, because that success calls
            // showFloatWindow.
            buoyClient = Games.getBuoyClient(CoreManager.getInstance().getActivity());
            applyNotchScreen();
            // Starts the account poller, whose listener calls initJosSdk and, after that succeeds,
            // silentSignIn.
            setupAccountListeners();
            LogUtil.d(TAG, "huaweiagent init");
            if (initFeeInfo(context)) {
                onInitFinish();
                return true;
            }
        } else {
            if (initFeeInfo(context)) {
                onInitFinish();
                return true;
            }
        }
        return false;
    }

    /**
     * Request code 8888 comes from signInNewWay and 4002 from startPurchase. Codes 4001 and 60055,
     * launched by the IAP failure handlers, only reach the superclass here.
     */
    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult = " + requestCode);
        if (requestCode == 8888) {
            handleSignInResult(activity, data);
        } else if (requestCode == 4002) {
            // A missing intent returns without reporting anything; pendingPayParams stays set.
            if (data == null) {
                LogUtil.i(TAG, "data is null");
                return;
            }
            // Results are matched to the single pending payment; there is no lookup per request.
            final PayParams payParams = pendingPayParams;
            if (payParams == null) {
                LogUtil.i(TAG, "payParams is null");
                return;
            }
            IapClient iapClient = Iap.getIapClient(activity);
            PurchaseResultInfo buyResultInfo = iapClient.parsePurchaseResultInfoFromIntent(data);
            LogUtil.i(TAG, "支付结果: " + buyResultInfo.getReturnCode());
            switch (buyResultInfo.getReturnCode()) {
                // Success: the token is read from the purchase JSON and the result is marked 0.
                // onPayFinish is deferred to consumePurchase's success listener
                // (isSingleSupplement false), so the caller hears of success only after
                // consumption.
                case 0:
                    String inAppPurchaseData = buyResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = buyResultInfo.getInAppDataSignature();

                    LogUtil.i(TAG, "buyResultInfo.getInAppPurchaseData(): " + inAppPurchaseData);
                    JSONObject purchaseData = null;
                    try {
                        purchaseData = new JSONObject(inAppPurchaseData);
                        purchaseToken = purchaseData.getString("purchaseToken");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The result is set to success here, but it is only reported once
                    // consumePurchase succeeds. If consumption fails, nothing is reported and the
                    // payment stays pending.
                    payParams.setPayResult(0);
                    payParams.setReason("支付成功");
                    payParams.setReasonCode("" + buyResultInfo.getReturnCode());
                    LogUtil.d(TAG, "huawei pay success");
                    consumePurchase(purchaseToken, activity, payParams, false, inAppPurchaseData,
                            inAppPurchaseDataSignature);
                    break;
                case 60000:
                    // 用户取消支付
                    payParams.setPayResult(2);
                    // Cancellation reports result 2, distinct from failure 1 and success 0;
                    // pendingPayParams is left as is.
                    payParams.setReason("支付取消");
                    payParams.setReasonCode("" + buyResultInfo.getReturnCode());
                    onPayFinish(payParams);
                    break;
                // Already-owned case: replays owned purchases in single mode with the pending
                // payId, so only a purchase whose payload carries that payId is consumed. That
                // item is then delivered through OrderManager's replenishment two seconds after
                // consumption, not through onPayFinish.
                case 60051:
                    LogUtil.i(TAG, "该商品你已购买，进行补单");
                    int payId = -1;
                    // pendingPayParams is the same object as payParams here, so this is always its
                    // payId.
                    if (pendingPayParams != null) {
                        payId = pendingPayParams.getPayId();
                        LogUtil.i(TAG, "相同购买 = " + payId);
                    }
                    replayPurchases(activity, true, payId);
                    break;
                // Any other code fails the payment with result 1 and clears the pending slot.
                default:
                    LogUtil.i(TAG, "game pay: onResult: pay fail=" + buyResultInfo.getReturnCode());
                    if (payParams != null) {
                        payParams.setPayResult(1);
                        payParams.setReason("支付失败");
                        payParams.setReasonCode("" + buyResultInfo.getReturnCode());
                        onPayFinish(payParams);
                        this.pendingPayParams = null;
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * While a game (IBase) activity is paused, login checks stop and the float window is hidden.
     */
    @Override
    public void onPause(Activity activity) {
        if (loginChecker != null) {
            loginChecker.setActive(false);
        }
        if (activity instanceof IBase) {
            hideFloatWindow();
        }
    }

    /**
     * For an IInApp activity, init runs here if it has not run yet. Login checks then resume, and
     * for IBase activities the float window is shown again, which only happens once JOS init has
     * succeeded.
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        boolean inApp = activity instanceof IInApp;
        LogUtil.d(TAG, "onResume is inapp = " + inApp + "  isExecuteInit = " + initExecuted);
        if (inApp && !initExecuted) {
            LogUtil.d(TAG, "onResume excute huaweiagent init");
            init(activity);
        }
        if (loginChecker != null) {
            loginChecker.setActive(true);
        }
        LogUtil.d(TAG, "huaweiagent onResume");
        if (activity instanceof IBase) {
            showFloatWindow();
        }
    }

    /**
     * Calls made before init fail at once with result -2. Accepted calls are at least 2000 ms
     * apart, and calls inside that window are dropped with no result. Example: a call at t=0
     * passes, t=1500 is dropped, and t=2100 passes because 2100-0 >= 2000. lastPayTime moves only
     * on accepted calls.
     */
    @Override
    public void pay(final Activity activity, final PayParams payParams) {
        if (!isInited()) {
            payParams.setPayResult(-2);
            onPayFinish(payParams);
            return;
        }
        if (System.currentTimeMillis() - lastPayTime < 2000) {
            return;
        }
        lastPayTime = System.currentTimeMillis();
        // Continues asynchronously: environment check, then login if needed, then startPurchase.
        checkIapEnv(activity, payParams);
    }

    /**
     * Wires CoreManager's MMC callback to mark accountRunnable ready and sets the runnable's login
     * listener. It then schedules the runnable with no initial delay every 200 ms and hands the
     * runnable its own future.
     */
    private void setupAccountListeners() {
        final Activity activity = CoreManager.getInstance().getActivity();
        // queryAccount later reads this connection's state.
        HuaweiConnection.getInstance().init(activity);

        CoreManager.getInstance().addMMCListener(new CoreManager.MMCListener() {
            @Override
            public void onResult(int code) {
                LogUtil.d(TAG, "addMMCListener  = " + code);
                accountRunnable.setMmcReady(true);
            }
        });
        accountRunnable.setListener(new AccountRunnable.AccountLoginListener() {
            @Override
            public void onLogin(boolean isDirectLogin) {
                LogUtil.d(TAG, "mAccountRunnable direct login = " + isDirectLogin);
                // Login is skipped when the current activity is neither the configured open
                // activity nor the launcher activity; see isGameRestarted.
                if (isGameRestarted()) return;

                handleDirectLogin(isDirectLogin, activity);
            }
        });
        ScheduledFuture scheduledFuture = accountExecutor.scheduleWithFixedDelay(accountRunnable, 0, 200, TimeUnit.MILLISECONDS);
        accountRunnable.setFuture(scheduledFuture);
    }

    /**
     * 静默登录
     *
     * @param activity
     */
    private void silentSignIn(final Activity activity) {
        // Asks for profile and authorization code in the game scope. The app_login_ui_pop event is
        // sent before every attempt, whatever its outcome.
        authService = AccountAuthManager.getService(activity,
                new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                        .setProfile()
                        .setAuthorizationCode()
                        .createParams());
        LogUtil.d(TAG, "-track app_login_ui_pop");
        TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_login_ui_pop");
        Task<AuthAccount> task = authService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            //登录成功
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // On success: sets both login flags, posts native login and closes the network
                // dialog. It then redelivers all owned consumables and loads the player, which
                // leads to signature verification and finally checkPlayerInfo.
                LogUtil.i(TAG, "silentSignIn success");
                loginSucceeded = true;
                LogUtil.d(TAG, "-track app_login_succ");
                TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_login_succ");
                notifySocialLoginSuccess();
                // 华为首次登录成功状态
                loginSuccess = true;
                dismissLoginDialog();
                replayPurchases(activity, false, -1);
                loadPlayerInfo(activity, authAccount);
                reportUserInfo();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            // 登录失败的回调
            @Override
            public void onFailure(Exception exception) {
                // Only ApiException failures are handled. Code 2002 always starts polling, and
                // 907135003 stops there. With moreOpen on, 7400 retries JOS init, 7401 shows the
                // indulge dialog, and any other code opens explicit sign-in on the UI thread. With
                // it off, only 2002 opens explicit sign-in. Example: 2002 with moreOpen on runs
                // startPolling and then signInNewWay.
                if (exception instanceof ApiException) {
                    int statusCode = ((ApiException) exception).getStatusCode();
                    LogUtil.e(TAG, "silent sign in fail, status: " + statusCode);
                    if (statusCode == 2002) {
                        // Polling starts before the moreOpen branches, so it runs alongside any
                        // explicit sign-in that follows.
                        startPolling();
                    }
                    // 907135003 is left without handling
                    if (statusCode != 907135003) {
                        if (PayUtils.moreOpen()) {
                            if (statusCode == 7400) {
                                initJosSdk(CoreManager.getInstance().getActivity());
                            } else if (statusCode == 7401) {
                                dismissLoginDialog();
                                showIndulgeDialog(CoreManager.getInstance().getActivity());
                            } else {
                                signVerified = false;
                                dismissLoginDialog();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        signInNewWay(activity);
                                    }
                                });
                            }
                        } else {
                            if (statusCode == 2002) {
                                signVerified = false;
                                dismissLoginDialog();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.d(TAG, "getSignInIntent login");
                                        signInNewWay(activity);
                                    }
                                });
                            } else {
                                // Native login status is still posted although sign-in failed. A
                                // payment waiting on login is then failed with the status code as
                                // reason code.
                                notifySocialLoginSuccess();
                                if ((loginCallback != null) && (pendingPayParams != null)) {
                                    pendingPayParams.setPayResult(1);
                                    pendingPayParams.setReason("支付失败");
                                    pendingPayParams.setReasonCode("" + statusCode);
                                    onPayFinish(pendingPayParams);
                                    pendingPayParams = null;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the connection-based game API for certification only when HuaweiConnection reports it
     * is connected. Results with no status are dropped; the rest go to processAdultStatus. Called
     * at the end of handleSignInResult.
     */
    private void queryAccount() {
        // get player certification info
        boolean connected = HuaweiConnection.getInstance().isConnected();
        LogUtil.d(TAG, "queryAccount connected = " + connected);
        if (!connected)
            return;
        HuaweiGame.HuaweiGameApi.getPlayerCertificationInfo(HuaweiConnection.getInstance().getApiClient())
                .setResultCallback(new ResultCallback<PlayerCertificationInfo>() {
                    @Override
                    public void onResult(PlayerCertificationInfo result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getStatus() == null) {
                            return;
                        }
                        processAdultStatus(result);
                    }
                });
    }

    /**
     * Shows the window only after JOS init succeeded, while the buoy client exists and the
     * activity is not a restart. Called from onResume and from initJosSdk's success.
     */
    private void showFloatWindow() {
        LogUtil.d(TAG, "----- onResume buoyClient = " + buoyClient + " isHmsInitSuccess = " + hmsInitSuccess + " isShowingFloatWindow = " + floatWindowShowing);
        if (isGameRestarted() || !hmsInitSuccess || buoyClient == null) return;

        LogUtil.d(TAG, "showFloatWindow");
        floatWindowShowing = true;
        buoyClient.showFloatWindow();
    }

    /**
     * Posts the native status change to mainHandler. Throwable is caught so errors raised by the
     * native call, such as a missing native method, stay inside the posted runnable.
     */
    final void notifySocialLoginSuccess() {
        LogUtil.i(TAG, "socialLoginSuccess   ---------------- ");
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SocialManagerNative.nativeOnLoginStatusChanged(-1, 1);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the statuses stored by processAdultStatus, with "-1" for any never stored; sex is
     * always "-1".
     */
    private void reportUserInfo() {
        String adultStatus = MMKVUtils.getString("huawei_account_adult_status", "-1");
        String realnameStatus = MMKVUtils.getString("huawei_account_realname_status", "-1");
        HashMap<String, String> userInfoMap = new HashMap<>();
        userInfoMap.put("realname", realnameStatus);
        userInfoMap.put("adult", adultStatus);
        userInfoMap.put("sex", "-1");
        LogUtil.d(TAG, "-track app_userinfo_post");
        TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_userinfo_post", userInfoMap);
    }

    private void hideFloatWindow() {
        LogUtil.d(TAG, "----- onPause buoyClient = " + buoyClient);
        // Hides only when showFloatWindow last marked the window shown.
        if (buoyClient == null || !floatWindowShowing) return;

        LogUtil.d(TAG, "hideFloatWindow");
        floatWindowShowing = false;
        buoyClient.hideFloatWindow();
    }

    /**
     * Turns on analytics logging, then starts the update check for the current activity.
     */
    private void initSDK() {
        LogUtil.i(TAG, "initSDK  ");
        //启用log信息
        HiAnalyticsUtils.getInstance().enableLog();
        checkUpdate(CoreManager.getInstance().getActivity());
    }

    /**
     * Returns true when the current activity's class name matches neither the configured open
     * activity nor the launcher activity. Example: open activity a.Main, launcher a.Splash and
     * current a.Game give true, and the caller skips its work. A current a.Splash gives false.
     */
    private boolean isGameRestarted() {
        final String openActivity = ConfigVigame.getInstance().getGameOpenActivity();
        final Activity activity = CoreManager.getInstance().getActivity();
        final String launchName = getLauncherActivity(activity, activity.getPackageName());
        final String className = activity.getClass().getName();
        LogUtil.d(TAG, "isRestart: openActivity = " + openActivity + " simpleName = " + className + " launchName = " + launchName);
        final boolean isOpenActivity = openActivity.equals(className) || launchName.equals(className);
        LogUtil.d(TAG, "isReloadApplication: " + isOpenActivity);

        return !isOpenActivity;
    }

    private void showNetworkDialog(final Activity activity) {
        LogUtil.d(TAG, "indulgeDialogShowing = " + indulgeDialogShowing + " inLoginFailDialogShowing = " + loginFailDialogShowing);
        // Only one dialog shows at a time: this one stays hidden while the network, indulge or
        // login-failure dialog is showing.
        if ((networkDialog != null && networkDialog.isShowing()) || indulgeDialogShowing || loginFailDialogShowing) {
            LogUtil.d(TAG, "mNetworkDialog showing");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.network_title);
        builder.setMessage(R.string.network_tips);
        // The button opens system settings but does not close the dialog. Because the dialog
        // cannot be cancelled, it stays until dismissLoginDialog or the login checker closes it.
        builder.setNegativeButton(R.string.network_open, new DialogInterface.OnClickListener() {
            // 打开系统设置
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivity(intent);
            }
        });
        networkDialog = builder.create();
        if(networkDialog == null){
            return;
        }
        networkDialog.setCancelable(false);

        networkDialog.show();

    }

    /**
     * Blocking notice whose only button ends the process; used where a 7021 code stops play while
     * authOpen is on.
     */
    private void showExitDialog(String info) {

        final Activity context = CoreManager.getInstance().getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("通知");
        builder.setMessage(info);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Starting point of every retried login; it always begins with silent sign-in.
     */
    private void gameLogin(Activity activity) {
        LogUtil.i(TAG, "game login: begin");
        silentSignIn(activity);
    }

    /**
     * Non-cancelable dialog whose only button ends the process; the flag stops a second copy from
     * opening.
     */
    private void showIndulgeDialog(Activity activity) {
        if (indulgeDialogShowing) {
            return;
        }
        indulgeDialogShowing = true;
        //实例化AlertDialog.Builder对象
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        //设置对话框标题
        builder.setTitle(R.string.indulge_title);
        //设置对话框内容
        builder.setMessage(R.string.indulge_tips);
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {//仅有退出选项

            @Override
            public void onClick(DialogInterface dialog, int which) {	//回调
                indulgeDialogShowing = false;
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        //创建AlertDialog对象
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        //最后，别忘记显示对话框
        dialog.show();
    }

    /**
     * On API 28 and later with a notch, lets the window draw into short-edge cutouts. Full-screen
     * setup and NotchScreenHelper.adaptWindow run on every device. The login checker posts this
     * again while a network dialog exists.
     */
    private void applyNotchScreen() {
        Window window = CoreManager.getInstance().getActivity().getWindow();
        boolean hasNotch = NotchScreenHelper.hasNotchInScreen(CoreManager.getInstance().getContext());
        LogUtil.d(TAG, "hasNotchInScreen = " + hasNotch);
        if (hasNotch) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        }
        ConfigVigame.getInstance().setFullScreen(CoreManager.getInstance().getActivity());
        NotchScreenHelper.adaptWindow(window);
    }

    /**
     * Closes networkDialog if it is showing; the login-failure and indulge dialogs are not
     * touched. Most error paths call it first so their own dialog is the only one visible.
     */
    final void dismissLoginDialog() {
        if (networkDialog != null && networkDialog.isShowing()) {
            LogUtil.d(TAG, "handleSignInResult: login fail,show login dialog,close netdialog");
            networkDialog.dismiss();
        }
    }

    /**
     * Initializes JOS with the default game auth params and an anti-addiction callback. Callers
     * include the account poller, checkIapEnv, the login checker and the login-failure paths. Each
     * success starts a new silent sign-in, so repeated inits lead to repeated sign-ins.
     */
    private void initJosSdk(final Activity activity) {
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;

        JosApps.getJosAppsClient(CoreManager.getInstance().getActivity()).init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                // The exit callback shows the indulge dialog only when indulgeOpen is on;
                // otherwise nothing happens.
                if (PayUtils.indulgeOpen()) {
                    LogUtil.d(TAG, "The player is underage");
                    dismissLoginDialog();
                    // game exit
                    showIndulgeDialog(CoreManager.getInstance().getActivity());
                }
            }
        })).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.i(TAG, "init success");
                // hmsInitSuccess must be true before showFloatWindow runs, because that method
                // checks it.
                hmsInitSuccess = true;
                showFloatWindow();
                gameLogin(CoreManager.getInstance().getActivity());

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                LogUtil.e(TAG, "init failed, " + exception.getMessage());
                if (exception instanceof ApiException) {
                    int statusCode = ((ApiException) exception).getStatusCode();
                    LogUtil.e(TAG, "initSDK fail, status: " + statusCode);
                    // Code 7400 retries at once with no count kept, and 7401 shows the indulge
                    // dialog. Code 7002 with moreOpen on shows the network dialog and starts the
                    // one-second login checker, which keeps calling initJosSdk. Any other code
                    // retries only when moreOpen is on.
                    switch (statusCode) {
                        case 7400:
                            initJosSdk(CoreManager.getInstance().getActivity());
                            break;
                        case 7401:
                            dismissLoginDialog();
                            showIndulgeDialog(CoreManager.getInstance().getActivity());
                            break;
                        case 7002:
                            boolean moreOpen = PayUtils.moreOpen();
                            LogUtil.d(TAG, "登录失败，网络异常 = " + moreOpen);
                            if (moreOpen) {
                                showNetworkDialog(CoreManager.getInstance().getActivity());
                                registerLoginChecker();
                            }
                            break;
                        default:
                            if (PayUtils.moreOpen()) {
                                initJosSdk(CoreManager.getInstance().getActivity());
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Explicit sign-in asking for profile and access token. The result comes back to
     * onActivityResult with request code 8888 and goes to handleSignInResult. Exceptions while
     * building or launching the screen are printed and dropped.
     */
    final void signInNewWay(final Activity activity) {
        try {
            AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).setProfile().setAccessToken().createParams();
            authService = AccountAuthManager.getService(activity, authParams);
            activity.startActivityForResult(authService.getSignInIntent(), 8888);
            LogUtil.e(TAG, "signInNewWay" + " startActivityForResult");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the task and its executor on first use. Every call schedules the task again at a
     * one-second fixed delay starting now and hands the newest future to the task.
     */
    final void startPolling() {
        if (pollingTask == null) {
            pollingTask = new PollingTask();
        }
        if (pollingExecutor == null) {
            pollingExecutor = Executors.newScheduledThreadPool(1);
        }
        ScheduledFuture scheduledFuture = pollingExecutor.scheduleWithFixedDelay(pollingTask, 0, 1, TimeUnit.SECONDS);
        pollingTask.setFuture(scheduledFuture);
    }

    /**
     * On each onCheck, if a network dialog exists, it posts applyNotchScreen to GlobalHandler and
     * dismisses the dialog once loginSuccess is true. Then, with moreOpen on, it calls initJosSdk
     * again. The checker starts now, repeats every second, and receives both the dialog and its
     * future.
     */
    private void registerLoginChecker() {
        loginChecker.setListener(new LoginChecker.LoginStateListener() {
            @Override
            public void onCheck() {
                if (networkDialog != null) {
                    LogUtil.d(TAG, "isLoginSuccess = " + loginSuccess);
                    GlobalHandler.getInstance().post(new Runnable() {

                        @Override
                        public void run() {
                            applyNotchScreen();
                        }
                    });
                    if (loginSuccess) {
                        networkDialog.dismiss();
                    }
                }
                boolean moreOpen = PayUtils.moreOpen();
                LogUtil.d(TAG, "onResult forceLoginOpen = " + moreOpen);
                if (moreOpen) {
                    Activity activity = CoreManager.getInstance().getActivity();
                    initJosSdk(activity);
                }
            }
        });
        ScheduledFuture scheduledFuture = checkExecutor.scheduleWithFixedDelay(loginChecker, 0, 1000, TimeUnit.MILLISECONDS);
        loginChecker.setFuture(scheduledFuture);
        loginChecker.setDialog(networkDialog);
    }

    /**
     * A direct login always starts JOS init; otherwise init starts only when loginOpen is on.
     */
    private void handleDirectLogin(boolean isDirectLogin, Activity activity) {
        if (isDirectLogin) {
            initJosSdk(activity);
        } else {
            if (PayUtils.loginOpen()) {
                initJosSdk(activity);
            }
        }
    }

    //获取当前程序的启动的activity名称
    private String getLauncherActivity(Context context, String packageName) {
        // Queries the launcher activities for the package, logs every match and returns the class
        // name of the first one. Returns null when the package is not found.
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null) return null;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pi.packageName);

        List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(intent, 0);
        Iterator<ResolveInfo> it = info.iterator();
        ResolveInfo ri;
        while (it.hasNext()) {
            ri = it.next();
            LogUtil.d(TAG, "resolveInfo:" + ri);
        }
        ri = info.iterator().next();
        if (ri != null) {
            String className = ri.activityInfo.name;
            return className;
        }

        return null;
    }

    /**
     * 检测玩家信息
     *
     * @param activity
     */
    private void checkPlayerInfo(final Activity activity) {
        // Loads extra player info with a null argument. On success, whether or not the info is
        // present, a waiting loginCallback runs once and is cleared, resuming a parked payment. On
        // failure, 7021 with authOpen on ends in the exit dialog, and any other code fails a
        // payment waiting on login.
        Games.getPlayersClient(activity).getPlayerExtraInfo(null)
                // Add an onSuccess listener.
                .addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                    @Override
                    public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                        // Processing that occurs when the API call is successful.
                        if (playerExtraInfo != null) {
                            // The API calls the success processing logic and displays the obtained player information.
                            LogUtil.d(TAG,
                                    "IsRealName: " + playerExtraInfo.getIsRealName() + ", IsAdult: " + playerExtraInfo.getIsAdult()
                                            + ", PlayerId: " + playerExtraInfo.getOpenId() + ", PlayerDuration: " + playerExtraInfo.getPlayerDuration());
                        } else {
                            LogUtil.d(TAG, "Player extra info is empty.");
                        }
                        // Cleared after one call so a later player-info load does not start the
                        // resumed payment again.
                        if (loginCallback != null) {
                            loginCallback.onReady();
                            loginCallback = null;
                        }
                    }
                })
                // Add an onFailure listener.
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Processing when the API call fails.
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            int rtnCode = apiException.getStatusCode();
                            String errorMsg = "rtnCode:" + rtnCode;
                            LogUtil.d(TAG, "currentPlayerInfoAndCheckLogin failed：" + errorMsg);
                            if (rtnCode == 7021 && PayUtils.authOpen()) {
                                dismissLoginDialog();
                                showExitDialog("根据国家规定，进入游戏需实名认证。请退出游戏，前往实名认证后再进入游戏");
                            } else {
                                if ((loginCallback != null) && (pendingPayParams != null)) {
                                    pendingPayParams.setPayResult(1);
                                    pendingPayParams.setReason("支付失败");
                                    pendingPayParams.setReasonCode("" + rtnCode);
                                    onPayFinish(pendingPayParams);
                                    pendingPayParams = null;
                                }
                            }
                        }
                    }
                });
    }

    private void checkIapEnv(final Activity activity, final PayParams params) {
        // Once the environment is ready, the fee table is checked for an item with this payId and
        // price. If one exists, the payment is parked and login starts while signVerified is
        // false; otherwise it goes straight to purchase. With no matching item the call ends
        // without a result.
        Iap.getIapClient(activity).isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // Obtain the execution result data.
                if (result != null) {
                    LogUtil.i(TAG, "result: " + result.getReturnCode());
                    // The lookup uses both payId and price, so a price missing from the fee table
                    // stops the payment even for a known id.
                    if (mFeeInfo.getFeeItem(params.getPayId(), params.getPayPrice()) != null) {
                        if (!signVerified) {
                            // Parked payment trace: pendingPayParams and the callback are set,
                            // then initJosSdk and silentSignIn succeed and loadPlayerInfo runs.
                            // verifySignature gets rtnCode 0 and sets signVerified,
                            // checkPlayerInfo calls onReady, and checkIapEnv now reaches
                            // payAfterCheck.
                            pendingPayParams = params;
                            setLoginCallback(new LoginCallback() {
                                @Override
                                public void onReady() {
                                    checkIapEnv(activity, params);
                                }
                            });
                            initJosSdk(activity);
                        } else {
                            payAfterCheck(activity, params);
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Environment failures report result 1 first. Then 60050 launches the SDK
                // resolution with request code 4001, and 60054 is only logged.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    LogUtil.i(TAG, "isBillingSupported OnFailureListener，statusCode：" + status.getStatusCode());
                    params.setPayResult(1);
                    params.setReason("支付失败");
                    params.setReasonCode("" + status.getStatusCode());
                    onPayFinish(params);
                    // The payment is already reported failed before the resolution screen opens,
                    // so signing in there does not resume it.
                    if (status.getStatusCode() == 60050) {
                        // to login page with intent
                        LogUtil.i(TAG, "未登录");
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, 4001);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        LogUtil.i(TAG, "当前服务地不支持IAP");
                    }
                }
            }
        });
    }

    final void payAfterCheck(Activity activity, PayParams params) {
        startPurchase(activity, params);
    }

    /**
     * 补单
     *
     * @param isSingleSupplement 是否单独补单
     * @param payId              补单的payid
     */
    private void replayPurchases(final Activity activity, final boolean isSingleSupplement, final int payId) {
        // Queries owned consumables and consumes each with isSingleSupplement true, so delivery
        // goes through OrderManager replenishment instead of onPayFinish. In single mode only
        // purchases whose payload payId equals payId are consumed; a payId of -1 matches none.
        LogUtil.i(TAG, "getPurchases start");
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);

        final IapClient iapClient = Iap.getIapClient(activity);
        Task<OwnedPurchasesResult> task = iapClient.obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult obtainOwnedPurchaseResult) {
                // Obtain the execution result.
                if (obtainOwnedPurchaseResult == null) {
                    LogUtil.d(TAG, "no OwnedPurchasesResult result");
                    return;
                }
                // Determine whether there are any commodities to be delivered.
                if (obtainOwnedPurchaseResult.getInAppPurchaseDataList() == null) {
                    LogUtil.i(TAG, "getPurchases getItemList is empty");
                    return;
                }
                int len = obtainOwnedPurchaseResult.getInAppPurchaseDataList().size();
                for (int i = 0; i < len; i++) {
                    // Obtain the pending commodity
                    String inAppPurchaseDataJson = obtainOwnedPurchaseResult.getInAppPurchaseDataList().get(i);
                    // The signature list is read at the same index as the data list.
                    String inAppSignature = obtainOwnedPurchaseResult.getInAppSignature().get(i);
                    LogUtil.i(TAG, "inAppPurchaseDataJson = " + inAppPurchaseDataJson);
                    if (!TextUtils.isEmpty(inAppPurchaseDataJson)) {
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseDataJson);
                            // Deliver a commodity according to the obtained purchaseToken and invoke consumeOwnedPurchase to consume the commodity.
                            String token = inAppPurchaseDataBean.getPurchaseToken();
                            // Example: payload {"cpPayid":5,"cpPayOrderid":"T1",...}. In single
                            // mode with payId 5 it is consumed; with payId 7 it is skipped and
                            // stays owned.
                            PayParams payParams = parsePayParams(inAppPurchaseDataJson);
                            if (payParams != null) {
                                // 补发对应商品
                                LogUtil.i(TAG, "发放对应商品");
                                payParams.setPayResult(0);
                                payParams.setReasonCode("" + obtainOwnedPurchaseResult.getReturnCode());
                                if (isSingleSupplement) {
                                    if (payId != -1 && payId == payParams.getPayId()) {
                                        LogUtil.i(TAG, "发放对应商品 - 只补发当前购买的相同商品");
                                        consumePurchase(token, activity, payParams, true, inAppPurchaseDataJson, inAppSignature);
                                    }
                                } else {
                                    consumePurchase(token, activity, payParams, true, inAppPurchaseDataJson, inAppSignature);
                                }
                            } else {
                                // The payload could not be parsed, so the product id is matched
                                // against the fee table codes and the first match builds a success
                                // result. With no match, a failure result holding only the product
                                // code is built. This branch consumes in single mode too, whatever
                                // payId is.
                                PayParams params = null;
                                List<FeeInfo.FeeItem> list = mFeeInfo.getFeeItemList();
                                for (FeeInfo.FeeItem item : list) {
                                    String productCode = item.getCode();
                                    if (!TextUtils.equals(inAppPurchaseDataBean.getProductId(), productCode)) {
                                        continue;
                                    }
                                    params = new PayParams();
                                    params.setPayId(item.getID());
                                    params.setPayCode(productCode);
                                    params.setPayPrice(item.getPrice());
                                    params.setPayDesc(item.getDesc());
                                    params.setPayResult(0);
                                    params.setReasonCode("" + obtainOwnedPurchaseResult.getReturnCode());
                                    break;
                                }
                                if (params == null) {

                                    params = new PayParams();
                                    params.setPayCode(inAppPurchaseDataBean.getProductId());
                                    params.setPayResult(1);
                                    params.setReason("支付失败");
                                    params.setReasonCode("" + obtainOwnedPurchaseResult.getReturnCode());
                                }

                                consumePurchase(token, activity, params, true, inAppPurchaseDataJson, inAppSignature);

                            }


                        } catch (JSONException ej) {
                            ej.printStackTrace();
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Non-cancelable retry prompt; its button clears the guard and starts gameLogin again.
     */
    private void showLoginDialog(final Activity activity, String tipsMessage) {
        if (loginFailDialogShowing) {
            return;
        }
        loginFailDialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示");
        builder.setMessage(tipsMessage);
        builder.setNegativeButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loginFailDialogShowing = false;
                gameLogin(activity);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 调用接口获取帐号信息
     *
     * @param authAccount
     */
    private void loadPlayerInfo(final Activity activity, AuthAccount authAccount) {
        // Fetches the current player, and success hands it to verifySignature. On failure with
        // moreOpen on, signVerified is cleared and a dialog follows: the exit dialog for 7021 with
        // authOpen, the indulge dialog for 7025, otherwise the retry prompt. With moreOpen off,
        // native login is still posted and a waiting payment fails.
        final Task<Player> getPlayerTask = Games.getPlayersClient(activity).getGamePlayer(true);
        getPlayerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                // The API calls successful processing logic.
                LogUtil.i(TAG, "getPlayerInfo Success, player info: " + player.toString());
                verifySignature(player, activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Capture the call exception and cast the exception to an ApiException object.
                if (exception instanceof ApiException) {
                    ApiException apiException = (ApiException) exception;
                    int returnCode = apiException.getStatusCode();
                    LogUtil.e(TAG, "getPlayerInfo failed, status: " + returnCode);
                    if (PayUtils.moreOpen()) {
                        signVerified = false;
                        if (returnCode == 7021 && PayUtils.authOpen()) {
                            // Player identity information obtaining failed.
                            dismissLoginDialog();
                            showExitDialog("根据国家规定，进入游戏需实名认证。请退出游戏，前往实名认证后再进入游戏");
                        } else if (returnCode == 7025) {
                            dismissLoginDialog();
                            showIndulgeDialog(CoreManager.getInstance().getActivity());
                        } else {
                            dismissLoginDialog();
                            showLoginDialog(activity, "登录失败，请重新登录");
                        }
                    } else {
                        notifySocialLoginSuccess();
                        if ((loginCallback != null) && (pendingPayParams != null)) {
                            pendingPayParams.setPayResult(1);
                            pendingPayParams.setReason("支付失败");
                            pendingPayParams.setReasonCode("" + returnCode);
                            onPayFinish(pendingPayParams);
                            pendingPayParams = null;
                        }
                    }
                }
            }
        });

    }

    private void verifySignature(final Player player, final Activity activity) {

        // The network call runs on AsyncTask's thread pool; onPostExecute handles the response on
        // the main thread.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                String playerId = player.getPlayerId();
                String openId = player.getOpenId();
                String signTs = player.getSignTs();
                String playerSign = player.getPlayerSign();

                // The query carries the timestamp, playerId, Base64-encoded player sign, level,
                // app id and package; the endpoint's JSON answer decides signVerified.
                String url = "https://cfg.gamehost.example/hwLoginAuth/v3" + "?ts=" + signTs + "&playerId=" + playerId + "&playerSSign="
                        + Base64Util.encode(playerSign) + "&playerLevel=" + player.getLevel() + "&appid="
                        + Utils.get_appid() + "&package=" + Utils.get_package_name();

                HttpClient httpClient = new HttpClient();
                String loginResult = httpClient.get(url).getBody();

                LogUtil.d(TAG, "url------" + url);
                LogUtil.d(TAG, "loginResult------" + loginResult);

                return loginResult;
            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);
                try {
                    JSONObject jsonroot = new JSONObject(result);
                    boolean forceLoginOpen = PayUtils.moreOpen();
                    if (jsonroot.optInt("rtnCode") == 0) {
                        LogUtil.e(TAG, "签名校验成功" + (forceLoginOpen ? "强制登录开启" : "强制登录未开启"));
                    } else {
                        LogUtil.e(TAG, "签名校验失败" + (forceLoginOpen ? "强制登录开启" : "强制登录未开启"));
                    }
                    // rtnCode 0 marks the login verified and continues to checkPlayerInfo. Any
                    // other code shows the retry prompt when moreOpen is on, and fails a payment
                    // waiting on login when it is off.
                    if (jsonroot.optInt("rtnCode") == 0) {
                        signVerified = true;
                        LogUtil.e(TAG, "onPostExecute onSuccess" + signVerified);
                        checkPlayerInfo(activity);
                    }else if (forceLoginOpen){
                        // Verify signature failed
                        LogUtil.e(TAG, "sign in failed");
                        signVerified = false;
                        dismissLoginDialog();
                        showLoginDialog(activity, "登录校验失败，请重新登录");
                    } else if ((loginCallback != null) && (pendingPayParams != null)) {
                        pendingPayParams.setPayResult(1);
                        pendingPayParams.setReason("支付失败");
                        pendingPayParams.setReasonCode("" + jsonroot.optInt("rtnCode"));
                        onPayFinish(pendingPayParams);
                        pendingPayParams = null;
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object fails a waiting payment only when moreOpen
                    // is off; with it on, nothing else happens.
                    e.printStackTrace();
                    if (!PayUtils.moreOpen() && (loginCallback != null) && (pendingPayParams != null)) {
                        pendingPayParams.setPayResult(1);
                        pendingPayParams.setReason("支付失败");
                        pendingPayParams.setReasonCode("");
                        onPayFinish(pendingPayParams);
                        pendingPayParams = null;
                    }
                }
            }


        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * 处理登录结果
     *
     * @param data
     */
    private void handleSignInResult(final Activity activity, Intent data) {

        // Handles the result of the explicit sign-in screen. Success sends the first-login event
        // once, redelivers owned consumables, posts native login and loads the player. Unlike
        // silentSignIn, it does not set loginSuccess or close the network dialog.
        LogUtil.e(TAG, "handleSignInResult");
        if (data == null) {
            LogUtil.e(TAG, "signIn inetnt is null");
            return;
        }

        try {
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            // On failure, the task's exception is cast to ApiException. Any other exception type
            // throws ClassCastException, which the outer catch handles like a parse failure.
            if (authAccountTask.isSuccessful()) {
                // The sign-in is successful, and the user's ID information and authorization code are obtained.
                AuthAccount authAccount = authAccountTask.getResult();
                LogUtil.i(TAG, "idToken received: " + !TextUtils.isEmpty(authAccount.getIdToken()));
                LogUtil.e(TAG, "signIn success.");
                LogUtil.e(TAG, "signIn result received");
                if (!loginSucceeded) {
                    loginSucceeded = true;
                    LogUtil.e(TAG, "-track app_login_succ");
                    TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_login_succ");
                }

                // Replay runs before loadPlayerInfo, so owned items are redelivered even if
                // signature verification later fails.
                replayPurchases(activity, false, -1);
                notifySocialLoginSuccess();

                loadPlayerInfo(activity, authAccount);
            } else {
                // The sign-in failed.
                int code = ((ApiException) authAccountTask.getException()).getStatusCode();
                LogUtil.e(TAG, "sign in failed : " + code);
                // With moreOpen on: 7021 with authOpen ends in the exit dialog, 7400 retries JOS
                // init, 7401 shows the indulge dialog, and other codes show the retry prompt. With
                // it off, native login is posted and a waiting payment fails.
                if (PayUtils.moreOpen()) {
                    signVerified = false;
                    if (code == 7021 && PayUtils.authOpen()) {
                        // Player identity information obtaining failed.
                        dismissLoginDialog();
                        showExitDialog("根据国家规定，进入游戏需实名认证。请退出游戏，前往实名认证后再进入游戏");
                    } else if (code == 7400) {
                        initJosSdk(CoreManager.getInstance().getActivity());
                    } else if (code == 7401) {
                        dismissLoginDialog();
                        showIndulgeDialog(CoreManager.getInstance().getActivity());
                    } else {
                        dismissLoginDialog();
                        showLoginDialog(activity, "登录失败，请重新登录");
                    }
                } else {
                    notifySocialLoginSuccess();
                    if ((loginCallback != null) && (pendingPayParams != null)) {
                        pendingPayParams.setPayResult(1);
                        pendingPayParams.setReason("支付失败");
                        pendingPayParams.setReasonCode("" + code);
                        onPayFinish(pendingPayParams);
                        pendingPayParams = null;
                    }
                }
            }

        } catch (Exception e) {
            // Any exception while parsing or handling, including the cast above, shows the retry
            // prompt when moreOpen is on. When it is off, native login is posted and a waiting
            // payment fails with an empty reason code.
            LogUtil.e(TAG, "Failed to convert json from signInResult.");
            if (PayUtils.moreOpen()) {
                signVerified = false;
                dismissLoginDialog();
                showLoginDialog(activity, "获取华为用户账号信息失败，请重新登录");
            } else {
                notifySocialLoginSuccess();
                if ((loginCallback != null) && (pendingPayParams != null)) {
                    pendingPayParams.setPayResult(1);
                    pendingPayParams.setReason("支付失败");
                    pendingPayParams.setReasonCode("");
                    onPayFinish(pendingPayParams);
                    pendingPayParams = null;
                }
            }
        }
        // Certification is queried after every handled result, success or failure; only a null
        // intent skips it.
        queryAccount();
    }

    private void processAdultStatus(PlayerCertificationInfo result) {
        // Maps hasAdault to stored strings. 1 gives adult 1 and realname 1, and -1 gives adult -1
        // and realname 0; any other value gives -1 for both. 0 gives adult 0, realname 1 and an
        // anti-addiction event, unless the status is 7001.
        int hasAdult = result.hasAdault();
        int statusCode = result.getStatus().getStatusCode();
        LogUtil.d(TAG, "processAdult account hasAdult = " + hasAdult);
        LogUtil.d(TAG, "processAdult account statusCode = " + statusCode);
        switch (hasAdult) {
            case 1:
                MMKVUtils.putString("huawei_account_adult_status", "1");
                MMKVUtils.putString("huawei_account_realname_status", "1");
                break;
            case 0:
                if (statusCode != 7001) {
                    MMKVUtils.putString("huawei_account_adult_status", "0");
                    MMKVUtils.putString("huawei_account_realname_status", "1");
                    // playable is 1 when loginOpen is off and 0 when it is on.
                    boolean canPlay = !PayUtils.loginOpen();
                    HashMap<String, String> antiInfoMap = new HashMap<>();
                    int playable = 0;
                    if (canPlay) {
                        playable = 1;
                    } else {
                        playable = 0;
                    }
                    antiInfoMap.put("playable", String.valueOf(playable));
                    LogUtil.d(TAG, "-track app_antiaddiction_pop");
                    TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_antiaddiction_pop", antiInfoMap);
                }
                break;
            case -1:
                MMKVUtils.putString("huawei_account_adult_status", "-1");
                MMKVUtils.putString("huawei_account_realname_status", "0");
                break;
            default:
                MMKVUtils.putString("huawei_account_adult_status", "-1");
                MMKVUtils.putString("huawei_account_realname_status", "-1");
                break;
        }
        // Status 7001 overrides both stored values with -1 and skips the report. Example: hasAdult
        // 0, status 0 and loginOpen on store adult 0 and realname 1 and send the event with
        // playable 0. reportUserInfo then sends adult 0 and realname 1.
        if (statusCode == 7001) {
            MMKVUtils.putString("huawei_account_adult_status", "-1");
            MMKVUtils.putString("huawei_account_realname_status", "-1");
        } else {
            reportUserInfo();
        }
    }

    private void startPurchase(final Activity activity, final PayParams params) {
        // The payload built here comes back in the purchase data as developerPayload, where
        // parsePayParams reads it during replay.
        String extParams = buildExtParams(params);
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(params.getPayCode());
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setDeveloperPayload(extParams);
        Iap.getIapClient(activity).createPurchaseIntent(req).addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // With a result, the payment becomes pending and is saved under its payload, then
                // the purchase screen opens with request code 4002. A null result ends the attempt
                // without reporting.
                if (result != null) {
                    Status status = result.getStatus();
                    LogUtil.i(TAG, "getBuyIntent" + status.getStatusCode() + " " + status.getStatusMessage());
                    try {
                        // This and checkIapEnv's login detour are the only places that set
                        // pendingPayParams, right before onActivityResult needs it.
                        pendingPayParams = params;
                        savePayParams(extParams, pendingPayParams);
                        status.startResolutionForResult(activity, 4002);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures only log or launch an SDK resolution (request 4001 for 60050, 60055 for
                // 60055); none reports through onPayFinish.
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    if (status.getStatusCode() == 60050) {
                        // to login page with intent
                        LogUtil.i(TAG, "未登录");
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, 4001);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else if (status.getStatusCode() == 60051) {
                        LogUtil.i(TAG, "已拥有该商品");
                    } else if (status.getStatusCode() == 60055) {
                        LogUtil.i(TAG, "拉起华为支付协议页面");
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, 60055);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else {
                        LogUtil.i(TAG, "getBuyIntent错误码：" + status.getStatusCode());
                    }
                }
            }
        });
    }

    /**
     * Keys cpPayid and cpPayOrderid must match what parsePayParams reads. Example output:
     * {"appid":...,"cpPayid":5,"cpPayOrderid":"T1","userdata":"u"}. org.json's put drops a key
     * whose value is null, so a null trade id leaves cpPayOrderid out and parsePayParams then
     * returns null.
     */
    private String buildExtParams(PayParams params) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("appid", Utils.get_appid());
            ext.put("cpPayid", params.getPayId());
            ext.put("cpPayOrderid", params.getTradeId());
            ext.put("userdata", params.getUserdata());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "extParams = " + ext);
        return ext.toString();
    }

    /**
     * Consumes with developer challenge "success". On success, a normal purchase reports through
     * onPayFinish and clears the pending slot; a replayed one asks OrderManager to replenish after
     * 2000 ms. A null result still takes the success path, and failures are only logged.
     */
    private void consumePurchase(String token, final Activity activity, final PayParams payParams,
                                 final boolean isSingleSupplement, String inAppPurchaseDataJson, String inAppDataSignature) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(token);
        req.setDeveloperChallenge("success");
        final IapClient iapClient = Iap.getIapClient(activity);
        Task<ConsumeOwnedPurchaseResult> task = iapClient.consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {
                // Consumption succeeded.
                if (consumeOwnedPurchaseResult != null) {
                    LogUtil.i(TAG, "consumePurchase code " + consumeOwnedPurchaseResult.getReturnCode());
                }
                LogUtil.i(TAG, "consumePurchase isSingleSupplement =" + isSingleSupplement);
                if (payParams != null) {
                    if (!isSingleSupplement) {
                        LogUtil.i(TAG, "consumePurchase 支付 " + payParams.getTradeId());
                        onPayFinish(payParams);
                        pendingPayParams = null;
                    } else {
                        LogUtil.i(TAG, "consumePurchase 补发 " + payParams.getTradeId());
                        // The delayed runnable only triggers OrderManager's replenishment and uses
                        // the trade id only for logging; the 2000 ms delay is fixed.
                        HandlerUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d(TAG, "华为补单 ==> " + payParams.getTradeId());
                                OrderManager.getInstance().replenishmentPayOrder();
                            }
                        }, 2000);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    LogUtil.e(TAG, "consumePurchase错误码：" + ((IapApiException) e).getStatus().getStatusCode());
                }
            }
        });
    }

    /**
     * The SDK answers through this callback. When the intent carries ApkUpgradeInfo, the update
     * dialog is shown with false as its last argument. Store errors and a missing store app are
     * only logged.
     */
    private void checkUpdate(Activity activity) {
        LogUtil.i(TAG, "检查游戏更新 | checkUpdate");
        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    // status, failcause and failreason are only logged; updatesdk_update_info
                    // alone decides whether a dialog appears.
                    int status = intent.getIntExtra("status", -1);
                    int rtnCode = intent.getIntExtra("failcause", -1);
                    String rtnMessage = intent.getStringExtra("failreason");
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    if (info instanceof ApkUpgradeInfo) {
                        LogUtil.i(TAG, "checkupdate success");
                        showUpdateDialog((ApkUpgradeInfo) info, activity, false);
                    }
                    LogUtil.i(TAG, "onUpdateInfo status: " + status + ", rtnCode: " + rtnCode +
                            ", rtnMessage: " + rtnMessage);
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
                LogUtil.i(TAG, "AppGallery is not installed");
            }

            @Override
            public void onMarketStoreError(int responseCode) {
                LogUtil.i(TAG, "checkupdate failed, onMarketStoreError, status: " + responseCode);
            }

            @Override
            public void onUpdateStoreError(int responseCode) {
                LogUtil.i(TAG, "checkupdate failed, onUpdateStoreError, status: " + responseCode);
            }
        });
    }

    private void showUpdateDialog(ApkUpgradeInfo info, Activity activity, boolean subsequent) {
        JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, info, subsequent);
        LogUtil.i(TAG, "checkUpdatePop success");
    }

    /**
     * Writes every PayParams entry to a preferences file named payparams_ plus the payload JSON,
     * one file per payload. commit writes synchronously, so the data is stored before
     * startPurchase opens the purchase screen.
     */
    private void savePayParams(String extParams, PayParams pendingPayParams) {
        SharedPreferences preferences = CoreManager.getInstance().getContext()
                .getSharedPreferences("payparams_" + extParams, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        HashMap<String, String> paramsMap = PayParams.PayParams2HashMap(pendingPayParams);
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * Returns null for empty input, or when developerPayload, productId, cpPayid or cpPayOrderid
     * is missing or of the wrong type. userdata is set to the whole payload string, not its inner
     * userdata field, and the payload is parsed a second time for the ids.
     */
    private PayParams parsePayParams(String inAppPurchaseDataJson) {
        if (TextUtils.isEmpty(inAppPurchaseDataJson)) {
            return null;
        }
        try {
            JSONObject dataJson = new JSONObject(inAppPurchaseDataJson);
            PayParams params = new PayParams();
            String payload = dataJson.getString("developerPayload");
            String payCode = dataJson.getString("productId");
            params.setUserdata(payload);
            params.setPayCode(payCode);
            String extParams = dataJson.getString("developerPayload");
            JSONObject ext = new JSONObject(extParams);
            int payId = ext.getInt("cpPayid");
            params.setPayId(payId);
            String cpOrderId = ext.getString("cpPayOrderid");
            params.setTradeId(cpOrderId);

            LogUtil.d(TAG, "order params cpOrderId = " + cpOrderId + " paycode = " + payCode +
                    " userdata = " + payload + " payid = " + payId);
            return params;
        } catch (JSONException e) {
            LogUtil.d(TAG, "order params json parser error = " + e.toString());
            return null;
        }
    }

    /**
     * Only checkIapEnv sets it, to resume a payment parked while login completes.
     */
    private void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }
}
