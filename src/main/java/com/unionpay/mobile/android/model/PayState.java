/*
 * Holds the state of one payment session in public fields that other code reads and writes
 * directly. Most fields are strings, flags and raw org.json values with empty or null defaults. A
 * group of static flags and the pendingRows list are shared by every instance. Each construction
 * resets most of them, so creating a new PayState changes those values for all code that holds
 * earlier instances. getPayMode derives a two-value mode string from the mode held by
 * pluginHelper.
 */
package com.unionpay.mobile.android.model;

import com.unionpay.mobile.android.plugin.PluginState;
import com.unionpay.mobile.android.views.order.OrderStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayState {
	public String version = "1.9";
	public String tradeNo = "";
	public boolean enabled = true;
	public String message = "";
	public String title = "";
	public boolean hasError = false;
	public String cardNo = null;
	public JSONArray dataList = null;
	public JSONObject resultJson = null;
	public JSONObject requestJson = null;
	public String bankInfo = null;
	public String issuer = null;
	public String cardType = null;
	public String orderId = "";
	public String merchantId = "";
	public HashMap<String, String> params = null;
	public List<PayItem> items = null;
	public String sessionId = null;
	public String token = null;
	public JSONArray bankList = null;
	public String signature = null;
	public JSONObject payInfo = null;
	public JSONObject authInfo = null;
	public JSONObject extraInfo = null;
	public String smsCode = null;
	public JSONArray promotions = null;
	public String currency = "";
	public String amount = "";
	public JSONObject riskInfo = null;
	public JSONArray couponList = null;
	public String transTime = "";
	public boolean hasSms = false;
	public JSONObject uiConfig = null;
	public JSONArray optionList = null;
	public PluginState pluginHelper = null;
	public boolean isSecure = false;
	public boolean isRetry = false;
	public boolean isOffline = false;
	public String status = "0";
	public int retryCount = 0;
	public String errorMsg = "";
	public String cardHolder = null;
	public String bindId = null;
	public String remark = "";
	public String channel = "";
	public JSONArray menuList = null;
	public boolean isReady = false;
	public String callbackUrl = null;
	public String merchantName = null;
	public JSONArray detailList = null;
	public JSONObject contextJson = null;
	public JSONObject inputJson = null;
	public JSONObject outputJson = null;
	public List<PayItem> entries = null;
	public JSONArray historyList = null;
	public JSONArray selectionList = null;
	public String returnCode = null;
	public String returnMsg = "";
	public String payType = "";
	public int pageIndex = 0;
	public String cardBrand = "";
	public String expiry = "";
	public String securityCode = "";
	public JSONObject hintJson = null;
	public JSONObject viewJson = null;
	public String pageTitle = null;
	public int timeout = 0;
	public String appVersion = "";
	public String deviceId = null;
	public String localeName = null;
	public String phone = null;
	public String email = null;
	public JSONObject orderJson = null;
	public JSONObject cardJson = null;
	public boolean isFinished = false;
	public boolean needAuth = false;
	public boolean needSms = false;
	public boolean needPin = false;
	public boolean isAgreed = false;
	public boolean isPaused = false;
	public boolean isVisible = false;
	public JSONObject configJson = null;
	public String tokenId = null;
	public String transId = null;
	public String reqId = null;
	public String respId = null;
	public String pinBlock = null;
	public String cardId = null;
	public boolean isUpdate = false;
	public int progress = 0;
	public int maxRetry = 0;
	/**
	 * Copied from OrderStyle when the instance is built, so a later change to
	 * OrderStyle.themeColor or accentColor does not reach an existing instance.
	 */
	public int themeColor = OrderStyle.themeColor;
	public int accentColor = OrderStyle.accentColor;
	public String hintText = null;
	public String appId = null;
	public String payload = null;
	public JSONObject metaJson = null;
	public boolean isDebug = false;
	public String keyword = null;
	public String sessionToken = null;
	public String subject = null;
	public boolean isLandscape = false;
	public int errorCode = 0;
	public int count = 0;
	public int sequence = 0;
	public String bankName = null;
	public String bankCode = null;
	public String phoneNo = null;
	public String address = null;
	public String otpCode = null;
	public String statusText = "";
	public String expireDate = null;
	public String nonce = null;
	public boolean isSubmitted = false;

	/**
	 * Static and shared across instances; the constructor resets isLoading, isCancelable,
	 * isSilent, isTesting and isSecureMode to false but leaves isSdkReady and isShowingDialog
	 * unchanged.
	 */
	public static boolean isSdkReady = false;
	public static boolean isLoading;
	public static boolean isCancelable;
	public static boolean isSilent;
	public static boolean isTesting;
	public static boolean isSecureMode;
	public static boolean isShowingDialog = false;

	public PayItem selectedItem = null;

	public String inputText = "";

	/**
	 * Static and replaced by a fresh empty list in every constructor call, so rows added before a
	 * new PayState is built are dropped from this field.
	 */
	public static List<PayRow> pendingRows = null;

	public final String getPayMode() {
		// Gives "2" when pluginHelper is set and its mode is 2, 3 or 5, and "1" in every other
		// case, including a null pluginHelper; e.g. mode 4 gives "1".
		return pluginHelper != null && (pluginHelper.mode == 2 || pluginHelper.mode == 3 || pluginHelper.mode == 5) ? "2" : "1";
	}

	public PayState() {
		// Starts with a new PluginState, so getPayMode reads that object's mode until pluginHelper
		// is reassigned.
		this.pluginHelper = new PluginState();
		// items starts as an empty list with capacity 1, while entries stays null.
		this.items = new ArrayList(1);
		pendingRows = new ArrayList(1);
		isLoading = false;
		isCancelable = false;
		isSilent = false;
		isTesting = false;
		isSecureMode = false;
		statusText = "";
	}
}
