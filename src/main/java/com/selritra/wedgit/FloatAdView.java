/*
 * Builds the ad overlay's content by inflating the shared web layout into itself and wiring its
 * close button to CustomWindowManager.removeAdView. It copies the declared size of the big_view
 * element into static fields that CustomWindowManager reads when placing the window. Its WebView
 * loads the stored ad address, or a fixed fallback when none is stored.
 */
package com.selritra.wedgit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.selritra.utils.ResourceUtils;
import com.selritra.utils.SharedPerferencesUtils;

/**
 * 广告浮窗的实例
 */
public class FloatAdView extends LinearLayout {
	/**
	 * 广告浮窗View的宽度
	 */
	public static int viewWidth;

	/**
	 * 广告浮窗View的高度
	 */
	public static int viewHeight;
	
	private static final String TAG = "FloatBigView";
	public Context context;

	public FloatAdView(Context context) {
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
				CustomWindowManager.removeAdView(getContext());
			}
		});
		// These are the sizes declared in the layout, so they are pixel values only when the
		// layout gives fixed sizes.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		WebView webview = findViewById(ResourceUtils.getIdByName(
				context, "id", "webview"));
		webview.setWebViewClient(new WebViewClient());
		String url = "";
		String adUrl = SharedPerferencesUtils.getAdUrl(context);
		if (!TextUtils.isEmpty(adUrl)) {
			url = adUrl;
		} else {
			url = "http://www.gameportal.example";
		}
		webview.loadUrl(url);
	}

	/**
	 * Does none of the setup above, so the static sizes keep whatever an earlier instance set.
	 */
	public FloatAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
