/*
 * Supplies ViewPager pages for the portfolio news view, pairing the detail-page layout with a
 * sectioned adapter. Each page is a new ListView topped by a summary header and backed by the one
 * SeparatedListAdapter shared across pages. The page count is zero until setTotalPageNo is called.
 * Because every page reports POSITION_NONE, changing the summary or count and then calling
 * notifyDataSetChanged rebuilds all pages.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.model.PortfolioAnywhereSummary;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.PortfolioAnywhereDetailActivity;
import com.valletro.sout.R;

public class PortfolioAnywhereNewsPagerAdapter extends PagerAdapter {

	public static final String TAG = "PortfolioAnywhereNewsPagerAdapter";

	/**
	 * Shared by every page, so all pages list the same sectioned news.
	 */
	private SeparatedListAdapter mSeparatedListAdapter;
	private PortfolioAnywhereSummary mPortfolioAnywhereSummary;
	/**
	 * Stays 0, and so shows no pages, until setTotalPageNo is called.
	 */
	private int mTotalPageNo;
	private View mViewAd;

	private AdapterView.OnItemClickListener mOnItemClickListener;

	public PortfolioAnywhereNewsPagerAdapter(SeparatedListAdapter separatedListAdapter,
			AdapterView.OnItemClickListener onItemClickListener, View viewAd) {
		mSeparatedListAdapter = separatedListAdapter;
		mOnItemClickListener = onItemClickListener;
		mTotalPageNo = 0;
		mViewAd = viewAd;
	}

	@Override
	public int getCount() {
		return mTotalPageNo;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		LayoutInflater layoutInflater = (LayoutInflater) container.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reuses the detail page layout and list id; the pages differ only in the adapter set
		// below.
		View page = layoutInflater.inflate(R.layout.portfolio_anywhere_detail_page, null);

		ListView listView = (ListView) page.findViewById(R.id.list_view_portfolio_anywhere_detail);
		listView.setOnItemClickListener(mOnItemClickListener);
		
		View header = layoutInflater.inflate(R.layout.list_item_portfolio_anywhere_detail_header, null);
		// The header is filled from the summary once per instantiation and is not refreshed while
		// the page lives.
		PortfolioAnywhereDetailActivity.setHeader(container.getContext(), header, mPortfolioAnywhereSummary);
		// The header takes list position 0 and is added before setAdapter as older list views
		// require. Click positions therefore include it, ahead of the separated adapter's own
		// section headers.
		listView.addHeaderView(header);

		MWinner app = (MWinner) container.getContext().getApplicationContext();
		app.isStreamingLogin();

		listView.setAdapter(mSeparatedListAdapter);

		((ViewPager) container).addView(page, 0);
		// The returned view is the page key compared by identity in isViewFromObject.
		return page;
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager) container).removeView((View) view);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// No state is kept; pages are recreated from current fields.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces every page to be destroyed and re-instantiated on notifyDataSetChanged, so a new
		// summary reaches the headers.
		return POSITION_NONE;
	}

	public PortfolioAnywhereSummary getPortfolioAnywhereSummary() {
		return mPortfolioAnywhereSummary;
	}

	public void setPortfolioAnywhereSummary(PortfolioAnywhereSummary portfolioAnywhereSummary) {
		mPortfolioAnywhereSummary = portfolioAnywhereSummary;
	}

	public int getTotalPageNo() {
		return mTotalPageNo;
	}

	public void setTotalPageNo(int totalPageNo) {
		// Callers follow this with notifyDataSetChanged for the pager to pick up the new count.
		mTotalPageNo = totalPageNo;
	}
}
