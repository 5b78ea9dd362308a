/*
 * Lists the top ten stocks of one industry, chosen in a spinner that is filled from the server.
 * Two requests run in order: onCreate asks for the industry list under TAG_TYPES, and when it
 * arrives onDataLoaded fills the spinner, restores the stored position and calls loadStocks, whose
 * TAG_STOCKS reply fills the list. A later spinner choice is saved to the settings and DataStorage
 * and loads that industry's stocks.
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
import com.valletro.android.adapter.IndustryTopTenAdapter;
import com.valletro.android.model.Constituent;
import com.valletro.android.model.Stock;
import com.valletro.sout.R;

import java.util.List;
import java.util.Vector;

/**
 * The industry top 10 screen: the industries from the server in a spinner (the choice is kept in
 * the settings) and the top ten stocks of the chosen one.
 */
public class IndustryTopTenActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	private Spinner industrySpinner;
	private List<Constituent> industries;
	private int selected;
	private IndustryTopTenAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lists_spinner_list);
		setupToolbar();
		((TextView) findViewById(R.id.text_view_lists_title)).setText(R.string.home_menu_industry_top_10);
		industrySpinner = (Spinner) findViewById(R.id.spinner_lists_type);
		adapter = new IndustryTopTenAdapter(this, new Vector<Stock>(), settings);
		((ListView) findViewById(R.id.list_view_lists)).setAdapter(adapter);
		progressDialog.show();
		requestTask = new RequestTask();
		requestTask.start(new String[] { TAG_TYPES, DataFeed.getIndustryTopTenTypeListUrl(settings.getLanguage()) });
	}

	/**
	 * Reads industries and selected, so it may only run after the industry list has arrived and
	 * selected lies within it.
	 */
	private void loadStocks() {
		progressDialog.show();
		requestTask = new RequestTask();
		requestTask.start(new String[] { TAG_STOCKS, DataFeed.getIndustryTopTenListUrl((MWinner) getApplication(),
				settings.getLanguage(), industries.get(selected).getCode()) });
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The listener is attached after setSelection, so a callback that reports the position
		// already loaded does nothing instead of loading the same industry twice.
		if (position == selected) {
			return;
		}
		selected = position;
		settings.setSelectedIndustryTopTenPosition(position);
		DataStorage.setIndustryTopTenPosition(this, settings);
		loadStocks();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onDataLoaded(String tag, List<?> result) {
		if (TAG_TYPES.equals(tag)) {
			industries = (List<Constituent>) result;
			// With no industries the spinner gets no adapter and no stocks are requested.
			if (industries.isEmpty()) {
				return;
			}
			selected = settings.getSelectedIndustryTopTenPosition();
			// A stored position past the end of a shorter list falls back to the first one: a
			// stored 7 with 5 industries gives 0.
			if (selected >= industries.size()) {
				selected = 0;
			}
			ArrayAdapter<Constituent> industryAdapter = new ArrayAdapter<Constituent>(this,
					android.R.layout.simple_spinner_item, industries);
			industryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			industrySpinner.setAdapter(industryAdapter);
			industrySpinner.setSelection(selected);
			industrySpinner.setOnItemSelectedListener(this);
			loadStocks();
		} else {
			adapter.clear();
			adapter.addAll((List<Stock>) result);
		}
	}
}
