package com.brilavan.ad.nat;

import android.content.Context;
import android.view.View;

import com.brilavan.ad.common.ADParam;

import java.util.List;

/**
 * What the ad plug-in read from a loaded native ad, for the host to render: texts, image URLs,
 * the render type ("SignleImg", "GroupImgs" or "video" with its media view) and the SDK's own ad
 * object.
 */
public class NativeAdData extends NativeData {
    private Object data;
    private String tittle;
    private String desc;
    private String buttonText;
    private String adSource;
    private String iconBitmapUrl;
    private List<String> imageList;
    private View mediaView;
    private String renderType;

    /**
     * The SDK's constructor shape; the data does not keep the context, and goes to its param, which
     * keeps it for the host (see {@link ADParam#getNativeData()}).
     */
    public NativeAdData(Context context, ADParam adParam) {
        adParam.setNativeData(this);
    }

    /** The ad SDK's own native ad object. */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setIconBitmapUrl(String iconBitmapUrl) {
        this.iconBitmapUrl = iconBitmapUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }
}
