// Replacement for the QQ SDK (not served by any registry), written from its callers.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands a share to QQ's share screen (package com.tencent.mobileqq) and decodes its answer. The
 * answer carries "response" on success, or "errorCode", "errorMessage" and "errorDetail".
 */
public class Tencent {
	private static final int REQUEST_QQ_SHARE = 10103;
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** The answer comes back through the activity's onActivityResult, to onActivityResultData. */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		// This stub starts QQ's package directly, with the params as extras, and checks none of
		// them, whereas the QQ SDK validates the share params and reports bad ones to the
		// listener's onError.
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq")
				.putExtras(params).putExtra("appId", appId);
		activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_QQ_SHARE) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else if (data.hasExtra("errorCode")) {
			listener.onError(new UiError(data.getIntExtra("errorCode", 0), data.getStringExtra("errorMessage"),
					data.getStringExtra("errorDetail")));
		} else {
			listener.onComplete(data.getStringExtra("response"));
		}
		return true;
	}
}
