/*
 * Exercises each FREFunction along the path AIR takes, through Example's helpers. Each test gets a
 * fresh context, fakes WeChat in the package manager where needed, and checks the started intents
 * and status events of its calls. WeChat requests are read from the extras of the single intent
 * sent to WeChat's package, using the WeChat SDK's bundle keys. QQ shares are read from the
 * TencentShareActivity intent, then from QQ's intent. Cases that must stop early assert that
 * nothing went out and which error event was dispatched.
 */
package com.selritia.funs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.selritia.funs.share.mm.WeixinMSG;
import com.selritia.funs.share.tencent.TencentShareActivity;
import com.tencent.mm.opensdk.constants.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Each job as AIR reaches it: through FunsExtension's context, with the host's part of Example. */
@RunWith(RobolectricTestRunner.class)
public class FunsTest {
	/**
	 * JUnit makes a new instance per test method, so each test gets its own context and event
	 * list.
	 */
	private final FREContext context = Example.start();

	/** The one request handed to WeChat by the call. */
	private Bundle toWeChat(String function, String args) {
		// A version equal to the SDK's own passes the support check; one below it is reported as
		// unsupported, as the missing-app test shows.
		Example.installWeChat(Build.SDK_INT);
		List<Intent> sent = Example.call(context, function, args, null);
		// Exactly one intent must go out, and to WeChat's package, so a call that also started
		// something else fails here.
		assertEquals(1, sent.size());
		assertEquals("com.tencent.mm", sent.get(0).getComponent().getPackageName());
		return sent.get(0).getExtras();
	}

	@Test
	public void weixinSharesTextToAChat() {
		// The nine args are type, text, image path, title, description, action URL, data URL, a
		// flag and the app ID; here type 1 (text) with the flag false gives scene 0.
		Bundle req = toWeChat("WeixinFuns", "1|hello||Title|Desc|||false|wxid");
		assertEquals(2, req.getInt("_wxapi_command_type"));
		assertEquals("weixin://sendreq?appid=wxid", req.getString("_mmessage_content"));
		assertEquals("hello", req.getString("_wxtextobject_text"));
		assertEquals("Desc", req.getString("_wxobject_description"));
		assertEquals(0, req.getInt("_wxapi_sendmessagetowx_req_scene"));
		// A successful hand-off to WeChat dispatches no event.
		assertEquals(Arrays.asList(), context.events);
	}

	@Test
	public void weixinSharesAWebPageToMomentsWithTheLauncherIcon() {
		// With no image path the thumbnail is the launcher icon, checked only by its width of 48;
		// the flag true gives scene 1.
		Bundle req = toWeChat("WeixinFuns", "5|||Page|About|http://a/page||true|wxid");
		assertEquals("http://a/page", req.getString("_wxwebpageobject_webpageUrl"));
		assertEquals("Page", req.getString("_wxobject_title"));
		assertEquals(1, req.getInt("_wxapi_sendmessagetowx_req_scene"));
		assertEquals(48, thumbnail(req).getWidth());
	}

	@Test
	public void weixinSharesAnImageUnderExternalStorageWithA150Thumbnail() throws Exception {
		// The arg is the bare name while the request carries the absolute path, so the image is
		// resolved against the external storage root and must exist there.
		String path = Example.image("pics.png").getAbsolutePath();
		Bundle req = toWeChat("WeixinFuns", "2||pics.png|||||false|wxid");
		assertEquals(path, req.getString("_wximageobject_imagePath"));
		Bitmap thumbnail = thumbnail(req);
		// The thumbnail comes out 150 by 150.
		assertEquals(150, thumbnail.getWidth());
		assertEquals(150, thumbnail.getHeight());
	}

	@Test
	public void weixinSharesMusicPreferringTheDataUrl() {
		// For music the data URL fills musicUrl and the action URL is dropped rather than used as
		// the low-band URL.
		Bundle req = toWeChat("WeixinFuns", "3|||Song||http://a/low|http://a/song|false|wxid");
		assertEquals("http://a/song", req.getString("_wxmusicobject_musicUrl"));
		assertNull(req.getString("_wxmusicobject_musicLowBandUrl"));
	}

	@Test
	public void weixinSharesVideoPreferringTheActionUrl() {
		// Video is the reverse: the action URL becomes the low-band URL and the data URL is
		// dropped.
		Bundle req = toWeChat("WeixinFuns", "4|||Clip||http://a/low|http://a/clip|false|wxid");
		assertEquals("http://a/low", req.getString("_wxvideoobject_videoLowBandUrl"));
		assertNull(req.getString("_wxvideoobject_videoUrl"));
	}

	@Test
	public void weixinShareReportsArgsErrorsAndSendsNothing() {
		Example.installWeChat(Build.SDK_INT);
		// Text with no text, and a web page with no URL, each fail the argument check: nothing is
		// sent, and one ARGSERROR event per call comes out in call order, with an empty level.
		assertEquals(0, Example.call(context, "WeixinFuns", "1|||||||false|wxid", null).size());
		assertEquals(0, Example.call(context, "WeixinFuns", "5|||Page||||false|wxid", null).size());
		assertEquals(Arrays.asList("WX_TEXT_ARGSERROR:", "WX_WEBPAGE_ARGSERROR:"), context.events);
	}

