/*
 * Tests the floating icon under Robolectric by driving it with synthetic MotionEvents and reading
 * back both the shadow window manager's view list and the queue of started activities. setUp
 * resets CustomWindowManager's static fields through reflection before each test, and tearDown
 * removes the icon. The static helpers startAsNewProcess, windows and onlyWindow are also used by
 * CustomWindowManagerTest. The tests cover the first-show hint, dragging and the remembered
 * position, a tap that opens FloatBigViewActivity through to its destruction, and a release far
 * from the press counting as a drag.
 */
package com.selritra.wedgit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.WindowManagerImpl;
import android.webkit.WebView;

import com.selritra.utils.ResourceUtils;
import com.selritra.utils.Utils;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The floating icon as a game uses it: shown, dragged and tapped through CustomWindowManager.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatIconViewTest {

	private Application context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Runs after this test's application is fetched and before any window is created, so no
		// window from this test goes to a stale window manager.
		startAsNewProcess();
	}

	/**
	 * CustomWindowManager keeps the icon's position and its WindowManager for the whole process,
	 * while Robolectric gives each test a new application and window manager.
	 */
	static void startAsNewProcess() throws Exception {
		// Field.set receives null as the instance, which works only because both fields are
		// static; an instance field would make it throw.
		for (String name : new String[] { "smallViewParams", "mWindowManager" }) {
			Field field = CustomWindowManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	@After
	public void tearDown() {
		CustomWindowManager.removeSmallWindow(context);
	}

	static List<View> windows(Context context) {
		WindowManagerImpl windowManager = (WindowManagerImpl) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The shadow of the application's WindowManagerImpl records the views that were added and
		// not yet removed.
		return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
	}

	static View onlyWindow(Context context) {
		List<View> views = windows(context);
		// Requiring exactly one view catches a duplicate icon as well as a missing one.
		assertEquals(1, views.size());
		return views.get(0);
	}

	private FloatIconView icon() {
		return (FloatIconView) onlyWindow(context);
	}

	/** An event at the raw screen point, touching the view at (touchX, touchY). */
	private static MotionEvent touch(int action, float rawX, float rawY, float touchX, float touchY) {
		// MotionEvent.obtain sets both the raw and the local coordinates to (rawX, rawY), and
		// offsetLocation shifts only the local ones. For example, raw (100, 200) with touch (20,
		// 30) gives an offset of (-80, -170).
		MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
		event.offsetLocation(touchX - rawX, touchY - rawY);
		return event;
	}

	@Test
	public void iconShowsOnceAtTopLeftWithTheHintOnlyTheFirstTime() {
		CustomWindowManager.createSmallWindow(context);
		// The second call must add no second window, or onlyWindow below fails on a list of two.
		CustomWindowManager.createSmallWindow(context);
		FloatIconView icon = icon();
		LayoutParams params = (LayoutParams) icon.getLayoutParams();
		View mfIcon = icon.findViewById(ResourceUtils.getIdByName(context, "id", "mf_icon"));
		assertEquals(0, params.x);
		assertEquals(0, params.y);
		assertTrue(params.width > 0);
		assertEquals(mfIcon.getLayoutParams().width, params.width);
		assertEquals(mfIcon.getLayoutParams().height, params.height);
		int infoId = ResourceUtils.getIdByName(context, "id", "mf_info_view");
		assertEquals(View.VISIBLE, icon.findViewById(infoId).getVisibility());
		assertTrue(CustomWindowManager.isSmallExist);

		CustomWindowManager.removeSmallWindow(context);
		assertTrue(windows(context).isEmpty());
		assertFalse(CustomWindowManager.isSmallExist);

		CustomWindowManager.createSmallWindow(context);
		// The hint stays hidden on a second creation even though the icon is a new window, so its
		// first-time state outlives removal.
		assertEquals(View.GONE, icon().findViewById(infoId).getVisibility());
	}

	@Test
	public void dragMovesTheWindowAndTheIconComesBackWhereItWasLeft() {
		CustomWindowManager.createSmallWindow(context);
		FloatIconView icon = icon();
		Rect frame = new Rect();
		// The top of the visible frame, such as a status bar's height, is needed because the
		// expected y subtracts it.
		icon.getWindowVisibleDisplayFrame(frame);
		icon.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200, 20, 30));
		icon.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 400, 20, 30));
		// The window manager's own copy of the params changes only through updateViewLayout.
		shadowOf(Looper.getMainLooper()).idle();
		LayoutParams placed = icon.getViewRootImpl().mWindowAttributes;
		// The press touched the view at (20, 30), so at raw (300, 400) x becomes 300 - 20 = 280
		// and y becomes 400 - 30 - frame.top = 370 - frame.top.
		assertEquals(280, placed.x);
		assertEquals(370 - frame.top, placed.y);

		CustomWindowManager.removeSmallWindow(context);
		// Without startAsNewProcess the static params survive, so the new icon opens at the
		// dragged position instead of at (0, 0).
		CustomWindowManager.createSmallWindow(context);
		LayoutParams params = (LayoutParams) icon().getLayoutParams();
		assertEquals(280, params.x);
		assertEquals(370 - frame.top, params.y);
	}

	@Test
	public void tapOpensTheForumActivityInPlaceOfTheIcon() {
		// Stored under the file and key that SharedPerferencesUtils.getBBSUrl reads.
		context.getSharedPreferences("selritra_float", Context.MODE_PRIVATE).edit()
				.putString("bbs_url", "http://forum.example/bbs").commit();
		CustomWindowManager.createSmallWindow(context);
		FloatIconView icon = icon();
		icon.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200, 20, 30));
		// The release is 5 and 3 pixels from the press, close enough to count as a tap, whereas
		// the last test moves 50 pixels.
		icon.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 105, 203, 25, 33));

		// A tap removes the icon window and sets the shared flag that
		// FloatBigViewActivity.onDestroy later clears.
		assertTrue(windows(context).isEmpty());
		assertTrue(Utils.isShowBigViewActivity);
		Intent intent = shadowOf(context).getNextStartedActivity();
		assertEquals(FloatBigViewActivity.class.getName(), intent.getComponent().getClassName());
		// FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from an application context
		// rather than from an activity.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Built from the intent the icon sent; setup runs the activity through create, start and
		// resume.
		ActivityController<FloatBigViewActivity> controller = Robolectric.buildActivity(
				FloatBigViewActivity.class, intent).setup();
		Activity activity = controller.get();
		WebView webview = activity.findViewById(ResourceUtils.getIdByName(context, "id", "webview"));
		assertEquals("http://forum.example/bbs", shadowOf(webview).getLastLoadedUrl());
		activity.findViewById(ResourceUtils.getIdByName(context, "id", "close")).performClick();
		assertTrue(activity.isFinishing());
		// Destroying runs onDestroy, which has to clear the flag and also destroy the WebView it
		// finds by id.
		controller.destroy();
		assertFalse(Utils.isShowBigViewActivity);
		assertTrue(shadowOf(webview).wasDestroyCalled());
	}

	@Test
	public void upFarFromDownIsADragAndOpensNothing() {
		CustomWindowManager.createSmallWindow(context);
		FloatIconView icon = icon();
		icon.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200, 20, 30));
		// A 50-pixel move between press and release makes this a drag, so the same icon window
		// stays and no activity is queued.
		icon.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 250, 20, 30));

		assertSame(icon, icon());
		assertNull(shadowOf(context).getNextStartedActivity());
	}
}
