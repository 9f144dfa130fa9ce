/*
 * Drives the extension end to end as the AIR host would, under Robolectric. installWeChat
 * registers a fake WeChat package in the shadow package manager, image puts a PNG under external
 * storage, and start builds the extension context with a live activity. call then invokes one
 * function by name and drains every started activity intent, playing the other apps along the way.
 * An intent for TencentShareActivity creates that activity, and a later intent to QQ is answered
 * with a canned result sent back to it, so start must come before call and the share activity's
 * intent must come before QQ's. FunsTest reuses these helpers, and run prints what one manually
 * chosen call produced.
 */
package com.selritia.funs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.selritia.funs.share.tencent.TencentShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the AIR host under Robolectric, with WeChat installed and example.png under external
 * storage: calls -Dfunction with -Dargs, answers QQ with -Danswer, and prints each intent handed on
 * and each status event. Run it with: mvn test -Dtest=Example -Dfunction=... -Dargs=...
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	/** Stand-in for an installed WeChat app of that open SDK version, as its SDK looks it up. */
	static void installWeChat(int openSdkVersion) {
		// The open SDK version sits in the package's application meta-data; FunsTest installs one
		// below the SDK's own version to get the unsupported case.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = wechat.packageName;
		wechat.applicationInfo.metaData = new Bundle();
		wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", openSdkVersion);
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(wechat);
		pm.addActivityIfNotPresent(new ComponentName(wechat.packageName, "com.tencent.mm.plugin.base.stub.WXEntryActivity"));
	}

	/** The extension's context as AIR creates it, attached to a new activity. */
	static FREContext start() {
		FREContext context = new FunsExtension().createContext("");
		// setup() drives the activity through create, start and resume; without setActivity the
		// stub context's activity would stay null for every function that calls getActivity.
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		return context;
	}

	/** Copies the launcher icon to that name under external storage. */
	static File image(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		// REPLACE_EXISTING keeps a second copy to the same name from failing.
		Files.copy(RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.ic_launcher),
				file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/**
	 * Calls the named function as AIR does, with the "|"-separated args ("true"/"false" a boolean, a
	 * whole number an int, else a string), then plays the apps that it hands on to: starts
	 * TencentShareActivity, and answers QQ's share screen with answer ("cancel", "error", else
	 * success). Returns every intent handed on, in order.
	 */
	static List<Intent> call(FREContext context, String function, String joinedArgs, String answer) {
		// The -1 limit keeps trailing empty fields, so "7|a|" gives three args, the last one
		// empty, rather than two; an empty joinedArgs still gives one empty-string arg.
		String[] fields = joinedArgs.split("\\|", -1);
		FREObject[] args = new FREObject[fields.length];
		for (int i = 0; i < fields.length; i++) {
			String field = fields[i];
			// The boolean check comes first, so "false" stays a boolean, "-6" and "12" become
			// ints, and "1.5" or "" stay strings; a whole number beyond int range still matches
			// the pattern and makes parseInt throw.
			args[i] = field.matches("true|false") ? FREObject.newObject(Boolean.parseBoolean(field))
					: field.matches("-?\\d+") ? FREObject.newObject(Integer.parseInt(field)) : FREObject.newObject(field);
		}
		// An unknown or null function name gives null from the map and a NullPointerException
		// here; the return value is ignored, since results show only as started intents and
		// context events.
		context.getFunctions().get(function).call(context, args);

		List<Intent> sent = new ArrayList<>();
		TencentShareActivity share = null;
		Intent intent;
		// Intents come out in start order and null ends the loop, so activities started while it
		// runs, such as QQ's intent from the share activity's onCreate, are still seen in this
		// same loop.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			sent.add(intent);
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(TencentShareActivity.class.getName())) {
				// create() alone runs onCreate, where the share activity hands on to QQ; the
				// instance is kept so QQ's answer can be delivered to it.
				share = Robolectric.buildActivity(TencentShareActivity.class, intent).create().get();
			} else if ("com.tencent.mobileqq".equals(intent.getPackage())) {
				// "error" gives code -6 with a message and no response; any other answer, null
				// included, gives a success carrying the response {"ret":0}; the data is built
				// even for a cancel.
				Intent data = "error".equals(answer) ? new Intent().putExtra("errorCode", -6).putExtra("errorMessage", "share failed")
						: new Intent().putExtra("response", "{\"ret\":0}");
				// The answer reaches the share activity's onActivityResult as the result of this
				// very intent; if no TencentShareActivity intent came before QQ's, share is still
				// null here.
				shadowOf(share).receiveResult(intent, "cancel".equals(answer) ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
			}
		}
		return sent;
	}

	@Test
	public void run() throws Exception {
		installWeChat(0x28000000);
		image("example.png");
		FREContext context = start();
		// A missing -Dargs becomes one empty-string arg; without -Dfunction the lookup in call
		// fails.
		for (Intent intent : call(context, System.getProperty("function"), System.getProperty("args", ""), System.getProperty("answer"))) {
			System.out.println("intent to " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getPackage()));
			Bundle extras = intent.getExtras();
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				// Byte arrays, such as a thumbnail, are printed as their length only.
				System.out.println("  " + key + " = " + (value instanceof byte[] ? ((byte[]) value).length + " bytes" : value));
			}
		}
		// Events print in dispatch order, each as code and level joined by a colon.
		for (String event : context.events) {
			System.out.println("event " + event);
		}
	}
}
