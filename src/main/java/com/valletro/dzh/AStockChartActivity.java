package com.valletro.dzh;

import android.os.Bundle;

import com.valletro.android.DataStorage;
import com.valletro.sout.R;

/**
 * The A-share stock chart screen: StockChartActivity with six-digit symbols and the SH chart
 * settings. It shows the Shanghai stock kept with DataStorage, or the Shenzhen one when opened
 * with page id 59.
 */
public class AStockChartActivity extends StockChartActivity {
	/** The page id (Bundle "page_id") of the Shenzhen chart. */
	public static final int PAGE_SZ = 59;

	private boolean isSZ() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		return bundle != null && bundle.getInt("page_id", -1) == PAGE_SZ;
	}

	@Override
	protected int getTitleId() {
		return isSZ() ? R.string.home_menu_sz_a_share_chart : R.string.chart_sh_a_share;
	}

	@Override
	protected boolean isSH() {
		return true;
	}

	@Override
	protected String getStockId() {
		return isSZ() ? chartSetting.getSelectedStockSz() : chartSetting.getSelectedStockSh();
	}

	@Override
	protected void saveStockId(String stockId) {
		if (isSZ()) {
			chartSetting.setSelectedStockSz(stockId);
			DataStorage.setChartStockSz(this, chartSetting);
		} else {
			chartSetting.setSelectedStockSh(stockId);
			DataStorage.setChartStockSh(this, chartSetting);
		}
	}

	/** Codes from 600000 up are Shanghai, the rest Shenzhen (as DataFeed.getBaseAChartUrl has it). */
	@Override
	protected String toStockId(String symbol) {
		int code = Integer.parseInt(symbol);
		return String.format("%06d", code) + (code >= 600000 ? ".SH" : ".SZ");
	}
}
