/*
 * Lets AIR create the extension's context: every createContext call, whatever the type, returns a
 * new FunsContext.
 */
package com.selritia.funs;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The extension's initializer, which AIR calls.
 */
public class FunsExtension implements FREExtension {

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		return new FunsContext();
	}

	@Override
	public void dispose() {
	}
}
