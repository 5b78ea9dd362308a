/*
 * Lists the HK top 20 stocks by turnover, change or volume: each sort button maps by its index to
 * a category sent to the feed, marks itself selected, and shows only its column in the rows. The
 * list starts on turnover, and each reply replaces its rows.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.DataFeed;
import com.valletro.android.adapter.HKTopAdapter;
import com.valletro.android.model.Stock;
import com.valletro.sout.R;

import java.util.List;
import java.util.Vector;

/**
 * The HK top 20 screen: the 20 stocks of the highest turnover, rise or volume, switched by the
 * buttons above the list; the rows show the column of the chosen sort.
 */
public class HKTopActivity extends BaseActivity {
	/** The market and the top-20 category of each sort button (turnover, change, volume). */
	private static final String MARKET_ID = "HK";
	/**
	 * Indexed by sort: 0 turnover gives "1", 1 change gives "2", 2 volume gives "3".
	 */
	private static final String[] CATEGORIES = { "1", "2", "3" };
	private static final int[] SORT_BUTTONS = { R.id.button_lists_turnover, R.id.button_lists_change,
			R.id.button_lists_volume };

	private HKTopAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lists_hk_top);
		setupToolbar();
		((TextView) findViewById(R.id.text_view_lists_title)).setText(R.string.home_menu_hk_top_20);
		adapter = new HKTopAdapter(this, new Vector<Stock>(), settings);
		((ListView) findViewById(R.id.list_view_lists)).setAdapter(adapter);
		for (int id : SORT_BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
		load(0);
	}

	private void load(int sort) {
		for (int i = 0; i < SORT_BUTTONS.length; i++) {
			findViewById(SORT_BUTTONS[i]).setSelected(i == sort);
		}
		// Only the chosen sort's column is visible: sort 1 gives INVISIBLE, VISIBLE, INVISIBLE for
		// turnover, change and volume.
		adapter.setVisibility(sort == 0 ? View.VISIBLE : View.INVISIBLE, sort == 1 ? View.VISIBLE : View.INVISIBLE,
				sort == 2 ? View.VISIBLE : View.INVISIBLE);
		MWinner app = (MWinner) getApplication();
		// A streaming login gets the real-time list, any other login the delayed one.
		String url = app.isStreamingLogin()
				? DataFeed.getBMPRealTimeTop20Url(app, MARKET_ID, CATEGORIES[sort], settings.getLanguage())
				: DataFeed.getDelayTop20Url(app, MARKET_ID, CATEGORIES[sort], settings.getLanguage());
		progressDialog.show();
		requestTask = new RequestTask();
		requestTask.start(new String[] { TAG_STOCKS, url });
	}

	@Override
	public void onClick(View v) {
		// A button's position in SORT_BUTTONS is its sort; any other view, such as the back
		// button, goes to the base handler.
		for (int i = 0; i < SORT_BUTTONS.length; i++) {
			if (v.getId() == SORT_BUTTONS[i]) {
				load(i);
				return;
			}
		}
		super.onClick(v);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onDataLoaded(String tag, List<?> result) {
		adapter.clear();
		adapter.addAll((List<Stock>) result);
	}
}
