/*
 * Maps each ActionScript function name to the FREFunction serving it. getFunctions builds a new
 * map of fresh function objects on every call, so the map itself keeps nothing between calls, and
 * dispose has nothing to release.
 */
package com.selritia.funs;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.selritia.funs.oauthlogin.mm.WeixinLoginFuns;
import com.selritia.funs.share.mm.WeixinFuns;
import com.selritia.funs.share.tencent.TencentFuns;

import java.util.HashMap;
import java.util.Map;

/**
 * The functions that ActionScript calls by name.
 */
public class FunsContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<>();
		functions.put("WeixinFuns", new WeixinFuns());
		functions.put("WeixinLoginFuns", new WeixinLoginFuns());
		functions.put("TencentFuns", new TencentFuns());
		return functions;
	}

	@Override
	public void dispose() {
	}
}
