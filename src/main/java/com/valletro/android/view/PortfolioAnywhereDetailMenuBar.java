package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.valletro.sout.R;

/**
 * The tabs of the Portfolio Anywhere detail screen: details (index 0), news (1) and asset
 * allocation (2), one of them checked. The click listener given to the bar listens to its tabs.
 */
public class PortfolioAnywhereDetailMenuBar extends LinearLayout {
	private static final int[] TAB_IDS = { R.id.checked_text_view_portfolio_details, R.id.checked_text_view_portfolio_news,
			R.id.checked_text_view_asset_allocation };

	private int mSelectedIndex;

	public PortfolioAnywhereDetailMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setSelectedIndex(0);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(listener);
		}
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public void setSelectedIndex(int index) {
		mSelectedIndex = index;
		for (int i = 0; i < TAB_IDS.length; i++) {
			((CheckedTextView) findViewById(TAB_IDS[i])).setChecked(i == index);
		}
	}
}
