package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The chart of a teletext panel: a web view that tells its listener each new size, so the chart
 * image can be asked for at that size.
 */
public class ChartWebView extends WebView {
	public interface ChartWebViewEventListener {
		public void onChartSizeChanged(int width, int height);
	}

	private ChartWebViewEventListener mChartWebViewEventListener;

	public ChartWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChartWebViewEventListener(ChartWebViewEventListener listener) {
		mChartWebViewEventListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mChartWebViewEventListener != null) {
			mChartWebViewEventListener.onChartSizeChanged(w, h);
		}
	}
}
