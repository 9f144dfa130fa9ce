/*
 * Handles WeChat sign-in and sign-out requests from the AIR side through the FREFunction
 * interface. call() reads an action code and an app id from its arguments, and when the id is
 * empty it looks one up by package name. It publishes the chosen id in static fields, including
 * WeixinLoginMSG.WX_KEY. It then creates, checks and registers the WeChat API object before
 * acting, and reports outcomes to AIR as asynchronous status events through the static FREContext.
 */
package com.selritia.funs.oauthlogin.mm;

import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinLoginFuns implements FREFunction {

	private static final String TAG = "WeixinLoginFuns";
	private Context context;

	/**
	 * Static and set first in call(), so callbackFlash can reach the AIR context; call() must run
	 * before any status event is sent.
	 */
	public static FREContext mContext;
	public static String APP_KEY;
	private String wxKey;
	private IWXAPI wxapi;
	private int type;
	/**
	 * 授权作用域，用于请求用户信息授权
	 */
	private static final String SCOPE = "snsapi_userinfo";
	private static final String STATE = "kouyutong";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d(TAG, "进入微信登录");
		mContext = context;
		this.context = context.getActivity();
		try {
			String packageName = this.context.getPackageName();
			// Expects an int action code then a string id; a missing or wrongly typed argument
			// throws, is logged below, and nothing is registered or sent.
			type = args[0].getAsInt();
			wxKey = args[1].getAsString();
			Log.d(TAG, "type:" + type + "\nwxKey:" + wxKey);

			APP_KEY = wxKey;
			if ("".equals(APP_KEY)) {
				APP_KEY = getLocalwxKey(packageName);
			}
			WeixinLoginMSG.WX_KEY = APP_KEY;

			Log.d(TAG, "packageName:" + packageName + ",wxKey:" + APP_KEY);

			wxapi = WXAPIFactory.createWXAPI(this.context, APP_KEY, false);
			// Only reports problems through status events, so call() still registers and acts
			// either way.
			checkAppSupport();
			wxapi.registerApp(APP_KEY);

			// 9: 登录, 10: 注销
			switch (type) {
			// Codes other than 9 and 10 leave the API registered with no request sent and no event
			// reported.
			case 9:
				sendLogin();
				break;
			case 10:
				sendLogout();
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "Exception：" + e.toString());
		}

		return null;
	}

	/**
	 * 根据包名获取wxKey
	 * 
	 * @param packageName
	 *            :包名
	 */
	private String getLocalwxKey(String packageName) {
		switch (packageName) {
		case "air.com.selritia.ydt":
			return "YOUR_WX_APP_ID_1";
		case "air.com.selritia.hainankyt":
			return "YOUR_WX_APP_ID_2";
		case "air.com.selritia.ClassTeaching":
			return "YOUR_WX_APP_ID_3";
		case "air.com.selritia.dgkyt":
			return "YOUR_WX_APP_ID_4";
		case "air.com.selritia.hykyt":
			return "YOUR_WX_APP_ID_5";
		case "air.com.selritia.jmkyt":
			return "YOUR_WX_APP_ID_6";
		case "air.com.selritia.yjkyt":
			return "YOUR_WX_APP_ID_7";
		case "air.com.selritia.zskyt":
			return "YOUR_WX_APP_ID_8";
		}
		// Any package not listed above gets the same id as the first case.
		return "YOUR_WX_APP_ID_1";
	}

	/**
	 * 检查设备是否安装微信，以及微信版本是否支持
	 */
	private void checkAppSupport() {
		Log.d(TAG, "WXAppSupportAPI=" + wxapi.getWXAppSupportAPI());
		if (!wxapi.isWXAppInstalled()) {
			callbackFlash("WX_UNINSTALLED", "");
		} else if (wxapi.getWXAppSupportAPI() < Build.SDK_INT) {
			callbackFlash("WX_APP_UNSUPPORT", "");
		}
	}

	/*
	 * 发起微信授权登录请求
	 */
	private void sendLogin() {
		Log.d(TAG, "微信登录");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = SCOPE;
		req.state = STATE;
		wxapi.sendReq(req);
	}

	/* 取消注册并通知注销成功 */
	private void sendLogout() {
		Log.d(TAG, "微信注销");
		wxapi.unregisterApp();
		callbackFlash("WX_LOGOUT_SUCCESS", "");
	}

	private void callbackFlash(String code, String message) {
		mContext.dispatchStatusEventAsync(code, message);
	}
}
