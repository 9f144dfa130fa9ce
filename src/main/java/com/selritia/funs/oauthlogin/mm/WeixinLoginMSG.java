/*
 * Holds, in one static field, the WeChat app ID used for login.
 */
package com.selritia.funs.oauthlogin.mm;

public class WeixinLoginMSG {
	/**
	 * The WeChat app ID of the most recent login or logout.
	 */
	public static String WX_KEY;
}
