/*
 * Shows a web page in an activity: onCreate inflates the layout found by name, wires its close
 * button to finish, and loads the forum address stored in preferences, or a fixed portal when none
 * is stored; onDestroy clears the shared showing flag and destroys the WebView.
 */
package com.selritra.wedgit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selritra.utils.ResourceUtils;
import com.selritra.utils.SharedPerferencesUtils;
import com.selritra.utils.Utils;

/**
 * 点击浮窗小图标后打开的论坛页面，与FloatBigView显示同样的内容
 */
public class FloatBigViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getIdByName(this, "layout",
				"layout_webview"));
		findViewById(ResourceUtils.getIdByName(this, "id", "close"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		WebView webview = findViewById(ResourceUtils.getIdByName(
				this, "id", "webview"));
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to another app.
		webview.setWebViewClient(new WebViewClient());
		String bbsUrl = SharedPerferencesUtils.getBBSUrl(this);
		// Falls back to the same portal address as FloatBigView.
		webview.loadUrl(TextUtils.isEmpty(bbsUrl) ? "http://www.gameportal.example"
				: bbsUrl);
	}

	@Override
	protected void onDestroy() {
		// FloatIconView set the flag when it started this activity.
		Utils.setShowBigViewActivity(false);
		((WebView) findViewById(ResourceUtils.getIdByName(this, "id", "webview")))
				.destroy();
		super.onDestroy();
	}
}
