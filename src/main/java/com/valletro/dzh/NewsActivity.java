/*
 * Shows the news categories as a list of titles and opens the headline screen for the one tapped,
 * passing its title, its category id from a parallel resource array and the first news source id.
 * Without a session it launches page 101, the login screen, and builds no list.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valletro.android.C;
import com.valletro.android.Util;
import com.valletro.sout.R;

/**
 * The news menu: the news categories, each opening its headlines, and last company news, whose
 * headlines are of a stock symbol asked for there.
 */
public class NewsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (((MWinner) getApplication()).getSessionToken() == null) {
			Util.launchPage(this, 101, false);
			return;
		}
		setContentView(R.layout.news_menu);
		setupToolbar();
		ListView listView = (ListView) findViewById(R.id.list_view_news_menu);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.news_menu_titles)));
		listView.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// news_menu_category_ids needs one id per title, in the same order, because the tapped
		// position indexes both arrays.
		int[] categoryIds = getResources().getIntArray(R.array.news_menu_category_ids);
		Bundle bundle = new Bundle();
		bundle.putString("title", (String) parent.getItemAtPosition(position));
		bundle.putString("source_id", C.NEWS_SOURCE_IDS[0]);
		bundle.putInt("category_id", categoryIds[position]);
		// The last category is company news: with five ids, position 4 sets the flag.
		bundle.putBoolean("company_news", position == categoryIds.length - 1);
		Util.openActivity(this, NewsHeadlineActivity.class, true, bundle);
	}
}
