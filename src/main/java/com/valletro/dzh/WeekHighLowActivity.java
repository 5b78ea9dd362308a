/*
 * Lists the stocks of market "HK" at their 52-week high or low, ten per page. load records the
 * category and page, marks the matching toggle button and starts a request. onDataLoaded fills the
 * list from the reply and uses the page count it carries to set the page label and the
 * previous/next buttons. The category and page fields are the only state, and the previous/next
 * buttons page from them.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.DataFeed;
import com.valletro.android.adapter.WeekHighLowAdapter;
import com.valletro.android.model.Stock;
import com.valletro.sout.R;

import java.util.List;
import java.util.Vector;

/**
 * The 52-week high/low screen: the stocks nearest their 52-week high, or low, a page at a time.
 */
public class WeekHighLowActivity extends BaseActivity {
	private static final String MARKET_ID = "HK";
	/** The list's category for the high and the low button, and its order. */
	private static final String[] CATEGORIES = { "1", "2" };
	private static final String ORDER_BY = "1";
	private static final int PAGE_SIZE = 10;

	private WeekHighLowAdapter adapter;
	private int category;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lists_week_high_low);
		setupToolbar();
		((TextView) findViewById(R.id.text_view_lists_title)).setText(R.string.home_menu_52_week_high_low);
		adapter = new WeekHighLowAdapter(this, new Vector<Stock>(), settings);
		((ListView) findViewById(R.id.list_view_lists)).setAdapter(adapter);
		findViewById(R.id.button_lists_high).setOnClickListener(this);
		findViewById(R.id.button_lists_low).setOnClickListener(this);
		findViewById(R.id.button_lists_previous).setOnClickListener(this);
		findViewById(R.id.button_lists_next).setOnClickListener(this);
		load(0, 1);
	}

	/**
	 * Category and page are stored before the request so that onClick and onDataLoaded see the
	 * page being loaded; category 0 maps to CATEGORIES "1" and 1 maps to "2".
	 */
	private void load(int category, int page) {
		this.category = category;
		this.page = page;
		findViewById(R.id.button_lists_high).setSelected(category == 0);
		findViewById(R.id.button_lists_low).setSelected(category == 1);
		progressDialog.show();
		requestTask = new RequestTask();
		requestTask.start(new String[] { TAG_PAGED_STOCKS, DataFeed.getWeekHLListUrl(settings.getLanguage(), MARKET_ID,
				CATEGORIES[category], PAGE_SIZE, page, ORDER_BY) });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_lists_high:
				load(0, 1);
				break;
			case R.id.button_lists_low:
				load(1, 1);
				break;
			case R.id.button_lists_previous:
				// onDataLoaded enables previous only when page > 1, which keeps this button from
				// asking for page 0.
				load(category, page - 1);
				break;
			case R.id.button_lists_next:
				load(category, page + 1);
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	/** The result is the page count followed by the page's stocks (empty when there are none). */
	@Override
	@SuppressWarnings("unchecked")
	public void onDataLoaded(String tag, List<?> result) {
		adapter.clear();
		// An empty result leaves totalPages at 0, so the list is empty, the label reads page of 0
		// and next is disabled.
		int totalPages = 0;
		if (!result.isEmpty()) {
			totalPages = (Integer) result.get(0);
			adapter.addAll((List<Stock>) result.subList(1, result.size()));
		}
		((TextView) findViewById(R.id.text_view_lists_page)).setText(getString(R.string.lists_page, page, totalPages));
		// On page 2 of 3 both buttons are enabled; on page 3 of 3 next is disabled, and on page 1
		// previous is disabled.
		findViewById(R.id.button_lists_previous).setEnabled(page > 1);
		findViewById(R.id.button_lists_next).setEnabled(page < totalPages);
	}
}
