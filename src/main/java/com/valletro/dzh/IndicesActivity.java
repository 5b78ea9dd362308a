/*
 * Shows the HK indices in a list whose rows switch between two column sets, the change or the
 * low-high range, through the two buttons above it. onCreate builds an empty adapter, starts on
 * the change view and requests the indices URL under TAG_STOCKS, and onDataLoaded then replaces
 * the adapter's rows with the reply.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.DataFeed;
import com.valletro.android.adapter.IndicesAdapter;
import com.valletro.android.model.Stock;
import com.valletro.sout.R;

import java.util.List;
import java.util.Vector;

/**
 * The indices screen: the HK indices with their change, or their low-high range, as chosen by the
 * buttons above the list.
 */
public class IndicesActivity extends BaseActivity {
	private IndicesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lists_indices);
		setupToolbar();
		((TextView) findViewById(R.id.text_view_lists_title)).setText(R.string.home_menu_indices);
		adapter = new IndicesAdapter(this, new Vector<Stock>(), settings, false);
		((ListView) findViewById(R.id.list_view_lists)).setAdapter(adapter);
		findViewById(R.id.button_lists_change).setOnClickListener(this);
		findViewById(R.id.button_lists_range).setOnClickListener(this);
		showRange(false);
		progressDialog.show();
		requestTask = new RequestTask();
		requestTask.start(new String[] { TAG_STOCKS,
				DataFeed.getIndicesDataUrl((MWinner) getApplication(), settings.getLanguage()) });
	}

	/**
	 * Marks the chosen button selected and the other not, and gives the adapter a visibility pair
	 * that swaps between modes: range gives (VISIBLE, INVISIBLE) and change gives (INVISIBLE,
	 * VISIBLE); the redraw makes the rows already shown take the new pair.
	 */
	private void showRange(boolean range) {
		findViewById(R.id.button_lists_change).setSelected(!range);
		findViewById(R.id.button_lists_range).setSelected(range);
		adapter.setVisibility(range ? View.VISIBLE : View.INVISIBLE, range ? View.INVISIBLE : View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_lists_change || v.getId() == R.id.button_lists_range) {
			showRange(v.getId() == R.id.button_lists_range);
		} else {
			super.onClick(v);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onDataLoaded(String tag, List<?> result) {
		// Clearing first makes a reload replace the rows instead of appending to them.
		adapter.clear();
		adapter.addAll((List<Stock>) result);
	}
}
