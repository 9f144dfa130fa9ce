/*
 * Small Android helpers for resource lookup, the app label and paths under external storage.
 */
package com.selritia.funs.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ApplicationUtils {

	/** The id of the resource of that name and type in the context's package, or 0. */
	public static int getResourceId(Context context, String name, String type) {
		// Callers must check for 0 before using the id, since 0 names no resource.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** The application's label. */
	public static String getAppName(Context context) {
		// loadLabel gives the label text, or the package name when no label is set.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/** The external storage root, ending with a separator. */
	public static String getsdCardPath() {
		// The trailing separator lets a caller append a bare name, so "pics.png" becomes the root
		// followed by "/pics.png".
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	public static boolean isFileExists(String path) {
		// Only existence is checked, so a directory of that name also counts.
		return new File(path).exists();
	}
}
