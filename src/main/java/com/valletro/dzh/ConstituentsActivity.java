/*
 * Shows the stocks of one index, industry or ETF type, chosen in a spinner. Index choices come at
 * once from the data feed, while industry and ETF types are fetched first and arrive through
 * onDataLoaded; either way showTypes fills the spinner, restores the saved choice and loads that
 * choice's stocks. A new spinner choice is saved in the settings and stored before its stocks are
 * fetched, and each stock reply replaces the list.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.adapter.StockAdapter;
import com.valletro.android.model.Constituent;
import com.valletro.android.model.Stock;
import com.valletro.sout.R;

import java.util.List;
import java.util.Vector;

/**
 * The constituents screen, by the "page_id" Home passes: 8 the stocks of an index (the indices come
 * from R.array.type_index_constituent_symbol/_name), 9 the stocks of an industry, 10 the ETFs of a
 * type (industries and ETF types come from the server). The chosen index, industry or type is kept
 * in the settings.
 */
public class ConstituentsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	private static final int PAGE_INDEX = 8;
	private static final int PAGE_INDUSTRY = 9;
	private static final int PAGE_ETF = 10;

	private int pageId;
	private Spinner typeSpinner;
	private List<Constituent> types;
	private int selected;
	private StockAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lists_spinner_list);
		setupToolbar();
		// Any page id other than 8 or 9 is handled as the ETF page, here and in every later
		// branch.
		pageId = getIntent().getBundleExtra("bundle").getInt("page_id");
		((TextView) findViewById(R.id.text_view_lists_title)).setText(pageId == PAGE_INDEX
				? R.string.home_menu_index_constituents
				: pageId == PAGE_INDUSTRY ? R.string.home_menu_industry_constituents : R.string.home_menu_etfs);
		typeSpinner = (Spinner) findViewById(R.id.spinner_lists_type);
		adapter = new StockAdapter(this, new Vector<Stock>(), settings);
		((ListView) findViewById(R.id.list_view_lists)).setAdapter(adapter);

		if (pageId == PAGE_INDEX) {
			showTypes(DataFeed.getIndexConstituentTypeListUrl(this));
		} else {
			progressDialog.show();
			requestTask = new RequestTask();
			requestTask.start(new String[] { TAG_TYPES, pageId == PAGE_INDUSTRY
					? DataFeed.getIndustryConstituentTypeListUrl(settings.getLanguage())
					: DataFeed.getETFTypeListUrl(settings.getLanguage()) });
		}
	}

	/** Fills the spinner, selects the saved choice and loads its stocks. */
	private void showTypes(List<Constituent> list) {
		types = list;
		// With no types the spinner stays empty and no stocks are requested.
		if (types.isEmpty()) {
			return;
		}
		selected = pageId == PAGE_INDEX ? settings.getSelectedIndexConstituentsPosition()
				: pageId == PAGE_INDUSTRY ? settings.getSelectedIndustryConstituentsPosition()
						: settings.getSelectedEtfPosition();
		// A saved position beyond the list falls back to the first item: a saved 5 with three
		// types gives 0.
		if (selected >= types.size()) {
			selected = 0;
		}
		ArrayAdapter<Constituent> typeAdapter = new ArrayAdapter<Constituent>(this,
				android.R.layout.simple_spinner_item, types);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setSelection(selected);
		// The listener is set after the selection, and onItemSelected ignores the already-selected
		// position, so restoring the choice neither saves it again nor fetches its stocks twice.
		typeSpinner.setOnItemSelectedListener(this);
		loadStocks();
	}

	private void loadStocks() {
		MWinner app = (MWinner) getApplication();
		// The selected type's code picks which stocks the URL asks for.
		String code = types.get(selected).getCode();
		String url;
		if (pageId == PAGE_INDEX) {
			url = DataFeed.getIndexConstituentListUrl(app, settings.getLanguage(), code);
		} else if (pageId == PAGE_INDUSTRY) {
			url = DataFeed.getIndustryConstituentListUrl(app, settings.getLanguage(), code);
		} else {
			url = DataFeed.getETFListUrl(app, settings.getLanguage(), code);
		}
		progressDialog.show();
		requestTask = new RequestTask();
		requestTask.start(new String[] { TAG_STOCKS, url });
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position == selected) {
			return;
		}
		selected = position;
		// Each page keeps its own saved position, updated in the settings and then written to
		// storage.
		if (pageId == PAGE_INDEX) {
			settings.setSelectedIndexConstituentsPosition(position);
			DataStorage.setIndexConstituentsPosition(this, settings);
		} else if (pageId == PAGE_INDUSTRY) {
			settings.setSelectedIndustryConstituentsPosition(position);
			DataStorage.setIndustryConstituentsPosition(this, settings);
		} else {
			settings.setSelectedEtfPosition(position);
			DataStorage.setEtfPosition(this, settings);
		}
		loadStocks();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onDataLoaded(String tag, List<?> result) {
		if (TAG_TYPES.equals(tag)) {
			showTypes((List<Constituent>) result);
		} else {
			// A no-data reply ("1" or "2") parses to an empty list, so it empties the table.
			adapter.clear();
			adapter.addAll((List<Stock>) result);
		}
	}
}
