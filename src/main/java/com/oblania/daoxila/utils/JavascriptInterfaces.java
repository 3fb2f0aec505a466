/*
 * Stores the Context passed to its constructor and defines an openImage method that takes an image
 * string.
 */
package com.oblania.daoxila.utils;

import android.content.Context;

public class JavascriptInterfaces {
	private Context context;

	public JavascriptInterfaces(Context context) {
		this.context = context;
	}

	public void openImage(String img) {
	}

}
