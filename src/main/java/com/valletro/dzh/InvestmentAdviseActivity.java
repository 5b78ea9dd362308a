/*
 * Shows live pick signals in a bullish or a bearish mode: a stored rating of 5 selects bullish and
 * 1 selects bearish, and each side has its own model choice. onCreate sets up the mode indicator
 * and calls loadLivePicks, which sends request "36". parseResponse turns the reply into LivePick
 * objects, and onDataLoaded packs them into rows for the list adapter. onClick writes new choices
 * into settings, persists them, restarts the layoutAnimator runnable that steps the spacer views
 * toward the new mode, and reloads. The rating, bull model and bear model in settings are the
 * shared state these steps read.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.adapter.LivePickAdapter;
import com.valletro.android.model.LivePick;
import com.valletro.sout.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.List;
import java.util.Vector;

public class InvestmentAdviseActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout layoutBullish;
	private LinearLayout layoutBearish;
	private Button bullishUrlButton;
	private Button bearishUrlButton;
	private Button headShouldersBottomButton;
	private Button goldenCrossButton;
	private Button headShouldersTopButton;
	private Button deathCrossButton;
	private ListView livePickList;
	private LivePickAdapter adapter;

	private View bullishArrow;
	private View bearishArrow;
	/**
	 * Spacer views around the two arrows. The bearish pair is driven by layout weight, and the
	 * bullish pair by a pixel height computed from those same weights.
	 */
	View bullishSpaceTop;
	View bullishSpaceBottom;
	View bearishSpaceTop;
	View bearishSpaceBottom;

	/**
	 * Rows for the list, each an array of columnCount picks. This list is the one handed to the
	 * adapter, and onDataLoaded refills it before notifying.
	 */
	private List<LivePick[]> livePicks;
	/**
	 * Created with the activity, so posted runnables run on the looper of the thread that built
	 * it, one run per loop pass.
	 */
	private Handler handler = new Handler();
	/**
	 * Full travel of a bullish spacer in pixels, converted from 35dp in onCreate. On a 2.0 density
	 * screen this is 70, so a fraction of 0.6 gives (int)(0.6 * 70) = 42.
	 */
	private int spaceHeight;
	/**
	 * Picks per list row, either 3 or 4, set in onCreate before any data arrives.
	 */
	private int columnCount;

	/**
	 * In order to let the arrow going up or down in bullish and bearish layout
	 */
	private Runnable layoutAnimator = new Runnable() {

		// Each run moves the bearish top and bottom weights one step of 20 toward the target for
		// the current rating, stopping at 0 and 100. It then sets each bullish spacer height to
		// (100 - weight) / 100 of spaceHeight. Going from bearish to bullish, the top weight runs
		// 20, 40, 60, 80, 100, giving fractions 0.8 down to 0, so the fifth pass ends the chain.
		@Override
		public void run() {
			// Rating 5 drives the top weight up and the bottom weight down; any other rating
			// mirrors this.
			if (settings.getLivePickRating() == 5) {
				LinearLayout.LayoutParams topParams = (LayoutParams) bearishSpaceTop.getLayoutParams();
				if (topParams.weight < 100.0f) {
					topParams.weight += 20.0f;
				}

				bearishSpaceTop.setLayoutParams(topParams);

				float previousWeight = (100.0f - topParams.weight) / 100.0f;
				LinearLayout.LayoutParams previousParams = (LayoutParams) bullishSpaceTop.getLayoutParams();
				previousParams.height = (int) (previousWeight * spaceHeight);
				bullishSpaceTop.setLayoutParams(previousParams);

				LinearLayout.LayoutParams bottomParams = (LayoutParams) bearishSpaceBottom.getLayoutParams();
				if (bottomParams.weight > 0.0f) {
					bottomParams.weight -= 20.0f;
				}

				bearishSpaceBottom.setLayoutParams(bottomParams);

				float nextWeight = (100.0f - bottomParams.weight) / 100.0f;
				LinearLayout.LayoutParams nextParams = (LayoutParams) bullishSpaceBottom.getLayoutParams();
				nextParams.height = (int) (nextWeight * spaceHeight);
				bullishSpaceBottom.setLayoutParams(nextParams);

				// The runnable reposts itself on the next loop pass until the top fraction reaches 0
				// (the bottom one ends at 1).
				if (previousWeight != 0.0f) {
					handler.post(layoutAnimator);
				}

			} else {
				LinearLayout.LayoutParams topParams = (LayoutParams) bearishSpaceTop.getLayoutParams();
				if (topParams.weight > 0.0f) {
					topParams.weight -= 20.0f;
				}

				bearishSpaceTop.setLayoutParams(topParams);

				float previousWeight = (100.0f - topParams.weight) / 100.0f;
				LinearLayout.LayoutParams previousParams = (LayoutParams) bullishSpaceTop.getLayoutParams();
				previousParams.height = (int) (previousWeight * spaceHeight);
				bullishSpaceTop.setLayoutParams(previousParams);

				LinearLayout.LayoutParams bottomParams = (LayoutParams) bearishSpaceBottom.getLayoutParams();
				if (bottomParams.weight < 100.0f) {
					bottomParams.weight += 20.0f;
				}

				bearishSpaceBottom.setLayoutParams(bottomParams);

				float nextWeight = (100.0f - bottomParams.weight) / 100.0f;
				LinearLayout.LayoutParams nextParams = (LayoutParams) bullishSpaceBottom.getLayoutParams();
				nextParams.height = (int) (nextWeight * spaceHeight);
				bullishSpaceBottom.setLayoutParams(nextParams);

				// This branch ends on the bottom weight instead: once it reaches 100, the bottom
				// fraction is 0 and the top one is 1.
				if (nextWeight != 0.0f) {
					handler.post(layoutAnimator);
				}
			}
		}
	};

	/**
	 * With no session token, it only calls Util.launchPage and leaves the views and fields unset.
	 * Otherwise it wires the click listeners, builds the list and places the spacers directly at
	 * their end positions, with no animation. It then loads data and tracks the page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (((MWinner) getApplication()).getSessionToken() == null) {
			Util.launchPage(this, 101, false);
		} else {

			setContentView(R.layout.investment_advise);

			super.setupToolbar();

			if (settings.getUpDownColor() == 1) {
				// Make the direction references of this signal reversed
				findViewById(R.id.view_bullish_direction).setBackgroundResource(R.drawable.ia_red_up);
				findViewById(R.id.view_bearish_direction).setBackgroundResource(R.drawable.ia_green_down);
			}

			// When the device is 2 each list row holds four picks, otherwise three. onDataLoaded
			// sizes its row arrays from this value.
			columnCount = settings.getDevice() == 2 ? 4 : 3;

			bullishArrow = findViewById(R.id.view_bullish_arrow);
			bearishArrow = findViewById(R.id.view_bearish_arrow);
			bullishSpaceTop = findViewById(R.id.view_bullish_space_top);
			bullishSpaceBottom = findViewById(R.id.view_bullish_space_bottom);
			bearishSpaceTop = findViewById(R.id.view_bearish_space_top);
			bearishSpaceBottom = findViewById(R.id.view_bearish_space_bottom);

			layoutBullish = (LinearLayout) findViewById(R.id.layout_bullish);
			layoutBearish = (LinearLayout) findViewById(R.id.layout_bearish);
			layoutBullish.setOnClickListener(this);
			layoutBearish.setOnClickListener(this);

			bullishUrlButton = (Button) findViewById(R.id.button_bullish_url);
			bearishUrlButton = (Button) findViewById(R.id.button_bearish_url);
			bullishUrlButton.setOnClickListener(this);
			bearishUrlButton.setOnClickListener(this);

			headShouldersBottomButton = (Button) findViewById(R.id.button_head_shoulders_bottom);
			goldenCrossButton = (Button) findViewById(R.id.button_golden_cross);
			headShouldersTopButton = (Button) findViewById(R.id.button_head_shoulders_top);
			deathCrossButton = (Button) findViewById(R.id.button_death_cross);
			headShouldersBottomButton.setOnClickListener(this);
			goldenCrossButton.setOnClickListener(this);
			headShouldersTopButton.setOnClickListener(this);
			deathCrossButton.setOnClickListener(this);

			livePicks = new Vector<LivePick[]>();
			adapter = new LivePickAdapter(this, livePicks, settings, this);
			livePickList = (ListView) findViewById(R.id.list_view_live_pick);
			((MWinner) getApplication()).isTeletextAvailable();
			livePickList.setAdapter(adapter);

			// Converts 35dp to pixels for the current display density.
			spaceHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources()
					.getDisplayMetrics());
			float weight;
			LinearLayout.LayoutParams params;
			// Sets the same end state the animator would reach. Rating 5 gives top weight 100 and
			// bottom weight 0; any other rating gives top 0 and bottom 100. The bullish heights
			// follow as (100 - weight) / 100 of spaceHeight.
			if (settings.getLivePickRating() == 5) {
				LinearLayout.LayoutParams box = (LayoutParams) bearishSpaceTop.getLayoutParams();
				weight = 100.0f;
				box.weight = weight;
				bearishSpaceTop.setLayoutParams(box);

				float previousWeight = (100.0f - box.weight) / 100.0f;
				box = (LayoutParams) bullishSpaceTop.getLayoutParams();
				box.height = (int) (previousWeight * spaceHeight);
				bullishSpaceTop.setLayoutParams(box);

				params = (LayoutParams) bearishSpaceBottom.getLayoutParams();
				weight = 0.0f;
			} else {
				LinearLayout.LayoutParams box = (LayoutParams) bearishSpaceTop.getLayoutParams();
				weight = 0.0f;
				box.weight = weight;
				bearishSpaceTop.setLayoutParams(box);

				float previousWeight = (100.0f - box.weight) / 100.0f;
				box = (LayoutParams) bullishSpaceTop.getLayoutParams();
				box.height = (int) (previousWeight * spaceHeight);
				bullishSpaceTop.setLayoutParams(box);

				params = (LayoutParams) bearishSpaceBottom.getLayoutParams();
				weight = 100.0f;
			}

			// params and weight hold the bottom spacer's values chosen in the branch above, so
			// both modes share this tail.
			params.weight = weight;
			bearishSpaceBottom.setLayoutParams(params);

			float nextWeight = (100.0f - params.weight) / 100.0f;
			params = (LayoutParams) bullishSpaceBottom.getLayoutParams();
			params.height = (int) (nextWeight * spaceHeight);
			bullishSpaceBottom.setLayoutParams(params);

			loadLivePicks();
			openSignalPage();
		}
	}

	/**
	 * Handles only request "36" and returns null for any other code. The reply is split on "#",
	 * and the first token is kept as the symbol value; if it is null, empty, "1" or "2", an empty
	 * list comes back. Otherwise the next token is split on "|". Its first piece, split on ";",
	 * gives the real-time value and an integer type. Each later piece becomes one LivePick
	 * carrying those three values, so "S#v;3|a|b" yields two picks with symbol "S", real-time
	 * value "v" and type 3.
	 */
	@Override
	public List<?> parseResponse(final String requestCode, final String response) {
		if (requestCode.equals("36")) {
			List<LivePick> livePicks = new Vector<LivePick>();

			String symbolValue;
			String realTimeValue;
			String delayedValue;

			IStringTokenizer tokenCursor = UtilitiesFactory.createTokenizer(response, "#");
			symbolValue = tokenCursor.nextToken();

			if (symbolValue != null && !symbolValue.equals("") && !symbolValue.equals("1") && !symbolValue.equals("2")) {
				tokenCursor = UtilitiesFactory.createTokenizer(tokenCursor.nextToken(), "|");

				realTimeValue = "";
				int realTimeType = 5;
				if (tokenCursor.hasMoreTokens()) {
					delayedValue = tokenCursor.nextToken();

					IStringTokenizer ruleTokenCursor = UtilitiesFactory.createTokenizer(delayedValue, ";");
					realTimeValue = ruleTokenCursor.nextToken();
					// A type token that is not an integer makes Integer.parseInt throw
					// NumberFormatException.
					realTimeType = Integer.parseInt(ruleTokenCursor.nextToken());
				}

				while (tokenCursor.hasMoreTokens()) {
					delayedValue = tokenCursor.nextToken();

					LivePick item = new LivePick(delayedValue);
					item.setRealTimeValue(realTimeValue);
					item.setSymbolValue(symbolValue);
					item.setRealTimeType(realTimeType);

					livePicks.add(item);
				}
			}

			return livePicks;
		}
		return null;
	}

	/**
	 * Ignores any request but "36". Picks are laid out row by row: a new array is added whenever
	 * index wraps to 0, and index cycles through columnCount. Seven picks in three columns give
	 * rows [p0,p1,p2], [p3,p4,p5] and [p6,null,null], so the last row can hold trailing nulls. A
	 * null result leaves the list empty and still notifies the adapter.
	 */
	@Override
	public void onDataLoaded(final String requestId, final List<?> result) {
		if (requestId.equals("36")) {
			int index = 0;
			livePicks.clear();
			if (result != null) {
				for (int i = 0; i < result.size(); i++) {

					if (index == 0) {
						LivePick[] newItem = new LivePick[columnCount];
						livePicks.add(newItem);
					}

					LivePick[] cacheItems = livePicks.get(livePicks.size() - 1);
					cacheItems[index] = (LivePick) result.get(i);

					index++;
					if (index == columnCount) {
						index = 0;
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears the rows and notifies the adapter first, so the old mode's picks are gone while the
	 * request runs. The arrow drawables and the model sent in the URL follow the rating: rating 5
	 * uses the bull model, and any other rating uses the bear model. The reply comes back under
	 * request code "36", the code that parseResponse and onDataLoaded match on.
	 */
	private void loadLivePicks() {
		livePicks.clear();
		adapter.notifyDataSetChanged();

		int type;
		if (settings.getLivePickRating() == 5) {
			bullishArrow.setBackgroundResource(R.drawable.ia_arrow_open);
			bearishArrow.setBackgroundResource(R.drawable.ia_arrow_close);
			type = settings.getLivePickBullModel();
		} else {
			bullishArrow.setBackgroundResource(R.drawable.ia_arrow_close);
			bearishArrow.setBackgroundResource(R.drawable.ia_arrow_open);
			type = settings.getLivePickBearModel();
		}

		progressDialog.show();
		requestTask = new RequestTask();
		requestTask.start(new String[] { "36", DataFeed.getLivePickUrl(settings.getLanguage(), settings.getLivePickRating(), type) });
	}

	/**
	 * Picks the page name from rating and model. Model 8 selects the golden cross or death cross
	 * page, and any other model selects the head-and-shoulders page. It then records the page view
	 * and stores the URL as the tracking page id.
	 */
	private void openSignalPage() {
		String page;
		if (settings.getLivePickRating() == 5) {
			if (settings.getLivePickBullModel() == 8) {
				page = "ia_goldencross";
			} else {
				page = "ia_headshouldersbottom";
			}
		} else {
			if (settings.getLivePickBearModel() == 8) {
				page = "ia_deathcross";
			} else {
				page = "ia_headshoulderstop";
			}
		}

		String url = Util.getTrackingPrefix(getApplication(), settings.getLanguage(), false, true, true) + page;
		Util.trackPageView(this, url);
		super.setTrackingPageId(url);
	}

	/**
	 * Cases that change a setting break to the shared tail. The web buttons, pick cells, unknown
	 * views and cases with nothing to change return early. Each model button also forces its
	 * side's rating, so tapping golden cross while bearish switches to bullish with model 8.
	 */
	@Override
	public void onClick(final View v) {
		String url;
		switch (v.getId()) {
		case R.id.layout_bullish:
			if (settings.getLivePickRating() != 5) {
				settings.setLivePickRating(5);
			} else {
				return;
			}
			break;
		case R.id.layout_bearish:
			if (settings.getLivePickRating() != 1) {
				settings.setLivePickRating(1);
			} else {
				return;
			}
			break;
		case R.id.button_bullish_url:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DataFeed.getLivePickWebUrl(settings.getLanguage(), 5))));
			url = Util.getTrackingPrefix(getApplication(), settings.getLanguage(), false, true, true) + "ia_web";
			Util.trackPageView(this, url);
			super.setTrackingPageId(url);
			return;
		case R.id.button_bearish_url:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DataFeed.getLivePickWebUrl(settings.getLanguage(), 1))));
			url = Util.getTrackingPrefix(getApplication(), settings.getLanguage(), false, true, true) + "ia_web";
			Util.trackPageView(this, url);
			super.setTrackingPageId(url);
			return;
		case R.id.button_head_shoulders_bottom:
			if (settings.getLivePickRating() == 5 && settings.getLivePickBullModel() == 5) {
				return;
			}
			settings.setLivePickBullModel(5);
			settings.setLivePickRating(5);
			break;
		case R.id.button_golden_cross:
			if (settings.getLivePickRating() == 5 && settings.getLivePickBullModel() == 8) {
				return;
			}
			settings.setLivePickBullModel(8);
			settings.setLivePickRating(5);
			break;
		case R.id.button_head_shoulders_top:
			if (settings.getLivePickRating() == 1 && settings.getLivePickBearModel() == 5) {
				return;
			}
			settings.setLivePickBearModel(5);
			settings.setLivePickRating(1);
			break;
		case R.id.button_death_cross:
			if (settings.getLivePickRating() == 1 && settings.getLivePickBearModel() == 8) {
				return;
			}
			settings.setLivePickBearModel(8);
			settings.setLivePickRating(1);
			break;
		case R.id.layout_live_pick_1:
		case R.id.layout_live_pick_2:
		case R.id.layout_live_pick_3:
		case R.id.layout_live_pick_4:
			// The tapped cell's tag is cast to LivePick and passed to the chart screen under the
			// key "message".
			LivePick livePick = (LivePick) v.getTag();

			Bundle bundle = new Bundle();
			bundle.putSerializable("message", livePick);
			Util.openActivity(this, InvestmentAdviseChartActivity.class, true, bundle);

			return;
		default:
			super.onClick(v);
			return;
		}

		// Persists all three values, even when only one changed.
		DataStorage.setLivePickRating(this, settings);
		DataStorage.setLivePickBullModel(this, settings);
		DataStorage.setLivePickBearModel(this, settings);

		// Removing first keeps a single chain of posts; two chains would step the weights twice
		// per loop pass.
		handler.removeCallbacks(layoutAnimator);
		handler.post(layoutAnimator);
		loadLivePicks();

		super.refreshAd(2, false);
		openSignalPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the runnable from reposting itself onto the handler after the activity is gone.
		handler.removeCallbacks(layoutAnimator);
	}
}
