/*
 * Runs a single QQ share through the Tencent SDK, as chosen by the launch intent's extras.
 * onCreate reads the app key from manifest meta-data, creates the Tencent instance, copies the
 * extras into fields, resolves imgUrl under the SD card root, then switches on type to one share
 * method. Each share method fills a parameter Bundle and passes it to shareToQQ with
 * ShareListener. SDK results returned through onActivityResult reach that same listener, which
 * reports to TencentFuns.mContext via callbackFlash.
 */
package com.selritia.funs.share.tencent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.selritia.funs.utils.ApplicationUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ分享
 * Launched to run one QQ share. Every outcome reports a status event and finishes the
 * activity.
 */
public class TencentShareActivity extends Activity {
	private static final String TAG = "TencentShareActivity";

	/**
	 * Static, so it outlives one activity instance; onCreate only overwrites it when manifest
	 * meta-data is present.
	 */
	private static String APP_KEY = null;
	private static String appname = "口语通";
	private Tencent mTencent;

	private int type;
	private String text;
	private String imgUrl;
	private String title;
	private String description;
	private String dataUrl;
	private String actionUrl = "http://share.example/";

	private String imgPath;
	/**
	 * Set once in onCreate; the image and image-and-text shares call the SDK only when it is true.
	 */
	private boolean isImgPathExists = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resId = ApplicationUtils.getResourceId(this, "normal_activity",
				"layout");
		setContentView(resId);
		appname = ApplicationUtils.getAppName(TencentShareActivity.this);
		Log.d(TAG, "当前应用的名字:" + appname);
		// get key
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				// The key is stored as an int meta-data value and turned into its decimal string;
				// a missing tencent_key entry yields getInt's default 0, so APP_KEY becomes "0"
				// rather than null.
				int key = appInfo.metaData.getInt("tencent_key");
				APP_KEY = Integer.toString(key);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached when the package lookup throws or the manifest has no meta-data. Because APP_KEY
		// is static, a value set on an earlier launch is otherwise kept.
		if (null == APP_KEY) {
			APP_KEY = "YOUR_TENCENT_APP_ID";
		}
		Log.d(TAG, "APP_KEY=" + APP_KEY);
		if (mTencent == null) {
			mTencent = Tencent.createInstance(APP_KEY,
					TencentShareActivity.this);
		}
		Bundle mBundle = this.getIntent().getExtras();
		type = mBundle.getInt("type", TencentMSG.TENCENT_SHARE_DEFAULT);
		text = mBundle.getString("text");
		imgUrl = mBundle.getString("imgUrl");
		title = mBundle.getString("title");
		actionUrl = mBundle.getString("actionUrl");
		description = mBundle.getString("description");
		dataUrl = mBundle.getString("dataUrl");
		// The path is a plain string concatenation, so imgUrl is read as relative to the SD card
		// root.
		imgPath = ApplicationUtils.getsdCardPath() + imgUrl;
		isImgPathExists = ApplicationUtils.isFileExists(imgPath);
		Log.d(TAG, "type:" + type + "\ntext:" + text + "\nimgUrl:" + imgUrl
				+ "\ntitle:" + title + "\ndescription:" + description + "\nactionUrl:"
				+ actionUrl + "\ndataUrl:" + dataUrl);
		
