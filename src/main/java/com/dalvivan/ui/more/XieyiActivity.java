/*
 * Shows the service agreement page from the app's assets in a WebView with JavaScript on, after
 * first loading the empty mWebContent as HTML. Page scripts can reach a ProxyBridge object under
 * the name AliansBridge, and the title's left view closes the screen.
 */
package com.dalvivan.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvivan.R;

public class XieyiActivity extends Activity {
	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xieyi);
		findView();
		ProxyBridge pBridge = new ProxyBridge();
		mWebView.addJavascriptInterface(pBridge, "AliansBridge");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("file:///android_asset/xieyi.html");
	}
	private String mWebContent="";
	private void findView() {
		mWebView=(WebView) findViewById(R.id.web);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.loadDataWithBaseURL(null, mWebContent, "text/html", "utf-8", null);
		TextView titleT=(TextView) findViewById(R.id.title_text);
		titleT.setText("服务协议");
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Object handed to the page under AliansBridge; its only method returns 1.
	 */
	public class ProxyBridge {
	    public int one() {
	        return 1;
	    }
	}
}
