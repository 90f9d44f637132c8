/*
 * Builds the big overlay's content the same way as the ad view and from the same layout, but it
 * loads the stored BBS address and closes through CustomWindowManager.removeBigWindow. The
 * constructor stores the declared size in static fields that CustomWindowManager reads to centre
 * the window, so it must run before those parameters are first built. Registering a layout-change
 * listener also logs the current orientation.
 */
package com.selritra.wedgit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.selritra.utils.ResourceUtils;
import com.selritra.utils.SharedPerferencesUtils;

/**
 * 大悬浮窗的实例
 */
public class FloatBigView extends LinearLayout {
	/**
	 * 大悬浮窗View的宽度
	 */
	public static int viewWidth;

	/**
	 * 大悬浮窗View的高度
	 */
	public static int viewHeight;
	
	private static final String TAG = "FloatBigView";
	public Context context;

	public FloatBigView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(
				ResourceUtils.getIdByName(context, "layout", "layout_webview"),
				this);
		View view = findViewById(ResourceUtils.getIdByName(context, "id",
				"big_view"));
		View btnClose = findViewById(ResourceUtils
				.getIdByName(context, "id", "close"));
		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getContext returns the context given at construction, so the removal uses the
				// same context that created this view.
				CustomWindowManager.removeBigWindow(getContext());
			}
		});
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		WebView webview = findViewById(ResourceUtils.getIdByName(
				context, "id", "webview"));
		webview.setWebViewClient(new WebViewClient());
		String url = "";
		String bbsUrl = SharedPerferencesUtils.getBBSUrl(context);
		// A null or empty stored address falls back to the fixed default.
		if (!TextUtils.isEmpty(bbsUrl)) {
			url = bbsUrl;
		} else {
			url = "http://www.gameportal.example";
		}
		webview.loadUrl(url);
	}

	public FloatBigView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	@Override
	public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
		super.addOnLayoutChangeListener(listener);
		// This logs once at registration and reflects the orientation at that moment, not on later
		// layout changes; any other orientation value logs nothing.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.e(TAG, "ORIENTATION_LANDSCAPE");
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			Log.e(TAG, "ORIENTATION_PORTRAIT");
			
		}
	}
}
