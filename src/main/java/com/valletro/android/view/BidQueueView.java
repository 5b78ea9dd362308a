package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valletro.sout.R;

/**
 * The bid queue of a teletext panel: per price level from the best, the shares and the number of
 * orders. Five levels, or as many as the layout's rows attribute says (ten for ten-depth users).
 */
public class BidQueueView extends TextGridView {
	public interface BidQueueViewEventListener {
		public void onBidQueueViewDraw(int[] textX);
	}

	private BidQueueViewEventListener mBidQueueViewEventListener;

	public BidQueueView(Context context, AttributeSet attrs) {
		super(context, attrs, 5, 2);
	}

	public void setBidQueueViewEventListener(BidQueueViewEventListener listener) {
		mBidQueueViewEventListener = listener;
	}

	/** Lights the level's row for a moment when flash is true. */
	public void setDataFlash(int row, boolean flash) {
		if (flash) {
			flashRow(row, R.color.quotes_flash);
		}
	}

	@Override
	void onColumnsPlaced(int[] textX) {
		if (mBidQueueViewEventListener != null) {
			mBidQueueViewEventListener.onBidQueueViewDraw(textX);
		}
	}
}
