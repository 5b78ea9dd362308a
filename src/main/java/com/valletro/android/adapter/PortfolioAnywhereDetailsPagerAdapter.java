/*
 * Supplies ViewPager pages for the portfolio detail screen. The page count starts at zero and
 * comes only from setTotalPageNo. Each page is a freshly inflated ListView with a header built
 * from the current summary, backed by the single detail adapter shared by all pages. Because
 * getItemPosition always answers POSITION_NONE, callers set the summary and page count and then
 * call notifyDataSetChanged to have every page rebuilt with the new header.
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

public class PortfolioAnywhereDetailsPagerAdapter extends PagerAdapter {

	public static final String TAG = "PortfolioAnywhereDetailsPagerAdapter";

	private PortfolioAnywhereDetailAdapter mPortfolioAnywhereDetailAdapter;
	private PortfolioAnywhereSummary mPortfolioAnywhereSummary;
	/**
	 * Starts at 0 so the pager shows no pages until a caller sets a count.
	 */
	private int mTotalPageNo;
	private View mViewAd;

	private AdapterView.OnItemClickListener mOnItemClickListener;

	public PortfolioAnywhereDetailsPagerAdapter(PortfolioAnywhereDetailAdapter portfolioAnywhereDetailAdapter,
			AdapterView.OnItemClickListener onItemClickListener, View viewAd) {
		mPortfolioAnywhereDetailAdapter = portfolioAnywhereDetailAdapter;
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
		// Inflated without a parent because the page is added to the pager by hand below.
		View page = layoutInflater.inflate(R.layout.portfolio_anywhere_detail_page, null);

		ListView listView = (ListView) page.findViewById(R.id.list_view_portfolio_anywhere_detail);
		listView.setOnItemClickListener(mOnItemClickListener);
		
		View header = layoutInflater.inflate(R.layout.list_item_portfolio_anywhere_detail_header, null);
		// The header reflects the summary as it is at instantiation; later summary changes show
		// only once the page is recreated.
		PortfolioAnywhereDetailActivity.setHeader(container.getContext(), header, mPortfolioAnywhereSummary);
		// The header is added before setAdapter, which older Android list views require. It also
		// takes list position 0, so positions passed to the click listener are shifted by one
		// relative to the detail adapter.
		listView.addHeaderView(header);

		MWinner app = (MWinner) container.getContext().getApplicationContext();
		app.isStreamingLogin();
		// Every page is backed by the same adapter instance, so all pages show the same rows.
		listView.setAdapter(mPortfolioAnywhereDetailAdapter);

		((ViewPager) container).addView(page, 0);
		// The page view itself serves as the key object that isViewFromObject matches by identity.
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
		// Nothing is saved; pages are rebuilt from the adapter's current fields.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
		// pages, which is how a new summary reaches the headers.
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

	/**
	 * Takes effect in the pager only after notifyDataSetChanged.
	 */
	public void setTotalPageNo(int totalPageNo) {
		mTotalPageNo = totalPageNo;
	}
}
