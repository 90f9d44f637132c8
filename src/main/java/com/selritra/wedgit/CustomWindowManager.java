/*
 * Keeps at most one each of a draggable icon window, a large web window and an ad web window on
 * screen as overlay windows, all held in static fields shared by every caller. Each create method
 * builds its view only while its field is null, builds its layout parameters once and reuses them
 * on later creations, then adds the view through one cached WindowManager. Each remove method
 * takes the view off the screen and clears the field, so the next create starts fresh. A view's
 * constructor must run before its parameters are built, because it fills the static sizes those
 * parameters read.
 */
package com.selritra.wedgit;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;

import com.selritra.utils.ResourceUtils;
import com.selritra.utils.SharedPerferencesUtils;

/**
 * 用于控制在屏幕前显示的View
 */
public class CustomWindowManager {

	/**
	 * Non-null from creation until removal; the show-state queries at the end of the class read
	 * these fields.
	 */
	private static FloatBigView floatBigView;
	private static FloatAdView floatAdView;

	/**
	 * 小悬浮窗 View的实例
	 */
	private static FloatIconView floatSmallView;

	/**
	 * 大悬浮窗的参数
	 */
	private static LayoutParams bigViewParams;

	/**
	 * 小悬浮窗的参数
	 */
	private static LayoutParams smallViewParams;

	/**
	 * 广告浮窗的参数
	 */
	private static LayoutParams adViewParams;

	/**
	 * 用于控制窗口显示的管理类
	 */
	private static WindowManager mWindowManager;

	/**
	 * Whether the icon is on screen: set where the icon is added and cleared where it is removed.
	 */
	public static boolean isSmallExist = false;
	/**
	 * 创建一个小悬浮窗。初始位置位于屏幕左上角
	 * 
	 * @param context
	 *            必须为APPLICATION，防止持有Activity而导致内存泄漏。
	 */
	public static void createSmallWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		if (floatSmallView == null) {
			
			floatSmallView = new FloatIconView(context);
			// Built only on the first creation, so later icons reuse the same object, and a
			// position dragged into it by FloatIconView carries over when the icon is shown again.
			if (smallViewParams == null) {
				smallViewParams = new LayoutParams();
				smallViewParams.type = LayoutParams.TYPE_PHONE;
				smallViewParams.format = PixelFormat.RGBA_8888;
				// Not focusable and not touch-modal, so key input and touches outside the icon go
				// to whatever lies underneath.
				smallViewParams.flags =  LayoutParams.FLAG_NOT_TOUCH_MODAL
						| LayoutParams.FLAG_NOT_FOCUSABLE;
				// Top-left gravity makes x and y plain offsets from the screen's top-left corner,
				// which is what the drag arithmetic in FloatIconView writes into them.
				smallViewParams.gravity = Gravity.TOP | Gravity.LEFT;
				// Reads the size that the FloatIconView constructor just stored, so this must come
				// after the view is built.
				smallViewParams.width = FloatIconView.viewWidth;
				smallViewParams.height = FloatIconView.viewHeight;
				smallViewParams.x = 0;
				smallViewParams.y = 0;
			}
			
			// The icon needs these parameters before its first touch, since its drag handler
			// writes into them.
			floatSmallView.setParams(smallViewParams);
			windowManager.addView(floatSmallView, smallViewParams);
			isSmallExist = true;
			// The flag is cleared only after the icon's constructor has read it, so the info view
			// appears on the first icon and stays hidden while the stored flag remains false.
			SharedPerferencesUtils.setFirstCreateSuspension(context, false);
		}
	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 *            必须为APPLICATION，防止持有Activity而导致内存泄漏。
	 */
	public static void removeSmallWindow(Context context) {
		if (floatSmallView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(floatSmallView);
			floatSmallView = null;
			isSmallExist = false;
		}
	}
	
	/**
	 * 创建一个大悬浮窗。位置为屏幕正中间。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void createBigWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		// The screen size is read on every call but used only the first time the parameters are
		// built.
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (floatBigView == null) {
			floatBigView = new FloatBigView(context);
			if (bigViewParams == null) {
				bigViewParams = new LayoutParams();
				// Centres the window: on a 1080x1920 screen with a 600x800 view, x = 540 - 300 =
				// 240 and y = 960 - 400 = 560.
				bigViewParams.x = screenWidth / 2 - FloatBigView.viewWidth / 2;
				bigViewParams.y = screenHeight / 2 - FloatBigView.viewHeight
						/ 2;
				// No flags are set here, unlike the icon window, so this window keeps the default
				// focus and touch behaviour.
				bigViewParams.type = LayoutParams.TYPE_PHONE;
				bigViewParams.format = PixelFormat.RGBA_8888;
				bigViewParams.gravity = Gravity.TOP | Gravity.LEFT;
				bigViewParams.width = FloatBigView.viewWidth;
				bigViewParams.height = FloatBigView.viewHeight;
			}
			windowManager.addView(floatBigView, bigViewParams);
		}
	}
	
	/**
	 * 创建一个广告浮窗。位置为屏幕正中间。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void CreateAdView(Context context) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (floatAdView == null) {
			floatAdView = new FloatAdView(context);
			// Built once from the screen size at that moment, so a later rotation does not
			// re-centre the ad window.
			if (adViewParams == null) {
				adViewParams = new LayoutParams();
				adViewParams.x = screenWidth / 2 - FloatAdView.viewWidth / 2;
				adViewParams.y = screenHeight / 2 - FloatAdView.viewHeight
						/ 2;
				adViewParams.type = LayoutParams.TYPE_PHONE;
				adViewParams.format = PixelFormat.RGBA_8888;
				adViewParams.gravity = Gravity.TOP | Gravity.LEFT;
				adViewParams.width = FloatAdView.viewWidth;
				adViewParams.height = FloatAdView.viewHeight;
			}
			windowManager.addView(floatAdView, adViewParams);
		}
	}

	/**
	 * 将大悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removeBigWindow(Context context) {
		if (floatBigView != null) {
			WindowManager windowManager = getWindowManager(context);
			// The removed WebView is destroyed, and clearing the field lets the next
			// createBigWindow build a fresh view and its WebView.
			windowManager.removeView(floatBigView);
			((WebView) floatBigView.findViewById(ResourceUtils.getIdByName(context, "id",
					"webview"))).destroy();
			floatBigView = null;
		}
	}
	
	/**
	 * 将广告浮窗移除。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removeAdView(Context context) {
		if (floatAdView != null) {
			WindowManager windowManager = getWindowManager(context);
			// Same order as for the big window: detach the view, then destroy the WebView found
			// inside it by its resource id.
			windowManager.removeView(floatAdView);
			((WebView) floatAdView.findViewById(ResourceUtils.getIdByName(context, "id",
					"webview"))).destroy();
			floatAdView = null;
		}
	}

	/**
	 * 返回一个WindowManager对象用于创建小悬浮窗和大悬浮窗。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		// The first context passed in supplies the service for every later call, which is why
		// callers are asked for the application context.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

	/**
	 * 悬浮窗 大小图标是否显示
	 */
	public static boolean isWindowShowing() {
		// The ad window is not counted; this is true while either the icon or the big window
		// exists.
		return floatSmallView != null || floatBigView != null;
	}
	
	public static boolean isAdViewShowing() {
		return floatAdView != null;
	}
	
	public static boolean isBigViewShowing() {
		return floatBigView != null;
	}
	
	public static boolean isFloatViewShowing() {
		return floatSmallView != null;
	}
}
