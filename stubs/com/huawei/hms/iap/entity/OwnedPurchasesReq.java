// Stand-in for Huawei's IAP OwnedPurchasesReq (not the real SDK): which kind of owned purchases to list.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    public void setPriceType(int priceType) {
    }
}
