/*
 * Shows the quote of a US symbol through the QuoteActivity hooks it overrides. The first symbol
 * shown is the one saved by the last successful lookup. The quote URL is built from the symbol and
 * the language, and the chart URL also uses the theme and size. The symbol is displayed with a
 * ".US" suffix. Once a quote is shown, onQuoteShown stores its symbol, so getFirstSymbol returns
 * it on the next visit.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.model.Stock;
import com.valletro.sout.R;

/**
 * The US quote screen: the quote of a US symbol from the US quote URL, the last one looked up
 * first; tapping the symbol asks for another.
 */
public class USQuote2Activity extends QuoteActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate, which must already have set up quotePanel; the add
		// button is hidden on this screen.
		quotePanel.findViewById(R.id.button_add).setVisibility(View.GONE);
	}

	@Override
	protected int getTitleId() {
		return R.string.home_menu_us_quote;
	}

	@Override
	protected String getFirstSymbol() {
		return settings.getUSQuotePreviousSearch();
	}

	@Override
	protected void askSymbol() {
		final EditText input = new EditText(this);
		input.setHint(R.string.quotes_us_symbol_hint);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		new AlertDialog.Builder(this).setView(input)
				.setPositiveButton(R.string.quotes_go, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Input is trimmed and upper-cased, so " abc " becomes "ABC"; blank input
						// closes the dialog without loading anything.
						String symbol = input.getText().toString().trim().toUpperCase();
						if (symbol.length() > 0) {
							loadQuote(symbol);
						}
					}
				}).show();
	}

	@Override
	protected String getQuoteUrl(String symbol) {
		return DataFeed.getUSQuoteUrl(settings.getLanguage(), symbol);
	}

	@Override
	protected String getChartUrl(int width, int height) {
		return ((MWinner) getApplication()).getServerUrl(DataFeed.getBaseUSChartUrl((MWinner) getApplication(), symbol, settings.getLanguage(),
				settings.getTheme(), width, height));
	}

	@Override
	protected String getDisplaySymbol(Stock stock) {
		return stock.getSymbol() + ".US";
	}

	@Override
	protected void onQuoteShown() {
		settings.setUSQuotePreviousSearch(symbol);
		DataStorage.setUSQuotePreviousSearch(this, settings);
	}
}
