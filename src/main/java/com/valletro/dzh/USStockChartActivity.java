/*
 * Adapts StockChartActivity to US stocks. It flags the chart as US and keeps the selected stock in
 * the US fields of chartSetting. It asks for the symbol as free text, which toStockId turns into
 * the stock id the chart uses.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.valletro.android.DataStorage;
import com.valletro.sout.R;

/**
 * The US stock chart screen: StockChartActivity with the US symbol and chart settings.
 */
public class USStockChartActivity extends StockChartActivity {
	@Override
	protected int getTitleId() {
		return R.string.home_menu_us_stock_chart;
	}

	@Override
	protected boolean isUS() {
		return true;
	}

	@Override
	protected String getStockId() {
		return chartSetting.getSelectedStockUs();
	}

	@Override
	protected void saveStockId(String stockId) {
		// The setting is updated in memory first and then stored, so getStockId returns the new id
		// right away and on later visits.
		chartSetting.setSelectedStockUs(stockId);
		DataStorage.setChartStockUs(this, chartSetting);
	}

	/** US symbols are letters: they are typed in a text field; empty input is refused. */
	@Override
	protected void showSymbolInput() {
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		choiceDialog = new AlertDialog.Builder(this).setTitle(R.string.chart_symbol).setView(input)
				.setPositiveButton(R.string.chart_go, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String symbol = input.getText().toString().trim();
						if (symbol.length() == 0) {
							showAlert(getString(R.string.incorrect_input));
						} else {
							showChart(symbol);
						}
					}
				}).show();
	}

	@Override
	protected String toStockId(String symbol) {
		// Upper-casing happens here rather than in the dialog, so typed "abc" becomes "ABC.US".
		return symbol.toUpperCase() + ".US";
	}
}
