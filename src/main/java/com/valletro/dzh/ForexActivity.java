/*
 * Shows currency rates and commodity prices in one list split by headers; two requests start
 * together on creation, and each reply refills only its own section.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.DataFeed;
import com.valletro.android.adapter.CommoditiesAdapter;
import com.valletro.android.adapter.ForexAdapter;
import com.valletro.android.adapter.SeparatedListAdapter;
import com.valletro.android.model.Commodities;
import com.valletro.android.model.Forex;
import com.valletro.sout.R;

import java.util.List;
import java.util.Vector;

/**
 * The forex screen: the rates against the Hong Kong dollar and the commodities, each list under its
 * header.
 */
public class ForexActivity extends BaseActivity {
	/**
	 * The currency the forex rates are quoted against.
	 */
	private static final String AGAINST = "HKD";

	private ForexAdapter forexAdapter;
	private CommoditiesAdapter commoditiesAdapter;
	private SeparatedListAdapter sections;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lists_list);
		setupToolbar();
		((TextView) findViewById(R.id.text_view_lists_title)).setText(R.string.home_menu_forex);
		forexAdapter = new ForexAdapter(this, new Vector<Forex>(), settings);
		commoditiesAdapter = new CommoditiesAdapter(this, new Vector<Commodities>(), settings);
		sections = new SeparatedListAdapter(this, R.layout.list_item_header);
		sections.addSection(getString(R.string.lists_forex), forexAdapter);
		sections.addSection(getString(R.string.lists_commodities), commoditiesAdapter);
		((ListView) findViewById(R.id.list_view_lists)).setAdapter(sections);

		progressDialog.show();
		requestTask = new RequestTask();
		requestTask.start(new String[] { TAG_FOREX, DataFeed.getForexListUrl(settings.getLanguage(), AGAINST) });
		// Both requests run at once and may finish in either order; the first to finish dismisses
		// the progress dialog, and a failure shows an alert without stopping the other section.
		requestTask.start(new String[] { TAG_COMMODITIES, DataFeed.getCommoditiesListUrl(settings.getLanguage()) });
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onDataLoaded(String tag, List<?> result) {
		if (TAG_FOREX.equals(tag)) {
			forexAdapter.clear();
			forexAdapter.addAll((List<Forex>) result);
		} else {
			commoditiesAdapter.clear();
			commoditiesAdapter.addAll((List<Commodities>) result);
		}
		// The header-separated adapter wraps both section adapters, so it is told to redraw after
		// either one changes.
		sections.notifyDataSetChanged();
	}
}
