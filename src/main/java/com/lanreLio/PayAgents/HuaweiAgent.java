/*
 * Routes in-app purchases through HMS game login and payment, with a backend server supplying
 * signatures and login checks. init loads the fee configuration and connects HMS, which starts a
 * login. It registers a pay-request listener, copies merchant values out of feeData, and
 * re-queries payments left unconfirmed by earlier runs. pay makes sure the player is logged in,
 * fetches a signed PayReq from the backend off the UI thread, and launches the HMS payment. Each
 * launched requestId is kept in SharedPreferences until a verified result or a final query result
 * removes it. Payment results that cannot be verified go through queryOrder and fetchOrderDetail,
 * which ask HMS for the order state.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.google.dmservice.Base64;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.lanreLio.BasePayAgent;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.libVigame.base.HttpUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onPayFinish, isInitialized, onInitFinish, feeData and context are used without being declared
 * here, so they come from BasePayAgent.
 */
public class HuaweiAgent extends BasePayAgent {
    private static final String TAG = "HuaweiAgent";
    /**
     * Key, inside the "pay_request_ids" preferences file, of the string set holding requestIds
     * whose payment result is not yet confirmed.
     */
    private static final String UNCHECKED_IDS_KEY = "UN_CHECK_PAY_REQUEST_IDS";
    /**
     * These three placeholders are overwritten from feeData in init before any payment can use
     * them.
     */
    private String merchantName = "示例商户";
    private String sdkAppId = "YOUR_APP_ID";
    private String merchantId = "YOUR_MERCHANT_ID";
    
    /**
     * channelId, sdkChannel and feeDataFileName are returned unchanged by the three getters at the
     * end of the class.
     */
    public static final int channelId = 113;
	public static final int sdkChannel = 3;
	public static final String feeDataFileName = "feedata_huawei.xml";
    
    /**
     * App key taken from feeData in init; PaySignUtil.checkSign uses it to verify HMS payment
     * results.
     */
    private String signKey = "";

    /**
     * Set to true only after the backend login check returns rtnCode 0; pay keys off it to decide
     * whether to log in first.
     */
    private boolean loggedIn = false;
    /**
     * Filled by fillPayParamsMap and read by buildPayReq, including its signature step.
     */
    private HashMap<String, Object> payParamsMap;

    /**
     * Stays null until checkPendingPayments runs near the end of init; savePendingPay and
     * removePendingPay dereference it, so they depend on init having got that far.
     */
    Set<String> pendingRequestIds = null; // 正在处理的支付请求requestId集合，从SharedPreferences中获取
	
	@Override
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	public boolean init(final Activity activity) {
		// A failed config load returns before HMS is set up or the pay listener is registered, so
		// this agent then gets no pay requests through PayManager.
		if(!loadConfig(activity)){
			return false;
		}
		HMSAgent.init(activity);
		// Login starts from the connect callback whatever rst is, with no callback, so it only
		// updates loggedIn.
		HMSAgent.connect(activity, new ConnectHandler() {
	    	@Override
            public void onConnect(int rst) {
                Log.i(TAG, "HMS connect end:" + rst);
                login(activity, null);
            }
        });
		HMSAgent.checkUpdate(activity, null);
		
		PayManager.getInstance().setPayLevel(2);
		// Only requests whose payId and price match a fee item are accepted. Each is copied into a
		// fresh PayParams marked with source 2 and this agent, then paid. Unmatched requests are
		// dropped with no result.
		PayManager.getInstance().setPayRequestListener(new PayManager.PayRequestListener() {
			
			@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onPayRequest(PayParams params) {
				if (feeData.getFeeItem(params.getPayId(), params.getPayPrice()) != null) {
					PayParams param = new PayParams();
					param.setPayType(params.getPayType());
					param.setPayId(params.getPayId());
					param.setPayPrice(params.getPayPrice());
					param.setPayDesc(params.getPayDesc());
					param.setPaySource(2);
					param.setUserData(params.getUserData());
					param.setPayAgent(HuaweiAgent.this);
					pay(activity, param);
				}
			}
		});
		
		// Must run before any payment, because fetchPayInfo sends sdkAppId and merchantId and
		// startPay checks with signKey.
		this.merchantName = this.feeData.getCompanyName();
		this.sdkAppId = this.feeData.getAppId();
		this.merchantId = this.feeData.getValue("merchantId");
		this.signKey = this.feeData.getAppKey();
	
		onInitFinish();
		
		// Re-queries orders saved by earlier sessions and creates pendingRequestIds, which later
		// saves and removals need.
		checkPendingPayments(activity);
		
		return true;
	}

