package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.DataFeed;
import com.valletro.android.adapter.DividendHistoryAdapter;
import com.valletro.android.model.DividendHistory;
import com.valletro.sout.R;

import java.util.List;
import java.util.Vector;

/**
 * The dividend history screen: the latest dividends of all stocks, or of the company whose code is
 * typed in, twenty at a time; a "More" row at the end loads the next page, and a tap on a long
 * particular shows it whole.
 */
public class DividendHistoryActivity extends BaseActivity {
	private EditText symbolEdit;
	private DividendHistoryAdapter adapter;
	private List<DividendHistory> dividends = new Vector<DividendHistory>();
	private String symbol = "";
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lists_search);
		setupToolbar();
		((TextView) findViewById(R.id.text_view_lists_title)).setText(R.string.home_menu_dividend_history);
		symbolEdit = (EditText) findViewById(R.id.edit_text_lists_keyword);
		symbolEdit.setHint(R.string.lists_all_symbols_hint);
		adapter = new DividendHistoryAdapter(this, dividends, this, settings.getTheme());
		((ListView) findViewById(R.id.list_view_lists)).setAdapter(adapter);
		findViewById(R.id.button_lists_search).setOnClickListener(this);
		load(1);
	}

	private void load(int page) {
		this.page = page;
		progressDialog.show();
		requestTask = new RequestTask();
		requestTask.start(new String[] { TAG_DIVIDENDS,
				DataFeed.getDividendHistoryUrl((MWinner) getApplication(), page, settings.getLanguage(), symbol) });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_lists_search:
				symbol = symbolEdit.getText().toString().trim();
				adapter.setSpecifiedCompany(symbol.length() > 0);
				load(1);
				break;
			case R.id.button_more:
				load(page + 1);
				break;
			case R.id.text_view_particular:
				DividendHistory dividend = dividends.get((Integer) v.getTag());
				showMessage(dividend.getDesp(), dividend.getParticular());
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	/** Page 1 replaces the rows, a later page replaces the "More" row; "More" ends a page before the last. */
	@Override
	@SuppressWarnings("unchecked")
	public void onDataLoaded(String tag, List<?> result) {
		if (page == 1) {
			dividends.clear();
		} else if (!dividends.isEmpty() && dividends.get(dividends.size() - 1).isMore()) {
			dividends.remove(dividends.size() - 1);
		}
		dividends.addAll((List<DividendHistory>) result);
		if (!result.isEmpty() && page < ((DividendHistory) result.get(0)).getTotalPageCount()) {
			DividendHistory more = new DividendHistory();
			more.setMore(true);
			dividends.add(more);
		}
		adapter.notifyDataSetChanged();
	}
}
