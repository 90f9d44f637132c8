package com.selritra.utils;

import android.content.Context;

/**
 * Looks up resources by name, so the library needs no R class of its own.
 */
public class ResourceUtils {

	/**
	 * 按名称取得资源的id。
	 * 
	 * @param context
	 *            用于取得资源与包名的Context
	 * @param type
	 *            资源类型，如"layout"、"id"
	 * @param name
	 *            资源名称
	 * @return 资源id，找不到时为0
	 */
	public static int getIdByName(Context context, String type, String name) {
		// Looks the name up in the host app's own package, so these resources must be merged into
		// the app under exactly these names.
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
