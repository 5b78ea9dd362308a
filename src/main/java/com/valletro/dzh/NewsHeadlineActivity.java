/*
 * Lists news headlines for a source and category, or in company-news mode for a stock code entered
 * through a number pad, loading 25 per page. Tag "9" replies are appended to newsItems and tag
 * "10" replies replace them; after each reply a "more" placeholder row is appended when the first
 * item reports more pages than pageNo. Tapping the placeholder requests the next page; tapping a
 * headline opens NewsContentActivity with a copy of the list without the placeholder, the position
 * and the page number. loadNewsForCategory records a page view with a suffix chosen from the mode
 * and category.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.NewsHeadlineAdapter;
import com.valletro.android.model.News;
import com.valletro.android.view.NumPadDialog;
import com.valletro.sout.R;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class NewsHeadlineActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NumPadDialog.OnEditListener {

	private String title;
	private String sourceId;
	private int categoryId;
	private String symbol;

	/**
	 * A Vector because onItemClick clones it to hand the list to the article screen.
	 */
	private List<News> newsItems;
	private News moreItem;

	/**
	 * Last headline page requested; a "10" reply resets it to 1.
	 */
	private int pageNo;

	private NewsHeadlineAdapter adapter;
	private ListView listView;

	private NumPadDialog inputDialog;

	/**
	 * In company-news mode a symbol input row sits above the list and requests carry the symbol.
	 */
	private boolean companyNews;
	private EditText symbolInput;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (((MWinner) getApplication()).getSessionToken() == null) {
			Util.launchPage(this, 101, false);
		} else {
			setContentView(R.layout.news_headline);
			Bundle data = getIntent().getBundleExtra("bundle");
			if (data != null) {
				title = data.getString("title");
				sourceId = data.getString("source_id");
				if (sourceId == null) {
					sourceId = C.NEWS_SOURCE_IDS[0];
				}
				// Falls back to category 61 and the first source when the bundle lacks them;
				// without any bundle the "all categories" title is used.
				categoryId = data.getInt("category_id", 61);
				companyNews = data.getBoolean("company_news", false);
				symbol = data.getString("symbol");
			} else {
				title = getString(R.string.news_menu_all_categories);
				sourceId = C.NEWS_SOURCE_IDS[0];
				categoryId = 61;
				companyNews = false;
				symbol = null;
			}
			super.setTitleText(title);
			String link = DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), sourceId, categoryId, 1, 25, settings.getLanguage(), symbol, 0);
			// Tag "10" means a refresh reloads page 1 and replaces the list instead of appending
			// to it.
			super.setRefreshRequest(new String[] { "10", link });
			// Placeholder row that loads the next page when clicked.
			moreItem = new News();
			moreItem.setNewsId("-1");
			moreItem.setHeadline(super.getResources().getString(R.string.more_news));
			newsItems = new Vector<News>();
			adapter = new NewsHeadlineAdapter(NewsHeadlineActivity.this, newsItems);
			listView = (ListView) findViewById(R.id.list_view_news_headline);
			if (companyNews) {
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				View inputRow = layoutInflater.inflate(R.layout.list_item_company_news_header, null);
				symbolInput = (EditText) inputRow.findViewById(R.id.edit_text_input);
				inputRow.findViewById(R.id.view_input).setOnClickListener(this);
				if (symbol != null) {
					symbolInput.setText(symbol);
				}
				// Added as a non-selectable header, so it shifts every item position by one.
				listView.addHeaderView(inputRow, null, false);
			}
			((MWinner) getApplication()).resetIdleTimer();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			if (!companyNews) {
				pageNo = 1;
				progressDialog.show();
				requestTask = new RequestTask();
				requestTask.start(new String[] { "9", DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), sourceId, categoryId, pageNo, 25, settings.getLanguage(), null, 0) });
			} else {
				// Company news without a symbol loads nothing and tracks no page view until
				// onEdit runs.
				if (symbol == null) return;
				pageNo = 1;
				progressDialog.show();
				requestTask = new RequestTask();
				requestTask.start(new String[] { "9", DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), sourceId, categoryId, pageNo, 25, settings.getLanguage(), symbol, 0) });
			}
			// Runs after either request starts; only company news without a symbol returns before
			// it.
			loadNewsForCategory();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.view_input:
			// The number pad dialog is built once and reused on later taps.
			if (inputDialog == null) {
				inputDialog = new NumPadDialog(NewsHeadlineActivity.this);
				inputDialog.setTitle(R.string.input_stock_symbol);
				inputDialog.setOnEditListener(this);
			}
			inputDialog.show();
			break;

		default:
			super.onClick(view);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((MWinner) getApplication()).resetIdleTimer();
		// The company news list has a header row before the items.
		if (companyNews) {
			position--;
		}
		// A tap on the header row leaves -1 and is ignored.
		if (position < 0) {
			return;
		}
		News newsItem = adapter.getItem(position);
		// The placeholder row has id "-1" and loads the next page; paging also records another
		// page view.
		if (newsItem.getNewsId().equals("-1")) {
			pageNo++;
			progressDialog.show();
			requestTask = new RequestTask();
			if (companyNews) {
				requestTask.start(new String[] { "9", DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), sourceId, categoryId, pageNo, 25, settings.getLanguage(), symbol, 0) });
			} else {
				requestTask.start(new String[] { "9", DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), sourceId, categoryId, pageNo, 25, settings.getLanguage(), null, 0) });
			}
			loadNewsForCategory();
		} else {
			Bundle data = new Bundle();
			data.putString("news_id", newsItem.getNewsId());
			data.putString("source_id", sourceId);
			data.putInt("category_id", categoryId);
			data.putInt("page_no", pageNo);
			data.putInt("position", position);
			// The copy is sent so the article screen can page through it; removing the
			// placeholder, always the last row, leaves the indices of real headlines unchanged.
			List<News> newsList = (List<News>) ((Vector<News>) newsItems).clone();
			if (newsList.contains(moreItem)) {
				newsList.remove(moreItem);
			}
			data.putSerializable("headline_list", (Serializable) newsList);
			Util.openActivity(NewsHeadlineActivity.this, NewsContentActivity.class, true, data);
		}
	}

	@Override
	public void onDataLoaded(String tag, List<?> data) {
		if (tag.equals("9")) {
			// The placeholder is taken off before appending so it stays the last row.
			if (newsItems.contains(moreItem)) {
				newsItems.remove(moreItem);
			}
			newsItems.addAll((List<News>) data);
			if (newsItems.size() > 0) {
				// For example, with 3 total pages the placeholder is added after pages 1 and 2 but
				// not after page 3.
				if (newsItems.get(0).getTotalPages() > pageNo) {
					newsItems.add(moreItem);
				}
			}
		} else if (tag.equals("10")) {
			// Tag "10" clears the list and replaces it with the new data: page 1.
			pageNo = 1;
			newsItems.clear();
			newsItems.addAll((List<News>) data);
			if (newsItems.size() > 0) {
				if (newsItems.get(0).getTotalPages() > pageNo) {
					newsItems.add(moreItem);
				}
			}
		} else {
			return;
		}
		// Only the two known tags redraw the list; any other tag returns before this.
		adapter.notifyDataSetChanged();
	}

	private void loadNewsForCategory() {
		String appendix = "aafn1";
		// Company news uses one suffix whatever the category; a category not listed keeps the
		// first suffix.
		if (companyNews) {
			appendix = "aafn11";
		} else if (categoryId == 71) {
			appendix = "aafn12";
		} else if (categoryId == 61) {
			appendix = "aafn1";
		} else if (categoryId == 65) {
			appendix = "aafn2";
		} else if (categoryId == 64) {
			appendix = "aafn3";
		} else if (categoryId == 66) {
			appendix = "aafn4";
		} else if (categoryId == 67) {
			appendix = "aafn5";
		} else if (categoryId == 68) {
			appendix = "aafn6";
		} else if (categoryId == 101) {
			appendix = "aafn7";
		} else if (categoryId == 102) {
			appendix = "aafn8";
		} else if (categoryId == 103) {
			appendix = "aafn9";
		} else if (categoryId == 104) {
			appendix = "aafn10";
		} else if (categoryId == 86) {
			appendix = "aamm1";
		} else if (categoryId == 88) {
			appendix = "aamm2";
		} else if (categoryId == 87) {
			appendix = "aamm3";
		} else if (categoryId == 89) {
			appendix = "aamm4";
		} else if (categoryId == 90) {
			appendix = "aamm5";
		}
		String id = Util.getTrackingPrefix(getApplication(), settings.getLanguage(), false, false, true);
		Util.trackPageView(NewsHeadlineActivity.this, id + appendix);
		super.setTrackingPageId(id + appendix);
	}

	@Override
	public boolean onEdit(int symbolCode) {
		// The entered code becomes the symbol, and the list is replaced through a tag "10" request
		// for page 1.
		symbol = symbolCode + "";
		symbolInput.setText(symbol);
		pageNo = 1;
		progressDialog.show();
		requestTask = new RequestTask();
		requestTask.start(new String[] { "10", DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), sourceId, categoryId, pageNo, 25, settings.getLanguage(), symbol, 0) });
		// Points the refresh request at the same symbol so a later refresh reloads it, not the
		// previous one.
		super.setRefreshRequest(new String[] { "10", DataFeed.getNewsHeadlineUrl((MWinner) super.getApplication(), sourceId, categoryId, pageNo, 25, settings.getLanguage(), symbol, 0) });
		loadNewsForCategory();
		super.refreshAd(2, false);
		return true;
	}
}
