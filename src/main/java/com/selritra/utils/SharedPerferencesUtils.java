package com.selritra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's settings, kept in one SharedPreferences file. The game stores the forum and ad
 * addresses under the keys below; the library only reads them.
 */
public class SharedPerferencesUtils {

	/**
	 * The tests write bbs_url and ad_url straight into this file, so renaming the file or a key
	 * also loses values the game has already stored.
	 */
	private static final String FILE_NAME = "selritra_float";

	private static final String KEY_FIRST_CREATE_SUSPENSION = "first_create_suspension";

	private static final String KEY_BBS_URL = "bbs_url";

	private static final String KEY_AD_URL = "ad_url";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 设置是否为第一次创建悬浮窗。
	 */
	public static void setFirstCreateSuspension(Context context, boolean isFirst) {
		// commit writes synchronously, so the next read sees the flag.
		getPreferences(context).edit()
				.putBoolean(KEY_FIRST_CREATE_SUSPENSION, isFirst).commit();
	}

	/**
	 * @return 是否为第一次创建悬浮窗，未设置过时为true
	 */
	public static boolean getIsFirstCreateSuspension(Context context) {
		// Defaults to true so that a fresh install shows the icon's hint on the first creation.
		return getPreferences(context).getBoolean(KEY_FIRST_CREATE_SUSPENSION,
				true);
	}

	/**
	 * @return 游戏保存的论坛地址，未保存时为空字符串
	 */
	public static String getBBSUrl(Context context) {
		return getPreferences(context).getString(KEY_BBS_URL, "");
	}

	/**
	 * @return 游戏保存的广告地址，未保存时为空字符串
	 */
	public static String getAdUrl(Context context) {
		return getPreferences(context).getString(KEY_AD_URL, "");
	}
}
