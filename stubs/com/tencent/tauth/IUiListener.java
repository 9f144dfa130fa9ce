// Replacement for the QQ SDK (not served by any registry), written from its callers.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
