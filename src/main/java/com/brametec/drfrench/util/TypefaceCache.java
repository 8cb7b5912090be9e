/*
 * Loads typefaces from the assets fonts folder once per file name and returns the same Typeface
 * object afterwards; lookup and load run under one lock, so concurrent callers share one instance.
 */
package com.brametec.drfrench.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
	private static final Hashtable<String, Typeface> typefaces = new Hashtable<String, Typeface>();

	public static Typeface getTypeface(Context context, String name) {
		synchronized(typefaces) {
			if (!typefaces.containsKey(name)) {
				Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
				typefaces.put(name, typeface);
			}
			return typefaces.get(name);
		}
	}
}
