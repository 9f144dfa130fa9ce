/*
 * Receives the QQ share call from ActionScript and hands its seven arguments on, as intent extras,
 * to TencentShareActivity. That activity does the actual share and reports back through the
 * context kept in mContext. The call itself returns at once, so the outcome reaches ActionScript
 * later, as status events.
 */
package com.selritia.funs.share.tencent;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * FRE entry point for sharing to QQ. Argument order is type, text, image path, title,
 * description, action URL, data URL; they are handed to TencentShareActivity as extras. Any
 * exception is only logged, and null is always returned.
 */
public class TencentFuns implements FREFunction {

	private static final String TAG = "TencentFuns";

	public static FREContext mContext;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d(TAG, "进入QQ分享");
		// Kept static so that TencentShareActivity reports to the context of the most recent call.
		mContext = context;
		try {
			Activity activity = context.getActivity();
			Intent intent = new Intent(activity, TencentShareActivity.class);
			// A first arg that is not an int, or fewer than seven args, throws before
			// startActivity; the catch then logs it, no activity starts, and ActionScript gets no
			// event. An empty-string arg stays an empty extra, not null.
			intent.putExtra("type", args[0].getAsInt());
			intent.putExtra("text", args[1].getAsString());
			intent.putExtra("imgUrl", args[2].getAsString());
			intent.putExtra("title", args[3].getAsString());
			intent.putExtra("description", args[4].getAsString());
			intent.putExtra("actionUrl", args[5].getAsString());
			intent.putExtra("dataUrl", args[6].getAsString());
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "Exception：" + e.toString());
		}
		return null;
	}
}
