/*
 * Loads a list of sponsor performance rows once, on create, with request "49" and shows them under
 * a header carrying the quote method and the last update time. parseResponse splits the reply into
 * rows tagged with the shared method and time. onDataLoaded copies them into the list the adapter
 * holds and takes the header text from the first row.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.SponsorPerformanceAdapter;
import com.valletro.android.model.SponsorPerformance;
import com.valletro.sout.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class SponsorPerformanceActivity extends BaseActivity {

	private TextView methodView;
	private TextView lastUpdateView;
	private ListView listView;
	private SponsorPerformanceAdapter performanceAdapter;

	private List<SponsorPerformance> performances;

	public SponsorPerformanceActivity() {

	}

	@Override
	public List<?> parseResponse(String requestId, String content) {

		if (requestId.equals("49")) {
			// A body of "1" or "2" is no data.
			if (content.equals("1") || content.equals("2")) {
				return new Vector<SponsorPerformance>();
			}
			// The body is method#info, and info is lastUpdate|row|row...: "D#T|r1|r2" gives two
			// rows, each with type "D" and last update "T".
			IStringTokenizer tc = UtilitiesFactory.createTokenizer(content, "#");
			String method = tc.nextToken();
			String info = tc.nextToken();
			List<SponsorPerformance> list = new Vector<SponsorPerformance>();
			tc = UtilitiesFactory.createTokenizer(info, "|");
			String lastUpdateTime = tc.nextToken();

			while (tc.hasMoreTokens()) {
				SponsorPerformance sponsor = new SponsorPerformance(tc.nextToken());
				sponsor.setType(method);
				sponsor.setLastUpdate(lastUpdateTime);
				list.add(sponsor);
			}

			return list;
		}

		return null;
	}

	@Override
	public void onDataLoaded(String requestId, List<?> list) {

		if (requestId.equals("49")) {
			this.performances.clear();
			// The adapter was built over this same list, so the list is refilled in place and then
			// the adapter is notified.
			this.performances.addAll((Collection<? extends SponsorPerformance>) list);

			if (performances.size() > 0) {

				SponsorPerformance sponsor = performances.get(0);

				// Type "D" shows the delayed-method label and any other type shows real time. An
				// empty reply leaves the header as it was.
				if (sponsor.getType().equals("D")) {
					methodView
							.setText(R.string.sponsor_performance_method_delay);
				} else {
					methodView.setText(R.string.real_time_by_request);
				}

				lastUpdateView.setText(sponsor.getLastUpdate());
			}

			performanceAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MWinner app = (MWinner) super.getApplication();

		if (app.getSessionToken() == null) {

			Util.launchPage(this, 101, false);
		} else {

			super.setContentView(R.layout.sponsor_performance);
			super.setupToolbar();
			listView = (ListView) super
					.findViewById(R.id.list_view_sponsor_performance);
			View header;
			LayoutInflater inflater = LayoutInflater.from(this);
			((MWinner) getApplication()).isStreamingLogin();
			
			
			header = inflater.inflate(R.layout.list_item_sponsor_performance_header, null);
			methodView = (TextView) header
					.findViewById(R.id.text_view_method_sponsor_performance);
			lastUpdateView = (TextView) header
					.findViewById(R.id.text_view_last_update_sponsor_performance);
			// The header is added before setAdapter and cannot be selected.
			listView.addHeaderView(header, null, false);

			performances = new Vector<SponsorPerformance>();
			performanceAdapter = new SponsorPerformanceAdapter(this, performances,
					settings);
			listView.setAdapter(performanceAdapter);

			progressDialog.show();
			requestTask = new com.valletro.dzh.BaseActivity.RequestTask();
			requestTask.start(new String[] { "49", DataFeed.getSponsorPerformanceListUrl(settings.getLanguage()) });
		}
	}
}
