package com.valletro.dzh;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valletro.sout.R;

/**
 * The web page screen: the page of the bundle's "url" under its "title", links opening in the same
 * view.
 */
public class WebPageActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lists_web_page);
		setupToolbar();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		((TextView) findViewById(R.id.text_view_lists_title)).setText(bundle.getString("title"));
		WebView webView = (WebView) findViewById(R.id.web_view_lists);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(((MWinner) getApplication()).getServerUrl(bundle.getString("url")));
	}
}
