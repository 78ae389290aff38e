/*
 * Shows a full-screen HMS splash ad in the SDKManager "splash" layout, for the launch splash
 * (ADParam id -1, reported via ADParam.splashTrack) or a regular placement (reported through the
 * ADParam's own callbacks). For a launch splash on devices whose global settings allow it,
 * openSplash binds the external splash service and posts a normal load 400 ms later as a fallback;
 * otherwise showSplash loads directly. showSplash inflates the container, starts a 4 s timeout and
 * wires load and display listeners. Timeout, failure, dismiss and click all end in closeSplash,
 * whose flags make removal run once per show, while canShow blocks reopening until then.
 */
package com.ad.huawei;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;

import java.util.Arrays;
import java.util.List;

public class HuaweiSplashAd {
    private String logPrefix = " => ";
    /**
     * Cancelled by onAdLoaded or closeSplash, or replaced on restart; if it runs out it reports
     * failure -15.
     */
    private CountDownTimer timeoutTimer;//加载超时定时器
    /**
     * Param of the latest openSplash; every listener reads this field, so callbacks report to the
     * most recent param.
     */
    private ADParam adParam = null;
    /**
     * Set when removal starts and cleared by openSplash; it makes removeSplash run once and
     * onAdLoaded ignore a load that arrives after close.
     */
    private boolean closed = false;
    /**
     * Re-entry guard for removeSplash, reset by each showSplash.
     */
    private boolean removing = false;
    /**
     * Set by an ad click; it shortens the removal delay and moves result reporting from
     * removeSplash to onResume.
     */
    private boolean clicked = false;
    /**
     * For regular placements, separates a close after load (success) from a close before load
     * (failure).
     */
    private boolean adLoaded;
    /**
     * False from showSplash until removeSplash or a load failure; openSplash returns early while
     * it is false.
     */
    private boolean canShow = true;
    private View customSplashView;//用户自定义开屏布局
    private RelativeLayout splashContainer = null;
    private SplashView splashView;
    /**
     * Main-looper handler created once in openSplash; message what 0 carries the code and starts
     * the normal load.
     */
    private Handler handler = null;

