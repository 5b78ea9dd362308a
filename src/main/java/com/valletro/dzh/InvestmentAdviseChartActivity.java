/*
 * Shows a chart page in a WebView for one LivePick, read from the intent's "bundle" extra under
 * the key "message". onCreate sets the title from the stored rating, builds the chart URL from the
 * pick and the settings, and loads it through the application's server URL. The done button opens
 * the quote or teletext screen for the pick's symbol, and refresh reloads the page and tracks it
 * again.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.model.LivePick;
import com.valletro.sout.R;

import java.util.List;

public class InvestmentAdviseChartActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private String symbol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (((MWinner) getApplication()).getSessionToken() == null) {
			Util.launchPage(this, 101, false);
		} else {
			setContentView(R.layout.investment_advise_chart);

			super.setupToolbar();
			String title = "";
			// Rating 5 gives the bullish title, 1 gives the bearish one, and any other value
			// leaves the title empty.
			if (settings.getLivePickRating() == 5) {
				title = getString(R.string.investment_advise_bullish_signal);
			} else if (settings.getLivePickRating() == 1) {
				title = getString(R.string.investment_advise_bearish_signal);
			}
			super.setTitleText(title);

			webView = (WebView) findViewById(R.id.web_view);

			Bundle bundle = getIntent().getBundleExtra("bundle");

			// Without a bundle, or when the chart URL is null, the WebView stays blank and no page
			// view is tracked. symbol stays null only in the first case.
			if (bundle != null) {
				String url;
				LivePick liveItem = (LivePick) bundle.getSerializable("message");

				symbol = liveItem.getSymbol();

				url = DataFeed.getLivePickChartUrl(settings.getLanguage(), settings.getUpDownColor(), liveItem.getChartValue(),
						settings.getLivePickRating(), liveItem.getChartType(), liveItem.getSymbol());
				if (url != null) {
					webView.getSettings().setJavaScriptEnabled(true);
					webView.setBackgroundColor(getResources().getColor(R.color.black_color));
					webView.setHorizontalScrollBarEnabled(false);
					webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
					webView.setWebViewClient(webViewClient);
					webView.loadUrl(((MWinner) getApplication()).getServerUrl(url));

					url = Util.getTrackingPrefix(getApplication(), settings.getLanguage(), false, true, true) + "ia_specificanalysis";
					Util.trackPageView(this, url);
					super.setTrackingPageId(url);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDataLoaded(final String code, final List<?> list) {
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// symbol may be null when no pick was passed in. The teletext screen replaces the quote
		// screen when the application reports teletext as available.
		case R.id.button_done:
			Bundle bundle = new Bundle();
			bundle.putString("symbol", symbol);

			Class<?> targetClass = QuoteActivity.class;
			if (((MWinner) getApplication()).isTeletextAvailable()) {
				targetClass = TeletextActivity.class;
			}

			Util.openActivity(this, targetClass, false, bundle);
			break;
		case R.id.button_refresh:
			webView.reload();

			String url = Util.getTrackingPrefix(getApplication(), settings.getLanguage(), false, true, true) + "ia_specificanalysis";
			Util.trackPageView(this, url);
			super.setTrackingPageId(url);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/** Callback handler of web view client */
	private WebViewClient webViewClient = new WebViewClient() {

		// Loads the new URL into the same WebView, so links stay inside this screen instead of
		// opening elsewhere.
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			view.loadUrl(url);
			return false;
		}
	};
}
