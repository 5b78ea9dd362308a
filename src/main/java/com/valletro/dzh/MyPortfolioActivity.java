package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.adapter.StockSearchAdapter;
import com.valletro.android.model.Stock;
import com.valletro.sout.R;

import java.util.ArrayList;
import java.util.List;

/**
 * My portfolio: the HK stocks kept in it (the setting's my-portfolio codes), listed like the latest
 * search under the portfolio's name, which is kept in DataStorage and renamed while editing. The
 * search finds stocks by code or name; a result's toggle adds it.
 */
public class MyPortfolioActivity extends LatestSearchActivity {
	private static final String TAG_SEARCH = "search";

	private EditText nameEdit;
	private EditText keywordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nameEdit = (EditText) findViewById(R.id.edit_text_portfolio_name);
		keywordEdit = (EditText) findViewById(R.id.edit_text_keyword);
		findViewById(R.id.layout_search).setVisibility(View.VISIBLE);
		findViewById(R.id.button_search).setOnClickListener(this);
		showName();
	}

	private void showName() {
		String name = settings.getMyPortfolioName();
		setTitleText(name == null ? getString(R.string.home_menu_my_portfolio) : name);
	}

	@Override
	protected ArrayList<Integer> getCodes() {
		return settings.getMyPortfolio();
	}

	@Override
	protected void saveCodes() {
		DataStorage.setMyPortfolio(this, settings);
	}

	/** Editing also shows the name; when editing ends, a name that is not empty is kept. */
	@Override
	protected void setEditing(boolean editing) {
		if (this.editing && !editing) {
			String name = nameEdit.getText().toString().trim();
			if (name.length() > 0) {
				settings.setMyPortfolioName(name);
				DataStorage.setMyPortfolioName(this, settings);
				showName();
			}
		}
		super.setEditing(editing);
		nameEdit.setText(settings.getMyPortfolioName());
		nameEdit.setVisibility(editing ? View.VISIBLE : View.GONE);
	}

	@Override
	public List<?> parseResponse(String tag, String body) {
		if (TAG_SEARCH.equals(tag)) {
			return parseStocks(body);
		}
		return super.parseResponse(tag, body);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onDataLoaded(String tag, List<?> result) {
		if (TAG_SEARCH.equals(tag)) {
			setEditing(false);
			listView.setAdapter(new StockSearchAdapter(this, (List<Stock>) result, settings.getLanguage(), true,
					settings.getMyPortfolio(), this));
		} else {
			super.onDataLoaded(tag, result);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_search) {
			progressDialog.show();
			requestTask = new RequestTask();
			requestTask.start(new String[] { TAG_SEARCH, DataFeed.getStockSearchUrl((MWinner) getApplication(),
					keywordEdit.getText().toString().trim(), settings.getLanguage()) });
		} else if (v.getId() == R.id.button_add) {
			if (settings.addMyPortfolio((Integer) v.getTag())) {
				saveCodes();
			} else {
				showAlert(getString(R.string.quotes_portfolio_full));
			}
			loadWatchList();
		} else {
			super.onClick(v);
		}
	}
}
