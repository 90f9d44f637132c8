package com.selritra.utils;

/**
 * State shared between the floating windows and the game.
 */
public class Utils {

	/**
	 * 论坛Activity是否正在显示，供游戏读取
	 */
	public static boolean isShowBigViewActivity = false;

	/**
	 * Set when the icon opens the forum activity and cleared in that activity's onDestroy.
	 */
	public static void setShowBigViewActivity(boolean isShow) {
		isShowBigViewActivity = isShow;
	}
}
