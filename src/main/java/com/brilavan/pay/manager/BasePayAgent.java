package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import com.brilavan.core.common.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A pay plug-in as the pay SDK drives it: init, pay, the activity's life cycle, and the fee list
 * read from the asset the agent names.
 */
public abstract class BasePayAgent {
    private static final String TAG = "BasePayAgent";

    protected FeeInfo mFeeInfo;
    private volatile boolean inited;

    public abstract int getPayType();

    public abstract int getPayAttribute();

    /** The asset holding the fee list: {@code <feedata><item id price code desc/>...</feedata>}. */
    public abstract String getFeeInfoFileName();

    public abstract String getMarketPackage();

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayParams params);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public void onResume(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Reads the fee list into mFeeInfo (an item that cannot be read is left out); true when it
     * holds at least one item.
     */
    protected boolean initFeeInfo(Context context) {
        String fileName = getFeeInfoFileName();
        List<FeeInfo.FeeItem> items = new ArrayList<>();
        try (InputStream in = context.getAssets().open(fileName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    try {
                        items.add(new FeeInfo.FeeItem(
                                Integer.parseInt(parser.getAttributeValue(null, "id").trim()),
                                Integer.parseInt(parser.getAttributeValue(null, "price").trim()),
                                parser.getAttributeValue(null, "code"),
                                parser.getAttributeValue(null, "desc")));
                    } catch (RuntimeException e) {
                        LogUtil.e(TAG, fileName + ": item at line " + parser.getLineNumber() + " left out: " + e);
                    }
                }
            }
        } catch (IOException | XmlPullParserException e) {
            LogUtil.e(TAG, "fee list " + fileName + " unreadable", e);
        }
        mFeeInfo = new FeeInfo(items);
        LogUtil.i(TAG, "fee list " + fileName + ": " + items);
        return !items.isEmpty();
    }

    protected void onInitFinish() {
        inited = true;
        LogUtil.i(TAG, "onInitFinish payType=" + getPayType());
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * The agent's answer for one payment, as the pay SDK's side receives it (here: logged).
     */
    protected void onPayFinish(PayParams params) {
        LogUtil.i(TAG, "onPayFinish payId=" + params.getPayId() + " payCode=" + params.getPayCode()
                + " result=" + params.getPayResult() + " reason=" + params.getReason()
                + " reasonCode=" + params.getReasonCode());
    }
}
