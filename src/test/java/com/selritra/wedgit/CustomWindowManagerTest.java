/*
 * Tests, under Robolectric, the forum and ad windows a game opens through CustomWindowManager's
 * static methods. Each test resets the static state, opens windows, and inspects what the shadow
 * window manager holds. One shared assertion checks a window's size, centring, loaded URL and
 * closing. tearDown removes all three kinds of window so one test's windows do not carry into the
 * next.
 */
package com.selritra.wedgit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;

import com.selritra.utils.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The forum and ad windows as a game opens them through CustomWindowManager.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomWindowManagerTest {

	private final Application context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Without this reset, CustomWindowManager could add windows to an earlier test's window
		// manager rather than the one that FloatIconViewTest.windows reads.
		FloatIconViewTest.startAsNewProcess();
	}

	@After
	public void tearDown() {
		// A test may leave any of the three windows open, so all three are removed.
		CustomWindowManager.removeBigWindow(context);
		CustomWindowManager.removeAdView(context);
		CustomWindowManager.removeSmallWindow(context);
	}

	private View find(View window, String name) {
		return window.findViewById(ResourceUtils.getIdByName(context, "id", name));
	}

	/**
	 * Checks that the window is centred on the screen from big_view's size and loads the URL, and
	 * that its close button removes it and destroys its WebView.
	 */
	private void assertCentredLoadsAndCloses(View window, String url) {
		Display display = context.getSystemService(WindowManager.class).getDefaultDisplay();
		View bigView = find(window, "big_view");
		LayoutParams params = (LayoutParams) window.getLayoutParams();
		assertTrue(bigView.getLayoutParams().width > 0);
		assertEquals(bigView.getLayoutParams().width, params.width);
		assertEquals(bigView.getLayoutParams().height, params.height);
		// For example, on a 480-wide display with a 300-wide window, x is 480 / 2 - 300 / 2 = 90;
		// integer division halves each term separately.
		assertEquals(display.getWidth() / 2 - params.width / 2, params.x);
		assertEquals(display.getHeight() / 2 - params.height / 2, params.y);
		WebView webview = (WebView) find(window, "webview");
		assertEquals(url, shadowOf(webview).getLastLoadedUrl());

		// The empty list after the click shows that the window was removed from the window
		// manager, not merely hidden.
		find(window, "close").performClick();
		assertTrue(FloatIconViewTest.windows(context).isEmpty());
		assertTrue(shadowOf(webview).wasDestroyCalled());
	}

	@Test
	public void forumWindowIsCentredLoadsThePortalWhenNoAddressIsStoredAndCloses() {
		CustomWindowManager.createBigWindow(context);
		View window = FloatIconViewTest.onlyWindow(context);
		assertTrue(window instanceof FloatBigView);
		assertCentredLoadsAndCloses(window, "http://www.gameportal.example");
		assertFalse(CustomWindowManager.isBigViewShowing());
	}

	@Test
	public void adWindowIsCentredLoadsTheStoredAdAddressAndCloses() {
		// Writes straight to the preference file and key that SharedPerferencesUtils.getAdUrl
		// reads, as a game would.
		context.getSharedPreferences("selritra_float", Context.MODE_PRIVATE).edit()
				.putString("ad_url", "http://ads.example/today").commit();
		CustomWindowManager.CreateAdView(context);
		View window = FloatIconViewTest.onlyWindow(context);
		assertTrue(window instanceof FloatAdView);
		assertCentredLoadsAndCloses(window, "http://ads.example/today");
		assertFalse(CustomWindowManager.isAdViewShowing());
	}

	@Test
	public void windowShowingCountsTheIconAndForumWindowButNotTheAdWindow() {
		CustomWindowManager.CreateAdView(context);
		assertTrue(CustomWindowManager.isAdViewShowing());
		assertFalse(CustomWindowManager.isWindowShowing());

		CustomWindowManager.createBigWindow(context);
		assertTrue(CustomWindowManager.isBigViewShowing());
		assertTrue(CustomWindowManager.isWindowShowing());
		// The forum window is removed before the icon is created, so the last check shows that the
		// icon alone makes isWindowShowing true.
		CustomWindowManager.removeBigWindow(context);

		CustomWindowManager.createSmallWindow(context);
		assertTrue(CustomWindowManager.isFloatViewShowing());
		assertTrue(CustomWindowManager.isWindowShowing());
	}
}
