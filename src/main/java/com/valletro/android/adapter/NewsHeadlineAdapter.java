/*
 * Shows each News item's headline in a list_item_news_headline row, reusing a recycled row only
 * when its root id is layout_list_item_headline and inflating a new one otherwise.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.model.News;
import com.valletro.sout.R;

import java.util.List;

public class NewsHeadlineAdapter extends ArrayAdapter<News> {

	public static final String TAG = "NewsHeadlineAdapter";

	private LayoutInflater inflater;

	public NewsHeadlineAdapter(Context context, List<News> objects) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null
				|| convertView.getId() != R.id.layout_list_item_headline) {
			convertView = inflater.inflate(R.layout.list_item_news_headline, parent,
					false);
		}

		News news = getItem(position);

		((TextView) convertView.findViewById(R.id.text_view_headline)).setText(news
				.getHeadline());

		return convertView;
	}

}
