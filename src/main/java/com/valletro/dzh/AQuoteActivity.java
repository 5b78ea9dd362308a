package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;

import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.model.Stock;
import com.valletro.android.view.NumPadDialog;
import com.valletro.sout.R;

/**
 * The A-share quote screen: Shanghai, or Shenzhen when opened with page id 58. The quote of a
 * six-digit code from the A-share snapshot URL, the last Shanghai one looked up first; tapping the
 * code opens the number pad.
 */
public class AQuoteActivity extends QuoteActivity {
	private static final int PAGE_SHENZHEN = 58;

	private boolean isShenzhen() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		return bundle != null && bundle.getInt("page_id") == PAGE_SHENZHEN;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		quotePanel.findViewById(R.id.button_add).setVisibility(View.GONE);
	}

	@Override
	protected int getTitleId() {
		return isShenzhen() ? R.string.home_menu_sz_a_share_quote : R.string.home_menu_a_share_quote;
	}

	/** Shanghai: the last code looked up, without its ".SH"; Shenzhen: none (the number pad opens). */
	@Override
	protected String getFirstSymbol() {
		return isShenzhen() ? null : settings.getAQuoteLastSearch().split("\\.")[0];
	}

	@Override
	protected void askSymbol() {
		NumPadDialog dialog = new NumPadDialog(this, true);
		dialog.setOnEditListener(this);
		dialog.show();
	}

	@Override
	public boolean onEdit(int num) {
		loadQuote(String.format("%06d", num));
		return true;
	}

	@Override
	protected String getQuoteUrl(String symbol) {
		MWinner app = (MWinner) getApplication();
		return isShenzhen() ? DataFeed.getSnapshotQuoteSZUrl(app.getLoginUser(), settings.getLanguage(), symbol)
				: DataFeed.getSnapshotQuoteShUrl(app.getLoginUser(), settings.getLanguage(), symbol);
	}

	@Override
	protected String getChartUrl(int width, int height) {
		return ((MWinner) getApplication()).getServerUrl(DataFeed.getBaseAChartUrl((MWinner) getApplication(), symbol + (isShenzhen() ? ".SZ" : ".SH"), true, settings.getLanguage(),
				settings.getTheme(), width, height));
	}

	@Override
	protected String getDisplaySymbol(Stock stock) {
		return stock.getSymbol() + (isShenzhen() ? ".SZ" : ".SH");
	}

	/** A Shanghai code is stored as the last one looked up. */
	@Override
	protected void onQuoteShown() {
		if (!isShenzhen()) {
			settings.setAQuoteLastSearch(symbol + ".SH");
			DataStorage.setAQuotePreviousSearch(this, settings);
		}
	}
}
