/*
 * A mutable holder for one payment, with one private field per value and a getter and setter for
 * most of them. PayParams2HashMap copies the values into a map keyed by the field names.
 */
package com.brilavan.pay.manager;

import java.util.HashMap;

/**
 * One payment: what is bought (id, code, price in fen, description), the game's order (trade id,
 * user data) and the result (0 paid, 1 failed, 2 cancelled, -2 not initialised) with its reason.
 */
public class PayParams {
    private int payId;
    private String payCode;
    private int payPrice;
    private String payDesc;
    private String tradeId;
    private String userdata;
    private int payResult;
    private String reason;
    private String reasonCode;

    /** The params as strings under their field names. */
    public static HashMap<String, String> PayParams2HashMap(PayParams params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("payId", String.valueOf(params.payId));
        map.put("payCode", params.payCode);
        map.put("payPrice", String.valueOf(params.payPrice));
        // payDesc has no getter, so this map is the only place it is read back.
        map.put("payDesc", params.payDesc);
        map.put("tradeId", params.tradeId);
        map.put("userdata", params.userdata);
        map.put("payResult", String.valueOf(params.payResult));
        map.put("reason", params.reason);
        map.put("reasonCode", params.reasonCode);
        return map;
    }

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getUserdata() {
        return userdata;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }
}
