/*
 * Loads HMS native ads for an ADParam, turns each loaded NativeAd into a NativeAdData, and later
 * wraps the caller's layout in an HMS NativeView when that data is registered. requestNativeAd
 * builds a NativeAdLoader whose NativeLoadedListener fills the data, caches it by ADParam id and
 * attaches a register listener and a close listener. The data's register callback then reaches
 * registerNativeView, which caches the layout in viewCache. The manager holds a single current
 * NativeAd, destroying the previous one on each load. An id of -1 marks a splash request: its
 * results go to ADParam.splashTrack and it is never cached.
 */
package com.ad.huawei;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.Image;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HuaweiNativeAdManager {
    String logPrefix = " => ";
    /**
     * The ad from the latest load; onNativeAdLoaded destroys it before storing the next one, so
     * older NativeAdData objects may hold an ad that has already been destroyed.
     */
    NativeAd nativeAd;
    /**
     * NativeAdData per ADParam id, filled on load for ids other than -1 and cleared by
     * removeNativeView and closeNativeAd.
     */
    SparseArray<NativeAdData> nativeDataCache = new SparseArray<>();
    /**
     * Container layout registered per ADParam id, looked up again when the ad is removed or
     * closed.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    /**
     * The splash ADParam and layout are kept from registerNativeView so a click can later close or
     * remove them.
     */
    private ADParam splashParam;
    private View splashView;
    /**
     * Raised only by a natSplash click and cleared only by closeClickedSplash.
     */
    private boolean splashClicked;

    public HuaweiNativeAdManager() {
    }

    /**
     * Runs through ViewRegisterListener.registerAd once the caller binds its layout. It builds a
     * NativeView holding a FrameLayout, moves all of layout's current children into a wrapper
     * group inside that FrameLayout, and adds the NativeView back into layout, so the caller's
     * views end up nested inside the view HMS tracks.
     */
    final void registerNativeView(ViewGroup layout, List<View> clickView, String code, ADParam adParam, NativeAdData nativeAdData) {
        if (adParam != null) {
            LogUtil.i("ad-huawei", this.logPrefix + "registerView type: " + adParam.getType() + ",openType: " + adParam.getOpenType());
        }

        // The layout argument is dereferenced here, so the later null check on it can never be
        // reached with null.
        Context context = layout.getContext();
        // getData holds the NativeAd stored by onNativeAdLoaded.
        NativeAd nativeAd = (NativeAd)nativeAdData.getData();
        NativeView nativeView = new NativeView(context);
        FrameLayout parentLayout = new FrameLayout(context);
        nativeView.addView(parentLayout);
        // The video render type is set only for natVideo ads with images, and such data carries a
        // MediaView created at load time, which must be attached before the ad is bound.
        if (TextUtils.equals(nativeAdData.getRenderType(), "video")) {
            View dataMediaView = nativeAdData.getMediaView();
            MediaView mediaView = null;
            if (dataMediaView instanceof MediaView) {
                mediaView = (MediaView)dataMediaView;
            }
            // Without a MediaView, registration stops before anything is moved or cached: a normal
            // ad reports open failure -10, and a splash with id -1 is tracked as a load failure.
            if (mediaView == null) {
                if (adParam.getId() != -1) {
                    adParam.openFail("-10", "NativeAdData's mediaView cannot be cast to NativeVideoView, Please check whether mediaView is correct", "", "");
                } else {
                    ADParam.splashTrack("huawei", ADParam.EVENTStatus.LOADFAIL, code);
                }

                return;
            }

            nativeView.setMediaView(mediaView);
            mediaView.setMediaContent(nativeAd.getMediaContent());
        }

        if (layout != null) {
            // The wrapper group matches the container's layout type so the moved children keep their layout params
            ViewGroup viewGroup = new FrameLayout(context);
            // When the container type has no match, plain ViewGroup.LayoutParams are used and no
            // centring is applied.
            LayoutParams nativeViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Example: for a LinearLayout container the wrapper is a LinearLayout, and the
            // NativeView is added back with LinearLayout params centred by gravity.
            if (layout instanceof FrameLayout) {
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                frameLayoutParams.gravity = Gravity.CENTER;
                nativeViewLayoutParams = frameLayoutParams;
            } else if (layout instanceof LinearLayout) {
                viewGroup = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                layoutParams.gravity = Gravity.CENTER;
                nativeViewLayoutParams = layoutParams;
            } else if (layout instanceof RelativeLayout) {
                viewGroup = new RelativeLayout(context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                nativeViewLayoutParams = layoutParams;
            } else if (layout instanceof AbsoluteLayout) {
                // AbsoluteLayout, TableLayout and GridLayout get a matching wrapper but keep the
                // plain params, so no centring is set.
                viewGroup = new AbsoluteLayout(context);
            } else if (layout instanceof TableLayout) {
                viewGroup = new TableLayout(context);
            } else if (layout instanceof GridLayout) {
                viewGroup = new GridLayout(context);
            } else {
                // ConstraintLayout and DrawerLayout come from androidx libraries; if building one
                // throws, the error is printed and the FrameLayout wrapper is kept.
                try {
                    if (layout instanceof ConstraintLayout) {
                        viewGroup = new ConstraintLayout(context);
                    } else if (layout instanceof DrawerLayout) {
                        viewGroup = new DrawerLayout(context);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            // The wrapper sits centred, at wrap_content size, in the NativeView's inner
            // FrameLayout.
            FrameLayout.LayoutParams parentLayoutLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            parentLayoutLayoutParams.gravity = Gravity.CENTER;
            parentLayout.addView(viewGroup, parentLayoutLayoutParams);
            // Children and their params are copied first because removing a view shifts the
            // indices: with three children, removing index 0 and then index 1 would remove the
            // original first and third and leave the second behind.
            List<View> children = new ArrayList<>();
            List<LayoutParams> childLayoutParams = new ArrayList<>();

            for(int i = 0; i < layout.getChildCount(); ++i) {
                children.add(layout.getChildAt(i));
                childLayoutParams.add(layout.getChildAt(i).getLayoutParams());
            }

            // Move the container's children into the wrapper inside the NativeView
            for(int i = 0; i < children.size(); ++i) {
                try {
                    layout.removeView(children.get(i));
                    // Each child is re-added with its original params, which is why the wrapper
                    // type mirrors the container; a child that fails to move is logged and left
                    // where it was.
                    viewGroup.addView(children.get(i), childLayoutParams.get(i));
                } catch (Exception e) {
                    LogUtil.e("ad-huawei", this.logPrefix + " type " + adParam.getType() + ",openType=" + adParam.getOpenType() + " remove child error:" + e.getMessage());
                }
            }

            // The whole container is set as the call-to-action view before the ad is bound to the
            // NativeView.
            nativeView.setCallToActionView(layout);
            nativeView.setNativeAd(nativeAd);
            // Unless a move failed, layout now holds only the NativeView, which holds the caller's
            // former children.
            layout.addView(nativeView, nativeViewLayoutParams);
        }

        // Id -1 is not cached, so removeNativeView and closeNativeAd find no view for it.
        if (adParam.getId() != -1) {
            this.viewCache.put(adParam.getId(), layout);
        }

        // A natSplash layout is remembered so removeClickedSplashView can take it down after a
        // click.
        if (TextUtils.equals(adParam.getType(), "natSplash")) {
            LogUtil.e("ad-huawei", this.logPrefix + "type: " + adParam.getType() + ", add touchView");
            this.splashParam = adParam;
            this.splashView = layout;
        }

    }

    /**
     * Does nothing unless a splash click was seen; the removal runs 500 ms later and reads
     * splashView when it runs, not when it is posted.
     */
    public void removeClickedSplashView() {
        LogUtil.e("ad-huawei", this.logPrefix + "isSplashClicked: " + this.splashClicked);
        if (this.splashClicked) {
            HandlerUtil.postDelayed(new Runnable() {
                public void run() {
                    UIConmentUtil.removeView(HuaweiNativeAdManager.this.splashView);
                }
            }, 500L);
        }
    }

    /**
     * Removes the registered layout for the id, if any, and drops both cache entries; the splash
     * fields are left untouched.
     */
    public void removeNativeView(ADParam adParam) {
        View view = this.viewCache.get(adParam.getId());
        if (view != null) {
            UIConmentUtil.removeView(view);
        }

        this.viewCache.remove(adParam.getId());
        this.nativeDataCache.remove(adParam.getId());
    }

    public void loadNativeAd(ADParam adParam, ADContainer container) {
        this.requestNativeAd(adParam.getCode(), adParam, container);
    }

    /**
     * The container's activity is the loader context when a container is given, otherwise the
     * application; the callbacks close over adParam, so each request gets its own listener pair.
     */
    public void requestNativeAd(String adid, ADParam adParam, ADContainer container) {
        ContextWrapper contextWrapper = container != null ? container.getActivity() : CoreManager.getInstance().getApplication();
        LogUtil.i("ad-huawei", this.logPrefix + "loadNativeAD adCode: " + adid);
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(contextWrapper, adid);
        builder.setNativeAdLoadedListener(new NativeLoadedListener(this, adParam, adid, container)).setAdListener(new AdListener() {
            public void onAdClicked() {
                super.onAdClicked();
                LogUtil.e("ad-huawei", HuaweiNativeAdManager.this.logPrefix + "onAdClicked");
                // Only natSplash clicks raise the flag that closeClickedSplash and
                // removeClickedSplashView check.
                if (TextUtils.equals(adParam.getType(), "natSplash")) {
                    HuaweiNativeAdManager.this.splashClicked = true;
                }

                adParam.onClicked();
            }

            public void onAdClosed() {
            }

            // Splash requests with id -1 are only tracked; other ids get load failure -20 with the
            // HMS error code as a string.
            public void onAdFailed(int errorCode) {
                if (adParam.getId() == -1) {
                    ADParam.splashTrack("huawei", ADParam.EVENTStatus.LOADFAIL, adParam.getCode());
                } else {
                    LogUtil.e("ad-huawei", HuaweiNativeAdManager.this.logPrefix + "adType " + adParam.getType() + " fail to load ad, errorCode is:" + errorCode);
                    adParam.setStatusLoadFail("-20", "", errorCode + "", "native ad failed to load");
                }

            }
        });
        // Video ads are configured to start muted; other types use the default loader options.
        if (adParam != null && TextUtils.equals(adParam.getType(), "natVideo")) {
            VideoConfiguration videoConfiguration = (new VideoConfiguration.Builder()).setStartMuted(true).build();
            NativeAdConfiguration adConfiguration = (new NativeAdConfiguration.Builder()).setVideoConfiguration(videoConfiguration).build();
            builder.setNativeAdOptions(adConfiguration);
        }

        NativeAdLoader nativeAdLoader = builder.build();
        AdParam param = (new AdParam.Builder()).build();
        nativeAdLoader.loadAd(param);
    }

    /**
     * Clears the click flag and asks SDKManager to close the remembered splash ADParam.
     */
    public void closeClickedSplash() {
        if (this.splashClicked) {
            this.splashClicked = false;
            if (this.splashParam != null) {
                SDKManager.getInstance().closeAD(this.splashParam);
            }
        }

    }

    /**
     * Unlike removeNativeView, id -1 also forgets the splash view and param;
     * NativeCloseListener.nativeClose routes here.
     */
    public void closeNativeAd(ADParam adParam) {
        LogUtil.i("ad-huawei", this.logPrefix + "closeMsg");
        View view = this.viewCache.get(adParam.getId());
        if (view != null) {
            UIConmentUtil.removeView(view);
        }

        if (adParam.getId() == -1) {
            this.splashView = null;
            this.splashParam = null;
        }

        this.viewCache.remove(adParam.getId());
        this.nativeDataCache.remove(adParam.getId());
    }

    /**
     * No container is passed, so the application context loads the ad and the test-mode auto-open
     * in onNativeAdLoaded is skipped.
     */
    public void reloadNativeAd(ADParam adParam) {
        this.requestNativeAd(adParam.getCode(), adParam, null);
    }

    /**
     * Made once per request; it carries the manager, ADParam, ad code and container into the load
     * callback and into the listeners attached to the data.
     */
    static class NativeLoadedListener implements NativeAd.NativeAdLoadedListener {
        final HuaweiNativeAdManager manager;
        final ADParam adParam;
        final String adCode;
        final ADContainer container;

        NativeLoadedListener(HuaweiNativeAdManager manager, ADParam adParam, String adCode, ADContainer container) {
            this.manager = manager;
            this.adParam = adParam;
            this.adCode = adCode;
            this.container = container;
        }

        /**
         * Reports data arrival first, then replaces the manager's current ad and copies title,
         * description, call to action, source and icon URI into a new NativeAdData.
         */
        public void onNativeAdLoaded(NativeAd nativeAd) {
            if (this.adParam.getId() == -1) {
                ADParam.splashTrack("huawei", ADParam.EVENTStatus.LOADDATA, this.adParam.getCode());
            } else {
                this.adParam.onDataLoaded();
            }

            // Only one native ad is kept at a time; the previous one is released
            if (this.manager.nativeAd != null) {
                this.manager.nativeAd.destroy();
            }

            this.manager.nativeAd = nativeAd;
            NativeAdData data = new NativeAdData(CoreManager.getInstance().getApplication(), this.adParam);
            data.setData(this.manager.nativeAd);
            data.setTittle(this.manager.nativeAd.getTitle());
            data.setDesc(this.manager.nativeAd.getDescription());
            data.setButtonText(this.manager.nativeAd.getCallToAction());
            String adSource = this.manager.nativeAd.getAdSource();
            // An empty source is skipped, leaving the data's default ad source.
            if (!TextUtils.isEmpty(adSource)) {
                data.setAdSource(adSource);
            }

            if (this.manager.nativeAd.getIcon() != null) {
                data.setIconBitmapUrl(this.manager.nativeAd.getIcon().getUri().toString());
            }

            List<Image> images = this.manager.nativeAd.getImages();
            // An ad with no images counts as failed even when it has a title or icon: a splash
            // with id -1 is tracked as LOADFAIL and other ids get code -13.
            if (images != null && images.size() > 0) {
                LogUtil.d("ad-huawei", this.manager.logPrefix + (this.adParam.getId() != -1 ? "adType: " + this.adParam.getType() + " onAdsLoaded success" : "natSplash onAdsLoaded success"));
                // natVideo always gets a fresh MediaView and the video type; otherwise two or more
                // images give GroupImgs and exactly one gives SignleImg, so a natBanner with 3
                // images becomes GroupImgs.
                if (TextUtils.equals(this.adParam.getType(), "natVideo")) {
                    data.setMediaView(new MediaView(SDKManager.getInstance().getApplication()));
                    data.setRenderType("video");
                } else if (this.manager.nativeAd.getImages().size() > 1) {
                    data.setRenderType("GroupImgs");
                } else if (this.manager.nativeAd.getImages().size() == 1) {
                    data.setRenderType("SignleImg");
                }

                List<String> imageList = new ArrayList<>();
                Iterator<Image> imageIterator = images.iterator();

                // Only images with a non-null, non-empty URI are listed; if none qualify, no image
                // list is set on the data.
                while(imageIterator.hasNext()) {
                    Image image = imageIterator.next();
                    if (image.getUri() != null && !TextUtils.isEmpty(image.getUri().toString())) {
                        imageList.add(image.getUri().toString());
                    }
                }

                if (imageList.size() > 0) {
                    data.setImageList(imageList);
                }

                // Both listeners hold this NativeLoadedListener, so close and register calls reach
                // the same manager and ADParam.
                this.adParam.setmNativeDataColseListener(new NativeCloseListener(this));
                data.setRegisterViewListener(new ViewRegisterListener(this, data));
                if (this.adParam.getId() != -1) {
                    this.manager.nativeDataCache.put(this.adParam.getId(), data);
                }

                // In ad test mode the loaded ad is opened right away
                if (this.adParam.getId() != -1 && this.container != null && AdTestConfig.isAdTest()) {
                    LogUtil.i("ad-huawei", this.manager.logPrefix + "setStatusLoadSuccess isAdTest true, type: " + this.adParam.getType() + ",openType: " + this.adParam.getOpenType());
                    String type = this.adParam.getType();
                    int typeIndex = -1;
                    switch(type) {
                    case "natBanner":
                        typeIndex = 0;
                        break;
                    case "natPlaque":
                        typeIndex = 1;
                        break;
                    case "natSplash":
                        typeIndex = 2;
                        break;
                    case "natVideo":
                        typeIndex = 3;
                        break;
                    default:
                        break;
                    }

                    // natSplash receives the data itself, while the other three known types get
                    // only a load-success status; an unknown type returns before openAD and sets
                    // no load status.
                    switch(typeIndex) {
                    case 0:
                    case 1:
                        this.adParam.setStatusLoadSuccess();
                        break;
                    case 2:
                        this.adParam.setNativeDataLoadSuccess(data);
                        break;
                    case 3:
                        this.adParam.setStatusLoadSuccess();
                        break;
                    default:
                        return;
                    }

                    SDKManager.getInstance().openAD(this.adParam, this.container);
                } else if (!TextUtils.equals(this.adParam.getType(), "msg") && !TextUtils.equals(this.adParam.getType(), "natSplash")) {
                    LogUtil.i("ad-huawei", this.manager.logPrefix + "setStatusLoadSuccess type " + this.adParam.getType() + ",openType: " + this.adParam.getOpenType());
                    this.adParam.setStatusLoadSuccess();
                } else {
                    LogUtil.i("ad-huawei", this.manager.logPrefix + "setNativeDataLoadSuccess type " + this.adParam.getType() + ",openType: " + this.adParam.getOpenType());
                    this.adParam.setNativeDataLoadSuccess(data);
                }
            } else if (this.adParam.getId() == -1) {
                ADParam.splashTrack("huawei", ADParam.EVENTStatus.LOADFAIL, this.adParam.getCode());
            } else {
                this.adParam.setStatusLoadFail("-13", "ad image is null", "", "");
            }

        }

        /**
         * Passes the binder's layout view, cast to ViewGroup, as the container together with this
         * request's code, ADParam and data.
         */
        static class ViewRegisterListener implements NativeData.RegisterViewListener {
            final NativeLoadedListener listener;
            final NativeAdData nativeAdData;

            ViewRegisterListener(NativeLoadedListener listener, NativeAdData nativeAdData) {
                this.listener = listener;
                this.nativeAdData = nativeAdData;
            }

            public void registerAd(ViewBinder binder, List<View> clickView, FrameLayout.LayoutParams params) {
                this.listener.manager.registerNativeView((ViewGroup)binder.getLoayView(), clickView, this.listener.adCode, this.listener.adParam, this.nativeAdData);
            }
        }

        /**
         * Sends a close on the ADParam to closeNativeAd for that same ADParam.
         */
        static class NativeCloseListener implements ADParam.NativeDataColseListener {
            final NativeLoadedListener listener;

            NativeCloseListener(NativeLoadedListener listener) {
                this.listener = listener;
            }

            public void nativeClose() {
                LogUtil.e("ad-huawei", this.listener.manager.logPrefix + "nativeClose type：" + this.listener.adParam.getType());
                this.listener.manager.closeNativeAd(this.listener.adParam);
            }
        }
    }
}