    /**
     * Runs the HMS game login and, for an authenticated player, asks the backend to confirm the
     * login. callback is null when started from connect or onChange, so every use of it is
     * null-checked.
     */
    private void login(final Activity activity, final LoginCallback callback){
        Log.i(TAG, "game login: begin");
        HMSAgent.Game.login(new LoginHandler() {
            @Override
            public void onResult(int retCode, Object arg1) {
                handleLoginResult(retCode, (GameUserData) arg1);
            }

            public void handleLoginResult(int retCode, final GameUserData data) {
                // Success needs both retCode 0 and user data. Any other result reports onFail
                // straight away.
                if (retCode == 0 && data != null) {
                    Log.i(TAG, "game login: onResult: retCode=" + retCode
                            + "  user=" + data.getDisplayName() + "|" + data.getPlayerId()
                            + "|" + data.getIsAuth() + "|" + data.getPlayerLevel());
                    // When getIsAuth() is not 1, nothing else happens: there is no backend check,
                    // loggedIn stays as it was, and no callback runs.
                    if (data.getIsAuth() == 1) {
                        // 登录成功后，向服务器校验玩家信息
                        new AsyncTask<Void, Void, String>() {
							@Override
							protected String doInBackground(Void... params) {
								// 向服务器进行登录校验
		                        String url = "https://ad.pay-server.example:8998/hwLoginAuth?"
		                                + "ts=" + data.getTs()
		                                + "&playerId=" + data.getPlayerId()
		                                + "&playerSSign=" + Base64.encode(data.getGameAuthSign().getBytes())
		                                + "&playerLevel=" + data.getPlayerLevel()
		                                + "&appid=" + com.google.extra.platform.Utils.get_appid();
		                        // This is a blocking GET, which is why it sits in doInBackground
		                        // and not on the UI thread.
		                        String loginResult = HttpUtil.doGet(url);
		                        Log.e(TAG, "url------" + url);
		                        Log.e(TAG, "loginResult------" + loginResult);
		                        return loginResult;
							}
							
							@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
							@Override
							protected void onPostExecute(String result) {
								// 解析登录校验结果
		                        super.onPostExecute(result);
		                        try {
		                            // A null response becomes "", which JSONObject rejects with a
		                            // JSONException, so it ends in onFail.
		                            JSONObject loginResult = new JSONObject(result != null ? result : "");
		                            if(loginResult.optInt("rtnCode") == 0) {
		                                loggedIn = true;
		                                if(callback != null){
		                                	callback.onSuccess();
		                                }
		                                // Returns early so that the onFail call below runs only on
		                                // failure or on a parse error.
		                                return;
		                            }
		                        } catch (JSONException e) {
		                            e.printStackTrace();
		                        }
		                        if(callback != null){
		                        	callback.onFail();
		                        }
							}}.execute();
                    }
                } else {
                    Log.i(TAG, "game login: onResult: retCode=" + retCode);
                    if(callback != null){
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onChange() {
                Log.i(TAG, "game login: login changed!");
                login(activity, null);
            }
        }, 1);
    }
	
	
	@Override
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	public void pay(final Activity activity, final PayParams params) {
		// When the agent is not initialized, it reports result -2 at once, with no network or HMS
		// calls.
		if (!isInitialized()) {
			params.setPayResult(-2); 
			onPayFinish(params);
			return;
		}
		
		// An unknown payId/price pair returns with no onPayFinish, so the caller gets no result at
		// all.
		if (feeData.getFeeItem(params.getPayId(), params.getPayPrice()) == null) {
			return;
		}
		
		if(!loggedIn){
			// Logs in first and, on success, calls pay again with the same params; loggedIn is
			// then true, so the retry goes to the order fetch. On failure it reports result 1.
			login(activity, new LoginCallback() {

				@Override
				public void onSuccess() {
					pay(activity, params);
				}

				@Override
				public void onFail() {
					params.setPayResult(1);
					params.setReason("支付失败");
					onPayFinish(params);
				}});
			return;
		}else{
			
			// onPreExecute shows a progress dialog on the UI thread, doInBackground fetches the
			// signed PayReq, and onPostExecute closes the dialog and starts payment or reports
			// failure.
			new AsyncTask<Void, Void, PayReq>(){
				
				private ProgressDialog progressDialog = null;
				@Override
				protected PayReq doInBackground(Void... parms) {
					PayReq payReq = fetchPayInfo();
					return payReq;
					
				}
				@Override
				protected void onPostExecute(PayReq payReq) {
				      handlePayReq(payReq);
				}
				
				@Override
				protected void onPreExecute() {
		            super.onPreExecute();
		            progressDialog = ProgressDialog.show(activity, "提示", "正在获取支付信息...");
				}

				// A null PayReq, from a network, encoding or JSON failure in fetchPayInfo, becomes
				// payment result 1.
				protected void handlePayReq(PayReq payReq){
					super.onPostExecute(payReq);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if(payReq != null){
						startPay(payReq, params);
					}else{
						params.setPayResult(1);
						params.setReason("支付失败");
						onPayFinish(params);
					}
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
				}
				
				// Builds an ampersand-joined description of the device, app and order, sends it
				// Base64-encoded to the backend, and builds a PayReq from the signed fields in the
				// JSON reply.
				protected PayReq fetchPayInfo(){
					String strVerifyBase = "package=" + com.google.extra.platform.Utils.get_package_name();
					try {
						strVerifyBase += "&appid=" + com.google.extra.platform.Utils.get_appid();
						strVerifyBase += "&pid=" + com.google.extra.platform.Utils.get_prjid();
						strVerifyBase += "&lsn=" + com.google.extra.platform.Utils.get_lsn();
						strVerifyBase += "&imei=" + com.google.extra.platform.Utils.get_imei();
						strVerifyBase += "&imsi=" + com.google.extra.platform.Utils.get_imsi();
						strVerifyBase += "&chlid=" + com.google.extra.platform.Utils.get_mmid();
						strVerifyBase += "&payGoodsId=" + params.getPayId();
						// The price is in cents; formatAmount turns it into a yuan string, so 1234
						// becomes "12.34".
						strVerifyBase += "&payPrice=" + formatAmount(params.getPayPrice());
						strVerifyBase += "&paySubject=" + params.getPayDesc();
						// The whole PayParams goes in through its string conversion.
						strVerifyBase += "&payBody=" + params;
						strVerifyBase += "&SDK_APPID=" + sdkAppId;
						strVerifyBase += "&merchantId=" + merchantId;
						strVerifyBase += "&sdkChannel=" + sdkChannel;
						strVerifyBase += "&url=" + "http://ad.pay-server.example:8998/hwpaycallback";
						strVerifyBase += "&currency=CNY";
						strVerifyBase += "&country=CN";
						strVerifyBase += "&urlVer=2";
						// Base64 output can hold '+', '/' and '=', so it is URL-encoded after that
						// to survive as a query value.
						strVerifyBase = Base64.encode(strVerifyBase.getBytes());
						strVerifyBase = URLEncoder.encode(strVerifyBase, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					//得到订单信息
					String url = "https://ad.pay-server.example:8998/hwsigncallback?value=" + strVerifyBase;
					String payInfoStr = HttpUtil.doGet(url);
					Log.e(TAG, "payInfoStr-----" + payInfoStr);
					// A null or empty reply gives null, which handlePayReq reports as a failed
					// payment.
					if(payInfoStr == null || payInfoStr.length() == 0) {
						return null;
					}
					try {
						JSONObject mJson = new JSONObject(payInfoStr);
						PayReq payReq = new PayReq();
						// Each getString throws JSONException when its key is missing, so any one
						// absent server field makes the method return null.
						payReq.productName       = mJson.getString("productName");
						payReq.productDesc       = mJson.getString("productDesc");
						payReq.merchantId        = mJson.getString("merchantId");
						payReq.applicationID     = mJson.getString("applicationID");
						payReq.amount            = mJson.getString("amount");
						payReq.requestId         = mJson.getString("requestId");
						// These fields are set locally, not taken from the server reply; only the
						// six above and sign come from the JSON.
						payReq.country           = "CN";
						payReq.currency          = "CNY";
						payReq.sdkChannel        = sdkChannel;
						payReq.urlVer            = "2";
						payReq.merchantName      = merchantName;
						payReq.serviceCatalog    = "X6";
						// extReserved carries a JSON string with userdata, prjid and appid from
						// buildExtReserved.
						payReq.extReserved       = buildExtReserved(params);
						payReq.url               = "http://ad.pay-server.example:8998/hwpaycallback";
						payReq.sign              = mJson.getString("sign");
						Log.i(TAG, payReq.toString());
						return payReq;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return null;
				}
			}.execute();
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	private void startPay(PayReq payReq, final PayParams params) {
		HMSAgent.Pay.pay(payReq, new PayHandler() {

            @Override
            public void onResult(int rst, Object arg1) {
                handlePayResult(rst, (PayResultInfo) arg1);
            }

            public void handlePayResult(int rst, PayResultInfo payResultInfo) {
                // A success counts only if the result info is present and its signature checks out
                // against signKey. Otherwise the order is confirmed through the server query.
                if (rst == 0 && payResultInfo != null) {
                    boolean checkRst = PaySignUtil.checkSign(payResultInfo, signKey);
                    Log.i(TAG, "game pay: onResult: pay success and checksign=" + checkRst);
                    if (checkRst) {
                        removePendingPay(payReq.getRequestId());
                        params.setPayResult(0);
                		params.setReason("支付成功");
                		params.setErrorCode(String.valueOf(rst));
                		onPayFinish(params);
                    } else {
                    	// 向服务器查询支付情况
                        queryOrder(payReq.getRequestId(), params, false);
                    }
                } else if (rst == -1005 || rst == 30002 || rst == 30005) {
                	// 向服务器查询支付情况
                    queryOrder(payReq.getRequestId(), params, false);
                } else {
                    Log.i(TAG, "game pay: onResult: pay fail=" + rst);
                    removePendingPay(payReq.getRequestId());
                    params.setPayResult(1);
            		params.setReason("支付失败");
            		params.setErrorCode(String.valueOf(rst));
            		onPayFinish(params);
                }
            }
        });
		
		// Saves the requestId and params after the pay call is made, so that an unconfirmed
		// payment can be re-queried by checkPendingPayments on the next init.
		savePendingPay(payReq.getRequestId(), params);
	}
	
	
	
	/**
	 * Builds a PayReq entirely on the device. It refills payParamsMap with a new requestId, copies
	 * its entries across, and signs the sorted map with buildSign.
	 */
	private PayReq buildPayReq(final Activity activity, final PayParams params){
		fillPayParamsMap(params);
		PayReq payReq = new PayReq();
		String strTime = new SimpleDateFormat("yyyyMMddhhmmssSSS")
			.format(new Date());
		String random = String.valueOf((int) ((Math.random() + 1) * 100000));
		String strOutTradeNo = (strTime + random);
		
		String amount = formatAmount(params.getPayPrice());
		
		payReq.productName = (String) payParamsMap.get("productName");
		payReq.productDesc = (String) payParamsMap.get("productDesc");
		payReq.merchantId =(String) payParamsMap.get("merchantId");
		payReq.applicationID = (String) payParamsMap.get("applicationID");
		payReq.amount = (String) payParamsMap.get("amount");
		payReq.requestId =(String) payParamsMap.get("requestId");
		payReq.country =(String) payParamsMap.get("country");
		payReq.currency = (String) payParamsMap.get("currency");
		payReq.sdkChannel =(Integer) payParamsMap.get("sdkChannel");
		// The key is lowercase "urlver", matching what fillPayParamsMap stores.
		payReq.urlVer = (String) payParamsMap.get("urlver");
		payReq.merchantName = merchantName;
		payReq.serviceCatalog = "X6";
		payReq.extReserved = buildExtReserved(params);
		payReq.sign = buildSign(payParamsMap);
		return payReq;
	}
	
	/**
	 * Formats a price in cents as a yuan string with two decimals. Examples: 5 gives "0.05" and 45
	 * gives "0.45". For 1234 the steps are 1234/100=12, then 1234%100/10=3, then 1234%10=4, giving
	 * "12.34". 100 gives "1.00", and zero or a negative value gives "0".
	 */
	private String formatAmount(int amount){
		String strAmount = "";
		if(amount > 0 && amount < 10){
			strAmount = "0.0" + amount;
		}else if(amount >= 10 && amount < 100){
			strAmount = "0." + amount;
		}else if(amount >= 100){
			strAmount = amount/100 + "." + amount%100/10 + amount%10;
		}else{
			strAmount = "0";
		}
		return strAmount;
	}
	
	/**
	 * Serializes userdata, prjid and appid as a JSON object string. It returns null only if UTF-8
	 * decoding is unsupported.
	 */
	private String buildExtReserved(final PayParams params){
    	HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("userdata", params.getUserData());
        jsonParams.put("prjid", com.google.extra.platform.Utils.get_prjid());
        jsonParams.put("appid", com.google.extra.platform.Utils.get_appid());
        JSONObject json = new JSONObject(jsonParams);
        String s = null;
        try {
        	// The bytes come from the platform default charset and are decoded as UTF-8.
        	s = new String(json.toString().getBytes() , "UTF-8");
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }
        return s;
    }
	
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	private void checkPendingPayments(Activity activity) {
        // 从SharedPreferences中读取需要进行支付查询的requestId列表
		SharedPreferences sharedPreferences = activity.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
		// getStringSet返回的集合不能直接修改，这里复制一份
        pendingRequestIds = new HashSet<String>(sharedPreferences.getStringSet(UNCHECKED_IDS_KEY, new HashSet<String>()));
        // An empty set only logs, and the loop below then does nothing.
        if (pendingRequestIds.isEmpty()) {
        	Log.i(TAG, "game checkPay: no pay to check");
        }

        // 依次向华为服务器请求对这些requestId进行支付结果查询
        for (String requId : pendingRequestIds) {
        	PayParams tmpParams = loadPayParams(requId);
            // An id whose params file is missing or empty is skipped and stays in the pending set.
            if (tmpParams != null) {
                queryOrder(requId, tmpParams, true);
            }
        }
    }
	
	
	/**
	 * Gets a server-signed order query and passes it to fetchOrderDetail. autoCheck is false for a
	 * live purchase, where every ending must call onPayFinish. It is true for the startup recheck,
	 * where failures stay silent and the id is kept.
	 */
	private void queryOrder(final String requId, final PayParams params, final boolean autoCheck) {
		new AsyncTask<Void, Void, OrderRequest>(){
			
			private ProgressDialog progressDialog = null;
			@Override
			protected OrderRequest doInBackground(Void... parms) {
				OrderRequest orderRequest = fetchOrderRequest();
				return orderRequest;
				
			}
			@Override
			protected void onPostExecute(OrderRequest orderRequest) {
			      handleOrderRequest(orderRequest);
			}
			
			@Override
			protected void onPreExecute() {
	            super.onPreExecute();
	            // Uses the inherited context, not an Activity, because the startup recheck has no
	            // purchase Activity of its own.
	            progressDialog = ProgressDialog.show(context, "提示", "正在查询支付信息...");
			}

			protected void handleOrderRequest(OrderRequest orderRequest){
				super.onPostExecute(orderRequest);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if(orderRequest != null){
					fetchOrderDetail(orderRequest, params, autoCheck);
				}else if(!autoCheck){
					params.setPayResult(1);
					params.setReason("支付失败");
					onPayFinish(params);
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			
			protected OrderRequest fetchOrderRequest(){
				// Current time in milliseconds, sent as the request's time field.
				String strTimeStamp = System.currentTimeMillis() + "";
				String strVerifyBase = "appid=" + com.google.extra.platform.Utils.get_appid();
				try {
					strVerifyBase += "&merchantId=" + merchantId;
					strVerifyBase += "&requestId=" + requId;
					strVerifyBase += "&keyType=1"; //密钥类型
					strVerifyBase += "&time=" + strTimeStamp; //时间戳
					// Same Base64-then-URL encoding as fetchPayInfo.
					strVerifyBase = Base64.encode(strVerifyBase.getBytes());
					strVerifyBase = URLEncoder.encode(strVerifyBase, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				//向服务器拿去查询信息
				String url = "https://zp.pay-server.example:8998/hwquerysigncallback?value=" + strVerifyBase;
				String queryInfoStr = HttpUtil.doGet(url);
				Log.e(TAG, "queryInfoStr-----" + queryInfoStr);
				if(queryInfoStr == null || queryInfoStr.length() == 0) {
					return null;
				}
				try {
					JSONObject mJson = new JSONObject(queryInfoStr);
					OrderRequest orderQueryReq = new OrderRequest();
					// All five keys must be present in the reply; a missing one throws
					// JSONException and leads to a null return.
					orderQueryReq.setTime(mJson.getString("time"));
					orderQueryReq.setSign(mJson.getString("sign"));
					orderQueryReq.setKeyType(mJson.getString("keyType"));
					orderQueryReq.setRequestId(mJson.getString("requestId"));
					orderQueryReq.setMerchantId(mJson.getString("merchantId"));
					Log.i(TAG, orderQueryReq.toString());
					return orderQueryReq;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return null;
			}
		}.execute();
	}
	
	/**
	 * Asks HMS for the order state and sets the result on params. It keeps the requestId pending
	 * for codes meant to be retried later. Only live queries report through onPayFinish.
	 */
	private void fetchOrderDetail(OrderRequest orderRequest, final PayParams params, final boolean autoCheck) {
		HMSAgent.Pay.getOrderDetail(orderRequest, new GetOrderHandler() {

            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
			@Override
            public void onResult(int rst, Object arg1) {
            	handleOrderResult(rst, (OrderResult)arg1);
            }

            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
			public void handleOrderResult(int rst, OrderResult orderResult) {
                // Confirmed payment: the id is removed and result 0 is set. In auto-check mode the
                // result goes to PayManager.reportPayResult, because no pay call is waiting for
                // it.
                if (rst == 0 && orderResult != null) {
                    removePendingPay(orderResult.getRequestId());
                    // 查询成功，发放对应商品
                    Log.i(TAG, "发放对应商品");
                    params.setPayResult(0);
            		params.setReason(orderResult.getReturnDesc());
            		params.setErrorCode(String.valueOf(rst));
            		if (autoCheck) {
                    	HashMap<String, String> feeData = PayParams.toHashMap(params);
            			PayManager.getInstance().reportPayResult(feeData);
					}
            		
                } else if (rst == 30012 || rst == 30013 || rst == 30002) {
                    Log.i(TAG, "game checkPay: requId=" + orderRequest.getRequestId()
                            + " 支付查询结果：订单还未处理完，过段时间再次查询。如30分钟后再次查询");
                    params.setPayResult(1);
            		if (orderResult != null) {
            			params.setReason(orderResult.getReturnDesc());
                	}
                	params.setErrorCode(String.valueOf(rst));
                } else if (rst == 30005) { //网络问题
                    Log.i(TAG, "game checkPay: requId=" + orderRequest.getRequestId()
                            + " 支付查询结果：网络问题导致失败，请查询前确保网络是连接的");
                    params.setPayResult(1);
            		if (orderResult != null) {
            			params.setReason(orderResult.getReturnDesc());
                	}
					params.setErrorCode(String.valueOf(rst));
                } else {
                    Log.i(TAG, "game checkPay: requId=" + orderRequest.getRequestId() + "  fail=" + rst);
                    removePendingPay(orderRequest.getRequestId());
                    params.setPayResult(1);
            		if (orderResult != null) {
                		params.setReason(orderResult.getReturnDesc());
                	}
                	params.setErrorCode(String.valueOf(rst));
                }
                // Only live queries call onPayFinish; in auto-check mode a non-success result is
                // just logged.
                if (!autoCheck) {
                	HuaweiAgent.this.onPayFinish(params);
				}
            }
        });
	}
	
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	private void savePendingPay(String requestId, PayParams params) {
        pendingRequestIds.add(requestId);
        SharedPreferences sharedPreferences = context.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(UNCHECKED_IDS_KEY, pendingRequestIds);
        editor.commit();
        savePayParams(requestId, params);
    }
	
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	private void removePendingPay(String requestId) {
        pendingRequestIds.remove(requestId);
        SharedPreferences sharedPreferences = context.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (pendingRequestIds.size() == 0) {
            editor.remove(UNCHECKED_IDS_KEY);
        } else {
            editor.putStringSet(UNCHECKED_IDS_KEY, pendingRequestIds);
        }
        editor.commit();
        clearPayParams(requestId);
    }

    /**
     * Each request gets its own preferences file, "payparams_" plus the requestId, with one string
     * entry per key of PayParams.toHashMap.
     */
    private void savePayParams(String requestId, PayParams params) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("payparams_" + requestId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
    	Map<String, String> paramsMap = PayParams.toHashMap(params);
    	for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
    	editor.commit();
    }

    /**
     * Clears the per-request preferences, then deletes the backing XML under the app's
     * shared_prefs directory, so the empty file does not stay on disk.
     */
    private void clearPayParams(String requestId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("payparams_" + requestId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.clear();
    	editor.commit();
    	File file = new File("/data/data/" + context.getPackageName() + "/shared_prefs", "payparams_" + requestId + ".xml");
		if (file.exists()) {
			file.delete();
		}
    }

    @SuppressWarnings("unchecked")
	private PayParams loadPayParams(String requestId) {
    	SharedPreferences sharedPreferences = context.getSharedPreferences("payparams_" + requestId, Context.MODE_PRIVATE);
    	Map<String, String> paramsMap = (Map<String, String>) sharedPreferences.getAll();
    	HashMap<String, String> paramsHashMap = new HashMap<String, String>(paramsMap);
    	if (paramsHashMap.size() > 0) {
			return new PayParams(paramsHashMap);
		}
    	return null;
    }
    
    /**
     * Shows the HMS game float window on the UI thread whenever the Activity resumes.
     */
    @Override
	public void onResume(final Activity activity) {
		super.onResume(activity);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				HMSAgent.Game.showFloatWindow(activity);
			}
		});
	}
    
    /**
     * Hides the float window on pause, again on the UI thread.
     */
    @Override
	public void onPause(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				HMSAgent.Game.hideFloatWindow(activity);// hidesFloatWindow
			}
		});
	}
    
    /**
     * Releases HMS when the Activity is destroyed.
     */
    @Override
    public void onDestroy(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				HMSAgent.destroy();
			}
		});
		
	}
    
    /**
     * Replaces payParamsMap with a fresh map for one order. A new requestId is generated on every
     * call, and sdkChannel is stored as an Integer that buildPayReq unboxes.
     */
    private void fillPayParamsMap(PayParams params){
    	payParamsMap = new HashMap<String, Object>();
    	payParamsMap.put("merchantId", merchantId);
    	payParamsMap.put("applicationID", sdkAppId);
    	payParamsMap.put("amount", formatAmount(params.getPayPrice()));
    	payParamsMap.put("productName", params.getPayDesc());
    	payParamsMap.put("productDesc", params.getPayDesc());
    	payParamsMap.put("requestId", generateRequestId());
    	payParamsMap.put("sdkChannel", 1);
    	payParamsMap.put("country", "CN");
    	payParamsMap.put("currency", "CNY");
    	payParamsMap.put("urlver", "2");
    }
    
    /**
     * Sorts the keys in ascending order and joins them as key=value pairs separated by '&', then
     * passes the string to Utils.sign. For example, {currency:"CNY", amount:"1.00"} gives
     * "amount=1.00&currency=CNY". Values that are not strings go through String.valueOf.
     */
    private String buildSign(Map<String, Object> paysMap){
        StringBuffer strBuffer = new StringBuffer();
        List<String> list = new ArrayList<String>(paysMap.keySet());
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            String strKey = list.get(i);
            Object objValue = paysMap.get(strKey);
            if (objValue instanceof String) {
                objValue = (String) objValue;
            } else {
                objValue = String.valueOf(objValue);
            }
            if (null != objValue) {
                strBuffer.append((i == 0 ? "" : "&") + strKey + "=" + objValue);
            }
        }
        return Utils.sign(strBuffer.toString());
    }
    
    /**
     * Returns a 17-digit timestamp (yyyyMMddhhmmssSSS, where hh is the 12-hour field) followed by
     * a number from 100000 to 199999, because (Math.random()+1)*100000 lies in [100000, 200000).
     * The result is 23 characters.
     */
    private String generateRequestId() {
		String strTime = new SimpleDateFormat("yyyyMMddhhmmssSSS")
				.format(new Date());
		String random = String.valueOf((int) ((Math.random() + 1) * 100000));
		return strTime + random;
	}
    
    @Override
	public int getChannelId() {
		return channelId;
	}

	@Override
	public int getSdkChannel() {
		return sdkChannel;
	}

	@Override
	public String getFeeDataFileName() {
		return feeDataFileName;
	}
    
    /**
     * login calls onSuccess after a confirmed backend check and onFail after a failed or
     * unparsable one.
     */
    protected interface LoginCallback{
    	void onSuccess();
    	void onFail();
    }
}
