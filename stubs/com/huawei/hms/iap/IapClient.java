// Stand-in for Huawei's IapClient (not the real SDK). Billing is not rebuilt and answers unpaid:
// the purchase intent is a plain Intent, a result Intent that nothing filled is a cancel (60000),
// and nothing is owned unless test code puts it in OWNED_PURCHASES.
package com.huawei.hms.iap;

import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IapClient {
    private static final String TAG = "hms-stub";

    // Set by tests; nothing in the main code sets it. 0 = IAP ready; else isEnvReady fails with this code
    // (60050 = not signed in, with a sign-in resolution).
    public static int envReadyFailureCode = 0;

    // Set by tests; nothing in the main code sets it. InAppPurchaseData json strings of owned purchases
    // (signature ""); empty = nothing owned. consumeOwnedPurchase removes the consumed token.
    public static final List<String> OWNED_PURCHASES = new ArrayList<>();

    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        if (envReadyFailureCode == 0) {
            return Task.forResult(new IsEnvReadyResult(0));
        }
        Intent resolution = envReadyFailureCode == 60050 ? new Intent("com.huawei.hms.account.SIGN_IN") : null;
        return Task.forException(new IapApiException(new Status(envReadyFailureCode, "iap env not ready", resolution)));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent purchase = new Intent("com.huawei.hms.iap.PURCHASE");
        purchase.putExtra("productId", req.getProductId());
        purchase.putExtra("developerPayload", req.getDeveloperPayload());
        Log.d(TAG, "createPurchaseIntent " + req.getProductId());
        return Task.forResult(new PurchaseIntentResult(new Status(0, "success", purchase)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) {
            return new PurchaseResultInfo(60000, null, null);
        }
        return new PurchaseResultInfo(data.getIntExtra("returnCode", 60000),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>(OWNED_PURCHASES);
        List<String> signatures = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            signatures.add("");
        }
        Log.d(TAG, "obtainOwnedPurchases owned = " + data.size());
        return Task.forResult(new OwnedPurchasesResult(0, data, signatures));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        Iterator<String> it = OWNED_PURCHASES.iterator();
        while (it.hasNext()) {
            try {
                if (new InAppPurchaseData(it.next()).getPurchaseToken().equals(req.getPurchaseToken())) {
                    it.remove();
                }
            } catch (JSONException e) {
                Log.e(TAG, "owned purchase is not json", e);
            }
        }
        Log.d(TAG, "consumeOwnedPurchase " + req.getPurchaseToken());
        return Task.forResult(new ConsumeOwnedPurchaseResult(0));
    }
}
