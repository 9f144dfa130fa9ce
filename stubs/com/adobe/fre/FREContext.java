// Stand-in for the AIR runtime's Java API (FlashRuntimeExtensions.jar), which no registry serves.
package com.adobe.fre;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The runtime's side of an extension context. The host attaches the activity, and reads the
 * status events, each kept as "code:level" in the order they were dispatched.
 */
public abstract class FREContext {
	public final List<String> events = new ArrayList<>();
	private Activity activity;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		// Returns whatever setActivity stored, null until then, whereas AIR's getActivity returns
		// the activity the runtime runs in.
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The event is recorded at once in events and the log, whereas AIR delivers it later as a
	 * StatusEvent to the ActionScript ExtensionContext.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		Log.i("FREContext", code + ":" + level);
		events.add(code + ":" + level);
	}

	/** The id of a resource named "type.name", such as "drawable.ic_launcher". */
	public int getResourceId(String resourceName) {
		String[] typeAndName = resourceName.split("\\.", 2);
		return activity.getResources().getIdentifier(typeAndName[1], typeAndName[0], activity.getPackageName());
	}
}
