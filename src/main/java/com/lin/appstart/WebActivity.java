/*
 * Opens the page given in the url extra inside a WebView with JavaScript on, and shows a progress
 * overlay until a page finishes loading. Resume and pause are reported to the analytics agent.
 */
package com.lin.appstart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.solnolia.ihome.R;

/**
 * 支付页面: shows the bank's payment page given in the url extra.
 */
public class WebActivity extends Activity {
	private WebView webView;
	private View progress_bar_parent;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		((TextView) findViewById(R.id.tvTop_withbackbutton)).setText("支付");
		findViewById(R.id.top_back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progress_bar_parent = findViewById(R.id.progress_bar_parent);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A WebViewClient keeps navigation inside this WebView instead of handing it to a browser.
		// onPageFinished hides the overlay, and later pages leave it hidden.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progress_bar_parent.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
