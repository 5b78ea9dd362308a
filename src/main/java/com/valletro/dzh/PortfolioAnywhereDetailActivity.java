/*
 * Shows one portfolio's holdings, its news and an asset-allocation chart as three tabs, with a
 * spinner for switching between the portfolios passed in from the previous screen. A tab click,
 * page swipe, spinner choice or return to the screen each go through loadTab, which starts a
 * tagged request. parseResponse turns the reply into a PortfolioAnywhereSummary, and onDataLoaded
 * fills the header, the page dots and the list of the tab that asked. currentPage,
 * portfolioAnywhereId and the menu bar's selected index are the shared state every request reads,
 * so callers set them before calling loadTab. The allocation tab also loads a chart page into the
 * WebView and hides the paged list.
 */
package com.valletro.dzh;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.NewsHeadlineAdapter;
import com.valletro.android.adapter.PortfolioAnywhereDetailAdapter;
import com.valletro.android.adapter.PortfolioAnywhereDetailsPagerAdapter;
import com.valletro.android.adapter.PortfolioAnywhereNewsPagerAdapter;
import com.valletro.android.adapter.SeparatedListAdapter;
import com.valletro.android.model.News;
import com.valletro.android.model.PortfolioAnywhereDetail;
import com.valletro.android.model.PortfolioAnywhereNew;
import com.valletro.android.model.PortfolioAnywhereSummary;
import com.valletro.android.model.Setting;
import com.valletro.android.view.PortfolioAnywhereDetailMenuBar;
import com.valletro.sout.R;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereDetailActivity extends BaseActivity
		implements ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	/**
	 * Skips the reload on the first onResume, which follows onCreate; later resumes refresh the
	 * open tab.
	 */
	private boolean hasResumed;

	private String userId;
	private String portfolioAnywhereId;
	/**
	 * 1-based page of the paged tabs: the ViewPager's position 0 is page 1.
	 */
	private int currentPage;
	/**
	 * Total pages from the last reply; 0 when the reply gives none.
	 */
	private int pageCount;
	private PortfolioAnywhereDetailMenuBar menuBar;
	private TextView methodView;
	private TextView lastUpdateView;
	private Spinner summarySpinner;
	private WebView webView;

	private View chartHeader;
	private View placeholderView;

	private List<PortfolioAnywhereSummary> headlineList;
	private ArrayAdapter<PortfolioAnywhereSummary> spinnerAdapter;
	private PortfolioAnywhereDetailAdapter portfolioDetailAdapter;
	/**
	 * Summary from the last non-empty reply; null until one arrives. The edit button and news
	 * clicks read it.
	 */
	private PortfolioAnywhereSummary portfolioDetail;
	private ViewPager viewPager;
	private PortfolioAnywhereDetailsPagerAdapter detailPagerAdapter;
	private PortfolioAnywhereNewsPagerAdapter newsPagerAdapter;
	private LinearLayout dotContainer;
	private SeparatedListAdapter newsAdapter;
	private LinearLayout portfolioLayout;

	public PortfolioAnywhereDetailActivity() {
		hasResumed = false;
	}

	/**
	 * Fills a portfolio header view with name, page number, principal, market capital and profit;
	 * a null summary leaves the view unchanged. It is static so callers can pass their own header
	 * view, but context must be a BaseActivity for the settings cast.
	 */
	public static void setHeader(Context context, View view, PortfolioAnywhereSummary paad) {

		if (paad == null) {

			return;
		}

		// The screen's settings: the stored ones have no theme or colour until one is chosen.
		Setting op = ((BaseActivity) context).settings;
		TextView nameView = (TextView) view.findViewById(R.id.text_view_name);
		TextView pageNoView = (TextView) view.findViewById(R.id.text_view_page_no);
		TextView profitView = (TextView) view.findViewById(R.id.text_view_profit);
		TextView principalView = (TextView) view.findViewById(R.id.text_view_principal);
		TextView marketCapView = (TextView) view.findViewById(R.id.text_view_market_cap);

		nameView.setText(paad.getPortfolioName());
		pageNoView.setText(paad.getPageIndex());
		principalView.setText(paad.getPrincipal());
		marketCapView.setText(paad.getMarketCapital());
		// Profit reads as sign, amount, slash, sign, percent: symbol "+", profit "120" and change
		// "3.5" give "+120/+3.5%".
		profitView.setText(paad.getProfitChgSymbol() + paad.getProfit() + "/" + paad.getProfitChgSymbol() + paad.getProfitPctChange() + "%");
		// Any change symbol picks the up colour; otherwise a leading minus on the profit picks the
		// down colour, and the rest use the theme's plain colour.
		if (paad.getProfitChgSymbol().length() > 0) {
			profitView.setTextColor(context.getResources().getColor(C.COLOR_UP[1][op.getUpDownColor()]));
		} else if (paad.getProfit().charAt(0) == '-') {
			profitView.setTextColor(context.getResources().getColor(C.COLOR_DOWN[1][op.getUpDownColor()]));
		} else {
			profitView.setTextColor(context.getResources().getColor(C.COLOR_BLACK[op.getTheme()]));
		}
	}

	/**
	 * Starts the request for tab "46" (details), "47" (news) or "48" (allocation) using the
	 * current user, portfolio, language and page; parseResponse and onDataLoaded branch on the
	 * same ids. Any other id returns before the ad refresh.
	 */
	private void loadTab(String requestId) {

		if (requestId.equals("46")) {
			// Portfolio details
			portfolioLayout.setVisibility(View.VISIBLE);
			MWinner app = (MWinner) super.getApplication();
			// Page 1 is always labelled real time; later pages are real time only with a streaming
			// login, and are otherwise labelled delayed.
			methodView.setText(currentPage == 1 || app.isStreamingLogin() ? R.string.real_time_by_request
					: R.string.portfolio_anywhere_delay_quote);
			progressDialog.show();
			requestTask = new RequestTask();
			requestTask.start(new String[] { "46",
					DataFeed.getPortfolioAnywhereDetailListUrl(userId, portfolioAnywhereId, settings.getLanguage(), currentPage,
							app.isStreamingLogin()) });
		} else if (requestId.equals("47")) {
			// News
			portfolioLayout.setVisibility(View.VISIBLE);
			methodView.setText(R.string.real_time_by_request);
			progressDialog.show();
			requestTask = new RequestTask();
			requestTask.start(new String[] { "47", DataFeed.getPortfolioAnywhereNewsListUrl(userId, portfolioAnywhereId,
					settings.getLanguage(), currentPage) });
		} else if(requestId.equals("48")){
			// Asset Allocation
			portfolioLayout.setVisibility(View.INVISIBLE);
			methodView.setText(R.string.real_time_by_request);
			webView.loadUrl(((MWinner) getApplication()).getServerUrl(DataFeed.getPortfolioAnywhereChartUrl(userId, portfolioAnywhereId, settings.getLanguage(),
					settings.getTheme())));
			progressDialog.show();
			requestTask = new RequestTask();
			requestTask.start(new String[] { "48", DataFeed.getPortfolioAnywhereNewsListUrl(userId, portfolioAnywhereId,
					settings.getLanguage(), currentPage) });
		}else{
			return;
		}

		super.refreshAd(2, false);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Swiping to position 2 sets page 3.
		currentPage = position + 1;

		String requestId;

		// Only the details and news tabs are paged; on the allocation tab a page change loads
		// nothing.
		switch (menuBar.getSelectedIndex()) {
		case 0:
			requestId = "46";
			break;
		case 1:
			requestId = "47";
			break;
		default:
			return;
		}

		loadTab(requestId);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View view) {

		int id = view.getId();

		switch (id) {
		case R.id.checked_text_view_portfolio_details:

			// Each tab button resets to page 1; the two paged tabs also swap the pager adapter so
			// the pages match the tab.
			menuBar.setSelectedIndex(0);
			// Editing is offered only on the details tab.
			findViewById(R.id.button_edit).setVisibility(View.VISIBLE);
			currentPage = 1;
			viewPager.setAdapter(detailPagerAdapter);
			loadTab("46");
			String detailsPage = new StringBuilder(
					Util.getTrackingPrefix(super.getApplication(), settings.getLanguage(), false, true,
							true)).append("portfoliodetails").toString();
			Util.trackPageView(this, detailsPage);
			super.setTrackingPageId(detailsPage);

			break;

		case R.id.checked_text_view_portfolio_news:

			menuBar.setSelectedIndex(1);
			findViewById(R.id.button_edit).setVisibility(View.GONE);
			currentPage = 1;
			viewPager.setAdapter(newsPagerAdapter);
			loadTab("47");
			String newsPage = new StringBuilder(
					Util.getTrackingPrefix(super.getApplication(), settings.getLanguage(), false, true,
							true)).append("portfolionews").toString();
			Util.trackPageView(this, newsPage);
			super.setTrackingPageId(newsPage);

			break;

		case R.id.checked_text_view_asset_allocation:

			// Allocation leaves the pager adapter as it was, since loadTab hides the list for this
			// tab.
			menuBar.setSelectedIndex(2);
			findViewById(R.id.button_edit).setVisibility(View.GONE);
			currentPage = 1;
			loadTab("48");
			String allocationPage = new StringBuilder(
					Util.getTrackingPrefix(super.getApplication(), settings.getLanguage(), false, true,
							true)).append("portfolioallocation").toString();
			Util.trackPageView(this, allocationPage);
			super.setTrackingPageId(allocationPage);

			break;
			
		case R.id.layout_chart_header:
			// Tapping the header opens the portfolio spinner.
			summarySpinner.performClick();
			break;
			
		case R.id.button_edit:
			Bundle bundle = new Bundle();
			// Before the first reply arrives, no summary is passed.
			if(portfolioDetail != null){
				bundle.putSerializable("message", portfolioDetail);
			}
			Util.openActivity(this, PortfolioAnywhereDetailsEditActivity.class, true, bundle);
			break;

		default:

			super.onClick(view);

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		MWinner app = (MWinner) super.getApplication();


		// Without a session the login page opens and no layout is set, so the fields below stay
		// null.
		if (app.getSessionToken() == null) {

			Util.launchPage(this, 101, false);
		} else {

			super.setContentView(R.layout.portfolio_anywhere_detail);
			super.setupToolbar();
			String pageName = new StringBuilder(
					Util
							.getTrackingPrefix(super.getApplication(), settings.getLanguage(), false, true, true))
					.append("portfoliodetails").toString();
			Util.trackPageView(this, pageName);
			super.setTrackingPageId(pageName);

			if (app.getLoginUser() != null) {

				userId = app.getLoginUser().getMemberId();
			}
			
			currentPage = 1;

			Bundle bundle = super.getIntent().getBundleExtra("bundle");

			// The bundle supplies the portfolio to show and the list for the spinner; the spinner
			// setup and the loop below both use headlineList.
			if (bundle != null
					&& bundle.getString("portfolio_anywhere_id") != null) {

				portfolioAnywhereId = bundle
						.getString("portfolio_anywhere_id");
				headlineList = (List<PortfolioAnywhereSummary>) bundle
						.getSerializable("headline_list");
			}

			menuBar = (PortfolioAnywhereDetailMenuBar) super
					.findViewById(R.id.layout_menu_bar);
			menuBar.setOnClickListener(this);
			methodView = (TextView) super.findViewById(R.id.text_view_method);
			lastUpdateView = (TextView) super
					.findViewById(R.id.text_view_last_update);

			summarySpinner = (Spinner) super
					.findViewById(R.id.spinner_portfolio_anywhere_summary_header);
			spinnerAdapter = new ArrayAdapter<PortfolioAnywhereSummary>(this,
					android.R.layout.simple_spinner_item, headlineList);
			spinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			summarySpinner.setPromptId(R.string.portfolio_anywhere_title);
			summarySpinner.setAdapter(spinnerAdapter);
			summarySpinner.setOnItemSelectedListener(this);
			((MWinner) super.getApplication()).isStreamingLogin();
			chartHeader = super.findViewById(R.id.layout_chart_header);
			chartHeader.setOnClickListener(this);
			chartHeader.findViewById(R.id.text_view_hyphen)
					.setVisibility(View.GONE);
			chartHeader.findViewById(R.id.text_view_page_no).setVisibility(
					View.GONE);
			webView = (WebView) findViewById(R.id.web_view);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.setBackgroundColor(super.getResources().getColor(
					C.COLOR_BLACK[settings.getTheme()]));

			newsAdapter = new SeparatedListAdapter(this, R.layout.list_item_header);
			portfolioDetailAdapter = new PortfolioAnywhereDetailAdapter(this, new Vector<PortfolioAnywhereDetail>(),
					settings);
			portfolioLayout = (LinearLayout) this
					.findViewById(R.id.layout_portfolio_anywhere_detail);

			viewPager = (ViewPager) this.findViewById(R.id.view_pager);
			viewPager.setOnPageChangeListener(this);
			detailPagerAdapter = new PortfolioAnywhereDetailsPagerAdapter(
					portfolioDetailAdapter, this, placeholderView);
			newsPagerAdapter = new PortfolioAnywhereNewsPagerAdapter(newsAdapter,
					this, placeholderView);
			viewPager.setAdapter(detailPagerAdapter);
			dotContainer = (LinearLayout) super
					.findViewById(R.id.layout_pager_dot);
			
	        // Selects the spinner entry whose id matches the one passed in. onCreate starts no
	        // request itself, so the first load comes from the spinner's onItemSelected.
	        for (int i = 0; i < headlineList.size(); i++) {

				PortfolioAnywhereSummary c = headlineList.get(i);

				if (portfolioAnywhereId.equals(c.getPortfolioId())) {
					summarySpinner.setSelection(i);
					break;
				}
			}
		 }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 is the header row, which opens the spinner; the rest shift down by one, so
		// row 3 is adapter item 2.
		if(position == 0){
			summarySpinner.performClick();
			return;
		}
		
		position -= 1;
		String productId = null;
		MWinner app = (MWinner) super
				.getApplication();
		app.isStreamingLogin();

		if (position < 0) {

			return;
		}

		Bundle bundle;
		
		switch (menuBar.getSelectedIndex()) {
		case 0:

			PortfolioAnywhereDetail stock = portfolioDetailAdapter.getItem(position);
			bundle = new Bundle();
			bundle.putString("symbol", stock.getSymbol());

			// A stock row opens the teletext quote with a streaming login, and otherwise the plain
			// quote screen.
			Util.openActivity(this, app.isStreamingLogin() ? TeletextActivity.class
					: QuoteActivity.class, false, bundle);

			break;
		case 1:

			Object obj = newsAdapter.getItem(position);
			// The news adapter also holds section headers, so only News rows open.
			if(obj instanceof News){
				News news = (News)obj;
				bundle = new Bundle();
				// The section index picks the holding's news group in the last reply, and the
				// position within the section picks the article in a copy of that group's list.
				int groupIndex = newsAdapter.getItemSectionId(position);
				int childIndex = newsAdapter.getItemSectionPosition(position);
				productId = news.getNewsId();
				bundle.putString("news_id", productId);
				// Language 0 picks the second source id; any other language picks the first.
				bundle.putString("source_id", settings.getLanguage() == 0 ? C.NEWS_SOURCE_IDS[1] : C.NEWS_SOURCE_IDS[0]);
				bundle.putInt("category_id", 61);
				bundle.putInt("page_no", currentPage);
				bundle.putInt("position", childIndex);
				bundle.putSerializable("headline_list", (Serializable) ((Vector<News>) ((PortfolioAnywhereNew) portfolioDetail
						.getmPortfolioAnywhereNewList().get(groupIndex)).getNewsList()).clone());
				Util.openActivity(this, NewsContentActivity.class, true,
						bundle);
			}

			return;
		default:

			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
			// Choosing another portfolio restarts at page 1, re-sets the current adapter to
			// rebuild its pages, and reloads whichever tab is open.
			PortfolioAnywhereSummary paad = spinnerAdapter.getItem(position);
			currentPage = 1;
			viewPager.setAdapter(viewPager.getAdapter());
			portfolioAnywhereId = paad.getPortfolioId();
			String requestId;
			
			switch (menuBar.getSelectedIndex()) {
			case 0:
				requestId = "46";
				break;
			case 1:
				requestId = "47";
				break;
			case 2:
				requestId = "48";
				break;
			default:
				return;
			}

			loadTab(requestId);
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	/**
	 * For each tab, a body of exactly "1" or "2" gives an empty list, which onDataLoaded ignores.
	 * Any other body is parsed into one PortfolioAnywhereSummary, and the second argument (0, 1 or 2)
	 * follows the tab. Unknown ids return null.
	 */
	@Override
	public List<?> parseResponse(String requestId, String content) {

		if (requestId.equals("46")) {
			List<PortfolioAnywhereSummary> list = new Vector<PortfolioAnywhereSummary>();

			if (!content.equals("1") && !content.equals("2")) {

				list.add(new PortfolioAnywhereSummary(content, 0));
			}

			return list;
		} else if (requestId.equals("47")) {
			List<PortfolioAnywhereSummary> list = new Vector<PortfolioAnywhereSummary>();

			if (!content.equals("1") && !content.equals("2")) {

				list.add(new PortfolioAnywhereSummary(content,
						1));
			}

			return list;
		} else if (requestId.equals("48")) {

			List<PortfolioAnywhereSummary> list = new Vector<PortfolioAnywhereSummary>();

			if (!content.equals("1") && !content.equals("2")) {

				list.add(new PortfolioAnywhereSummary(content,
						2));
			}
			
			return list;
		}

		return null;
	}

	/**
	 * The first item replaces the current portfolio. A reply without its paging part counts as no
	 * pages. Both pager adapters get the count whatever tab made the request.
	 */
	@Override
	public void onDataLoaded(String requestId, List<?> list) {

		if (list.size() == 0) {

			return;
		}


		portfolioDetail = (PortfolioAnywhereSummary) list.get(0);
		// A missing total page count gives 0 pages, which hides the list.
		pageCount = portfolioDetail.getTotalPageNo() == null ? 0 : Integer.parseInt(portfolioDetail.getTotalPageNo());

		if (pageCount == 0) {

			portfolioLayout.setVisibility(View.INVISIBLE);
		}

		detailPagerAdapter.setTotalPageNo(pageCount);
		newsPagerAdapter.setTotalPageNo(pageCount);
		LayoutInflater inflater = LayoutInflater.from(this);

		// One dot per page, with the current page's dot highlighted: 3 pages while on page 2 gives
		// three dots with the middle one lit.
		dotContainer.removeAllViews();
		for (int i = 0; i < pageCount; i++) {

			View dotView = inflater.inflate(R.layout.pager_dot, null);

			if (currentPage == (i + 1)) {

				dotView.findViewById(R.id.image_view_dot).setVisibility(
						View.GONE);
				dotView.findViewById(R.id.image_view_dot_highlight)
						.setVisibility(View.VISIBLE);
			}

			dotContainer.addView(dotView);
		}

		lastUpdateView.setText(portfolioDetail.getLastUpdate());
		detailPagerAdapter.setPortfolioAnywhereSummary(portfolioDetail);
		newsPagerAdapter.setPortfolioAnywhereSummary(portfolioDetail);
		setHeader(this, chartHeader, portfolioDetail);

		if (requestId.equals("46")) {

			portfolioDetailAdapter.addAll(portfolioDetail.getmPortfolioAnywhereDetailList());
			portfolioDetailAdapter.notifyDataSetChanged();
			detailPagerAdapter.notifyDataSetChanged();
		} else if (requestId.equals("47")) {

			// News is rebuilt from scratch: one section per holding, titled symbol then name, over
			// that holding's headlines.
			newsAdapter.clear();
			PortfolioAnywhereNew item = null;

			for (int i = 0; i < portfolioDetail.getmPortfolioAnywhereNewList().size(); i++) {

				item = portfolioDetail.getmPortfolioAnywhereNewList().get(i);
				newsAdapter.addSection(item.getSymbol() + " " + item.getName(), new NewsHeadlineAdapter(this,
						item.getNewsList()));
			}

			newsPagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Later resumes, such as when the edit screen closes, reload the open tab.
		if (hasResumed) {

				switch (menuBar.getSelectedIndex()) {
				case 0:
					loadTab("46");
					break;
				case 1:
					loadTab("47");
					break;
				case 2:
					loadTab("48");
					break;
			}
		}

		hasResumed = true;
	}
}