    //开屏超时计时
    private void startTimeoutTimer(long ms) {
        // Cancelling any earlier timer keeps a single timeout pending.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new CountDownTimer(ms, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                LogUtil.i("ad-huawei", logPrefix + "2s load timeout");
                // reportFailure removes views, so it is posted to the UI thread.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reportFailure("-15", "load timeout", "", "");
                    }
                });
            }
        };
        timeoutTimer.start();
    }

    private void startSpeedSplash(final String code) {
        // The callback removes the pending fallback message on any result, success or failure, so
        // the normal load starts only when no result arrives within 400 ms.
        HuaweiAdManager.getInstance().setCallback(new HuaweiAdManager.Callback() {
            @Override
            public void onResult(boolean result) {
                if (handler != null) handler.removeMessages(0);
                LogUtil.i("ad-huawei", logPrefix + "极速开屏广告打开" + (result ? "成功" : "失败"));
            }
        });
        Intent intent = new Intent("com.huawei.hms.ads.EXSPLASH_SERVICE");
        intent.setPackage("com.huawei.hwid");
        ServiceConnection service = new HuaweiServiceConnection();
        Context context = SDKManager.getInstance().getCurrentActivity();
        boolean result = context.bindService(intent, service, Context.BIND_AUTO_CREATE);
        LogUtil.i("ad-huawei", logPrefix + "bindService result: " + result);
        // Example: the bind succeeds but no callback comes within 400 ms, so message 0 reaches the
        // handler and showSplash(code) loads a normal splash.
        if (handler != null) {
            Message message = new Message();
            message.obj = code;
            message.what = 0;
            handler.sendMessageDelayed(message, 400);
        }
    }

    private void reportFailure(String errorCode, String errorMessage, String thirdErrCode, String thirdMsg) {
        // Regular placements get openFail; the launch splash only tracks LOADFAIL with the error
        // code. closeSplash(true) then removes the views without reporting again.
        if (adParam.getId() != -1) {
            LogUtil.i("ad-huawei", logPrefix + "mADParam.openFail");
            adParam.openFail(errorCode, errorMessage, thirdErrCode, thirdMsg);
        } else {
            ADParam.splashTrack("huawei", ADParam.EVENTStatus.LOADFAIL, errorCode);
        }
        closeSplash(true);
    }

    /**
     * Has no body; the timer and views are released only through closeSplash.
     */
    public void release() {

    }

    public void openSplash(final ADParam param, ADContainer container) {
        LogUtil.i("ad-huawei", logPrefix + "openSplash ,canShow: " + canShow + ",adparam: " + param.toString());
        // While a splash is loading or on screen the call is ignored and nothing is reported.
        if (!canShow) return;
        adParam = param;
        closed = false;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        LogUtil.i("ad-huawei", logPrefix + "极速开屏超时，请求普通开屏");
                        showSplash((String) msg.obj);
                    }
                }
            };
        }
        LogUtil.i("ad-huawei", logPrefix + "openSplash - id: " + param.getCode() + " ,appKey: " + param.getAppKey());
        // The fast path is used only for the launch splash (id -1); regular placements always load
        // normally.
        if (isFastSplashSupported(CoreManager.getInstance().getApplication()) && adParam.getId() == -1) {
            LogUtil.i("ad-huawei", logPrefix + "EMUI版本支持极速开屏");
            startSpeedSplash(param.getCode());
        } else {
            LogUtil.i("ad-huawei", logPrefix + "EMUI版本不支持极速开屏，请求普通开屏广告");
            showSplash(param.getCode());
        }
    }

    /**
     * Reads three global settings: a package in the ';'-separated block list gives false, a switch
     * of 0 or unset gives false, and otherwise the package must be in the allow list. Example:
     * block list "a;b", package "c", switch 1, allow list "c" gives true. Any throwable gives
     * false.
     */
    public boolean isFastSplashSupported(final Context context) {
        if (context == null) {
            return false;
        }
        String pkgName = context.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            String blockListStr = Settings.Global.getString(context.getContentResolver(), "ex_splash_block_list");
            if (!TextUtils.isEmpty(blockListStr)) {
                List<String> blockList = Arrays.asList(blockListStr.split(";"));
                if (blockList.contains(pkgName)) {
                    return false;
                }
            }

            // The function switch
            if (Settings.Global.getInt(context.getContentResolver(), "ex_splash_func_status", 0) == 0) {
                return false;
            }

            String allowListStr = Settings.Global.getString(context.getContentResolver(), "ex_splash_list");
            if (TextUtils.isEmpty(allowListStr)) {
                return false;
            }

            List<String> allowList = Arrays.asList(allowListStr.split(";"));
            return allowList.contains(pkgName);
        } catch (Throwable th) {
            LogUtil.e("ad-huawei", logPrefix + " exception happen: " + th.getClass().getSimpleName(), th);
            return false;
        }
    }

    private void showSplash(final String code) {
        LogUtil.d("ad-huawei", logPrefix + "showSplash code: " + adParam.getCode());
        // Resets the per-show flags before building views, and removeMessages(0) drops a pending
        // fallback so the same open cannot load twice.
        clicked = false;
        canShow = false;
        removing = false;
        adLoaded = false;
        handler.removeMessages(0);
        splashContainer = (RelativeLayout) View.inflate(SDKManager.getInstance().getCurrentActivity(), R.layout.hw_activity_splash, null);
        // The launch splash puts the game's own splash view under the ad; it stays visible until
        // the ad shows.
        if (adParam.getId() == -1) {
            customSplashView = ConfigVigame.getInstance().createSplashView(SDKManager.getInstance().getCurrentActivity(), ConfigVigame.getInstance().isBlackFirst());
            splashContainer.addView(customSplashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        SDKManager.getInstance().getLayout("splash").addView(splashContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//全屏

        AdParam adParams = new AdParam.Builder().build();
        splashView = splashContainer.findViewById(R.id.pps_splash_view);
        FrameLayout clickView = splashContainer.findViewById(R.id.click_view);
        // If either view is missing from the layout, the show fails with -10.
        if (splashView != null && clickView != null) {
            splashView.setLogoResId(R.drawable.icon);

            SplashView.SplashAdLoadListener adLoadListener = new SplashView.SplashAdLoadListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    LogUtil.e("ad-huawei", logPrefix + "onAdFailedToLoad: " + errorCode);
                    // Reopens canShow at once; reportFailure then cancels the timer and removes
                    // the views.
                    canShow = true;
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reportFailure("", "ad failed to load", errorCode + "", "ad failed to load");
                        }
                    });
                }

                @Override
                public void onAdLoaded() {
                    LogUtil.d("ad-huawei", logPrefix + "onAdLoaded isClose:" + closed);
                    // Data-loaded is reported even after close; only the state update below is
                    // skipped then, so a load that arrives after the timeout does not set
                    // adLoaded.
                    if (adParam.getId() == -1) {
                        ADParam.splashTrack("huawei", ADParam.EVENTStatus.LOADDATA, adParam.getCode());
                    } else {
                        adParam.onDataLoaded();
                    }
                    if (closed) return;
                    adLoaded = true;
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                    }
                }

                @Override
                public void onAdDismissed() {
                    LogUtil.d("ad-huawei", logPrefix + "onAdDismissed");
                    // Removal waits 500 ms; new Handler() posts on the looper of the thread
                    // running the callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeSplash(false);
                        }
                    }, 500);
                }
            };
            SplashAdDisplayListener splashAdDisplayListener = new SplashAdDisplayListener() {
                // Callback when an ad is displayed.
                @Override
                public void onAdShowed() {
                    // Hides the game's splash view so the ad is visible; regular placements also
                    // reveal the ad tag.
                    if (customSplashView != null) customSplashView.setVisibility(View.GONE);
                    if (adParam.getId() == -1) {
                        ADParam.splashTrack("huawei", ADParam.EVENTStatus.SELFSHOW, adParam.getCode());
                        ADParam.splashTrack("huawei", ADParam.EVENTStatus.SHOW, adParam.getCode());
                    } else {
                        ImageView adTag = splashContainer.findViewById(R.id.ad_tag);
                        if (adTag != null)
                            adTag.setVisibility(View.VISIBLE);
                        adParam.onADShow();
                    }
                }

                // Callback when an ad is clicked.
                @Override
                public void onAdClick() {
                    LogUtil.d("ad-huawei", logPrefix + "click_view click");
                    // A click closes the splash at once; the result is reported later by onResume,
                    // when the user returns to the app.
                    clicked = true;
                    if (adParam.getId() != -1) {
                        adParam.onClicked();
                    } else {
                        ADParam.splashTrack("huawei", ADParam.EVENTStatus.CLICKED, adParam.getCode());
                    }
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeSplash(false);
                        }
                    });
                }
            };
            LogUtil.d("ad-huawei", logPrefix + "load");
            splashView.setAdDisplayListener(splashAdDisplayListener);
            splashView.load(adParam.getCode(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                    adParams, adLoadListener);
            // If onAdLoaded does not cancel the timer within 4000 ms, the splash fails with -15.
            startTimeoutTimer(4000);
        } else {
            reportFailure("-10", "splash splashAdView or click_view is null", "", "");
        }
    }

    public void onResume() {
        LogUtil.i("ad-huawei", logPrefix + " splash onResume");
        // Acts only after a click, reporting 500 ms after resume: the launch splash tracks
        // LOADSUCC and CLOSE, while other placements get openSuccess and closed status.
        if (clicked) {
            clicked = false;
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adParam.getId() == -1) {
                        ADParam.splashTrack("huawei", ADParam.EVENTStatus.LOADSUCC, adParam.getCode());
                        ADParam.splashTrack("huawei", ADParam.EVENTStatus.CLOSE, adParam.getCode());
                    } else {
                        adParam.openSuccess();
                        adParam.setStatusClosed();
                    }
                }
            }, 500);
        }
    }

    /**
     * timeout is true on the failure and timeout path, whose failure is already reported, so
     * removeSplash then reports no result of its own.
     */
    public void closeSplash(boolean timeout) {
        // Cancelling first stops the timer from firing a second failure after removal.
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        removeSplash(timeout);
    }

    private void removeSplash(boolean timeout) {
        LogUtil.i("ad-huawei", logPrefix + " removeSplash");
        // canShow reopens even when an early return below skips removal.
        canShow = true;
        // Returns when nothing was built, the show is already closed, there is no splash view, or
        // removal is already under way.
        if (null == splashContainer || closed) return;
        if (null == splashView) return;
        if (removing) {
            return;
        }
        removing = true;
        closed = true;
        splashView.destroyView();
        if (adParam.getId() == -1) {
            LogUtil.i("ad-huawei", logPrefix + "removeSplash isSplash");
            // In black-first mode, the container's contents are replaced with a new splash view
            // built from the application context; otherwise the hidden game splash view is made
            // visible again.
            if (ConfigVigame.getInstance().isBlackFirst()) {
                UIConmentUtil.removeView(customSplashView);
                splashContainer.removeAllViews();
                View installView = ConfigVigame.getInstance().createSplashView(CoreManager.getInstance().getApplication(), false);
                if (installView != null) {
                    splashContainer.addView(installView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    LogUtil.d("ad-huawei", logPrefix + "createSplashView为空");
                }
            } else if (customSplashView != null) {
                customSplashView.setVisibility(View.VISIBLE);//显示游戏开屏
            }
            // The container stays 500 ms after a click or 3000 ms otherwise; LOADSUCC and CLOSE
            // are tracked only when there was no click and no timeout, since those paths report
            // elsewhere.
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("ad-huawei", logPrefix + "removeSplash setStatusClosed");
                    UIConmentUtil.removeView(splashContainer);
                    if (!clicked && !timeout) {
                        ADParam.splashTrack("huawei", ADParam.EVENTStatus.LOADSUCC, adParam.getCode());
                        ADParam.splashTrack("huawei", ADParam.EVENTStatus.CLOSE, adParam.getCode());
                    }
                }
            }, clicked ? 500 : 3000);
        } else {
            LogUtil.i("ad-huawei", logPrefix + "removeSplash not Splash");
            UIConmentUtil.removeView(splashContainer);
            // A close before any load counts as a failure with code -10, unless reportFailure
            // already reported it.
            if (!adLoaded) {
                if (!timeout) adParam.openFail("-10", "splash ad not showed", "", "");
            } else {
                // After a click, onResume reports success and closed status, so this returns
                // before either.
                if (clicked) return;
                adParam.openSuccess();
            }
            // Reached on every path here except a click after load.
            adParam.setStatusClosed();
        }
    }

}
