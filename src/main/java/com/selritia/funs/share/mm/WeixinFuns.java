/*
 * Forwards share requests from the AIR side to WeChat. call() copies nine positional arguments
 * into fields and picks the app id the same way the login function does, falling back to a package
 * lookup when the id is empty. It stores the id in static APP_KEY and WeixinMSG.WX_KEY, then
 * creates, checks and registers the WeChat API before sendShare routes by type to one builder.
 * Each builder reads those fields, wraps a media object in a WXMediaMessage, and sends it to a
 * chat or to the Moments timeline. Argument errors come back to AIR as status events.
 */
package com.selritia.funs.share.mm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WeixinFuns implements FREFunction {

	private static final String TAG = "WeixinFuns";
	private Context context;

	/**
	 * Static and set at the top of call(), so callbackFlash only works after call() has run.
	 */
	public static FREContext mContext;
	public static String APP_KEY;
	private String wxKey;
	IWXAPI wxapi;
	private int type;
	/**
	 * Hold the arguments of the latest call; the share builders read them, so call() must fill
	 * them before sendShare runs.
	 */
	private String text,imgUrl,title,description,actionUrl,dataUrl;
	private boolean isPYQ = false;//是否朋友圈
	/**
	 * Used only by shareImage; the thumbnails of the other share types are passed on without
	 * resizing.
	 */
	private static final int THUMB_SIZE = 150;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d(TAG, "进入微信分享");
		mContext = context;
		this.context = context.getActivity();
		try {
			String packageName = this.context.getPackageName();
			// Argument order is 0 type, 1 text, 2 image path, 3 title, 4 description, 5 action
			// URL, 6 data URL, 7 timeline flag, 8 app id; fewer than nine arguments throws before
			// anything is registered or sent.
			type = args[0].getAsInt();
			text = args[1].getAsString();
			imgUrl = args[2].getAsString();
			title = args[3].getAsString();
			description = args[4].getAsString();
			actionUrl = args[5].getAsString();
			dataUrl = args[6].getAsString();
			isPYQ = args[7].getAsBool();
			wxKey = args[8].getAsString();
			Log.d(TAG, "type:"+type+"\ntext:"+text+"\nimgUrl:"+imgUrl+"\ntitle:"+title+
					"\ndescription:"+description+"\nactionUrl:"+actionUrl+"\ndataUrl:"+
					dataUrl+ "\nisPYQ:" +isPYQ+"\nwxKey:"+wxKey);
			
			APP_KEY = wxKey;
			if ("".equals(APP_KEY)) {
				APP_KEY = getLocalwxKey(packageName);
			}
			WeixinMSG.WX_KEY = APP_KEY;
			
			Log.d(TAG,"packageName:"+packageName+",wxKey:"+APP_KEY);
			
			wxapi = WXAPIFactory.createWXAPI(this.context, APP_KEY, false);
			// Only reports through status events, so call() still registers and shares when WeChat
			// is missing or too old.
			checkAppSupport();
			wxapi.registerApp(APP_KEY);
			
			sendShare();
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG,"Exception："+e.toString());
		}
		
		return null;
	}

	/**
	 * 根据包名获取wxKey
	 * @param packageName :包名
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
		return "YOUR_WX_APP_ID_1";
	}

	/**
	 * 检查设备是否安装微信，以及微信版本是否支持
	 */
	private void checkAppSupport() {
		Log.d(TAG, "WXAppSupportAPI=" + wxapi.getWXAppSupportAPI());
		if (!wxapi.isWXAppInstalled()) {
			callbackFlash("WX_UNINSTALLED","");
		} else if (wxapi.getWXAppSupportAPI() < Build.SDK_INT) {
			callbackFlash("WX_APP_UNSUPPORT","");
		}
	}

	/*
	 * 按类型分享微信消息：1 文本, 2 图片, 3 音乐, 4 视频, 5 网页
	 */
	private void sendShare() {
		// Types outside 1 to 5 fall through, so nothing is sent and no event is reported.
		switch (type) {
		case 5:
			shareWebPage();
			break;
		case 4:
			shareVideo();
			break;
		case 3:
			shareMusic();
			break;
		case 2:
			shareImage();
			break;
		case 1:
			shareText();
			break;
		}

	}

	/**
	 * 构造WXWebpage对象
	 */
	private void shareWebPage(){
		WXWebpageObject webpageObj = new WXWebpageObject();
		webpageObj.webpageUrl = actionUrl;
		// When the SDK's checkArgs rejects the object, only an error event goes to AIR and no
		// request is sent.
		if (!webpageObj.checkArgs()) {
			callbackFlash("WX_WEBPAGE_ARGSERROR","");
			return;
		}
		
		WXMediaMessage msg = new WXMediaMessage(webpageObj);
		msg.title = title;
		msg.description = description;
		// The thumbnail is always the app's launcher icon, found by resource name through the AIR
		// context.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), 
				mContext.getResourceId("drawable.ic_launcher"));
		msg.thumbData = WeixinUtil.bmpToByteArray(bmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// True sends to the Moments timeline and false to a chat session; every builder ends with
		// this same choice.
		req.scene = isPYQ ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxapi.sendReq(req);
	}
	
	/**
	 * 构造WXVideo对象
	 */
	private void shareVideo(){
		WXVideoObject videoObj = new WXVideoObject();
		// A non-empty actionUrl wins and becomes the low-bandwidth URL. Only when it is empty is
		// dataUrl used as the main video URL, so with both set, dataUrl is ignored.
		if(actionUrl != null && actionUrl.length() > 0){
			videoObj.videoLowBandUrl = actionUrl;
		}else {
			videoObj.videoUrl = dataUrl;
		}
		if (!videoObj.checkArgs()) {
			callbackFlash("WX_VIDEO_ARGSERROR","");
			return;
		}
		
		WXMediaMessage msg = new WXMediaMessage(videoObj);
		msg.title = title;
		msg.description = description;
		Log.d(TAG,"有图片" + imgUrl);
		Bitmap thumbBmp;
		// imgUrl is decoded as a file path exactly as given, unlike shareImage, which puts the
		// external storage root in front of it.
		if(imgUrl != null && imgUrl.length() > 0){
			Log.d(TAG,"有图片" + imgUrl);
			thumbBmp = BitmapFactory.decodeFile(imgUrl);
			Log.d(TAG,"有图片" + imgUrl);
		}else {
			thumbBmp = BitmapFactory.decodeResource(context.getResources(), 
					mContext.getResourceId("drawable.ic_launcher"));
			Log.d(TAG,"没有图片，用自带图片");
		}
		
		msg.thumbData = WeixinUtil.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("video");
		req.message = msg;
		req.scene = isPYQ ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxapi.sendReq(req);
	}
	
	/**
	 * 构造WXMusic对象
	 */
	private void shareMusic(){
		Log.d(TAG, "进入WXEntryActivity的SendMusicWX()");
		WXMusicObject musicObj = new WXMusicObject();
		// Preference is the reverse of shareVideo: a non-empty dataUrl becomes musicUrl, and
		// actionUrl is used as the low-band URL only when dataUrl is empty.
		if(dataUrl != null && dataUrl.length() > 0){
			musicObj.musicUrl = dataUrl;
		}else {
			musicObj.musicLowBandUrl = actionUrl;
		}
		if (!musicObj.checkArgs()) {
			callbackFlash("WX_MUSIC_ARGSERROR","");
			return;
		}
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = musicObj;
		msg.title = title;
		msg.description = description;
		
		Log.d(TAG,"有图片" + imgUrl);
		Bitmap thumbBmp;
		if(imgUrl != null && imgUrl.length() > 0){
			Log.d(TAG,"有图片" + imgUrl);
			thumbBmp = BitmapFactory.decodeFile(imgUrl);
			Log.d(TAG,"有图片" + imgUrl);
		}else {
			thumbBmp = BitmapFactory.decodeResource(context.getResources(), 
					mContext.getResourceId("drawable.ic_launcher"));
			Log.d(TAG,"没有图片，用自带图片");
		}
		msg.thumbData = WeixinUtil.bmpToByteArray(thumbBmp, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("music");
		Log.d(TAG,"musicObj" + musicObj.type() + musicObj.musicUrl 
				+ musicObj.musicLowBandUrl + msg.title + msg.description);
		req.message = msg;
		req.scene = isPYQ ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxapi.sendReq(req);
	}
	
	/**
	 * 构造WXImage对象
	 */
	private void shareImage(){
		WXImageObject imgObj = new WXImageObject();
		// imgUrl is taken as relative to the external storage root, so "share/a.jpg" becomes the
		// storage root path followed by "/share/a.jpg".
		String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() 
				+ File.separator + imgUrl;
		imgObj.setImagePath(imgPath);
		if (!imgObj.checkArgs()) {
			callbackFlash("WX_IMAGE_ARGSERROR","");
			return;
		}
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// The same file is decoded again here to build the thumbnail, separately from the path
		// that the image object carries.
		Bitmap bmp = BitmapFactory.decodeFile(imgPath);
		// The thumbnail is forced to 150 by 150 without keeping the aspect ratio, so a 600x300
		// image is squeezed to 150x150. The full-size bitmap is recycled once the thumbnail
		// exists, unless it is already 150x150 and so is the thumbnail itself.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		if (thumbBmp != bmp) {
			bmp.recycle();
		}
		msg.thumbData = WeixinUtil.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = isPYQ ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxapi.sendReq(req);
	}
	
	/**
	 * 构造WXText对象
	 */
	private void shareText(){
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		if (!textObj.checkArgs()) {
			callbackFlash("WX_TEXT_ARGSERROR","");
			return;
		}
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// Text shares carry no title and no thumbnail; only the description goes along with the
		// text.
		msg.description = description;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = isPYQ ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxapi.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the kind, so "img" becomes "img" followed by
		// that count. Every builder passes a non-null literal, so the null branch is never taken
		// from this class.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private void callbackFlash(String code, String message) {
		// Forwards the code and message as an asynchronous status event through the static context
		// stored by call().
		mContext.dispatchStatusEventAsync(code, message);
	}
}
