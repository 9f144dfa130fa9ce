/*
 * Holds, in one static field, the WeChat app ID used for sharing.
 */
package com.selritia.funs.share.mm;

public class WeixinMSG {
	/**
	 * The WeChat app ID of the most recent share.
	 */
	public static String WX_KEY;
}
