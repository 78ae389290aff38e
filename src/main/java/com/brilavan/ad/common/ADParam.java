package com.brilavan.ad.common;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One ad request of the SDK: its values (id, code, type ...) and the reports the ad managers make
 * on it. Each report is kept as a short event string, in order, and logged.
 */
public class ADParam {
    private static final String TAG = "ADParam";

    private final HashMap<String, String> values;
    private final List<String> events = new ArrayList<>();
    private NativeAdData nativeData;
    private NativeDataColseListener nativeDataColseListener;

    /** Events of the app-launch splash (id -1), which reports through {@link #splashTrack}. */
    public enum EVENTStatus {
        LOADFAIL, LOADDATA, SELFSHOW, SHOW, CLICKED, LOADSUCC, CLOSE
    }

    /** Told when the SDK closes this param's native ad. */
    public interface NativeDataColseListener {
        void nativeClose();
    }

    public ADParam(HashMap<String, String> values) {
        this.values = values == null ? new HashMap<String, String>() : new HashMap<>(values);
    }

    public static void splashTrack(String source, EVENTStatus event, String code) {
        LogUtil.i(TAG, "splashTrack " + source + " " + event + " " + code);
    }

    /** The "id" value as an int; 0 when it is missing or not a number. */
    public int getId() {
        String id = values.get("id");
        if (id == null) {
            return 0;
        }
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getCode() {
        return values.get("code");
    }

    public String getAppKey() {
        return values.get("appkey");
    }

    public String getType() {
        return values.get("type");
    }

    public String getOpenType() {
        return values.get("openType");
    }

    public String getSid() {
        return values.get("sid");
    }

    public String getTradeId() {
        return values.get("tradeId");
    }

    public void setStatusLoadSuccess() {
        report("loadSuccess", null);
    }

    public void setStatusLoadFail(String code, String msg, String thirdCode, String thirdMsg) {
        report("loadFail " + code, msg + " / " + thirdCode + " " + thirdMsg);
    }

    public void onDataLoaded() {
        report("dataLoaded", null);
    }

    /**
     * The native ad is loaded for the host, who renders it; its data already went to this param
     * when it was made (see {@link NativeAdData}).
     */
    public void setNativeDataLoadSuccess(NativeAdData data) {
        report("nativeDataLoaded", null);
    }

    public void onADShow() {
        report("show", null);
    }

    public void onClicked() {
        report("clicked", null);
    }

    public void openSuccess() {
        report("openSuccess", null);
    }

    public void openFail(String code, String msg) {
        report("openFail " + code, msg);
    }

    public void openFail(String code, String msg, String thirdCode, String thirdMsg) {
        report("openFail " + code, msg + " / " + thirdCode + " " + thirdMsg);
    }

    public void setStatusClosed() {
        report("closed", null);
    }

    /** The native data of this param's last loaded ad, for the host to render; null before that. */
    public NativeAdData getNativeData() {
        return nativeData;
    }

    public void setNativeData(NativeAdData data) {
        this.nativeData = data;
    }

    public void setmNativeDataColseListener(NativeDataColseListener listener) {
        this.nativeDataColseListener = listener;
    }

    public NativeDataColseListener getmNativeDataColseListener() {
        return nativeDataColseListener;
    }

    private void report(String event, String detail) {
        synchronized (events) {
            events.add(event);
        }
        LogUtil.i(TAG, event + " id=" + getId() + " type=" + getType() + (detail == null ? "" : " (" + detail + ")"));
    }

    @Override
    public String toString() {
        String eventList;
        synchronized (events) {
            eventList = events.toString();
        }
        return "ADParam{id=" + getId() + ", type=" + getType() + ", code=" + getCode() + ", events=" + eventList + "}";
    }
}
