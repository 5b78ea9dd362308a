/*
 * Looks up one fundamentals page for a typed stock code: the search button builds the page's URL
 * from the spinner position and the user's language, theme and up/down colour settings, fetches it
 * as a list page, and loads the returned HTML into the web view. Any other click goes to the base
 * handler, which closes the screen from the title bar's back button.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.DataFeed;
import com.valletro.sout.R;

import java.util.List;

/**
 * The basic fundamentals screen: a stock code and one of its pages (profile, earnings, profit and
 * loss, balance sheet, statistics), fetched from the server and shown in the web view.
 */
public class BasicFundamentalsActivity extends BaseActivity {
	private EditText symbolEdit;
	private Spinner pageSpinner;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lists_basic_fundamentals);
		setupToolbar();
		((TextView) findViewById(R.id.text_view_lists_title)).setText(R.string.home_menu_basic_fundamentals);
		symbolEdit = (EditText) findViewById(R.id.edit_text_lists_keyword);
		pageSpinner = (Spinner) findViewById(R.id.spinner_lists_type);
		webView = (WebView) findViewById(R.id.web_view_lists);
		findViewById(R.id.button_lists_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.button_lists_search) {
			super.onClick(v);
			return;
		}
		String symbol = symbolEdit.getText().toString().trim();
		// An empty or blank code sends nothing and shows no message.
		if (symbol.length() == 0) {
			return;
		}
		int language = settings.getLanguage();
		int style = settings.getTheme();
		int chgStyle = settings.getUpDownColor();
		String url;
		switch (pageSpinner.getSelectedItemPosition()) {
			case 1:
				url = DataFeed.getBasicFundamentalsEarnings(symbol, 0, language, style, chgStyle);
				break;
			case 2:
				url = DataFeed.getBasicFundamentalsProfitLoss(symbol, 0, language, style, chgStyle);
				break;
			case 3:
				url = DataFeed.getBasicFundamentalsBalanceSheet(symbol, 0, language, style, chgStyle);
				break;
			case 4:
				url = DataFeed.getBasicFundamentalsStatistics(symbol, language, style, chgStyle);
				break;
			// Position 0, and any position past 4, gives the profile page.
			default:
				url = DataFeed.getBasicFundamentalsProfile(symbol, language, style, chgStyle);
				break;
		}
		progressDialog.show();
		requestTask = new RequestTask();
		// The page tag makes the base parser keep the reply whole as one string, or return an
		// empty list when the server answers "1" or "2".
		requestTask.start(new String[] { TAG_PAGE, url });
	}

	@Override
	public void onDataLoaded(String tag, List<?> result) {
		// Empty means the server's no-data reply; otherwise the one element is the page's HTML.
		if (result.isEmpty()) {
			showAlert(getString(R.string.lists_no_data));
		} else {
			webView.loadDataWithBaseURL(null, (String) result.get(0), "text/html", "utf-8", null);
		}
	}
}