		// Types 1 and 7 and any unknown value all use the image-and-text share, so an unrecognized
		// type still needs an existing image file.
		switch (type) {
		case TencentMSG.TENCENT_SHARE_DEFAULT:
			shareDefaultToQQ();
			break;
		case TencentMSG.TENCENT_SHARE_IMAGE:
			shareImageToQQ();
			break;
		case TencentMSG.TENCENT_SHARE_AUDIO:
			shareAudioToQQ();
			break;
		case TencentMSG.TENCENT_SHARE_TEXT:
			shareTextToQQ();
			break;
		case TencentMSG.TENCENT_SHARE_IMAGE_TEXT:
			shareDefaultToQQ();
			break;
		default:
			shareDefaultToQQ();
			break;
		}
	}

	/**
	 * 分享图文
	 */
	private void shareDefaultToQQ() {
		Log.d(TAG, "进入shareDefaultToQQ()");
		// A missing file ends the activity here, after an argument-error event with empty info,
		// without calling the SDK.
		if (!isImgPathExists) {
			Log.e(TAG, "该文件不存在！-->" + imgPath);
			callbackFlash(TencentMSG.TENCENT_IMAGE_ARGSERROR, "");
			finish();
		} else {
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", title);
			params.putString("summary", text);
			params.putString("targetUrl", actionUrl);
			params.putString("imageLocalUrl", imgPath);
			params.putString("appName", appname);
			Log.d(TAG, params.toString());
			mTencent.shareToQQ(this, params, ShareListener);
		}
	}

	/**
	 * 分享文本
	 */
	private void shareTextToQQ() {
		Log.d(TAG, "进入shareTextToQQ()");
		// No image check or image parameter, so this path never reports an argument error.
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", text);
		params.putString("targetUrl", actionUrl);
		params.putString("appName", appname);
		Log.d(TAG, params.toString());
		mTencent.shareToQQ(this, params, ShareListener);
	}

	/**
	 * 分享图像
	 */
	private void shareImageToQQ() {
		Log.d(TAG, "进入shareImageToQQ()");
		if (!isImgPathExists) {
			Log.e(TAG, "该文件不存在！-->" + imgPath);
			callbackFlash(TencentMSG.TENCENT_IMAGE_ARGSERROR, "");
			finish();
		} else {
			Bundle params = new Bundle();
			params.putInt("req_type", 5);
			params.putString("imageLocalUrl", imgPath);
			// A fixed literal is used here instead of the appname field read in onCreate.
			params.putString("appName", "口语通");
			params.putInt("cflag", 2);
			Log.d(TAG, params.toString());
			mTencent.shareToQQ(this, params, ShareListener);
		}
	}

	/**
	 * 分享音乐文件
	 */
	private void shareAudioToQQ() {
		Log.d(TAG, "进入shareAudioToQQ()");
		Bundle params = new Bundle();
		params.putInt("req_type", 2);
		params.putString("title", title);
		params.putString("summary", text);
		params.putString("targetUrl", actionUrl);
		// Gets the raw imgUrl extra, not the resolved SD card path, and its existence is not
		// checked.
		params.putString("imageUrl", imgUrl);
		params.putString("audio_url", dataUrl);
		params.putString("appName", "口语通");
		params.putInt("cflag", 2);
		Log.d(TAG, params.toString());
		mTencent.shareToQQ(this, params, ShareListener);
	}

	/**
	 * Used by all four share calls and by onActivityResult, so every SDK result reaches these
	 * three methods.
	 */
	IUiListener ShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Log.d(TAG, "分享取消onCancel");
			callbackFlash(TencentMSG.TENCENT_SEND_CANCEL, "");
			finish();
		}

		@Override
		public void onComplete(Object response) {
			Log.d(TAG, "分享成功onComplete:" + response.toString());
			callbackFlash(TencentMSG.TENCENT_SEND_SUCCESS, response.toString());
			finish();
		}

		@Override
		public void onError(UiError e) {
			Log.d(TAG, "分享失败onError:  code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
			// Two events are sent in order, code first and then message; a null message arrives as
			// "null" because of the string concatenation.
			callbackFlash(TencentMSG.TENCENT_SEND_ERRORCODE, e.errorCode + "");
			callbackFlash(TencentMSG.TENCENT_SEND_ERRORMSG, e.errorMessage + "");
			finish();
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code of the QQ share activity
		if (requestCode == 10103) {
			// Other request codes are ignored, and super.onActivityResult is not called.
			Tencent.onActivityResultData(requestCode, resultCode, data,
					ShareListener);
		}
	}
	
	private void callbackFlash(String code, String info) {
		// Goes through the static TencentFuns.mContext, which must be set before this activity
		// starts; the dispatch is asynchronous.
		TencentFuns.mContext.dispatchStatusEventAsync(code, info);
	}
}