	@Test
	public void weixinReportsAMissingOrOldAppAndTakesThePackageTableForAnEmptyAppId() {
		// WeChat is not installed yet; with an empty app ID the function takes one from a
		// per-package table, kept in WeixinMSG.WX_KEY, and reports WX_UNINSTALLED.
		Example.call(context, "WeixinFuns", "1|hello||||||false|", null);
		assertEquals("YOUR_WX_APP_ID_1", WeixinMSG.WX_KEY);
		// One version below the SDK's own makes the second call report WX_APP_UNSUPPORT instead.
		Example.installWeChat(Build.SDK_INT - 1);
		Example.call(context, "WeixinFuns", "1|hello||||||false|wxid", null);
		assertEquals(Arrays.asList("WX_UNINSTALLED:", "WX_APP_UNSUPPORT:"), context.events);
	}

	@Test
	public void weixinLoginSendsAnAuthRequest() {
		// Login takes a code and the app ID; code 9 sends an auth request with a fixed scope and
		// state.
		Bundle req = toWeChat("WeixinLoginFuns", "9|wxid");
		assertEquals(1, req.getInt("_wxapi_command_type"));
		assertEquals("snsapi_userinfo", req.getString("_wxapi_sendauth_req_scope"));
		assertEquals("kouyutong", req.getString("_wxapi_sendauth_req_state"));
	}

	@Test
	public void weixinLogoutUnregistersAndReportsSuccess() {
		Example.installWeChat(Build.SDK_INT);
		// Code 10 sends nothing to WeChat and reports success at once.
		Example.call(context, "WeixinLoginFuns", "10|wxid", null);
		assertEquals(Arrays.asList("WX_LOGOUT_SUCCESS:"), context.events);
	}

	@Test
	public void tencentSharesImageAndTextThroughQQ() throws Exception {
		String path = Example.image("pics.png").getAbsolutePath();
		// The first intent goes to TencentShareActivity with the args as extras, the empty data
		// URL kept as an empty string; the second is the share handed to QQ.
		List<Intent> sent = Example.call(context, "TencentFuns", "7|Hello|pics.png|Title|Desc|http://a/page|", null);
		assertEquals(TencentShareActivity.class.getName(), sent.get(0).getComponent().getClassName());
		Bundle extras = sent.get(0).getExtras();
		assertArrayEquals(new Object[] {7, "Hello", "pics.png", "Title", "Desc", "http://a/page", ""},
				new Object[] {extras.getInt("type"), extras.getString("text"), extras.getString("imgUrl"), extras.getString("title"),
						extras.getString("description"), extras.getString("actionUrl"), extras.getString("dataUrl")});
		Bundle params = sent.get(1).getExtras();
		assertEquals("com.tencent.mobileqq", sent.get(1).getPackage());
		assertEquals(1, params.getInt("req_type"));
		assertEquals(path, params.getString("imageLocalUrl"));
		assertEquals("Hello", params.getString("summary"));
		assertEquals("http://a/page", params.getString("targetUrl"));
		// The QQ app ID is not among the call's args.
		assertEquals("100000000", params.getString("appId"));
		// Success reports QQ's response text after the code.
		assertEquals(Arrays.asList("TENCENT-SEND-SUCCESS:{\"ret\":0}"), context.events);
	}

	@Test
	public void tencentReportsCancelAndErrorAnswers() {
		// Each call runs its own share activity; cancel gives one event, while an error gives two,
		// the code first and then the message.
		Example.call(context, "TencentFuns", "4|Hello||Title||http://a/page|", "cancel");
		Example.call(context, "TencentFuns", "4|Hello||Title||http://a/page|", "error");
		assertEquals(Arrays.asList("TENCENT-SEND_CANCEL:", "TENCENT-SEND-ERRORCODE:-6", "TENCENT-SEND-ERRORMSG:share failed"),
				context.events);
	}

	@Test
	public void tencentReportsAMissingImageWithoutReachingQQ() {
		// A missing image stops the share activity before QQ, so only the intent to
		// TencentShareActivity goes out, along with one ARGSERROR event.
		assertEquals(1, Example.call(context, "TencentFuns", "2||missing.png|||||", null).size());
		assertEquals(Arrays.asList("TENCENT_IMAGE_ARGSERROR:"), context.events);
	}

	@Test
	public void tencentSharesWhenTheManifestHasNoMetaData() {
		// Clearing the app's own meta-data checks that the share still reaches QQ when the
		// manifest supplies none.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = null;
		List<Intent> sent = Example.call(context, "TencentFuns", "4|Hello||Title||http://a/page|", null);
		assertEquals("com.tencent.mobileqq", sent.get(1).getPackage());
		assertEquals(Arrays.asList("TENCENT-SEND-SUCCESS:{\"ret\":0}"), context.events);
	}

	/**
	 * Decodes the thumbnail bytes back into a bitmap so its size can be checked; a request without
	 * thumbnail data throws on data.length.
	 */
	private static Bitmap thumbnail(Bundle req) {
		byte[] data = req.getByteArray("_wxobject_thumbdata");
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
